/*
 * Settings screen: rows open the password, feedback and about-us screens, the header's left area
 * closes the screen, the update row only shows a toast, and the bottom button logs out. findById
 * looks up the views and registers this activity as the one click listener, and onClick picks the
 * action by the clicked view's id. Logout posts to the server through HttpHelper and, only when
 * the reply reports success, clears the stored login data and moves to the login screen.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

import okhttp3.Call;

import org.json.JSONObject;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_feedback;
	private LinearLayout ll_aboutus;
	private LinearLayout ll_password;
	private LinearLayout ll_update;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
	}

	@Override
	protected void findById() {
		LinearLayout header_left_ll=(LinearLayout)findViewById(R.id.header_left_ll);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		ll_password=(LinearLayout)findViewById(R.id.ll_password);
		ll_aboutus=(LinearLayout)findViewById(R.id.ll_aboutus);
		ll_feedback=(LinearLayout)findViewById(R.id.ll_feedback);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);

		TextView header_title=(TextView)findViewById(R.id.header_title);

		header_left_ll.setOnClickListener(this);
		ll_password.setOnClickListener(this);
		ll_aboutus.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ll_update.setOnClickListener(this);

		header_title.setText("设置");
	}

	@Override
	protected void inItData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_ll:
			finish();
			break;
		case R.id.ll_password:
			startActivity(new Intent(this,PasswordActivity.class));
			break;
		case R.id.ll_feedback:
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case R.id.ll_aboutus:
			startActivity(new Intent(this,AboutusActivity.class));
			break;
			case R.id.ll_update:
				// No version check is made; the toast is shown whenever the row is tapped.
				Tools.showToast("当前已是最高版本");
				break;
		case R.id.btn_ok:
			logout();
			break;
		}
	}
	
	/**
	 * 执行-退出
	 */
	private void logout() {
		// The request carries the tag "Logout" and no parameters; on a network failure onError
		// shows the exception message and nothing stored is changed.
		HttpHelper.doPost("Logout",this, UrlConstants.OUT, null, new RequestCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Tools.showToast("请求失败" + e.getMessage());
			}

			@Override
			public void onResponse(JSONObject json) {
				// Boolean.valueOf is true only for the text "true" in any letter case, so "1", a
				// missing key (optString then gives an empty string) or any other value takes the
				// error branch.
				boolean success = Boolean.valueOf(json.optString("success"));
				if (success) {
					Log.e(SetupActivity.class.getSimpleName(), json.toString());
					// Username, password and the cached user are blanked before LoginActivity is
					// started, so neither the login screen nor the side menu finds the old values.
					assistTool.savePreferenceString("username","");
					assistTool.savePreferenceString("password","");
					assistTool.savePreferenceString("UserInfo","");
					startActivity(new Intent(SetupActivity.this,LoginActivity.class));
					Tools.showToast("退出成功");
					// The session id is cleared only after LoginActivity has been started, and
					// popAllActivity runs last.
					assistTool.savePreferenceString("sessionId","");
					ActivityManager.getInstance().popAllActivity();
				} else {
					// errMsg is shown exactly as the server sent it.
					Tools.showToast(json.optString("errMsg"));
				}
			}
		});
		
	}

}
