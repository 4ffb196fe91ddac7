/*
 * Shows one venue's details: a paged list of its comments, a favourite checkbox kept in step with
 * the server, a share panel, and two buttons that open the annual-card or court pages only when
 * the server returns at least one entry. inItData reads the venue fields from the launching
 * intent, binds the adapter, asks for comment page 1 and the favourite state, and relies on the
 * views that findById has already bound, so it must run after findById. Pull-to-refresh goes back
 * to page 1 and clears the adapter, while load-more steps pageNum forward as long as mHasMore
 * allows. Every request goes through HttpHelper.doPost with a form map. The callbacks share
 * customProgress, the venue fields and jifen, which the points request fills so it can be handed
 * on to the next pages.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Venuedetails;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.main.Defaultcontent;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.VenuedetailsAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 1.刷新
* 2.分享
*
* */
public class VenuedetailsActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener
        , CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private LinearLayout ll_back, ll_fenxiang;
    private Button btn_card, btn_venue;
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private List<Venuedetails> venuedetailsList;
    private VenuedetailsAdapter venuedetailsAdapter;
    /**
     * Set from the hasMore field of each comment response and read only by onLoadMore. Starting at
     * true lets a load-more happen before any response has arrived.
     */
    private boolean mHasMore = true;           //默认有更多
    /**
     * One-based page index for the comment request: load-more adds one and refresh puts it back to
     * 1. Comment takes its own parameter of the same name, which hides this field inside that
     * method.
     */
    private int pageNum = 1;                  // 访问第一页
    /**
     * Holds only the most recently shown dialog. The iscollect and JiFen callbacks dismiss
     * whatever dialog this holds without showing one of their own.
     */
    private CustomProgress customProgress;
    /**
     * cuserId comes from the "id" extra and is the venue id sent in every request. jifen stays
     * null until JiFen succeeds and is then passed to the card and court pages.
     */
    String cuserId, name, money, sports, address, img, jifen;
    /**
     * Mirrors the favourite state: iscollect sets it from the server, and user clicks on it send
     * collect or cancel requests.
     */
    CheckBox cb_Select;
    String certiFicate;

    /**
     * Only inflates the layout; binding the views and loading data are left to findById and
     * inItData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venuedetails);
    }

    /**
     * Binds the views and sends the back, card and venue clicks to this activity's onClick, and
     * the pull and load-more gestures to onRefresh and onLoadMore.
     */
    @Override
    protected void findById() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_card = (Button) findViewById(R.id.btn_card);
        btn_venue = (Button) findViewById(R.id.btn_venue);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        ll_back.setOnClickListener(this);
        btn_card.setOnClickListener(this);
        btn_venue.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // The cast assumes the layout's refresh header is a StoreHouseRefreshView, which then
        // draws the given text as its pull animation.
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);

        String STORE_HOUSE_STR = "Hello World";
        header.initWithString(STORE_HOUSE_STR);
        cb_Select = (CheckBox) findViewById(R.id.cb_Select);
        ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);
        // Each tap builds a new ShareAction offering four platforms, using the shared title, text
        // and URL from Defaultcontent and the launcher icon as the image. Results go to
        // umShareListener.
        ll_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAction shareAction = new ShareAction(VenuedetailsActivity.this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(Defaultcontent.title)
                        .withText(Defaultcontent.text)
                        .withMedia(new UMImage(VenuedetailsActivity.this, R.mipmap.ic_launcher))
                        .withTargetUrl(Defaultcontent.url)
                        .setCallback(umShareListener);
                shareAction.open();
            }
        });
    }

    @Override
    protected void inItData() {
        // Registers this screen with the app-wide ActivityManager stack.
        ActivityManager.getInstance().pushActivity(this);
        // Sent before the intent is read because the points request needs no venue id.
        JiFen();
        // A missing extra leaves its field null, and that null is what the later requests and
        // intents carry.
        Intent intent = getIntent();
        cuserId = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        money = intent.getStringExtra("money");
        sports = intent.getStringExtra("sports");
        address = intent.getStringExtra("address");
        img = intent.getStringExtra("img");
        venuedetailsList = new ArrayList<Venuedetails>();
        // The venue fields from the intent are passed to the adapter together with the list it
        // will render. The list object is later swapped in Comment; the adapter keeps its own list,
        // gets each page through AddData and is emptied by removeall only on a refresh.
        venuedetailsAdapter = new VenuedetailsAdapter(this, venuedetailsList, name, money, sports, address, img, cuserId);
        can_content_view.setAdapter(venuedetailsAdapter);
        // The first page is requested at once, so the list fills without waiting for a pull.
        Comment(pageNum);
        /*
        * 1.判断该馆是否被收藏
        * 2.收藏
        * 3.取消收藏
        * */
        iscollect();
        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // in iscollect do not fire Collect or cancleCollect. isChecked is read after the click has
        // already toggled the box, so true means the user has just ticked it.
        cb_Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    Collect();
                } else {
                    cancleCollect();
                }
            }
        });
    }

    /**
     * After a one-second delay it requests the next page while mHasMore is true, for example from
     * page 1 to page 2. loadMoreComplete runs as soon as the request is sent, not when the
     * response comes back.
     */
    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mHasMore) {
                    pageNum++;
                    Comment(pageNum);            //有下一页数据
                    refresh.loadMoreComplete();
                } else {
                    refresh.loadMoreComplete();
                }
            }
        }, 1000);
    }

    /**
     * After a one-second delay it resets to page 1 and empties the adapter before asking again.
     * This way the fresh page 1, with its blank lead row, is not added after the old rows.
     */
    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {

            @Override
            public void run() {

                pageNum = 1;
                venuedetailsAdapter.removeall();
                Comment(pageNum);
                refresh.refreshComplete();

            }
        }, 1000);
    }

    /*
    * 收藏
    * */
    private void Collect() {
        // The checkbox is already ticked when this runs. A failed response only shows a toast and
        // leaves the box ticked.
        customProgress = CustomProgress.show(this, "收藏中....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "venue");
        map.put("id", cuserId);
        HttpHelper.doPost("collect", this, UrlConstants.collect, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any letter case, so a
                // missing field, read as "", counts as failure.
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                if (isSuccess) {
                    customProgress.dismiss();
                    Tools.showToast("已收藏");
                } else {
                    // errCode 1008 opens LoginActivity, and the errMsg toast is shown afterwards
                    // as well.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(VenuedetailsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }
        });
    }

    /*
    * 取消收藏
    * */
    private void cancleCollect() {
        // Sends its keys as favtype and favSpecid, unlike Collect's type and id, but uses the same
        // "collect" request tag.
        customProgress = CustomProgress.show(this, "取消中....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("favtype", "venue");
        map.put("favSpecid", cuserId);
        HttpHelper.doPost("collect", this, UrlConstants.canclecollect, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("cancleCollect", response.toString());
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                if (isSuccess) {
                    customProgress.dismiss();
                    Tools.showToast("收藏已取消");
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(VenuedetailsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }
        });
    }

    /*
    * 搜寻是否被收藏
    * */
    private void iscollect() {
        // Uses the same favtype and favSpecid keys as cancleCollect, and shows no dialog of its
        // own.
        HashMap<String, String> map = new HashMap<>();
        map.put("favtype", "venue");
        map.put("favSpecid", cuserId);
        HttpHelper.doPost("iscollect", this, UrlConstants.iscollect, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("iscollect", response.toString());
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                if (isSuccess) {
                    customProgress.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    // The box is ticked only when data.result is exactly the text "true"; any
                    // other value clears it.
                    if (data.optString("result").equals("true")) {
                        cb_Select.setChecked(true);
                    } else cb_Select.setChecked(false);

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(VenuedetailsActivity.this, LoginActivity.class));
                    }
                    customProgress.dismiss();
                }

            }
        });
    }

    /*
    * 获取评论
    * */
    private void Comment(int pageNum) {
        // customProgress holds only the newest dialog, so when two requests overlap, a callback
        // dismisses the dialog of whichever request started last.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The page number and a fixed page size of 10 are sent as strings, together with the venue
        // id.
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "10");
        map.put("cuserId", cuserId);
        HttpHelper.doPost("comment", this, UrlConstants.COMMENT, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                if (isSuccess) {
                    customProgress.dismiss();
                    // Only a successful response reaches this point.
                    JSONObject obj = response.optJSONObject("data");
                    /*
                    * 1.初始化list空集合
                    * 2.添加一条 判断空的数据
                    * 3.取数据中的值，添加到集合中
                    * 4.把集合传入适配器中
                    * */
                    venuedetailsList = new ArrayList<Venuedetails>();
                    // On page 1 a blank Venuedetails is placed ahead of the comments, so row 0 of
                    // the adapter never holds a comment; later pages are appended after it.
                    if (pageNum == 1) venuedetailsList.add(new Venuedetails());
                    // More pages are expected only when hasMore is the text "0"; any other value,
                    // or a missing field, stops further load-more requests.
                    mHasMore = obj.optString("hasMore").equals("0");
                    try {
                        // getJSONArray throws if recordList is missing. The catch then skips
                        // AddData, so not even the blank lead row is added for that page. For
                        // example, page 1 with three records hands four items to the adapter, and
                        // page 2 with three records hands it three.
                        JSONArray array = obj.getJSONArray("recordList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject record = array.getJSONObject(i);
                            Venuedetails venuedetails = new Venuedetails();
                            venuedetails.set_iv_pic(record.optString("avatar"));
                            venuedetails.set_tv_name(record.optString("name"));
                            venuedetails.set_tv_data(record.optString("createTime"));
                            venuedetails.set_tv_content(record.optString("content"));
                            venuedetailsList.add(venuedetails);
                        }
                        // Only this page's items are passed in; the adapter adds them to what it
                        // already holds.
                        venuedetailsAdapter.AddData(venuedetailsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("command", response.toString());
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(VenuedetailsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }
        });
    }

    /*
    * 积分
    * */
    private void JiFen() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpHelper.doPost("JiFen", this, UrlConstants.JiFen, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("JiFen", response.toString());
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                if (isSuccess) {
                    // Dismisses whatever dialog customProgress holds at that moment, such as the
                    // one Comment showed for the first page.
                    customProgress.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    // Fills jifen for the card and court pages. Opening those pages before this
                    // succeeds passes them a null jifen.
                    jifen = data.optString("result");
                } else {
                    customProgress.dismiss();
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(VenuedetailsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });

    }

    /*
    * 获取年卡数据
    * */
    private void NianKa(int pageNum) {
        // Called only with page 1 from onClick. The list is used only to check that it is not
        // empty, which decides between opening the card page and showing a toast.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "10");
        map.put("cuserId", cuserId);
        HttpHelper.doPost("findCardInfoList", this, UrlConstants.findCardInfoList, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("NianKa", response.toString());
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                // A response marked as not successful gets no handling here: no toast and no login
                // redirect.
                if (isSuccess) {
                    JSONObject obj = response.optJSONObject("data");
                    try {
                        JSONArray array = obj.getJSONArray("recordList");
                        // Any non-empty list is enough; the records themselves are not passed on,
                        // only the venue fields and jifen.
                        if (array.length() > 0) {
                                /*
                                * 进入年卡页
                                * */
                            Intent intent = new Intent(VenuedetailsActivity.this, YeardetailsdActivity.class);
                            intent.putExtra("cuserId", cuserId);
                            intent.putExtra("name", name);
                            intent.putExtra("money", money);
                            intent.putExtra("sports", sports);
                            intent.putExtra("address", address);
                            intent.putExtra("img", img);
                            intent.putExtra("jifen", jifen);
                            startActivity(intent);
                        } else {
                            Tools.showToast("该场馆暂无年卡");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /*
    * 获取场馆数据
    * */
    private void CourtListByCuserId() {
        // Sends only the venue id. A non-empty "list" opens the court page, and an empty one shows
        // a toast.
        HashMap<String, String> map = new HashMap<>();
        map.put("cuserId", cuserId);
        HttpHelper.doPost("findCourtListByCuserId", VenuedetailsActivity.this, UrlConstants.findCourtListByCuserId, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("CourtListByCuserId", response.toString());
                boolean isSuccess = Boolean.valueOf(response.optString("success"));
                if (isSuccess) {
                    JSONObject obj = response.optJSONObject("data");
                    try {
                        JSONArray array = obj.getJSONArray("list");
                        if (array.length() > 0) {
                         /*
                                     * 进入场地查询页
                                     * */
                            Intent intent = new Intent(VenuedetailsActivity.this, VenuerationActivity.class);
                            // The whole response, as JSON text, is passed as the "sport" extra, so
                            // the court page gets the full list without asking the server again.
                            intent.putExtra("sport", response.toString());
                            intent.putExtra("cuserId", cuserId);
                            intent.putExtra("name", name);
                            intent.putExtra("money", money);
                            intent.putExtra("sports", sports);
                            intent.putExtra("address", address);
                            intent.putExtra("img", img);
                            intent.putExtra("jifen", jifen);
                            startActivity(intent);
                        } else {
                            Tools.showToast("该场馆暂无发布场地");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(VenuedetailsActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen, while the two buttons first ask the server and only then decide
        // whether to navigate.
        switch (v.getId()) {
            case R.id.ll_back:            //返回
                finish();
                break;
            case R.id.btn_card:
            /*
            * 去年卡页
            * */
                NianKa(1);
                break;
            case R.id.btn_venue:
            /*
            * 去场地页
            * */
                CourtListByCuserId();
                break;
        }
    }

    class MyLinser implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    }

    /**
     * Receives share results from the share panel built in findById and reports each one with a
     * toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The enum name is compared as text; that platform's toast says the item was saved,
            // and every other platform's toast says it was shared.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(VenuedetailsActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VenuedetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VenuedetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable can be null, so its message is logged only when one is present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VenuedetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
