/*
 * Shows the participation records of one purchase issue in a paged list and passes that issue on
 * to the payment screen. inItData reads six intent extras, saves issueId and commodityId as
 * preferences, binds an empty list to the adapter and fetches page 1 through getJoinList.
 * Pull-to-refresh sets mpage back to 1 and clears the adapter before fetching again. Load-more
 * advances mpage only while hasMore is true, and both gestures act after a one-second delay. The
 * buy button passes the same six extras on to SnatchPaymentActivity.
 */
package com.pelbezo.wz_client.ui.activity.Indiana;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.pelbezo.wz_client.model.Oneindianadetails;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.OneindianadetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnatchDetailsActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
		CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
	private LinearLayout header_left_ll, ll_btn_right;
	private TextView header_title;

	private List<Oneindianadetails> indianadetailsList;
	private OneindianadetailsAdapter oneindianadetailsAdapter;

	private Button btn_commit;
	private CanRefreshLayout refresh;
	private ListView can_content_view;
	
	/**
	 * issueId is the only filter sent with every record request. Its "" default is replaced in
	 * inItData by getStringExtra, which returns null when the extra is absent.
	 */
	private String issueId="";//购买期数ID
	private String commodityId="";//商品ID
	private String purchaseNum;//总份数
	private String purchasedNum;//已购份数
	private String issueName;//标题
	private String iconUrl;//图片地址
	/**
	 * mpage is the 1-based page number sent as pageNum. onRefresh sets it back to 1 and onLoadMore
	 * adds one to it.
	 */
	private int mpage = 1;
	private int pageSize = 10;
	/**
	 * hasMore gates onLoadMore and is overwritten by every successful response.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneindianadetails);

	}

	@Override
	protected void findById() {
		btn_commit = (Button) findViewById(R.id.btn_commit);
		can_content_view = (ListView) findViewById(R.id.can_content_view);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		ll_btn_right = (LinearLayout) findViewById(R.id.ll_btn_right);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("商品详情");
		btn_commit.setOnClickListener(this);
		header_left_ll.setOnClickListener(this);
		ll_btn_right.setOnClickListener(this);
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);


		StoreHouseRefreshView headerView = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		headerView.initWithString("REFRESH");

	}

	@Override
	protected void inItData() {
		Intent intent=getIntent();
		issueId =intent.getStringExtra("issueId");
		commodityId=intent.getStringExtra("commodityId");
		purchaseNum =intent.getStringExtra("purchaseNum");
		purchasedNum=intent.getStringExtra("purchasedNum");
		issueName=intent.getStringExtra("issueName");
		iconUrl=intent.getStringExtra("iconUrl");
		// Besides the fields, the two ids are written to preferences under the same key names as
		// the extras, and each opening of this screen overwrites them.
		assistTool.savePreferenceString("issueId", issueId);
		assistTool.savePreferenceString("commodityId", commodityId);
		// The adapter is built on an empty list before the first fetch. Rows arrive later through
		// AddData in the response callback.
		indianadetailsList= new ArrayList<Oneindianadetails>();
		oneindianadetailsAdapter = new OneindianadetailsAdapter(this, indianadetailsList);
		can_content_view.setAdapter(oneindianadetailsAdapter);
		getJoinList();
	}

	/**
	 *获取参与记录
	 */
	private void getJoinList() {
		HashMap<String, String> map = new HashMap<>();
		map.put("issueId", issueId);
		// Page number and size are sent as strings, so the second load-more after the first page
		// sends pageNum "3" and pageSize "10".
		map.put("pageNum", "" + mpage);
		map.put("pageSize", "" + pageSize);
		HttpHelper.doPost("getParRecord", this, UrlConstants.YYJOINLIST, map, new RequestCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Tools.showToast("请求失败" + e.getMessage());
			}

			@Override
			public void onResponse(JSONObject response) {
				// Boolean.valueOf gives true only for the text "true" in any letter case, so a
				// missing or different success value takes the errMsg branch.
				boolean success = Boolean.valueOf(response.optString("success"));
				Log.e("getParRecord",response.toString());
				if (success) {
					try {
						JSONObject object = response.optJSONObject("data");
						// hasMore becomes true only when data.hasMore is exactly the string "0".
						// Any other value stops later load-more requests.
						hasMore=object.optString("hasMore").equals("0");
						JSONArray recordList = object.getJSONArray("recordList");
						// Each response builds a new list holding only this page's rows. That list
						// is handed to the adapter's AddData rather than replacing the list bound
						// in inItData.
						indianadetailsList = new ArrayList<Oneindianadetails>();
						// On page 1 a blank Oneindianadetails with no fields set is put ahead of
						// the records, so it leads the list after every refresh too.
						if (mpage == 1) indianadetailsList.add(new Oneindianadetails());
						for (int i = 0; i < recordList.length(); i++) {
							JSONObject record = recordList.getJSONObject(i);
							Oneindianadetails oneindianadetails = new Oneindianadetails();
							oneindianadetails.setGUserAvatar(record.optString("gUserAvatar"));
							oneindianadetails.setGUserName(record.optString("gUserName"));
							oneindianadetails.setIndianaNum(record.optString("indianaNum"));
							oneindianadetails.setIssueId(record.optString("issueId"));
							oneindianadetails.setPartTime(record.optString("partTime"));
							oneindianadetails.setPrecordId(record.optString("precordId"));
							oneindianadetails.setUserId(record.optString("userId"));
							indianadetailsList.add(oneindianadetails);
						}
						// If getJSONArray throws because recordList is missing or not an array,
						// this line is skipped and no rows are added.
						oneindianadetailsAdapter.AddData(indianadetailsList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Tools.showToast(response.optString("errMsg"));
				}
			}

		});

	}

	@Override
	public void onLoadMore() {
		// The fetch starts one second after the gesture. loadMoreComplete runs right after the
		// request is sent, without waiting for its response.
		can_content_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When hasMore is false the page is not advanced and no request is sent, but the
				// loading indicator is still closed.
				if (hasMore==true) {
					mpage++;
					getJoinList();
				}
				refresh.loadMoreComplete();
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {
		can_content_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mpage = 1;
				// Because the adapter is cleared before the request, the list stays empty until
				// page 1 arrives, and stays empty if that request fails.
				oneindianadetailsAdapter.removeall();
				getJoinList();
				refresh.refreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_btn_right:
				startActivity(new Intent(this, CalculateDescActivity.class));
				break;
			case R.id.header_left_ll:
				finish();
				break;
			case R.id.btn_commit:
				//立即购买
				Intent intent =new Intent(this,SnatchPaymentActivity.class);
				// The six extras are forwarded under the same keys that
				// SnatchPaymentActivity.inItData reads.
				intent.putExtra("issueId", issueId);
				intent.putExtra("commodityId", commodityId);
				intent.putExtra("purchaseNum", purchaseNum);
				intent.putExtra("purchasedNum", purchasedNum);
				intent.putExtra("issueName", issueName);
				intent.putExtra("iconUrl", iconUrl);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
