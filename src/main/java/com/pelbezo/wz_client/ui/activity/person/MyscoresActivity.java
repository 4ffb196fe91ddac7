/*
 * Shows the user's points total and a list of point records, fetched once when the screen is set
 * up. inItData binds an empty MyscoresAdapter and calls getList. getList posts with no parameters,
 * writes the total followed by "分" into tv_scores and hands one Myscores per list entry to the
 * adapter. The right header button opens AboutpointsActivity and the left one closes the screen.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Myscores;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.MyscoresAdapter;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的积分页面
 * 
 * 
 */
public class MyscoresActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left_ll;
	private TextView header_title;
	private ListView lv_comment;
	private List<Myscores> myscoreslist;
	private MyscoresAdapter mMyscoresAdapter;
	private CustomProgress customProgress;
	private TextView tv_scores;
	private LinearLayout ll_btn_right;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myscores);
	}

	protected void findById() {
		header_title = (TextView) findViewById(R.id.header_title);
		tv_scores = (TextView) findViewById(R.id.tv_scores);
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		ll_btn_right = (LinearLayout) findViewById(R.id.ll_btn_right);
		ll_btn_right.setOnClickListener(this);
		header_left_ll.setOnClickListener(this);
		header_title.setText("我的积分");
		lv_comment = (ListView) findViewById(R.id.lv_comment);
	}

	protected void inItData() {
		myscoreslist = new ArrayList<Myscores>();
		mMyscoresAdapter = new MyscoresAdapter(this, myscoreslist);
		lv_comment.setAdapter(mMyscoresAdapter);
		getList();
	}

	/**
	 * Shows a progress dialog, then posts to UrlConstants.getList with a null parameter map. The
	 * adapter is not cleared here before the new records are passed to AddData.
	 */
	public void getList() {
		customProgress = CustomProgress.show(this, "正在加载....", true, null);
		HttpHelper.doPost("getList", this, UrlConstants.getList, null, new RequestCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Tools.showToast("请求失败" + e.getMessage());
				customProgress.dismiss();
			}

			@Override
			public void onResponse(JSONObject response) {
				// Only a success field equal to "true" in any letter case takes the parsing path.
				Boolean success = Boolean.valueOf(response.optString("success"));
				if (success) {
					// The dialog is closed on both success and failure responses, and in
					// onError.
					customProgress.dismiss();
					JSONObject object = response.optJSONObject("data");
					// An absent total field leaves an empty string, so the view shows just "分".
					tv_scores.setText(object.optString("totalIntegralNum") + "分");
					try {
						// If "list" is missing or an entry is not an object, the JSONException is
						// printed and none of the records reach the adapter, though the total is
						// already shown.
						JSONArray array = object.getJSONArray("list");
						myscoreslist = new ArrayList<Myscores>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object1 = array.getJSONObject(i);
							Myscores myscores = new Myscores();
							myscores.set_createTime(object1.optString("createTime"));
							// Numeric fields are read with optInt, so a missing or non-numeric
							// value becomes 0.
							myscores.set_guserId(object1.optInt("guserId"));
							myscores.set_integralId(object1.optInt("integralId"));
							myscores.set_integralNum(object1.optInt("integralNum"));
							myscores.set_integralOrginDesc(object1.optString("integralOrginDesc"));
							myscores.set_integralType(object1.optString("integralType"));
							myscores.set_version(object1.optInt("version"));
							myscoreslist.add(myscores);
						}
						mMyscoresAdapter.AddData(myscoreslist);

						Log.e("getList", "" + success);
						Log.e("123", response.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					customProgress.dismiss();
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

		case R.id.ll_btn_right:
			startActivity(new Intent(this, AboutpointsActivity.class));
			break;
		}
	}
}
