/*
 * Loads one coach booking order by its id, shows the coach, venue, buyer, amount and booked time
 * slots, and offers a refund request or a confirmation that the offline service is done. inItData
 * reads specType, cuserId and orderId from the Intent, then SportsOrder fills the views from the
 * SPORTSORDER response and stores payTotal. toRefund and toVerify both send that stored payTotal,
 * so they depend on the detail request having succeeded first; until then it is "". Each request
 * shows a CustomProgress, and a successful refund or confirmation finishes the activity. A
 * specType of "0" hides both action buttons.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.common.utils.ValComparator;
import com.pelbezo.wz_client.config.DataManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已预约确认的订单
 * 
 * 
 */
public class CoachRefundOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout header_left_ll;// 返回按钮
	private TextView header_title;// 标题
	private ImageView tv_image;// 头像
	private TextView tv_name;// 姓名
	private TextView tv_selfStyles;// 运动名称
	private TextView tv_data;// 日期
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_cm;
	private TextView tv_kg;
	private TextView tv_money;
	private TextView tv_address;
	private TextView tv_username;
	private TextView tv_userphone;
	/**
	 * btn_cancle opens the refund-reason dialog; btn_sure opens the completion confirmation.
	 */
	private Button btn_cancle, btn_sure;// 退款\确认
	private TagCloudView tag_cloud_view;// 标签布局
	/**
	 * The same list object is given to tag_cloud_view and later filled in SportsOrder.
	 */
	private List<String> tags;// 时间标签
	private LinearLayout ll_btm;// 底部控制按钮
	private ImageView tv_tui;// 推荐教练

	private TextView tv_orderid, tv_paycode;

	private CustomProgress customProgress;

	/**
	 * Comes from the Intent. "0" hides ll_btm, and the value is sent as cuserType in toVerify.
	 */
	private String specType = "";// 课程类型
	private String orderId = "";
	/**
	 * Set from the Intent and only used by toVerify.
	 */
	private String cuserId = "";// 教练的Id，确认时需要传递过去
	/**
	 * Raw "payTotal" text from the response's "order" object. It is sent unformatted as
	 * refundMoney and payTotal and stays "" until SportsOrder succeeds.
	 */
	private String payTotal = "";// 支付的费用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refound_coach_order);

	}

	@Override
	protected void findById() {
		// 教练人员的张贴的信息
		tv_image = (ImageView) findViewById(R.id.tv_image);
		tv_selfStyles = (TextView) findViewById(R.id.tv_selfStyles);
		tv_tui = (ImageView) findViewById(R.id.tv_tui);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_data = (TextView) findViewById(R.id.tv_data);

		tv_sex = (TextView) findViewById(R.id.tv_sex);

		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_username = (TextView) findViewById(R.id.tv_username);

		tv_userphone = (TextView) findViewById(R.id.tv_userphone);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_paycode = (TextView) findViewById(R.id.tv_paycode);
		tv_cm = (TextView) findViewById(R.id.tv_cm);
		tv_kg = (TextView) findViewById(R.id.tv_kg);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tag_cloud_view = (TagCloudView) findViewById(R.id.tag_cloud_view);

		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		// 根据课程类型判定是否需要显示底部的按钮
		ll_btm = (LinearLayout) findViewById(R.id.ll_btm);

		header_title = (TextView) findViewById(R.id.header_title);
		btn_cancle.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		header_left_ll.setOnClickListener(this);

	}

	@Override
	protected void inItData() {
		Intent intent = getIntent();
		specType = intent.getStringExtra("specType");
		cuserId = intent.getStringExtra("cuserId");
		orderId = intent.getStringExtra("orderId");
		header_title.setText("个人预约教练");
		tags = new ArrayList<String>();
		// An empty list is set first, so the cloud shows no tags while the request runs.
		tag_cloud_view.setTags(tags);
		SportsOrder();
		// 课程类型为0时不显示底部按钮
		if ("0".equals(specType)) {
			ll_btm.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts orderId to SPORTSORDER. On a "success" reply it reads "data", its nested "cuser"
	 * object (the coach) and its nested "order" object (amount and codes), then builds the time
	 * tags.
	 */
	private void SportsOrder() {
		customProgress = CustomProgress.show(CoachRefundOrderActivity.this,
				"请稍候....", true, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		HttpHelper.doPost("SportsOrder", CoachRefundOrderActivity.this,
				UrlConstants.SPORTSORDER, map, new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络请求失败");
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						// Only the text "true" in any case counts as success; any other reply just
						// closes the progress dialog, leaving the views empty.
						boolean success = Boolean.valueOf(response
								.optString("success"));
						if (success) {
							try {
								Log.e("CoachOrderDetail", response.toString());
								customProgress.dismiss();
								// "data" is read as text and parsed again, which works whether the
								// server sends a nested object (optString returns its JSON text)
								// or a JSON string.
								JSONObject object = new JSONObject(response
										.optString("data"));
								JSONObject object1 = object
										.optJSONObject("cuser");
								// The regex "\\\\" matches one backslash, so an avatar path such
								// as "a\b.jpg" becomes "a/b.jpg" before IMAGERUL is prepended.
								Glide.with(CoachRefundOrderActivity.this)
										.load(UrlConstants.IMAGERUL
												+ object1
														.optString("avatar")
														.replaceAll("\\\\", "/"))
										.into(tv_image);
								tv_name.setText(object1.optString("name"));
								// Only "1" and "0" change the recommended badge; any other value
								// leaves its layout default.
								if (object1.optString("isProposed").equals("1")) {
									tv_tui.setVisibility(View.VISIBLE);
								} else if (object1.optString("isProposed")
										.equals("0")) {
									tv_tui.setVisibility(View.GONE);
								}

								// Only "1" and "0" set the sex text; any other value leaves the
								// field unchanged.
								if (object1.optString("sex").equals("1")) {
									tv_sex.setText("男");
								} else if (object1.optString("sex").equals("0")) {
									tv_sex.setText("女");
								}
								tv_age.setText(object1.optString("age") + "岁");
								// tv_cm ends in "/" so that, beside tv_kg, the two read as e.g.
								// "175cm/" and "70kg".
								tv_cm.setText(object1.optString("height")
										+ "cm/");
								tv_kg.setText(object1.optString("weight")
										+ "kg");

								tv_selfStyles
										.setText(object.optString("cusportsName"));
								tv_address.setText(object.optString("venueName"));
								tv_username.setText(object.optString("name"));
								tv_userphone.setText(object.optString("mobile"));
								JSONObject object2 = object
										.optJSONObject("order");
								// The display uses the formatted amount with a currency sign,
								// while payTotal keeps the raw text for requests.
								tv_money.setText("￥"+Tools.doStringToFloatToString(object2
										.optString("payTotal")));
								payTotal = object2.optString("payTotal");
								tv_orderid.setText(object2.optString("orderId"));
								tv_paycode
										.setText(object2.optString("payCode"));

								String time = object.optString("times");
								tv_data.setText(object.optString("date"));
								List<String> indexlist = new ArrayList<String>();
								// "times" is a list of 1-based slot numbers separated by "|".
								// After sorting with ValComparator, each number picks its label
								// from DataManager.getMtime(). For example "3|1" gives the labels
								// at index 0 and then index 2. An empty "times" leaves one empty
								// entry, which fails to parse and is caught below, so no tags show.
								String[] timer = time.split("\\|");

								Log.d("MSG", time);
								for (String s : timer) {
									indexlist.add(s);
								}
								Collections.sort(indexlist, new ValComparator());
								for (String s : indexlist) {
									tags.add(DataManager.getMtime()[Integer
											.valueOf(s) - 1]);
								}
								// setTags is called again so that the view picks up the filled
								// list.
								tag_cloud_view.setTags(tags);

							} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
						// This runs for every response, including when success is false; in the
						// success path the dialog was already dismissed earlier.
						customProgress.dismiss();

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds a dialog from dialogview with a reason box. Cancel closes it, and confirm sends
		// the refund only when the reason is not empty.
		case R.id.btn_cancle: {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialogview, null);
			dialog.setView(layout);
			dialog.setCancelable(true);
			//找到相应的控件
			final EditText edt_desc = (EditText) layout.findViewById(R.id.edt_desc);
			TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
			TextView tv_sure = (TextView) layout.findViewById(R.id.tv_sure);

			//设置点击事件
			tv_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击取消的时候关掉dialog
					dialog.dismiss();

				}
			});

			tv_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//判定输入框有没有文字
					if(TextUtils.isEmpty(edt_desc.getText().toString())){
						Tools.showToast("请输入退款理由！");
					}else{
						//发起退款请求
						toRefund(orderId, payTotal,edt_desc.getText().toString());
						dialog.dismiss();
					}

				}
			});

			dialog.show();
		}
			break;
		case R.id.header_left_ll: {
			finish();
		}
			break;
		// Asks whether the offline service is finished. The negative button only closes the
		// dialog; the positive button sends the confirmation.
		case R.id.btn_sure: {
			new AlertDialog.Builder(CoachRefundOrderActivity.this)
					.setTitle("订单确认！")
					.setMessage("您确认已完成线下服务？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									// specType is passed as cuserType, and payTotal is the raw
									// value stored by SportsOrder.
									toVerify(orderId, cuserId, specType, payTotal);
								}
							}).show();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 申请退款
	 * 
	 * @param orderId
	 * @param refundMoney
	 * @param refundReason
	 *            退款理由
	 */
	private void toRefund(String orderId, String refundMoney,
			String refundReason) {
		// Posts orderId, refundMoney and refundReason to doUcRefundApply. Success finishes the
		// activity; a non-success reply only closes the progress dialog and shows no message.
		customProgress = CustomProgress.show(CoachRefundOrderActivity.this,
				"请稍候....", true, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("refundMoney", refundMoney);
		map.put("refundReason", refundReason);

		HttpHelper.doPost("SportsOrder", CoachRefundOrderActivity.this,
				UrlConstants.doUcRefundApply, map, new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络请求失败");
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						boolean success = Boolean.valueOf(response
								.optString("success"));
						if (success) {
							finish();
						}
						customProgress.dismiss();
					}
				});
	}

	/**
	 * 确认订单
	 * 
	 * @param OrderId
	 * @param cuserId
	 * @param cuserType
	 * @param payTotal
	 */
	private void toVerify(String OrderId, String cuserId, String cuserType,
			String payTotal) {
		// Posts orderId, cuserId, cuserType and payTotal to doOrderConfirm and finishes on
		// success. Like toRefund, a non-success reply keeps the user on this page with no message.
		customProgress = CustomProgress.show(CoachRefundOrderActivity.this,
				"请稍候....", true, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", OrderId);
		map.put("cuserId", cuserId);
		map.put("cuserType", cuserType);
		map.put("payTotal", payTotal);
		HttpHelper.doPost("SportsOrder", CoachRefundOrderActivity.this,
				UrlConstants.doOrderConfirm, map, new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络请求失败");
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e("团购的订单", response.toString());
						boolean success = Boolean.valueOf(response
								.optString("success"));
						if (success) {
							finish();
						}
						customProgress.dismiss();
					}
				});
	}

}
