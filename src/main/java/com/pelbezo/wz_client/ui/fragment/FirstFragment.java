/*
 * Drives the home screen: a paged list of coaches or sparring partners fetched from the COACH URL,
 * filtered by broadcasts, plus a left sliding menu with the user's profile, points and shortcuts.
 * onCreate registers three receivers, for area, sport and sort, and onDestroy unregisters them.
 * Each receiver stores its filter value, clears the adapter and reloads page 1. inItData selects
 * the coach tab, builds the menu and adapter and loads page 1. Pull-to-refresh, load-more and the
 * two tabs all call Coach with a page number, which Coach's callbacks step back on failure. The
 * cusertype preference, written for each loaded record and cleared in onDestroy, decides which tab
 * onResume marks selected, and onResume also fills the menu header from the stored UserInfo JSON.
 */
package com.pelbezo.wz_client.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Arenafirst;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.activity.coach.SearchActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.pelbezo.wz_client.ui.activity.person.MycollectionActivity;
import com.pelbezo.wz_client.ui.activity.person.MyscoresActivity;
import com.pelbezo.wz_client.ui.activity.person.SetupActivity;
import com.pelbezo.wz_client.ui.activity.person.UserInfoActivity;
import com.pelbezo.wz_client.ui.adapter.HomeAdapter;
import com.pelbezo.wz_client.view.CircleImageView.CircleImageView;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.view.MyDialog;
import com.tandong.sa.slideMenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页
public class FirstFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private HomeAdapter homeAdapter;
    private List<Arenafirst> mCoaches;
    /**
     * Sent as cuserType with every list request and passed to SearchActivity; only the tab clicks
     * change it, between "coach" and "partner".
     */
    private String cuserType="coach";
    /**
     * Page last requested; Coach's failure callbacks set it one below the page they asked for.
     */
    private int pageNum=1;
    /**
     * True only while the latest successful list response had hasMore equal to "0".
     */
    private Boolean mHasMore=true;
    /**
     * Made anew by each Coach call. JiFen shows no progress dialog of its own, so its dismiss
     * calls act on whichever instance Coach made last.
     */
    private CustomProgress customProgress;
    //定义滑动菜单
    private SlidingMenu slidingMenu;
    private TextView  tv_coach,tv_sparr;
    private LinearLayout ll_menu,ll_search;
    private CircleImageView iv_image;
    private TextView tv_name, tv_integral;
    private LinearLayout ll_scores, ll_order, ll_collect, ll_application, ll_setup, ll_kefu,ll_user;
    /**
     * The area and sport filters start empty and are sent with every list request until a
     * broadcast replaces them.
     */
    private String areaIds="";
    private String sportId="";
    /**
     * Starts at "desc" and is sent under the minPrice key; only the sort broadcast changes it.
     */
    private String Sort="desc";
    String jifen;
    public final static int IMAGE=0x00;
    public final static int SOPRT=0x01;
    public final static int SORT=0x02;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.fragment_first);
        //实时动态注册广播
         IntentFilter filter=new IntentFilter("com.pelbezo.wz_client.ui.areaid");
        // The receivers are registered on the hosting activity, not on the fragment, so onDestroy
        // must unregister them on the same activity.
        getActivity().registerReceiver(broadcastReceiver,filter);
        IntentFilter filter1=new IntentFilter("com.pelbezo.wz_client.ui.sportid");
        getActivity().registerReceiver(broadcastReceiver1,filter1);
        IntentFilter filter2=new IntentFilter("com.pelbezo.wz_client.ui.sort");
        getActivity().registerReceiver(broadcastReceiver2,filter2);

    }

    @Override
    public void findById(View v) {
        can_content_view = (ListView) v.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) v.findViewById(R.id.refresh);
        tv_coach= (TextView) v.findViewById(R.id.tv_coach);
        tv_sparr= (TextView) v.findViewById(R.id.tv_sparr);
        ll_menu= (LinearLayout) v.findViewById(R.id.ll_menu);
        ll_search= (LinearLayout) v.findViewById(R.id.ll_search);
        ll_menu.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        tv_coach.setOnClickListener(this);
        tv_sparr.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        //设置各种显示样式
        StoreHouseRefreshView headerView = (StoreHouseRefreshView) v
                .findViewById(R.id.can_refresh_header);
        headerView.initWithString("REFRESH");



    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing cusertype means that, for a new instance, onResume matches neither tab name and
        // keeps the coach tab that inItData selected.
        assistTool.savePreferenceString("cusertype","");
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(broadcastReceiver1);
        getActivity().unregisterReceiver(broadcastReceiver2);
    }

    @Override
    public void inItData() {
        // The coach tab is marked to match the initial cuserType of "coach".
        tv_coach.setSelected(true);
        tv_sparr.setSelected(false);
        // inItMenu creates the menu views that onResume and JiFen write to.
        inItMenu();
        mCoaches=new ArrayList<>();
        homeAdapter=new HomeAdapter(getActivity(),mCoaches);
        can_content_view.setAdapter(homeAdapter);
      // First page is 1 here, as in the other paged lists.
      Coach(pageNum);



    }


    //动态注册广播接收到区域的id
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Each filter broadcast clears the list and reloads from page 1.
          areaIds = intent.getExtras().getString("near");
          homeAdapter.removeall();
          // pageNum = 1 both resets the field and passes 1 to Coach.
          Coach(pageNum = 1);
        }
    };

    BroadcastReceiver broadcastReceiver1=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sport id comes from the "sport" extra; the current area and sort are kept.
            sportId = intent.getExtras().getString("sport");
            homeAdapter.removeall();
            Coach(pageNum = 1);
        }
    };

    BroadcastReceiver broadcastReceiver2=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sort value comes from the "sort" extra and is sent as minPrice on the reload.
            Sort=intent.getExtras().getString("sort");
            homeAdapter.removeall();
            Coach(pageNum = 1);
        }
    };

    //实例化滑动菜单
    private void inItMenu() {

        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu.setMode(SlidingMenu.LEFT);// 设置左右滑菜单
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置要使菜单滑动，触碰屏幕的范围
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);// 设置阴影图片的宽度
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);// 设置阴影图片
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置滑动菜单视图的宽度
        slidingMenu.setFadeDegree(0.35f);// SlidingMenu滑动时的渐变程度
        slidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        // 使SlidingMenu附加在Activity上
        //为侧滑添加布局

        slidingMenu.setMenu(R.layout.menu_left);
        // Menu views are looked up in slidingMenu, not in the fragment's view, because menu_left
        // is set as the menu's layout.
        iv_image = (CircleImageView) slidingMenu.findViewById(R.id.iv_image);
        tv_name = (TextView) slidingMenu.findViewById(R.id.tv_name);
        tv_integral = (TextView) slidingMenu.findViewById(R.id.tv_integral);
        ll_user= (LinearLayout) slidingMenu.findViewById(R.id.ll_user);
        ll_scores = (LinearLayout) slidingMenu.findViewById(R.id.ll_scores);
        ll_order = (LinearLayout) slidingMenu.findViewById(R.id.ll_order);
        ll_collect = (LinearLayout) slidingMenu.findViewById(R.id.ll_collect);
        ll_application = (LinearLayout) slidingMenu.findViewById(R.id.ll_application);
        ll_setup = (LinearLayout) slidingMenu.findViewById(R.id.ll_setup);
        ll_kefu = (LinearLayout) slidingMenu.findViewById(R.id.ll_kefu);
        // Every menu row shares this fragment's onClick with the tabs and toolbar buttons, which
        // switches on the view id.
        ll_order.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_scores.setOnClickListener(this);
        ll_application.setOnClickListener(this);
        ll_setup.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);
    }


    /**
     * Fetches the user's points with type "1" and writes data.result into the menu's points text;
     * it runs on every press of the menu button.
     */
    private void JiFen() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpHelper.doPost("JiFen", getActivity(), UrlConstants.JiFen, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("JiFen", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();

                    JSONObject object = response.optJSONObject("data");

                    tv_integral.setText(object.optString("result"));

                } else {
                    customProgress.dismiss();
                    // Error code 1008 opens LoginActivity, and the server's errMsg is shown for
                    // every failure, 1008 included.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // cusertype holds the type of the last record loaded; any other value, such as the empty
        // string that onDestroy writes, leaves the tabs as they are.
        if (assistTool.getPreferenceString("cusertype").equals("coach"))
        {
            tv_coach.setSelected(true);
            tv_sparr.setSelected(false);
        }else if (assistTool.getPreferenceString("cusertype").equals("partner"))
        {
            tv_sparr.setSelected(true);
            tv_coach.setSelected(false);
        }

        //获取存储在本地的信息
        String user = assistTool.getPreferenceString("UserInfo");
        try {
        JSONObject object=new JSONObject(user);
        //判断是否有头像
        if (TextUtils.isEmpty(object.optString("avatar"))){
            iv_image.setImageResource(R.mipmap.ex_head);
        }else {
            // Each backslash in the stored avatar path becomes a forward slash before the path is
            // appended to IMAGERUL, since the regex "\\\\" matches one backslash; Glide shows
            // xiangji if the load fails.
            Glide.with(this).load(UrlConstants.IMAGERUL+object.optString("avatar").replaceAll("\\\\", "/"))
                    .error(R.mipmap.xiangji).into(iv_image);
        }

        // optString gives an empty name when the field is missing.
        tv_name.setText(object.optString("name"));
       } catch (JSONException e) {
        e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onLoadMore() {
        // After one second, pageNum is advanced only if the last response allowed more, and
        // loadMoreComplete runs as soon as the request is sent.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    pageNum++;
                    Coach(pageNum);
                    refresh.loadMoreComplete();
                } else {
                    refresh.loadMoreComplete();
                }

            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The counter is reset and the rows are cleared before page 1 is requested, so the
                // refreshed page is not appended to the old rows; refreshComplete does not wait
                // for the response.
                pageNum=1;
                homeAdapter.removeall();
                Coach(pageNum);
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_menu:
               // Each press toggles the menu and requests the points again, whether it is opening
               // or closing.
               slidingMenu.toggle();
               JiFen();
            break;
            case R.id.tv_coach:
                tv_coach.setSelected(true);
                tv_sparr.setSelected(false);
                // cuserType is set before the reload, so Coach sends the new type.
                cuserType="coach";
                // Switching tabs clears rows and loads the new type from page 1.
                homeAdapter.removeall();
                Coach(pageNum = 1);
            break;
            case R.id.tv_sparr:
                // Same as the coach tab but with "partner"; cuserType is set before Coach reads
                // it.
                cuserType="partner";
                homeAdapter.removeall();
                Coach(pageNum = 1);
                tv_coach.setSelected(false);
                tv_sparr.setSelected(true);
            break;

            case R.id.ll_search:
                //搜索
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The current tab's type goes to SearchActivity under the cusertype extra.
                intent.putExtra("cusertype",cuserType);

                startActivity(intent);
            break;

            //个人信息
            case R.id.ll_user:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));

            break;

            case R.id.ll_order:
                //我的订单
                startActivity(new Intent(getActivity(), MyOrderActivity.class));

            break;

            case R.id.ll_collect:
                //我的收藏
                startActivity(new Intent(getActivity(), MycollectionActivity.class));

            break;

            //积分
            case R.id.ll_scores:
                startActivity(new Intent(getActivity(), MyscoresActivity.class));

            break;

            case R.id.ll_application:
                // Shows the dialogtodownload layout in a cancelable dialog whose tv_sure only
                // dismisses it.
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialogtodownload, null);
                dialog.setView(layout);
                dialog.setCancelable(true);
                TextView tv_sure= (TextView) layout.findViewById(R.id.tv_sure);
                // The listener captures dialog, so that local must stay effectively final.
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        dialog.dismiss();
                    }
                });
                dialog.show();
            break;

            case R.id.ll_setup:
                startActivity(new Intent(getActivity(), SetupActivity.class));
            break;

            case R.id.ll_kefu:

                MyDialog.Builder builder=new MyDialog.Builder(getActivity());
                // The number shown here and the tel: URI below are written separately and must be
                // changed together.
                builder.setMessage("010-55501234");
                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent=new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only when the app holds the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:01055501234"));

                        //开启系统拨号器
                        PackageManager manager=getActivity().getPackageManager();
                        // The call starts only when at least one activity resolves the intent,
                        // since startActivity with none throws ActivityNotFoundException; the
                        // dialog closes either way.
                        List<ResolveInfo> list=manager.queryIntentActivities(intent,0);
                        if (list.size()>0){
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            break;


        }

    }

    /**
     * Shows a progress dialog and requests one page with a fixed page size of 10, the area, sport
     * and sort filters and the tab's cuserType. The pageNum parameter shadows the field, so the
     * rollbacks use the page actually requested.
     */
    private void Coach(int pageNum) {
        customProgress = CustomProgress.show(getActivity(), "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum",""+pageNum);
        map.put("pageSize","10");
        map.put("areaIds",""+areaIds);
        map.put("sportId",""+sportId);
        Log.e("minPrice",Sort);
        map.put("minPrice",""+Sort);
        map.put("cuserType",cuserType);
        HttpHelper.doPost("shoue", getActivity(), UrlConstants.COACH, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败");
                customProgress.dismiss();
                // Example: load-more moves the field from 2 to 3 and the request fails; the field
                // returns to 2, so the next load-more asks for page 3 again.
                FirstFragment.this.pageNum = pageNum - 1;
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Log.e("123",response.toString());
                    JSONObject object = response.optJSONObject("data");
                    // Each response builds a new list that holds only this page's batch for
                    // AddData.
                    mCoaches=new ArrayList<>();
                    // An empty item is placed first in page 1's batch, for the list header.
                    if (pageNum == 1) mCoaches.add(new Arenafirst());

                    // A hasMore of "0" sets mHasMore true; any other value, a missing field
                    // included, stops load-more.
                    mHasMore = object.optString("hasMore").equals("0");
                    try {
                        // getJSONArray throws if recordList is missing or not an array; the catch
                        // prints the trace, and because the page-1 placeholder was only in the
                        // local list, nothing reaches the adapter.
                        JSONArray array=object.getJSONArray("recordList");
                        for (int i = 0; i <array.length() ; i++) {
                            JSONObject object1=array.getJSONObject(i);
                            Arenafirst arenafirst=new Arenafirst();
                            arenafirst.set_iv_pic(object1.optString("cuserAvatar"));
                            // The cuserIsProposed value fills both this setter and the next one.
                            arenafirst.set_iv_recommend(object1.optString("cuserIsProposed"));
                            arenafirst.setCuserIsProposed(object1.optString("cuserIsProposed"));
                            arenafirst.set_tv_age(object1.optString("cuserAge"));
                            arenafirst.set_tv_gender(object1.optString("cuserSex"));
                            arenafirst.set_tv_name(object1.optString("cuserName"));
                            arenafirst.set_tv_teachTime(object1.optString("cuserSeniority"));
                            arenafirst.setTv_price(object1.optString("minPrice"));
                            arenafirst.setSportName(object1.optString("sportName"));
                            arenafirst.setCm(object1.optString("cuserHeight"));
                            arenafirst.setKg(object1.optString("cuserWeight"));
                            arenafirst.setCuserDesc(object1.optString("cuserDesc"));
                            arenafirst.setSelFcefiro(object1.optString("selFcefiro"));
                            arenafirst.setCertiFicate(object1.optString("certiFicate"));
                            arenafirst.setCuserId(object1.optString("cuserId"));
                            arenafirst.setCuserType(object1.optString("cuserType"));

                            // Overwritten for each record, so after a page the preference holds
                            // the last record's type; an empty page leaves it unchanged.
                            assistTool.savePreferenceString("cusertype",object1.optString("cuserType"));
                            arenafirst.setSportId(object1.optString("sportId"));
                            arenafirst.setUserSprotId(object1.optString("userSprotId"));
                            arenafirst.setAreaId(object1.optString("areaId"));
                            mCoaches.add(arenafirst);

                        }

                        homeAdapter.AddData(mCoaches);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    customProgress.dismiss();
                    FirstFragment.this.pageNum = pageNum - 1;
                    // On error code 1008 the login screen opens and the hosting activity is
                    // finished as well.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                    Log.e("coach",response.toString());

                }


            }
        });
    }

}
