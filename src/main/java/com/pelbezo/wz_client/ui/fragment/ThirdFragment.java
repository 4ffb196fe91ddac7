/*
 * Shows a paged list of events that the user can filter by sport category and by area, with
 * pull-to-refresh and load-more. findById caches the views that inItData and onResume later use.
 * inItData builds the two filter lists inside a DropDownMenu above a refreshable event list, then
 * requests the categories. onResume reads the stored city, reloads the area list and reloads page
 * 1 of events. The fields sportId, areaId, pageNum and hasMore are shared: every filter tap,
 * refresh and resume resets paging to page 1, load-more advances it, and a failed request steps it
 * back.
 */
package com.pelbezo.wz_client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Level;
import com.pelbezo.wz_client.model.Types;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.ui.activity.game.CityListActivity;
import com.pelbezo.wz_client.ui.adapter.GirdDropDownAdapter;
import com.pelbezo.wz_client.ui.adapter.ThirdAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh and load-more listener; inItData registers it on the CanRefreshLayout.
 */
public class ThirdFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener{

    private DropDownMenu dropDownMenu;
    LinearLayout ll_city;

    private String headers[] = {"赛事类别", "赛事地区"};
    /**
     * The order must match headers: category first, area second, because setDropDownMenu pairs
     * tabs and popups by index.
     */
    private List<View> popupViews = new ArrayList<>();
    private GirdDropDownAdapter areaAdapter, cateAdapter;
    private ListView areaView;
    private ListView categoryView;
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private CustomProgress progress;
    /**
     * Replaced by a new list on each successful response; it holds only the batch handed to the
     * adapter, not every row shown.
     */
    private List<Level> levelList;
    private ThirdAdapter thirdAdapter;
    /**
     * Index 0 is a synthetic "all" entry and the rest are server rows, so the click handlers can
     * index these lists directly by list position.
     */
    private List<Types> AreaList;
    private List<Types> CateList;
    /**
     * Starts at 1; load-more increments it, a failed request decrements it, and filter taps,
     * refresh and resume reset it to 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * An empty sportId or areaId means "no filter"; getGamesList replaces an empty areaId before
     * sending it.
     */
    private String sportId = "";
    private String areaId = "";
    private boolean hasMore = true;
    TextView tv_city;
    /**
     * city_id survives between resumes so onResume can tell when the stored city has changed.
     */
    String city_id,city_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the layout id to BaseFragment during onCreate, before the fragment's view is
        // created.
        setResourseID(R.layout.fragment_third);
    }

    @Override
    public void findById(View v) {
        // These views must be looked up before inItData and onResume run, since both use them
        // without null checks.
        dropDownMenu = (DropDownMenu) v.findViewById(R.id.dropDownMenu);
        ll_city = (LinearLayout) v.findViewById(R.id.ll_city);
        tv_city = (TextView) v.findViewById(R.id.tv_city);
    }

    @Override
    public void inItData() {
        //切换城市
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked city is read back from preferences in onResume when this fragment
                // becomes visible again.
                startActivity(new Intent(getActivity(), CityListActivity.class));
            }
        });
        //init 类别
        categoryView = new ListView(getActivity());
        categoryView.setDividerHeight(0);
        CateList = new ArrayList<Types>();
        // Starts empty; getCateList's response fills it.
        cateAdapter = new GirdDropDownAdapter(getActivity(), CateList);
        categoryView.setAdapter(cateAdapter);
        popupViews.add(categoryView);

        //init area
        areaView = new ListView(getActivity());
        areaView.setDividerHeight(0);
        AreaList = new ArrayList<Types>();
        areaAdapter = new GirdDropDownAdapter(getActivity(), AreaList);
        areaView.setAdapter(areaAdapter);
        popupViews.add(areaView);


        // 运动类别
        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cateAdapter.setCheckItem(position);
                // Position 0 is the "all" entry, so the tab label goes back to the header text and
                // no sport id is sent.
                dropDownMenu.setTabText(position == 0 ? headers[0] : CateList.get(position).getSportName());
                if(position ==0){
                    sportId ="";
                }else {
                    sportId = CateList.get(position).getSportId();
                }

                // Resets paging and clears the rows so the new filter's results start from page 1
                // rather than being appended.
                pageNum =1;
                thirdAdapter.removeall();
                getGamesList();
                dropDownMenu.closeMenu();
            }
        });

        // 运动地区
        areaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaAdapter.setCheckItem(position);
                // getAreaList stores areaName in the sportName field and areaId in the sportId
                // field, so these getters return area values.
                dropDownMenu.setTabText(position == 0 ? headers[1] : AreaList.get(position).getSportName());
                if(position ==0){
                    areaId ="";
                }else {
                    areaId = AreaList.get(position).getSportId();
                }
                pageNum =1;
                thirdAdapter.removeall();
                getGamesList();
                dropDownMenu.closeMenu();
            }
        });


        //init context view
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_third_home, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        can_content_view = (ListView) contentView.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) contentView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView header = (StoreHouseRefreshView) contentView.findViewById(R.id.can_refresh_header);
        // The pull-to-refresh header animates this text.
        header.initWithString("REFRESH");

        levelList = new ArrayList<>();
        thirdAdapter = new ThirdAdapter(getActivity(), levelList);
        can_content_view.setAdapter(thirdAdapter);

        // The menu pairs each header with its popup by index and shows contentView beneath the
        // tabs.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        // Categories are loaded only once here; areas and the event list reload on every onResume.
        getCateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // areaId is cleared when the city was changed in CityListActivity, so the area filter
        // follows the city. The area tab text and the checked area item are not reset here.
        String last_city_id = city_id;
        // A resume always reloads from the first page.
        pageNum = 1;
        city_id = assistTool.getPreferenceString("apply_city_id");
        city_name= assistTool.getPreferenceString("apply_city_name");
        if (TextUtils.isEmpty(city_name)){
            tv_city.setText("天津");
        }else {
            tv_city.setText(city_name);
        }
        // Both fallbacks apply independently, so a stored name without an id still uses the
        // default id.
        if (TextUtils.isEmpty(city_id)){
            city_id ="12000000";
        }
        // On the first resume last_city_id is null, so equals returns false and areaId is cleared.
        if (!city_id.equals(last_city_id)){
            areaId = "";
        }
        // Both requests start at once; the event request does not wait for the area list.
        getAreaList(city_id);
        getGamesList();
    }

    /**
     * 城市二级地区列表
     */
    private void getAreaList(String city_id) {
        // Each request stores its dialog in the shared progress field, and a callback dismisses
        // whatever that field holds when it runs.
        progress = new CustomProgress(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("pId", city_id);
        HttpHelper.doPost("city", getActivity(), UrlConstants.CITY,
                map, new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("网络访问失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Boolean.valueOf is true only for the string "true", ignoring case; a
                        // missing field gives "" and counts as failure.
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            Log.e("Area", response.toString());
                            JSONObject object = response.optJSONObject("data");
                            AreaList = new ArrayList<Types>();
                            Types mtype = new Types();
                            // A synthetic "all" entry at index 0; the area click handler clears
                            // areaId for position 0, so its id is never sent from that handler.
                            mtype.setSportId("0000");
                            mtype.setSportName("全部");
                            AreaList.add(mtype);
                            try {
                                // getJSONArray throws when "list" is absent; the catch below then
                                // leaves the adapter unchanged.
                                JSONArray array = object.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    Types type = new Types();
                                    type.setSportId(object1.optString("areaId"));
                                    type.setSportName(object1.optString("areaName"));
                                    AreaList.add(type);
                                }
                                // Clears the previous areas first, because the list is fetched
                                // again on every resume.
                                areaAdapter.removel();
                                areaAdapter.AddData(AreaList);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            progress.dismiss();
                        } else {
                            Tools.showToast(response.optString("errMsg"));
                            progress.dismiss();
                        }
                    }
                });
    }

    /**
     * 请求运动类别list
     */
    private void getCateList() {
        progress = new CustomProgress(getActivity());
        HttpHelper.doPost("GETSPORTSLIST", getActivity(), UrlConstants.GETSPORTSLIST,
                null, new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("请求网络失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            Log.e("Cate", response.toString());
                            JSONObject object = response.optJSONObject("data");
                            CateList = new ArrayList<Types>();
                            Types mtype = new Types();
                            mtype.setSportId("0000");
                            mtype.setSportName("全部");
                            CateList.add(mtype);
                            try {
                                JSONArray array = object.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    Types type = new Types();
                                    type.setSportId(object1.optString("sportId"));
                                    type.setSportName(object1.optString("sportName"));
                                    type.setSportPId(object1.optString("sportPId"));
                                    type.set_isCheck(false);
                                    CateList.add(type);
                                }
                                // No clear before adding; categories are requested only from
                                // inItData.
                                cateAdapter.AddData(CateList);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            Log.e("获取数据失败", response.toString());
                        }
                        // Runs for both success and failure responses.
                        progress.dismiss();
                    }
                });
    }

    /**
     * 请求比赛列表
     */
    private void getGamesList() {
        progress = new CustomProgress(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("sportId", sportId);
        // Paging values are sent as strings, such as "1" and "10".
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        // When no area is chosen, the first two characters of city_id are sent as areaId and also
        // stored back into areaId. For the default "12000000" this gives "12". Because areaId is
        // no longer empty afterwards, later pages reuse it until a city change or an area tap
        // resets it.
        if(TextUtils.isEmpty(areaId)){
            // Requires city_id to have at least two characters; onResume ensures it is non-empty.
            areaId = city_id.substring(0,2);
        }
        map.put("areaId", areaId);
        Log.e("xxxxxxxxxxxxxx",""+map);
        HttpHelper.doPost("getEventsList", getActivity(), UrlConstants.GAMELIST,
                map, new RequestCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("请求失败" + e.getMessage());
                        // Steps the counter back so the next load-more asks for the same page
                        // again.
                        pageNum--;
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = Boolean.valueOf(response.optString("success"));
                        Log.e("getEventsList", response.toString());
                        if (success) {
                            try {
                                JSONObject object = response.optJSONObject("data");
                                // hasMore is true only when the field is exactly "0"; a missing
                                // field gives "" and stops load-more.
                                hasMore = object.optString("hasMore").equals("0");
                                levelList = new ArrayList<>();
                                // A blank Level is put first in page 1's batch, for the list header.
                                if (pageNum == 1) levelList.add(new Level());

                                // If recordList is absent, getJSONArray throws, the catch swallows
                                // it, and the rows stay as they were.
                                JSONArray recordList = object.getJSONArray("recordList");
                                for (int i = 0; i < recordList.length(); i++) {
                                    JSONObject obj = recordList.getJSONObject(i);
                                    Level level = new Level();
                                    // optInt yields 0 and optString yields "" for missing keys, so
                                    // incomplete records still produce a Level.
                                    level.setAreaId(obj.optInt("areaId"));
                                    level.setAreaName(obj.optString("areaName"));
                                    level.setCreateTime(obj.optString("createTime"));
                                    level.setCurrPlayerNum(obj.optInt("currPlayerNum"));
                                    level.setCurrSponsorNum(obj.optInt("currSponsorNum"));
                                    level.setEventsAddr(obj.optString("eventsAddr"));
                                    level.setEventsId(obj.optInt("eventsId"));
                                    level.setEventsName(obj.optString("eventsName"));
                                    level.setEventsTime(obj.optString("eventsTime"));
                                    level.setHasPlayer(obj.optString("hasPlayer"));
                                    level.setImg(obj.optString("img"));
                                    level.setPlayerNum(obj.optInt("playerNum"));
                                    level.setPlayerPrice(obj.optString("playerPrice"));
                                    level.setSponsor(obj.optString("sponsor"));
                                    level.setSponsorNum(obj.optInt("sponsorNum"));
                                    level.setSponsorPrice(obj.optString("sponsorPrice"));
                                    level.setSportId(obj.optInt("sportId"));
                                    level.setSportName(obj.optString("sportName"));
                                    levelList.add(level);
                                }
                                // Page 1 replaces the rows; a load-more adds its page after them.
                                if (pageNum == 1) thirdAdapter.removeall();
                                thirdAdapter.AddData(levelList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Tools.showToast(response.optString("errMsg"));
                            // The same rollback as onError, for a server-side failure.
                            pageNum--;
                        }
                        progress.dismiss();
                    }
                });

    }

    @Override
    public void onLoadMore() {
// load more data
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When hasMore is false no request is made, but the load-more indicator is still
                // closed below.
                if(hasMore){
                    pageNum++;
                    getGamesList();
                }

                // Called right after the request starts, not when its response arrives, so the
                // indicator stops before new rows appear.
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                // Rows are cleared before the request, and the page-1 response clears them again
                // before adding.
                thirdAdapter.removeall();
                getGamesList();
                // As with load-more, the refresh indicator ends before the response arrives.
                refresh.refreshComplete();
            }
        }, 1000);
    }
}
