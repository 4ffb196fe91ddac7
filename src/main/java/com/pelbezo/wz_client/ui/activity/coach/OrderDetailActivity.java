/*
 * Shows a personal coach booking screen with a title, a tag cloud of time slots that shrinks as
 * tags are tapped, and a refund button that opens CoachRefundOrderActivity. No order data is
 * loaded; inItData fills the tags with ten copies of the same time range.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class OrderDetailActivity extends BaseActivity implements TagCloudView.OnTagClickListener, View.OnClickListener {
    private TagCloudView tag_cloud_view;
    List<String> tags;
    private List<String> _timeCheck;
    private LinearLayout header_left_ll;
    private Button btn_refund;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_order_detail);
    }

    @Override
    protected void findById() {
        tag_cloud_view=(TagCloudView)findViewById(R.id.tag_cloud_view);
        header_left_ll=(LinearLayout) this.findViewById(R.id.header_left_ll);
        btn_refund=(Button)this.findViewById(R.id.btn_refund);
        header_title=this.findViewById(R.id.header_title);
        btn_refund.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("个人预约教练");
        tags=new ArrayList<String>();
        // The entries are identical, so removing any position looks the same on screen.
        for (int i = 0; i < 10; i++) {
            tags.add("9:30-10:30");
        }
        tag_cloud_view.setTags(tags);
        tag_cloud_view.setOnTagClickListener(this);
    }

    @Override
    public void onTagClick(int position) {
        // -1 is treated as a tap on the trailing text, as the toast says, and leaves the tags
        // unchanged.
        if(position == -1){
            Toast.makeText(getApplicationContext(), "点击末尾文字", Toast.LENGTH_SHORT).show();
        }else{
            // Removes the tag by index, then clears and rebuilds the views. For example, with 10
            // tags, tapping position 4 leaves 9, and after ten taps the list is empty and the
            // cloud is hidden.
            tags.remove(position);
            tag_cloud_view.removeAllViews();
            tag_cloud_view.setTags(tags);
            if(tags.size()==0){
                tag_cloud_view.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            // Starts the refund screen without extras, so it receives no order data from here.
            case R.id.btn_refund:
                //跳转到申请退款页面
                startActivity(new Intent(OrderDetailActivity.this,CoachRefundOrderActivity.class));
                break;
        }
    }
}
