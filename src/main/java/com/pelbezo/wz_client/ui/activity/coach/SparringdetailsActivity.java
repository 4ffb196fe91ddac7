/*
 * Shows a sparring-partner detail screen with a comment list. The list is filled with thirty blank
 * Comment objects instead of data from a request. The back header closes the screen, and the
 * person button opens CoachOrderActivity.
 */
package com.pelbezo.wz_client.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Comment;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.SparringdetailsAdapter;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

public class SparringdetailsActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_person;
	private LinearLayout header_left_ll;
	private TextView header_title;
	private SparringdetailsAdapter adapter;
	private AutoReFreshListView lv_comment;
	private List<Comment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparringdetails_detail);
	}

	@Override
	protected void findById() {
		lv_comment = (AutoReFreshListView) findViewById(R.id.lv_comment);
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		header_title = (TextView) findViewById(R.id.header_title);
		btn_person = (Button) findViewById(R.id.btn_person);
		header_left_ll.setOnClickListener(this);
		btn_person.setOnClickListener(this);
	}

	@Override
	protected void inItData() {
		header_title.setText("陪练详情");
		list = new ArrayList<>();
		adapter = new SparringdetailsAdapter(this, list, lv_comment);
		lv_comment.setAdapter(adapter);
		// list is reassigned after the adapter was built with the first, empty list. The thirty
		// placeholder items therefore reach the adapter only through AddData.
		list = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			Comment comment = new Comment();
			list.add(comment);
		}
		adapter.AddData(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_ll:
			finish();
			break;
		case R.id.btn_person:
			startActivity(new Intent(SparringdetailsActivity.this, CoachOrderActivity.class));
			break;
		default:
			break;
		}
	}
}
