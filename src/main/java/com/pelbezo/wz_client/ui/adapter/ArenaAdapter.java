/*
 * Backs a ListView whose row 0 is a header with a banner carousel and two checkbox toggles, and
 * whose other rows each show one Arena from the list. Checking the first toggle starts an area
 * request and opens a popup of area filters. Checking the second opens a popup of sort options
 * from DataManager. Picking an entry sends a Message to the Handler given at construction, with
 * SecondFragment.ALLCITY or SecondFragment.PRICE as its what and the chosen id in its Bundle. The
 * popup, its list view, the last bound header and the chosen positions are shared fields, so
 * inItPop must run before near or sort.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.DataManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Arena;
import com.pelbezo.wz_client.model.Binner;
import com.pelbezo.wz_client.model.Category;
import com.pelbezo.wz_client.model.Filter;
import com.pelbezo.wz_client.model.Types;
import com.pelbezo.wz_client.ui.activity.arena.VenuedetailsActivity;
import com.pelbezo.wz_client.ui.fragment.SecondFragment;
import com.pelbezo.wz_client.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaAdapter extends BaseAdapter {
    private Context context;
    private List<Arena> lists;
    /**
     * View type values from getItemViewType; they must stay within 0 to getViewTypeCount() - 1, as
     * BaseAdapter requires.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_OTHER = 0;
    private CustomProgress progress;
    private List<Binner> binnerList;
    private Handler handler;
    /**
     * The list inside the current popup; inItPop replaces it with a new one each time it inflates
     * the popup layout, and near and sort give it an adapter.
     */
    private ListView lv_cate;
    private List<Filter> filterList;
    private List<Types> AreaList;
    private FilterAdapter filterAdapter;
    private SortingAdapter sortAdapter;
    private PopupWindow popupWindow;
    private List<Category> sortingList;
    private GirdDropDownAdapter areaAdapter;
    private ListView areaView;
    private View mPopupWindowView;
    /**
     * Static, so one popup is shared by every ArenaAdapter instance; each inItPop call replaces
     * it.
     */
    private static PopupWindow mPopupWindow;
    /**
     * The header holder last bound in getView; near and sort anchor the popup to its ll_parent and
     * uncheck its toggles when the popup is dismissed.
     */
    private ViewHolder1 finalHolder;
    /**
     * Positions last picked in the area and sort popups, or -1; inItPop resets both to -1 right
     * before near or sort passes them to setChecked.
     */
    private int NEAR;
    private int SORT;
    private int CATE;

    /**
     * The list is kept by reference, so AddData and removeall also change the caller's list.
     */
    public ArenaAdapter(Context context, List<Arena> lists, Handler handler) {
        this.context = context;
        this.lists = lists;
        this.handler = handler;
    }

    /**
     * Appends in order and refreshes the view once, after the loop.
     */
    public void AddData(List<Arena> lists) {
        for (Arena p : lists) {
            this.lists.add(p);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count includes the header: row 0 is always the header, so a list of 5 arenas shows
        // the header and the arenas at indexes 1 to 4, and the element at index 0 is never drawn.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; position 3, for example, returns TYPE_ITEM.
        return position == 0 ? TYPE_OTHER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types mean recycled views are only handed back to rows of the same type, so the tag
        // casts in the reuse branch match the inflated layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_second_center, null);
                    ViewHolder1 holder1 = new ViewHolder1(convertView);
                    // The banner request runs each time row 0 is bound, whether its view is new or
                    // recycled.
                    inBinner(holder1);
                    // Stored so the toggle listeners, near and sort reach the header that is
                    // currently bound.
                    finalHolder = holder1;
                    holder1.tv_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unchecking the other toggle first fires its own unchecked branch,
                            // which dismisses any popup already open before a new one is built.
                            if (isChecked) {
                                finalHolder.tv_two.setChecked(false);
                                // The area request starts here, and its response appends to
                                // filterAdapter, which near creates in this same handler.
                                getAreaList();
                                inItPop(lv_cate);
                                near();
                            } else {
                                // This also runs when the other toggle unchecks this one and when
                                // a popup's dismiss listener clears this box.
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    holder1.tv_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                finalHolder.tv_one.setChecked(false);
                                inItPop(lv_cate);
                                sort();
                            } else {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    convertView.setTag(holder1);
                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_arena_item, null);
                    final ViewHolder2 holder2 = new ViewHolder2(convertView);
                    // Rows index the list directly, so row n shows lists.get(n).
                    final Arena arena = lists.get(position);
                    // An empty path shows the placeholder. Otherwise backslashes become forward
                    // slashes before the path is appended to IMAGERUL, so "a\b.jpg" loads IMAGERUL
                    // + "a/b.jpg", and a failed load also falls back to the placeholder.
                    if (arena.get_iv_image().isEmpty()) {
                        holder2.iv_image.setImageResource(R.mipmap.changguan_load);
                    } else {
                        Glide.with(context).load(UrlConstants.IMAGERUL + arena.get_iv_image().replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(holder2.iv_image);
                    }
                    holder2.tv_name.setText(arena.get_tv_name());
                    holder2.tv_money.setText(Tools.doStringToFloatToString(arena.get_tv_money()));
                    holder2.tv_sports.setText(arena.get_tv_sports());
                    holder2.tv_address.setText(arena.get_tv_address());
                    // Only the exact string "1" shows the badge; INVISIBLE keeps the badge's
                    // space, so the row layout does not shift.
                    if (arena.get_cuserIsProposed().equals("1")) {
                        holder2.iv_zan.setVisibility(View.VISIBLE);
                    } else {
                        holder2.iv_zan.setVisibility(View.INVISIBLE);
                    }
                    // The listener captures this row's Arena and passes its id, name, price,
                    // sports, address and raw image path to the details screen.
                    holder2.btn_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(context, VenuedetailsActivity.class);
                            in.putExtra("id", arena.get_id());
                            in.putExtra("name", arena.get_tv_name());
                            in.putExtra("money", arena.get_tv_money());
                            in.putExtra("sports", arena.get_tv_sports());
                            in.putExtra("address", arena.get_tv_address());
                            in.putExtra("img",arena.get_iv_image());
                            context.startActivity(in);
                        }
                    });
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // The recycled path repeats the binding above. Its listeners are replaced on each
            // bind, so they act on the current header and the current row's Arena.
            switch (type) {
                case TYPE_OTHER:
                    ViewHolder1 holder = (ViewHolder1) convertView.getTag();
                    inBinner(holder);
                    finalHolder = holder;
                    holder.tv_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                finalHolder.tv_two.setChecked(false);
                                getAreaList();
                                inItPop(lv_cate);
                                near();
                            } else {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    holder.tv_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                finalHolder.tv_one.setChecked(false);
                                inItPop(lv_cate);
                                sort();
                            } else {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    break;
                case TYPE_ITEM:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    final Arena arena = lists.get(position);
                    if (arena.get_iv_image().isEmpty()) {
                        holder2.iv_image.setImageResource(R.mipmap.changguan_load);
                    } else {
                        Glide.with(context).load(UrlConstants.IMAGERUL + arena.get_iv_image().replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(holder2.iv_image);
                    }
                    holder2.tv_name.setText(arena.get_tv_name());
                    holder2.tv_money.setText(Tools.doStringToFloatToString(arena.get_tv_money()));
                    holder2.tv_sports.setText(arena.get_tv_sports());
                    holder2.tv_address.setText(arena.get_tv_address());
                    if (arena.get_cuserIsProposed().equals("1")) {
                        holder2.iv_zan.setVisibility(View.VISIBLE);
                    } else {
                        holder2.iv_zan.setVisibility(View.INVISIBLE);
                    }
                    holder2.btn_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(context, VenuedetailsActivity.class);
                            in.putExtra("id", arena.get_id());
                            in.putExtra("name", arena.get_tv_name());
                            in.putExtra("money", arena.get_tv_money());
                            in.putExtra("sports", arena.get_tv_sports());
                            in.putExtra("address", arena.get_tv_address());
                            in.putExtra("img",arena.get_iv_image());
                            context.startActivity(in);
                        }
                    });
                    break;
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                }
            }
        });

        return convertView;
    }

    /**
     * Posts type=venue to the banner URL and builds one Binner from each entry of data.list,
     * reading bannerId, bannerDesc and imgUrl. The carousel's pages are set even when the response
     * is null or parsing throws, using whatever was parsed so far. onError leaves the carousel as
     * it was.
     */
    private void inBinner(final ViewHolder1 viewHolder1) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("type", "venue");
        HttpHelper.doPost("HomeBinner", context, UrlConstants.BANNER, paramMap, new RequestCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // A new list for each response, so banners from an earlier bind are dropped.
                binnerList = new ArrayList<>();
                if (json != null) {
                    try {
                        JSONArray jsonArray = json.getJSONObject("data").optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Binner binner = new Binner();
                            binner.set_id(jsonObject.optString("bannerId"));
                            binner.set_name(jsonObject.optString("bannerDesc"));
                            binner.set_url(jsonObject.optString("imgUrl"));
                            binnerList.add(binner);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder1.cv_binner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, binnerList)
                        .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_press})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                // Pages turn every 5000 ms.
                viewHolder1.cv_binner.startTurning(5000);
                // This CENTER_HORIZONTAL alignment replaces the ALIGN_PARENT_RIGHT set in the
                // chain above.
                viewHolder1.cv_binner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                viewHolder1.cv_binner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Builds a new full-screen, focusable popup from the dropdown layout on each call and points
     * lv_cate at its list. It also resets NEAR and SORT to -1.
     */
    private void inItPop(View v) {
        NEAR = -1;
        SORT = -1;
        mPopupWindowView = LayoutInflater.from(context).inflate(R.layout.dropmenu_popwindow, null, false);
        lv_cate = (ListView) mPopupWindowView.findViewById(R.id.lv_cate);
        // 创建一个PopuWidow对象
        mPopupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(context.getApplicationContext().getResources().getColor(R.color.theme_transparency));
        mPopupWindow.setBackgroundDrawable(dw);
        // 使其聚集
        mPopupWindowView.setFocusable(true);
        mPopupWindowView.setFocusableInTouchMode(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.study_call_menu_bg));
        // A tap anywhere on the popup's root view closes it.
        mPopupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        //返回键
        mPopupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null) {
                        //销毁弹出框
                        mPopupWindow.dismiss();
                    }
                }
                // Returning false lets the key event go on to other handlers after the dismiss.
                return false;
            }
        });
    }

    /**
     * Clears the shared list, including the element in the header's slot, so getCount becomes 0
     * and the header row goes too.
     */
    public void removeall() {
        lists.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Starts the popup list with one fixed entry whose county id is empty; getAreaList's response
     * adds the fetched areas after it. Picking entry i marks it, stores i in NEAR and sends
     * ALLCITY with that entry's county id under "near", so picking the first entry sends "".
     * Dismissing the popup by any route unchecks the first toggle.
     */
    public void near() {
        filterList = new ArrayList<>();
        filterAdapter = new FilterAdapter(context, filterList);
        filterList.add(new Filter("", "全城"));
        lv_cate.setAdapter(filterAdapter);
        filterAdapter.setChecked(NEAR);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finalHolder.tv_one.setChecked(false);
            }
        });
        lv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterAdapter.setChecked(position);
                Message msg = new Message();
                msg.what = SecondFragment.ALLCITY;
                Bundle bundle = new Bundle();
                bundle.putString("near", filterAdapter.getCurrentItem(position).getCountyId());
                msg.setData(bundle);
                NEAR = position;
                // Dismissing fires the listener above, which unchecks tv_one; the message is sent
                // afterwards.
                mPopupWindow.dismiss();
                handler.sendMessage(msg);
            }
        });
        // The popup opens below the header's menu bar, 5 px down.
        mPopupWindow.showAsDropDown(finalHolder.ll_parent, 0, 5);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Shows the sort list from DataManager. Picking entry i marks it, stores i in SORT and sends
     * PRICE with that entry's major id under "position". Dismissing the popup unchecks the second
     * toggle.
     */
    private void sort() {
        sortingList = new ArrayList<>();
        sortAdapter = new SortingAdapter(context, DataManager.getManage().getSORT());
        lv_cate.setAdapter(sortAdapter);
        sortAdapter.setChecked(SORT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finalHolder.tv_two.setChecked(false);
            }
        });
        lv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setChecked(position);
                Message msg = new Message();
                msg.what = SecondFragment.PRICE;
                Bundle bundle = new Bundle();
                // The id is read from DataManager's sort list at the clicked position, the same
                // list the adapter was built from.
                bundle.putString("position", DataManager.getManage().getSORT().get(position).getMajor_id());
                msg.setData(bundle);
                SORT = position;
                handler.sendMessage(msg);
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.showAsDropDown(finalHolder.ll_parent, 0, 5);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);


    }

    /**
     * Posts a fixed pId to the city URL. The success flag goes through Boolean.valueOf, so only
     * "true" in any letter case counts, and a missing flag reads as "" and is treated as failure.
     * On success the progress dialog is dismissed and each data.list entry becomes a Filter from
     * areaId and areaName. On failure the errMsg text is shown, and a network error shows a fixed
     * toast.
     */
    private void getAreaList() {
        progress = new CustomProgress(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("pId", "12010000");
        HttpHelper.doPost("city", context, UrlConstants.CITY, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject json) {
                Boolean judge = Boolean.valueOf(json.optString("success"));
                if (judge) {
                    progress.dismiss();
                    Log.e("Area", json.toString());
                    JSONObject object = json.optJSONObject("data");
                    // The parsed areas reach the popup only through filterAdapter.addData below;
                    // replacing this field does not change the list the adapter was built with in
                    // near.
                    filterList = new ArrayList<>();

                    try {
                        JSONArray jsonArray = object.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            Filter filter = new Filter();
                            filter.setCountyId(object1.optString("areaId"));
                            filter.setCounty(object1.optString("areaName"));
                            filterList.add(filter);
                        }
                        filterAdapter.addData(filterList);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Tools.showToast(json.optString("errMsg"));
                }

            }
        });
    }

    /**
     * Header views; ll_parent is looked up from R.id.ll_menu and serves as the popups' anchor.
     */
    static class ViewHolder1 {
        ConvenientBanner cv_binner;
        CheckBox tv_one;
        CheckBox tv_two;
        LinearLayout ll_parent;

        ViewHolder1(View v) {
            cv_binner = (ConvenientBanner) v.findViewById(R.id.cv_binner);
            tv_one = (CheckBox) v.findViewById(R.id.tv_one);
            tv_two = (CheckBox) v.findViewById(R.id.tv_two);
            ll_parent = (LinearLayout) v.findViewById(R.id.ll_menu);
        }
    }

    /**
     * Views of one arena row, looked up once per inflated layout and reused through the view's
     * tag.
     */
    static class ViewHolder2 {
        ImageView iv_image;
        ImageView iv_zan;
        TextView tv_name;
        TextView tv_money;
        TextView tv_sports;
        TextView tv_address;
        LinearLayout btn_detail;

        ViewHolder2(View v) {
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_money = (TextView) v.findViewById(R.id.tv_money);
            tv_sports = (TextView) v.findViewById(R.id.tv_sports);
            tv_address = (TextView) v.findViewById(R.id.tv_address);
            btn_detail = (LinearLayout) v.findViewById(R.id.btn_detail);
            iv_zan = (ImageView) v.findViewById(R.id.iv_zan);
        }
    }
}
