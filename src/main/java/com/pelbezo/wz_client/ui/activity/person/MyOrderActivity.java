/*
 * Shows the user's orders in a paged list that reloads from page 1 when the screen resumes, on
 * pull-down refresh, and when a type filter is picked from a drop-down popup. loadData is the only
 * path to the server. It posts the filter, page size and page number, turns each returned entry
 * into an Order and hands the batch to OrderAdapter. pageNum, typeId and mHasMore are shared by
 * the filter handlers, the refresh and load-more callbacks and the response handler, so every
 * reload clears the adapter before asking for page 1. onResume uses the views and adapter set up
 * in findById and inItData, so those must have run first. Tapping a row opens a screen chosen by
 * the order's specType and passes its orderId.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Order;
import com.pelbezo.wz_client.ui.activity.arena.VenuerationRefundActivity;
import com.pelbezo.wz_client.ui.activity.arena.YearRefundActivity;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.coach.CoachRefundOrderActivity;
import com.pelbezo.wz_client.ui.activity.coach.CoachTeamRefundOrderActivity;
import com.pelbezo.wz_client.ui.activity.coach.SparrRefundOrderActivity;
import com.pelbezo.wz_client.ui.activity.game.GrefundActivity;
import com.pelbezo.wz_client.ui.activity.game.PrefundActivity;
import com.pelbezo.wz_client.ui.adapter.OrderAdapter;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 个人订单页面
 *
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private LinearLayout header_left_ll;
    private CanRefreshLayout refresh;
    /**
     * Page last requested. loadData overwrites it with its argument, so loadData(1) resets it, and
     * onLoadMore raises it by one before asking for the next page.
     */
    private int pageNum = 1;
    /**
     * Read by onLoadMore to decide whether to fetch another page. Each successful response sets it
     * to true only when the data's hasMore field is the string "0".
     */
    private Boolean mHasMore = true;
    /**
     * Holds only the orders parsed from the latest response, because onResponse replaces it with a
     * new list each time and hands that list to the adapter.
     */
    private List<Order> mOrders;
    private OrderAdapter orderAdapter;
    private CustomProgress customProgress;
    /**
     * Rebuilt on every tap of the filter bar, and set to null when a touch on its content closes
     * it.
     */
    private PopupWindow popupwindow;
    private LinearLayout ll_filter;
    private ListView can_content_view;
    private TextView complete;
    /**
     * Sent as the "type" request parameter. It is empty by default and for the first filter
     * option; otherwise the popup sets it to "coach", "partner", "venue" or "events".
     */
    private String typeId = "";
    /**
     * Reused across row clicks; a new Intent is assigned before each launch.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
    }

    @Override
    protected void findById() {
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        // Both gestures come back to this activity: onRefresh reloads page 1 and onLoadMore
        // fetches the next page.
        refresh.setOnRefreshListener(this);// 下拉刷新
        refresh.setOnLoadMoreListener(this);// 上拉加载
        StoreHouseRefreshView refreshView = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        // The header view is given the text it draws while the list is pulled down.
        refreshView.initWithString("REFRESH");
        header_left_ll.setOnClickListener(this);
        ll_filter.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        mOrders = new ArrayList<Order>();
        // The adapter starts on this empty list. Later rows arrive through AddData with a fresh
        // list per response, and removeall empties the adapter before each reload.
        orderAdapter = new OrderAdapter(this, mOrders, this);
        can_content_view.setAdapter(orderAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rows and fetches the first page, so the list reloads each time the screen
        // comes back to the front.
        orderAdapter.removeall();
        loadData(1);
        // The listener is set again on every resume. Each known specType opens its own screen with
        // the same extras: specType "0", an empty cuserId and the order's orderId. A specType not
        // listed here does nothing.
        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                Order order = orderAdapter.getItem(position);
                switch (order.getSpecType()) {
                    case "coach_sports":
                        intent.setClass(MyOrderActivity.this, CoachRefundOrderActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());

                        startActivity(intent);
                        break;
                    case "coach_gp":
                        intent.setClass(MyOrderActivity.this, CoachTeamRefundOrderActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        break;
                    case "partner_sports":
                        intent.setClass(MyOrderActivity.this, SparrRefundOrderActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        break;
                    case "venue_court":
                        intent.setClass(MyOrderActivity.this, VenuerationRefundActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        break;
                    case "venue_card":
                        intent.setClass(MyOrderActivity.this, YearRefundActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        break;
                    case "events_player":
                        intent.setClass(MyOrderActivity.this, GrefundActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        break;
                    case "events_sponsor":
                        intent.setClass(MyOrderActivity.this, PrefundActivity.class);
                        intent.putExtra("specType", "0");
                        intent.putExtra("cuserId", "");
                        intent.putExtra("orderId", order.getOrderId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                this.finish();
                break;
            case R.id.ll_filter:
                // The popup layout is inflated afresh on each tap, so the option listeners are
                // attached to new views every time.
                View customView = getLayoutInflater().inflate(R.layout.filter_item, null, false);
                TextView complete = (TextView) customView.findViewById(R.id.tv_o);
                // Each of the five options follows the same steps: set typeId (empty here, so no
                // type filter), clear the rows, request page 1 and close the popup.
                complete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typeId = "";
                        orderAdapter.removeall();
                        loadData(1);
                        popupwindow.dismiss();
                    }
                });
                TextView one = (TextView) customView.findViewById(R.id.tv_one);
                one.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typeId = "coach";
                        orderAdapter.removeall();
                        loadData(1);
                        popupwindow.dismiss();
                    }
                });
                TextView two = (TextView) customView.findViewById(R.id.tv_two);
                two.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typeId = "partner";
                        orderAdapter.removeall();
                        loadData(1);
                        popupwindow.dismiss();
                    }
                });
                TextView three = (TextView) customView.findViewById(R.id.tv_three);
                three.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typeId = "venue";
                        orderAdapter.removeall();
                        loadData(1);
                        popupwindow.dismiss();
                    }
                });
                TextView four = (TextView) customView.findViewById(R.id.tv_four);
                four.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typeId = "events";
                        orderAdapter.removeall();
                        loadData(1);
                        popupwindow.dismiss();
                    }
                });
                // Width 250 and height 550 are taken as pixels, and touches outside the window
                // close it.
                popupwindow = new PopupWindow(customView, 250, 550);
                popupwindow.setOutsideTouchable(true);
                // Any touch on the popup content closes the window and clears the field. Returning
                // false lets the touch still reach the option views.
                customView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();// 触摸弹窗内容时关闭弹窗
                            popupwindow = null;
                        }
                        return false;
                    }
                });
                popupwindow.showAsDropDown(v);//显示在v的下面
                break;
        }
    }

    /**
     * Requests page i of the orders filtered by typeId, ten per page, and adds the parsed rows to
     * the adapter. It never clears the adapter itself, so onResume, onRefresh and the filter
     * options call removeall first. Example: with typeId "venue", loadData(2) posts type=venue,
     * pageSize=10, pageNum=2.
     */
    private void loadData(int i) {
        pageNum = i;
        // A new progress dialog is shown per request. It is dismissed in onResponse and in
        // onError.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", typeId);
        map.put("pageSize", "10");
        map.put("pageNum", i + "");
        HttpHelper.doPost("order", this, UrlConstants.ORDER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", "" + response.toString());
                // success is read as a string and parsed with Boolean.valueOf, so only "true" in
                // any letter case counts as success. A missing field gives false.
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.e("OrderList", "" + response.toString());
                    JSONObject object = response.optJSONObject("data");
                    mOrders = new ArrayList<Order>();
                    // This is set before the list is parsed, so it is updated even when the list
                    // cannot be read.
                    mHasMore = object.optString("hasMore").equals("0");
                    try {
                        // getJSONArray throws if "list" is absent or not an array, and any entry
                        // that is not an object throws inside the loop. In either case none of
                        // this page's rows reach the adapter, but the dialog below is still
                        // closed.
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            Order order = new Order();
                            order.setOrderId(object1.optString("orderId"));
                            order.setPayCode(object1.optString("payCode"));
                            order.setPayTotal(object1.optString("payTotal"));
                            order.setOrderStatus(object1.optString("orderStatus"));
                            order.setCreateTime(object1.optString("createTime"));
                            order.setOrderType(object1.optString("orderType"));
                            order.setIsGp(object1.optString("isGp"));
                            order.setAvator(object1.optString("avator"));
                            order.setSpecType(object1.optString("specType"));
                            order.setCuserId(object1.optString("cuserId"));
                            order.setCuserType(object1.optString("cuserType"));
                            mOrders.add(order);
                        }
                        orderAdapter.AddData(mOrders);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On this error code the login screen is opened over this one. Any other
                    // failure leaves the list as it was.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(MyOrderActivity.this, LoginActivity.class));
                    }
                }
                customProgress.dismiss();
            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Waits one second on the list's handler before acting. If mHasMore is false no request is
        // made. Either way, loadMoreComplete runs right after the request starts, not when its
        // response arrives. Example: after page 1 with mHasMore true, pageNum becomes 2 and the
        // page 2 rows are added after the existing ones.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mHasMore) {
                    pageNum++;
                    loadData(pageNum);
                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After a one-second delay it resets to page 1, clears the rows and reloads with the
        // current typeId filter. refreshComplete ends the pull animation at once, without waiting
        // for the response.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                orderAdapter.removeall();
                loadData(pageNum);

                refresh.refreshComplete();
            }
        }, 1000);
    }
}
