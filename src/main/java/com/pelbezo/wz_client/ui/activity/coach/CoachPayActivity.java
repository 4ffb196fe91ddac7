/*
 * Shows an order id and amount taken from the launching Intent, lets the user pick one of two
 * payment options and accept a disclaimer, then starts the payment. inItData copies the Intent
 * extras into fields and relies on the views that findById has already looked up. When btn_ok is
 * pressed, onClick checks check_read and reads ChooseType. Value 0 posts the order data to
 * loadWXPrepayId and hands the returned fields to PaymentLib.WXPay. Value 1 calls PaymentLib.ALPay
 * directly. The disclaimer state is saved under the "isDuty" preference and restored on the next
 * visit.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.payment.CallBackNull;
import com.pelbezo.wz_client.ui.payment.PaymentLib;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.view.MyDialog;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 教练预定支付界面
 * 
 * 
 */
public class CoachPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_ordername, tv_money;
	private LinearLayout ll_weixin, ll_zhifubao, header_left_ll;
	private ImageView iv_zhifubao, iv_weixin;
	private TextView header_title, header_left_btn, tv_declaration;
	/**
	 * Order description from the "body" extra; it is only passed to ALPay.
	 */
	private String Body = "";
	private Button btn_ok;
	/**
	 * Raw amount string from the Intent, formatted by Tools.doStringToFloatToString both for
	 * display and for ALPay.
	 */
	private String payTotal = "";
	private Dialog dialog;
	/**
	 * 0 selects the weixin option and 1 the zhifubao option; it starts at 0 to match iv_weixin
	 * being preselected in findById.
	 */
	private int ChooseType = 0;
	private CustomProgress progress;
	/**
	 * integral, date and times are only sent in the toGetPerId request; orderid is used by both
	 * payment paths.
	 */
	private String integral, date, times, orderid;
	private CheckBox check_read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_pay);
	}

	@Override
	protected void findById() {
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		header_left_btn = (TextView) findViewById(R.id.header_left_btn);
		tv_ordername = (TextView) findViewById(R.id.tv_ordername);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		tv_money = (TextView) findViewById(R.id.tv_money);
		header_title = (TextView) findViewById(R.id.header_title);
		tv_declaration = (TextView) findViewById(R.id.tv_declaration);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		check_read = (CheckBox) findViewById(R.id.check_read);

		btn_ok.setOnClickListener(this);
		tv_declaration.setOnClickListener(this);
		header_left_ll.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		// 默认选中微信支付
		iv_weixin.setSelected(true);
		// 判断复选框是否之前已经选择过。。
		if (assistTool.getPreferenceBoolean("isDuty")) {
			check_read.setChecked(true);
		}
	}

	@Override
	protected void inItData() {
		ActivityManager.getInstance().pushActivity(this);
		header_title.setText("支付订单");
		header_left_btn.setBackgroundResource(R.mipmap.back);
		// The "orderid" extra doubles as the displayed order name.
		tv_ordername.setText(getIntent().getStringExtra("orderid"));
		tv_money.setText(Tools.doStringToFloatToString(getIntent()
				.getStringExtra("payTotal")));
		integral = getIntent().getStringExtra("integral");
		date = getIntent().getStringExtra("date");
		times = getIntent().getStringExtra("times");
		orderid = getIntent().getStringExtra("orderid");
		Body = getIntent().getStringExtra("body");
		payTotal = getIntent().getStringExtra("payTotal");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is attached here, after findById may have preset the box, so that preset
		// does not write the preference again; each resume replaces the previous listener.
		check_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches save isChecked, so every toggle stores the current state of the
				// box.
				if (isChecked == true) {
					assistTool.savePreferenceBoolean("isDuty", isChecked);
				} else {
					assistTool.savePreferenceBoolean("isDuty", isChecked);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_weixin: {
			ChooseType = 0;
			iv_weixin.setSelected(true);
			iv_zhifubao.setSelected(false);
		}
			break;

		case R.id.ll_zhifubao: {
			ChooseType = 1;
			iv_zhifubao.setSelected(true);
			iv_weixin.setSelected(false);
		}
			break;
		case R.id.tv_declaration: {
			service();
		}
			break;
		case R.id.btn_ok: {
			// 是否已经选择了免责申明
			if (check_read.isChecked()) {
				// 等于0表示微信支付
				if (ChooseType == 0) {

					// The weixin path first needs a prepay id from the server, so it goes through
					// toGetPerId instead of paying at once.
					toGetPerId(orderid);
				} else
					AlPay(orderid, Tools.doStringToFloatToString(payTotal),
							Body, UrlConstants.notify_url1);
			} else {
				Tools.showToast("请阅读并选中免责申明协议选项");
			}
		}
			break;
		case R.id.header_left_ll: {
			// Leaving asks for confirmation. "Yes" pops every activity held by ActivityManager,
			// which this one joined in inItData, and then finishes this one.
			MyDialog.Builder builder = new MyDialog.Builder(this);
			builder.setMessage("是否放弃支付");
			builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityManager.getInstance().popAllActivity();
							CoachPayActivity.this.finish();
						}
					});

			builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

			builder.create().show();

		}
			break;

		default:
			break;
		}
	}

	/**
	 * price arrives already formatted. On success every managed activity is popped and this one
	 * finishes; on failure only a toast is shown, so the user stays on the page and can retry.
	 */
	private void AlPay(String orderId, String price, String body,
			String notify_url) {
		progress = new CustomProgress(this);
		PaymentLib.ALPay(this, price, orderId, body, notify_url, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付成功");
                ActivityManager.getInstance().popAllActivity();
                CoachPayActivity.this.finish();
            }
        }, new CallBackNull() {
            @Override
            public void run() {
                Tools.showToast("支付失败");
            }
        });
	}

	/**
	 * Posts orderId, integral, date and times to loadWXPrepayId. A successful reply's "data"
	 * object supplies appid, partnerid, noncestr, prepayid and packageValue for WeiXinPayInfo.
	 */
	private void toGetPerId(String OrderId) {
		progress = new CustomProgress(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", OrderId);
		map.put("integral", integral);
		map.put("date", date);
		map.put("times", times);
		HttpHelper.doPost("loadWXPrepayId", CoachPayActivity.this,
				UrlConstants.loadWXPrepayId, map, new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络访问失败");
					}

					@Override
					public void onResponse(JSONObject response) {
						// "success" is read as text, and Boolean.valueOf is true only for "true"
						// in any case, so a missing key ("") counts as failure.
						boolean success = Boolean.valueOf(response
								.optString("success"));
						Log.i("CoachTeam", response.toString());
						if (success) {
							JSONObject object = response.optJSONObject("data");
							PaymentLib.WeiXinPayInfo weiXinPayInfo = new PaymentLib.WeiXinPayInfo();
                            weiXinPayInfo.APP_ID = object.optString("appid");
                            weiXinPayInfo.MCH_ID = object.optString("partnerid");
                            weiXinPayInfo.NONCESTR = object.optString("noncestr");
                            weiXinPayInfo.PREPAY_ID = object.optString("prepayid");
                            weiXinPayInfo.PACKAGE_VALUE = object.optString("packageValue");
                            // The timestamp is made on the device in whole seconds, e.g.
                            // 1700000000123 ms becomes "1700000000".
                            weiXinPayInfo.TIME_STAMP = String.valueOf(System.currentTimeMillis() / 1000);
							PaymentLib.WXPay(weiXinPayInfo, CoachPayActivity.this);
							progress.dismiss();
						} else {
							// On failure the server's "errMsg" is shown.
							Tools.showToast(response.optString("errMsg"));
							progress.dismiss();
						}
					}
				});
	}

	/**
	 * Shows the pop_duty disclaimer layout in an AlertDialog sized from the screen metrics, with
	 * iv_cancle as the close control.
	 */
	private void service() {
		View view = LayoutInflater.from(CoachPayActivity.this).inflate(
				R.layout.pop_duty, null);
		dialog = new AlertDialog.Builder(CoachPayActivity.this).create();
		DisplayMetrics dm = new DisplayMetrics();
		// 取消
		ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);

		iv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int x = dm.widthPixels;
		int y = dm.heightPixels;

		dialog.show();
		// The dialog is sized from the screen, for example 1080x1920 px gives 490x1066; after
		// show(), which would reset a size set earlier.
		dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));
		// The content is set after show(), which replaces the AlertDialog's default content with
		// the inflated view.
		dialog.setContentView(view);
		// Touches outside the dialog don't close it.
		dialog.setCanceledOnTouchOutside(false);
	}

}
