/*
 * Collects a delivery address as an area picked on a separate screen plus a typed detail, and
 * broadcasts the joined text over EventBus. The activity registers on the bus at creation and
 * unregisters at destroy. While registered, an opt-600 event stores the chosen area in area and
 * shows it. Confirming checks that both parts are non-blank, posts an opt-100 event with the area
 * text followed by the detail, and finishes.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.tandong.sa.eventbus.EventBus;

public class FilladdressActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rl_county;
    private TextView tv_address;
    private String area;
    private Button btn_ok;
    private EditText et_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filladdress);
        // Must stay paired with the unregister in onDestroy; the area arrives only as a bus event,
        // so it is received only while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        tv_address = (TextView) findViewById(R.id.tv_address);
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        et_enter = (EditText) findViewById(R.id.et_enter);
        rl_county = (LinearLayout) findViewById(R.id.rl_county);
        ll_left.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        rl_county.setOnClickListener(this);
    }

    @Override
    protected void inItData() {

        // Posts an opt-200 event carrying whatever the label and field hold at setup time.
        EventBus.getDefault().post(new Event(200, tv_address.getText().toString() + et_enter.getText().toString()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored area each time the screen returns to the front. area stays null
        // until an opt-600 event arrives, so the label is empty before that.
        tv_address.setText(area);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_ok:
                if (!TextUtils.isEmpty(tv_address.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(et_enter.getText().toString().trim())) {
                        // The two strings are joined with no separator, e.g. "AreaX" + "Street 5"
                        // gives "AreaXStreet 5". The check uses trimmed text, but the posted text
                        // is untrimmed.
                        EventBus.getDefault().post(new Event(100, tv_address.getText().toString() + et_enter.getText().toString()));
                        finish();
                    } else {
                        Tools.showToast("收货地址不能为空");
                    }
                } else {
                    Tools.showToast("请选择区域");
                }
                break;
            case R.id.rl_county:
                startActivity(new Intent(FilladdressActivity.this, CountyActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * EventBus calls this on the main thread for each posted Event; only opt 600 is handled, and
     * other codes are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 600:
                area = event.getContent();
                Log.e("AGE", event.getContent());
                tv_address.setText(area);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
