/*
 * Lets the user change their password by checking the input on the device and then posting it to
 * the server. onCreate loads the saved password from preferences. The click handler compares the
 * typed original password with it and runs the new-password checks in a fixed order, stopping at
 * the first failure with a toast. Only when every check passes does modifyPassword send MD5 hashes
 * of the old and new passwords. On success it overwrites the saved password, so the next change is
 * compared against the new one.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.MD5;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_changeuser1;
    private EditText et_changeuser2;
    private EditText et_changeuser3;
    private Button btn_commit;
    private TextView header_title;
    private LinearLayout header_left_ll;
    /**
     * Plain-text password read from preferences under the key "password"; the original-password
     * check compares the trimmed input with this exact string.
     */
    private String passwd;
    private CustomProgress customProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        passwd=assistTool.getPreferenceString("password");
    }

    @Override
    protected void findById() {
        et_changeuser1 = (EditText) findViewById(R.id.et_changeuser1);
        et_changeuser2 = (EditText) findViewById(R.id.et_changeuser2);
        et_changeuser3 = (EditText) findViewById(R.id.et_changeuser3);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_title=(TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_commit.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        header_title.setText("修改密码");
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
            case R.id.btn_commit:
                // The checks are nested in this order: original not empty, original equals passwd,
                // new not empty, confirmation not empty, new equals confirmation, new at least 6
                // characters. Each else branch shows the toast for the first check that fails.
                if (!TextUtils.isEmpty(et_changeuser1.getText().toString().trim())) {//判断原密码不为空


                    if (et_changeuser1.getText().toString().trim().equals(passwd)){//判断原密码输入正确


                    if(!TextUtils.isEmpty(et_changeuser2.getText().toString().trim())){//判断新密码不为空


                        if (!TextUtils.isEmpty(et_changeuser3.getText().toString().trim())){//判断再次输入密码不为空

                        if (et_changeuser2.getText().toString().trim().equals(et_changeuser3.getText().toString().trim())){//判断再次输入密码正确

                            // Length is counted on the untrimmed new-password text; for example
                            // "12345" (5 characters) gets the too-short toast while "123456"
                            // reaches modifyPassword.
                            if (et_changeuser2.getText().toString().toString().length()<6){//判断密码位数
                                Toast.makeText(this,"密码不得少于6位",Toast.LENGTH_SHORT).show();
                            }else {
                                modifyPassword();
                            }
                        }else {
                            Toast.makeText(this,"两次输入密码不一样,请重新输入",Toast.LENGTH_SHORT).show();
                        }
                        }else {
                            Toast.makeText(this,"请再次输入新密码",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
                    }
                    }else {
                        Toast.makeText(this,"输入的原密码不正确",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"请输入原始密码",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void modifyPassword() {
        // The progress dialog stays up until a callback dismisses it, which happens on error and
        // on both response branches.
        customProgress = CustomProgress.show(this, "正在修改......", true, null);
        HashMap<String,String> map=new HashMap<>();
        map.put("oriPassword", MD5.encrypt(et_changeuser1.getText().toString().trim()));
        map.put("newPassword",MD5.encrypt(et_changeuser2.getText().toString().trim()));
        HttpHelper.doPost("modifyPassword", this, UrlConstants.PASSWORD, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf(String) is true only for "true" in any letter case. A missing
                // field gives "" from optString and so counts as failure, which leads to the
                // errMsg toast.
                Boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    Tools.showToast("修改密码成功");
                    // Stores the new password in plain form, the same form that passwd is compared
                    // against the next time this screen opens.
                    assistTool.savePreferenceString("password", et_changeuser2.getText().toString().trim());
                    customProgress.dismiss();
                    finish();
                }else{
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }
}
