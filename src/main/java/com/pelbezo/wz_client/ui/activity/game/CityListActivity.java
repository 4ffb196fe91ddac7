/*
 * Shows a scrollable list of cities, lets the user narrow it by typing, and stores the tapped
 * city's id and name in preferences before closing. The layout is set in onCreate, and the lookups
 * in findById must already have run when inItData uses tv_selected and header_left_ll. Each edit
 * to the search box starts a SearchListTask and cancels any unfinished one. The task's main-thread
 * completion swaps filterList, inSearchMode and the list adapter together. Item clicks read
 * inSearchMode to pick which of the two lists their position indexes.
 */
package com.pelbezo.wz_client.ui.activity.game;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.City;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

// 城市列表

public class CityListActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = "CityListActivity";
    /**
     * Full list, loaded once in inItData; searches scan it and never change it.
     */
    List<ContactItemInterface> contactList;
    List<ContactItemInterface> filterList;
    private ContactListViewImpl listview;
    private EditText searchBox;
    /**
     * Kept so the inner SearchListTask can pass the activity as a Context, where this would mean
     * the task itself.
     */
    private Context context_ = this;
    private String searchString;
    private Object searchLock = new Object();
    /**
     * True while the list view shows filterList; only onPostExecute changes it.
     */
    boolean inSearchMode = false;
    /**
     * The latest search started, tracked so the next keystroke can cancel it.
     */
    private SearchListTask curSearchTask = null;
    private TextView tv_selected; //已选
    LinearLayout header_left_ll; //返回
    TextView header_title; //标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
    }

    @Override
    protected void findById() {
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        searchBox = (EditText) findViewById(R.id.input_search_query);
        searchBox.addTextChangedListener(this);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("选择城市");
    }

    @Override
    protected void inItData() {
        // 初始化已选城市
        String city_select = assistTool.getPreferenceString("apply_city_name");
        // An empty or missing saved name falls back to the default label shown here; nothing is
        // written to preferences until a city is tapped.
        if (TextUtils.isEmpty(city_select)) {
            tv_selected.setText("天津");
        } else {
            tv_selected.setText(city_select);
        }
        // Starts empty so filterList is never null before the first search finishes.
        filterList = new ArrayList<ContactItemInterface>();
        contactList = CityData.getSampleContactList();

        CityAdapter adapter = new CityAdapter(this, R.layout.city_list_item, contactList);
        listview = (ContactListViewImpl) findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // The position belongs to whichever adapter is shown, and in search mode that
                // adapter is built on filterList; with 2 matches, position 1 is the second match,
                // not the second city in contactList.
                List<ContactItemInterface> filterList = inSearchMode ? CityListActivity.this.filterList : contactList;
                tv_selected.setText(filterList.get(position).getDisplayInfo().toString());
                // The id and name are saved as a pair; the name key is the one read back at the
                // start of inItData to label the current choice.
                assistTool.savePreferenceString("apply_city_id", filterList.get(position).getCityidInfo().toString());
                assistTool.savePreferenceString("apply_city_name", filterList.get(position).getDisplayInfo().toString());
                finish();
            }
        });

        // 返回
        header_left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Gathers the matches from contactList off the main thread; filterList and the mode change on
     * the main thread once the task is done. A blank query gives an empty filterList and turns
     * search mode off.
     */
    private class SearchListTask extends AsyncTask<String, Void, String> {
        private List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();
        private boolean searching;

        @Override
        protected String doInBackground(String... params) {
            String newText = params[0];
            // The query arrives trimmed and uppercased, so whitespace-only input has length 0,
            // leaves found empty and turns search mode off.
            searching = (newText.length() > 0);
            if (searching) {
                for (ContactItemInterface item : contactList) {
                    City contact = (City) item;
                    // The full name is uppercased because the query was, which makes this match
                    // case-insensitive: typing "bei" becomes "BEI" and matches a full name
                    // containing "bei" or "Bei". The nick name is compared unchanged.
                    boolean isPinyin = contact.getFullName().toUpperCase().indexOf(newText) > -1;
                    boolean isChinese = contact.getNickName().indexOf(newText) > -1;
                    if (isPinyin || isChinese) {
                        found.add(item);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Swapping in the finished list here, on the main thread, keeps item clicks from
            // indexing a list still being filled.
            filterList = found;
            inSearchMode = searching;
            synchronized (searchLock) {
                if (inSearchMode) {
                    // A new adapter is built each time rather than updating the old one, and both
                    // the adapter and the list view are told the mode.
                    CityAdapter adapter2 = new CityAdapter(context_, R.layout.city_list_item, filterList);
                    adapter2.setInSearchMode(true);
                    listview.setInSearchMode(true);
                    listview.setAdapter(adapter2);
                } else {
                    CityAdapter adapter2 = new CityAdapter(context_, R.layout.city_list_item, contactList);
                    adapter2.setInSearchMode(false);
                    listview.setInSearchMode(false);
                    listview.setAdapter(adapter2);
                }
            }
        }
    }

    // 根据输入筛选城市
    @Override
    public void afterTextChanged(Editable s) {
        searchString = searchBox.getText().toString().trim().toUpperCase();
        // 取消正在执行的任务
        if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
                Log.i(TAG, "Fail to cancel running search task");
            }
        }
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    /**
     * Left empty because all filtering happens once the text has changed, in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
