/*
 * Lets the user type a nickname and returns it to the caller with result code 100, inside a bundle
 * stored under "bundle" with the key "source", then closes. The back area closes without setting a
 * result.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

public class EnternameActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_name;
    private RelativeLayout rl_ok;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entername);

    }

    @Override
    protected void findById() {
        et_name = (EditText) findViewById(R.id.et_name);
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_ok:
                // The trimmed text must be non-empty and 2 to 9 characters long. For example, "ab"
                // passes, "a" shows the two-character toast, and a 10-character name shows the
                // maximum-length toast.
                if(!TextUtils.isEmpty(et_name.getText().toString().trim())){
                    if(et_name.getText().toString().trim().length() < 2){
                        Toast.makeText(this,"最少两个字哦！",Toast.LENGTH_SHORT).show();
                    }else if(et_name.getText().toString().trim().length() > 9){
                        Toast.makeText(this,"最多不能超过8个字哦~！",Toast.LENGTH_SHORT).show();
                    }else{
                        // The intent's target class is never started; the intent only carries the
                        // result data back through setResult.
                        Intent intent = new Intent(EnternameActivity.this,EditUserInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("source", et_name.getText().toString().trim());
                        intent.putExtra("bundle", bundle);
                        setResult(100, intent);
                        finish();
                    }
                }else{
                    Toast.makeText(this,"请输入修改昵称", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
