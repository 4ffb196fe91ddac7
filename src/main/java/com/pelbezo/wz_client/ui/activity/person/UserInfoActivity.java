/*
 * Read-only profile screen that fills its views from the JSON user record kept in preferences
 * under "UserInfo". The record is re-read in onResume rather than once at creation, so changes
 * saved in EditUserInfoActivity, opened from the header's right button, appear on return. The
 * header's left area closes the screen.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.view.CircleImageView.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout header_left_ll;
	private TextView header_title;
	private TextView header_right_btn;
	private CircleImageView iv_image;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_hobby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
	}

	@Override
	protected void findById() {
		iv_image = (CircleImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		header_title = (TextView) findViewById(R.id.header_title);
		header_right_btn = (TextView) findViewById(R.id.header_right_btn);
		header_left_ll.setOnClickListener(this);
		header_right_btn.setOnClickListener(this);
	}

	@Override
	protected void inItData() {
		header_title.setText("个人资料");
		header_right_btn.setText("编辑资料");
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo();
	}

	/**
	 * 初始化个人信息
	 */
	private void UserInfo() {
		// Nothing is fetched from the network here; the screen shows only what the cached record
		// holds.
		String User = assistTool.getPreferenceString("UserInfo");
		Log.e("user", User);
		// If the stored text is not a valid JSON object the constructor throws, the catch only
		// prints the trace, and every view keeps its previous content.
		try {
			JSONObject userInfo = new JSONObject(User);
			if (TextUtils.isEmpty(userInfo.optString("avatar"))) {
				iv_image.setImageResource(R.mipmap.ex_head);
			} else {
				// The regex replaces each backslash in the stored path with a slash before the
				// image base URL is prefixed, so "up\a.jpg" becomes "up/a.jpg"; a failed load
				// shows the xiangji placeholder.
				Glide.with(this).load(UrlConstants.IMAGERUL + userInfo.optString("avatar").replaceAll("\\\\", "/")).error(R.mipmap.xiangji).into(iv_image);
			}
			tv_name.setText(userInfo.optString("name"));
			// Sex is stored as text: "1" shows 男, "0" shows 女, and anything else, including a
			// missing key, blanks the field.
			if (userInfo.optString("sex").equals("1")) {
				tv_sex.setText("男");
			} else if (userInfo.optString("sex").equals("0")) {
				tv_sex.setText("女");
			} else {
				tv_sex.setText("");
			}
			// The unit is appended unconditionally, so a missing age shows only 岁.
			tv_age.setText(userInfo.optString("age") + "岁");
			tv_address.setText(userInfo.optString("detailAddr"));
			tv_phone.setText(userInfo.optString("mobile"));
			tv_hobby.setText(userInfo.optString("orientSports"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_ll:
			finish();
			break;
		case R.id.header_right_btn:
			startActivity(new Intent(this, EditUserInfoActivity.class));
			break;
		}
	}
}
