/*
 * Backs the home screen ListView of coaches. Position 0 is a header holding a self-turning banner
 * and three filter checkboxes; every later position binds one Arenafirst entry from lists into a
 * coach row that opens CoachDetailActivity. Checking a filter box builds a fresh dropdown
 * PopupWindow in inItPop and fills its ListView with area, sport or sort options through near,
 * sport or sort; area and sport options come from the server through getAreaList and getCateList.
 * Picking an option stores its index, broadcasts the chosen id and dismisses the popup, whose
 * dismiss listener unchecks the box. The popup, its list, the adapters and the latest header
 * holder are fields shared by these callbacks, so inItPop must run before near, sport or sort.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.pelbezo.wz_client.model.Arenafirst;
import com.pelbezo.wz_client.model.Binner;
import com.pelbezo.wz_client.model.Category;
import com.pelbezo.wz_client.model.Filter;
import com.pelbezo.wz_client.model.Sport;
import com.pelbezo.wz_client.ui.activity.coach.CoachDetailActivity;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.tools.AssistTool;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two row types share one list. The header row owns the filter popup, and the item rows read the
 * caller's lists by position.
 */
public class HomeAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so AddData and removeall change the caller's list. Index 0 is
     * taken by the header row, so that element's data is never shown as a coach row.
     */
    private List<Arenafirst> lists;
    private List<Sport> sportList;//项目
    private List<Filter> filterList;//区域
    private List<Category> sortingList;//排序
    private Context context;

    /**
     * Static, so one popup reference is shared by every HomeAdapter instance. inItPop replaces it
     * each time a filter box is checked, and the uncheck branches and the item clicks dismiss
     * whichever popup it currently holds.
     */
    private static PopupWindow mPopupWindow;
    private View mPopupWindowView;
    private ListView lv_cate;
    private FilterAdapter filterAdapter;//区域
    private SportAdapter sportAdapter;//项目
    private SortingAdapter sortAdapter;//排序
    /**
     * NEAR, SORT and CATE keep the index of the option last picked in each dropdown, with -1
     * meaning none. They are passed to the option adapters' setChecked when a dropdown opens.
     */
    private int NEAR;//区域
    private int SORT;//排序
    private int CATE;//项目

    /**
     * Holds the header holder bound most recently. The checkbox and dismiss listeners read this
     * field rather than their own holder, so they always act on the latest header view.
     */
    private ViewHolder1 finalHolder;
    private AssistTool assistTool;
    /**
     * Rebuilt on each banner response and handed to the banner as its pages.
     */
    private List<Binner> binnerList;
    /**
     * Replaced on every area or sport request and dismissed only when the server reports success.
     */
    private CustomProgress progress;
    private String cuserType = "";

    //用于筛选时传参
    public static final String action = "com.pelbezo.wz_client.ui.areaid";
    /**
     * These action strings, with action above, are the broadcast actions for the three filters.
     * The area, sport and sort choices travel under the extras "near", "sport" and "sort", so any
     * receiver must use the same strings.
     */
    public static final String action1 = "com.pelbezo.wz_client.ui.sportid";
    public static final String action2 = "com.pelbezo.wz_client.ui.sort";
    private Boolean mHasMore = true;
    private int pageNum;
    /**
     * View type 0 is the header and 1 is a coach row. These values must stay below
     * getViewTypeCount, because ListView indexes its recycle pools by type.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * 区域筛选
     */
    String countyId;
    /**
     * 排序条件
     */
    String Sort;
    /**
     * 运动项目
     */
    String typeId;
    /**
     * 区域筛选
     */
    String areaIds;
    /**
     * 运动项目
     */
    String sportId;


    /**
     * AssistTool is created once here and is used by the row click handlers to persist the tapped
     * coach.
     */
    public HomeAdapter(Context context, List<Arenafirst> lists) {
        super();
        this.context = context;
        this.lists = lists;
        assistTool=new AssistTool(context);
    }

    /**
     * Appends to the shared list in order, for example a further page of results, and refreshes
     * the view once after the whole batch.
     */
    public void AddData(List<Arenafirst> addList) {
        for (Arenafirst p : addList) {
            lists.add(p);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id changes when rows are added before it or removed.
        return position;
    }

    /**
     * Only position 0 is the header, so a list holding one element shows just the header and no
     * coach rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return TYPE_OTHER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Unchecks both boxes. Each box whose state actually changes also runs its own change
     * listener.
     */
    private void changeCbColor(CheckBox checkbox, CheckBox checkbox2) {
        checkbox.setChecked(false);
        checkbox2.setChecked(false);
    }

    @Override
    public int getViewTypeCount() {
        // Two, matching TYPE_OTHER and TYPE_ITEM, so header views are only recycled as header
        // views.
        return 2;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both types follow the same pattern. A null convertView is inflated and given a new
        // holder stored as its tag, while a recycled view reuses its tag holder; in both cases
        // every field is rebound for the current position.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_OTHER://筛选选项头部绑定
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_center, null);
                    final ViewHolder1 holder1 = new ViewHolder1(convertView);
                    // Each header bind sends a fresh banner request, so rebinding position 0
                    // during scrolling reloads the banner.
                    inBinner(holder1);
                    finalHolder = holder1;
                    // Checking one box first unchecks the other two. That runs their listeners
                    // with false, so an open popup is dismissed before inItPop replaces
                    // mPopupWindow; the old popup is never left showing without a reference.
                    // Setting an already unchecked box to false fires no listener.
                    holder1.tv_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each listener sets the bar background, and unchecking a sibling runs
                            // that sibling's listener too, so the background that stays is the one
                            // set last. For example, moving from box two to box one leaves
                            // menu_mid, because box two's listener runs after this line.
                            finalHolder.ll_parent.setBackgroundResource(R.mipmap.menu_left);
                            if (isChecked) {
                                finalHolder.tv_two.setChecked(false);
                                finalHolder.tv_three.setChecked(false);
                                inItPop(lv_cate);
                                // inItPop has already set NEAR to -1, so the area list opens with
                                // no entry marked.
                                NEAR = -1;
                                // getAreaList only starts the request. Its callback fills
                                // filterAdapter, which near() creates on the next line, so the
                                // response must be handled after near() returns.
                                getAreaList();//获取城区列表
                                near();
                            } else {
                                // Reached when the box is unchecked by the user, by a sibling
                                // being checked, or by the popup's own dismiss listener.
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    holder1.tv_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                finalHolder.tv_one.setChecked(false);
                                finalHolder.tv_three.setChecked(false);
                                inItPop(lv_cate);
                                getCateList();//获取类型列表
                                sport();
                            } else {
                                mPopupWindow.dismiss();
                            }
                            // Unlike the other two boxes, this background is set after the branch,
                            // so it also follows that branch's dismiss and uncheck chain.
                            finalHolder.ll_parent.setBackgroundResource(R.mipmap.menu_mid);
                        }
                    });

                    holder1.tv_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            finalHolder.ll_parent.setBackgroundResource(R.mipmap.menu_right);
                            if (isChecked) {
                                finalHolder.tv_one.setChecked(false);
                                finalHolder.tv_two.setChecked(false);
                                inItPop(lv_cate);
                                sort();
                            } else {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    // Scales the inflated layout's sizes before the holder is attached, so
                    // recycled views are already scaled.
                    AutoUtils.autoSize(convertView);
                    convertView.setTag(holder1);
                } else {
                    // The listeners are registered again on the recycled view. Without this, the
                    // header would keep the listeners from its first bind, though these read
                    // finalHolder just the same.
                    final ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
                    inBinner(holder1);
                    finalHolder = holder1;
                    holder1.tv_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            finalHolder.ll_parent.setBackgroundResource(R.mipmap.menu_left);
                            if (isChecked) {
                                finalHolder.tv_two.setChecked(false);
                                finalHolder.tv_three.setChecked(false);
                                inItPop(lv_cate);
                                NEAR = -1;
                                getAreaList();//获取城区列表
                                near();
                            } else {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    holder1.tv_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                finalHolder.tv_one.setChecked(false);
                                finalHolder.tv_three.setChecked(false);
                                inItPop(lv_cate);
                                getCateList();//获取类型列表
                                sport();
                            } else {
                                mPopupWindow.dismiss();
                            }
                            finalHolder.ll_parent.setBackgroundResource(R.mipmap.menu_mid);
                        }
                    });

                    holder1.tv_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            finalHolder.ll_parent.setBackgroundResource(R.mipmap.menu_right);
                            if (isChecked) {
                                finalHolder.tv_one.setChecked(false);
                                finalHolder.tv_two.setChecked(false);
                                inItPop(lv_cate);
                                sort();
                            } else {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                }


                break;
            case TYPE_ITEM://列表详情绑定
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_list_item, null);
                    final ViewHolder2 holder2 = new ViewHolder2(convertView);
                    // The regex replaces every backslash in the stored picture path with a forward
                    // slash before it is joined to the image base URL. For example, a path of
                    // a\b.jpg loads as a/b.jpg; the placeholder image shows if loading fails.
                    Glide.with(context).load(UrlConstants.IMAGERUL + lists.get(position).get_iv_pic().replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(holder2.iv_pic);
                    // Only "1" and "0" change visibility, so any other value keeps whatever state
                    // a recycled view had.
                    if (lists.get(position).get_iv_recommend().equals("1")) {
                        holder2.iv_recommend.setVisibility(View.VISIBLE);
                    } else if (lists.get(position).get_iv_recommend().equals("0")) {
                        holder2.iv_recommend.setVisibility(View.GONE);
                    }
                    holder2.tv_major.setText(lists.get(position).getSportName() + "教练");
                    holder2.tv_name.setText(lists.get(position).get_tv_name());
                    // The raw gender value is shown first and then replaced: "1" becomes 男 and "0"
                    // becomes 女. Any other value stays as the raw text.
                    holder2.tv_gender.setText(lists.get(position).get_tv_gender());
                    holder2.tv_age.setText(lists.get(position).get_tv_age() + "岁");
                    if (lists.get(position).get_tv_gender().equals("1")) {
                        holder2.tv_gender.setText("男");
                    } else if (lists.get(position).get_tv_gender().equals("0")) {
                        holder2.tv_gender.setText("女");
                    }

                    holder2.tv_price.setText(Tools.doStringToFloatToString(lists.get(position).getTv_price()));//价格
                    holder2.tv_teachTime.setText("执教" + lists.get(position).get_tv_teachTime() + "年");//执教年限


                    // Area ids map to district names. An unknown id leaves tv_district as the
                    // layout has it, empty; a recycled row clears it below. The null-safe
                    // toString path assumes getAreaId is non-null.
                    switch (lists.get(position).getAreaId().toString()) {//区域
                        case "12010100":
                            holder2.tv_district.setText("和平区");
                            break;
                        case "12010200":
                            holder2.tv_district.setText("河东区");
                            break;
                        case "12010300":
                            holder2.tv_district.setText("河西区");
                            break;
                        case "12010400":
                            holder2.tv_district.setText("南开区");
                            break;
                        case "12010500":
                            holder2.tv_district.setText("河北区");
                            break;
                        case "12010600":
                            holder2.tv_district.setText("红桥区");
                            break;
                        case "12010700":
                            holder2.tv_district.setText("滨海新区");
                            break;
                        case "12010800":
                            holder2.tv_district.setText("塘沽区");
                            break;
                        case "12010900":
                            holder2.tv_district.setText("大港区");
                            break;
                        case "12011000":
                            holder2.tv_district.setText("东丽区");
                            break;
                        case "12011100":
                            holder2.tv_district.setText("西青区");
                            break;
                        case "12011200":
                            holder2.tv_district.setText("津南区");
                            break;
                        case "12011300":
                            holder2.tv_district.setText("北辰区");
                            break;
                        case "12011400":
                            holder2.tv_district.setText("武清区");
                            break;
                        case "12011500":
                            holder2.tv_district.setText("宝坻区");
                            break;
                        case "12011600":
                            holder2.tv_district.setText("汉沽区");
                            break;
                        case "12012100":
                            holder2.tv_district.setText("宁河县");
                            break;
                        case "12012300":
                            holder2.tv_district.setText("静海县");
                            break;

                    }


                    // Tapping the row opens the coach detail screen with the user id and type. It
                    // also saves the entry's JSON under the preference key coach_item, so that
                    // screen or later code can read the whole entry back.
                    holder2.ll_anxia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, CoachDetailActivity.class);
                            intent.putExtra("userid",lists.get(position).getCuserId());
                            intent.putExtra("cuserType",lists.get(position).getCuserType());
                            context.startActivity(intent);
                            assistTool.savePreferenceString("coach_item",lists.get(position).toJson());
                        }
                    });

                    AutoUtils.autoSize(convertView);
                    convertView.setTag(holder2);
                } else {
                    // Recycled rows rebind every field, because the view still shows the previous
                    // position's coach.
                    final ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    Glide.with(context).load(UrlConstants.IMAGERUL + lists.get(position).get_iv_pic().replaceAll("\\\\", "/")).error(R.mipmap.changguan_load).into(holder2.iv_pic);
                    if (lists.get(position).get_iv_recommend().equals("1")) {
                        holder2.iv_recommend.setVisibility(View.VISIBLE);
                    } else if (lists.get(position).get_iv_recommend().equals("0")) {
                        holder2.iv_recommend.setVisibility(View.GONE);
                    }
                    holder2.tv_major.setText(lists.get(position).getSportName() + "教练");
                    holder2.tv_name.setText(lists.get(position).get_tv_name());
                    holder2.tv_gender.setText(lists.get(position).get_tv_gender());
                    holder2.tv_age.setText(lists.get(position).get_tv_age() + "岁");
                    if (lists.get(position).get_tv_gender().equals("1")) {
                        holder2.tv_gender.setText("男");
                    } else if (lists.get(position).get_tv_gender().equals("0")) {
                        holder2.tv_gender.setText("女");
                    }

                    holder2.tv_price.setText(Tools.doStringToFloatToString(lists.get(position).getTv_price()));//价格
                    holder2.tv_teachTime.setText("执教" + lists.get(position).get_tv_teachTime() + "年");//执教年限
                    holder2.ll_anxia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, CoachDetailActivity.class);
                            intent.putExtra("userid",lists.get(position).getCuserId());
                            intent.putExtra("cuserType",lists.get(position).getCuserType());
                            context.startActivity(intent);
                            assistTool.savePreferenceString("coach_item",lists.get(position).toJson());
                        }
                    });
                    // Same mapping as the new-view branch. The default here clears the district,
                    // so a recycled row never keeps a previous coach's district.
                    switch (lists.get(position).getAreaId().toString()) {//区域
                        case "12010100":
                            holder2.tv_district.setText("和平区");
                            break;
                        case "12010200":
                            holder2.tv_district.setText("河东区");
                            break;
                        case "12010300":
                            holder2.tv_district.setText("河西区");
                            break;
                        case "12010400":
                            holder2.tv_district.setText("南开区");
                            break;
                        case "12010500":
                            holder2.tv_district.setText("河北区");
                            break;
                        case "12010600":
                            holder2.tv_district.setText("红桥区");
                            break;
                        case "12010700":
                            holder2.tv_district.setText("滨海新区");
                            break;
                        case "12010800":
                            holder2.tv_district.setText("塘沽区");
                            break;
                        case "12010900":
                            holder2.tv_district.setText("大港区");
                            break;
                        case "12011000":
                            holder2.tv_district.setText("东丽区");
                            break;
                        case "12011100":
                            holder2.tv_district.setText("西青区");
                            break;
                        case "12011200":
                            holder2.tv_district.setText("津南区");
                            break;
                        case "12011300":
                            holder2.tv_district.setText("北辰区");
                            break;
                        case "12011400":
                            holder2.tv_district.setText("武清区");
                            break;
                        case "12011500":
                            holder2.tv_district.setText("宝坻区");
                            break;
                        case "12011600":
                            holder2.tv_district.setText("汉沽区");
                            break;
                        case "12012100":
                            holder2.tv_district.setText("宁河县");
                            break;
                        case "12012300":
                            holder2.tv_district.setText("静海县");
                            break;
                        default:
                            holder2.tv_district.setText("");
                            break;
                    }
                }
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position > 0) {

                } else {

                }
            }
        });
        return convertView;
    }

    /**
     * description: 筛选popup的初始化
     */
    private void inItPop(View v) {
        // Resetting all three indexes means a dropdown reached from the header listeners always
        // opens with nothing marked, even after an earlier pick.
        NEAR = -1;//区域
        SORT = -1;//排序
        CATE = -1;//项目

        // A new view, list and window are built on every open, so adapters and item listeners from
        // the previous dropdown are dropped along with it.
        mPopupWindowView = LayoutInflater.from(context).inflate(R.layout.dropmenu_popwindow, null, false);
        lv_cate = (ListView) mPopupWindowView.findViewById(R.id.lv_cate);
        // The last argument makes the window focusable, which is what lets the key listener below
        // receive the back key. It fills the parent in both dimensions.
        mPopupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(context.getApplicationContext().getResources().getColor(R.color.theme_transparency));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindowView.setFocusable(true);
        mPopupWindowView.setFocusableInTouchMode(true);
        // This replaces the translucent ColorDrawable set two lines above, so the mipmap is the
        // background actually used.
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.study_call_menu_bg));
        // A tap on the root view, outside the option list, closes the dropdown.
        mPopupWindowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
            }
        });
        //监听菜单的关闭事件
        mPopupWindowView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the back key unconsumed, so it is still passed on after
                // the dismiss.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (mPopupWindow != null)) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

    }


    /**
     * description: 区域筛选
     */
    public void near() {
        // The adapter starts on an empty list, and getAreaList's callback adds the loaded areas to
        // it once the response arrives.
        filterList = new ArrayList<Filter>();
        filterAdapter = new FilterAdapter(context, filterList);
        lv_cate.setAdapter(filterAdapter);
        filterAdapter.setChecked(NEAR);
        // Unchecking tv_one here keeps the box in step with every way the popup closes: an item
        // pick, an outside tap, the back key or a sibling box.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复cb状态
                finalHolder.tv_one.setChecked(false);

            }
        });


        // 将要筛选的条目类型设置处理（在此只是区域）
        lv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index filterAdapter's items, whose first entry is the empty-id 全部 row
                // that getAreaList adds. The server's first area is therefore at position 1.
                filterAdapter.setChecked(position);
                NEAR = position;
                //发送广播
                Intent intent = new Intent(action);
                // Sends the county id of the picked row. Picking the 全部 row sends its empty id.
                intent.putExtra("near", filterAdapter.getCurrentItem(position).getCountyId());
                context.sendBroadcast(intent);
                mPopupWindow.dismiss();
            }
        });

        // 在控件下方显示
        mPopupWindow.showAsDropDown(finalHolder.ll_parent, 0, 5);

        // These are set after showAsDropDown has been called on the same window object.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }


    /**
     * description: 运动项目筛选
     */
    public void sport() {
        // Mirrors near(): an empty adapter is filled later by getCateList's callback, and picks
        // are broadcast under action1 with the extra "sport".
        sportList = new ArrayList<Sport>();
        sportAdapter = new SportAdapter(context, sportList);
        lv_cate.setAdapter(sportAdapter);
        sportAdapter.setChecked(CATE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复cb状态
                finalHolder.tv_two.setChecked(false);

            }
        });

        // 将要筛选的条目类型设置处理（在此是运动项目）
        lv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sportAdapter.setChecked(position);
                CATE = position;
                //发送广播
                Intent intent = new Intent(action1);
                // Sport stores its sport id in the county-id field, because getCateList fills it
                // with setCountyId.
                intent.putExtra("sport", sportAdapter.getCurrentItem(position).getCountyId());
                context.sendBroadcast(intent);
                mPopupWindow.dismiss();
            }
        });

        // 在控件下方显示
        mPopupWindow.showAsDropDown(finalHolder.ll_parent, 0, 5);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }


    /**
     * description: 排序
     */
    private void sort() {
        // The adapter and the click handler both read DataManager's SORT list. Positions therefore
        // match without any loading step, and this new list is not handed to either.
        sortingList = new ArrayList<Category>();

        sortAdapter = new SortingAdapter(context, DataManager.getManage().getSORT());
        lv_cate.setAdapter(sortAdapter);
        sortAdapter.setChecked(SORT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复cb状态
                finalHolder.tv_three.setChecked(false);

            }
        });
        // 将要筛选的条目类型设置处理（在此是排序）
        lv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setChecked(position);
                SORT = position;
                //发送广播
                Intent intent = new Intent(action2);
                // The sort extra is the major id of the item at the picked position in the same
                // DataManager list the adapter shows.
                intent.putExtra("sort", DataManager.getManage().getSORT().get(position).getMajor_id());
                context.sendBroadcast(intent);
                mPopupWindow.dismiss();
            }
        });

        // 在控件下方显示
        mPopupWindow.showAsDropDown(finalHolder.ll_parent, 0, 5);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }


    /**
     * description: 轮播图
     */
    private void inBinner(final ViewHolder1 holder1) {
        // The request body is the single field type=home.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "home");

        // The response replaces the banner pages on the holder passed in, which may by then show a
        // newer bind. The error path only shows a toast with the exception message and leaves the
        // banner unchanged.
        HttpHelper.doPost("HomeBinner", context, UrlConstants.BANNER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {

                // A null response (simulated data without its file) is logged as "null" and gets
                // the empty banner from the null check below.
                Log.e("HomeBinner", String.valueOf(response));
                // binnerList is rebuilt on every response. If "data" or its "list" is missing or of
                // another type, the JSONException is caught and the banner gets an empty list.
                binnerList = new ArrayList<Binner>();
                if (response != null) {
                    try {
                        JSONObject result = response.getJSONObject("data");
                        JSONArray array = result.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Binner binner = new Binner();
                            binner.set_id(object.optString("bannerId"));
                            binner.set_name(object.optString("bannerDesc"));
                            binner.set_url(object.optString("imgUrl"));
                            binnerList.add(binner);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each banner item gets a new NetworkImageHolderView. The pages are the Binner
                // entries parsed above, in server order.
                holder1.cv_binner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, binnerList).setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_press}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                // Starts auto-turning every 5000 ms. This runs on every response, so each header
                // rebind restarts the turning.
                holder1.cv_binner.startTurning(5000);
                // This later call replaces the ALIGN_PARENT_RIGHT set in the chain above, so the
                // indicator ends up centred.
                holder1.cv_binner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                holder1.cv_binner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //轮播图点击事件
                    }
                });
            }
        });

    }


    /**
     * Looks up the banner, the menu bar used as the popup anchor and the three filter checkboxes
     * once per inflated header view.
     */
    static class ViewHolder1 {
        CheckBox tv_one;
        CheckBox tv_two;
        CheckBox tv_three;
        ConvenientBanner cv_binner;
        LinearLayout ll_parent;

        ViewHolder1(View view) {
            cv_binner = (ConvenientBanner) view.findViewById(R.id.cv_binner);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_menu);
            tv_one = (CheckBox) view.findViewById(R.id.tv_one);
            tv_two = (CheckBox) view.findViewById(R.id.tv_two);
            tv_three = (CheckBox) view.findViewById(R.id.tv_three);
        }
    }

    /**
     * Caches the coach row's views for reuse. btn_order is looked up but nothing in this class
     * binds it.
     */
    static class ViewHolder2 {
        ImageView iv_pic;
        ImageView iv_recommend;
        TextView tv_major;
        TextView tv_name;
        TextView tv_gender;
        TextView tv_age;
        TextView tv_price;
        TextView tv_teachTime;
        TextView btn_order;
        TextView tv_district;
        LinearLayout ll_anxia;

        ViewHolder2(View view) {
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
            tv_major = (TextView) view.findViewById(R.id.tv_major);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_gender = (TextView) view.findViewById(R.id.tv_gender);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_teachTime = (TextView) view.findViewById(R.id.tv_teachTime);
            tv_district = (TextView) view.findViewById(R.id.tv_district);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            btn_order = (TextView) view.findViewById(R.id.btn_order);
            ll_anxia = (LinearLayout) view.findViewById(R.id.ll_anxia);

        }
    }

    /**
     * Empties the caller's list in place and refreshes the view, which then shows no rows at all,
     * the header included.
     */
    public void removeall() {
        lists.clear();
        notifyDataSetChanged();
    }

    /**
     * description: 获取区域列表的方法
     */
    private void getAreaList() {
        // Loads the child areas of parent id 12010000. On success the list is prefixed with a 全部
        // entry and added to filterAdapter, which near() must already have created.
        progress = new CustomProgress(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("pId", "12010000");
        HttpHelper.doPost("city", context, UrlConstants.CITY, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {

                // Boolean.valueOf is true only for the text "true", ignoring case. A missing field
                // gives an empty string and therefore false, which takes the errMsg branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    progress.dismiss();
                    Log.e("Area", response.toString());
                    JSONObject result = response.optJSONObject("data");
                    filterList = new ArrayList<Filter>();
                    try {
                        JSONArray array = result.getJSONArray("list");
                        // The 全部 entry is added before the loop, so adapter positions run one
                        // ahead of the server array. With three areas the adapter holds four rows.
                        filterList.add(new Filter("", "全部"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Filter filter = new Filter();
                            filter.setCountyId(object.optString("areaId"));
                            filter.setCounty(object.optString("areaName"));
                            filterList.add(filter);
                        }
                        // addData is passed the freshly built list, not the list the adapter was
                        // constructed with. If "list" is missing or malformed, the JSONException
                        // skips this call and the dropdown stays empty.
                        filterAdapter.addData(filterList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows the server's errMsg without dismissing progress.
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    /**
     * description: 获取类别列表的方法
     */
    private void getCateList() {
        // Same flow as getAreaList, except that the request has no body. A failed success flag is
        // only logged, with no toast.
        progress = new CustomProgress(context);
        HttpHelper.doPost("GETSPORTSLIST", context, UrlConstants.GETSPORTSLIST, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
            }

            @Override
            public void onResponse(JSONObject response) {


                // Same parsing rule as the area request: only a success value of "true", in any
                // case, counts as success.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    progress.dismiss();
                    Log.e("Cate", response.toString());
                    JSONObject result = response.optJSONObject("data");
                    sportList = new ArrayList<Sport>();
                    try {
                        JSONArray array = result.getJSONArray("list");
                        // As with areas, the 全部 entry takes position 0, so the server's first
                        // sport is picked at position 1.
                        sportList.add(new Sport("", "全部"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Sport sport = new Sport();
                            sport.setCountyId(object.optString("sportId"));
                            sport.setCounty(object.optString("sportName"));
                            sportList.add(sport);
                        }
                        // Fills the adapter that sport() created. This depends on sport() having
                        // run before this response is handled.
                        sportAdapter.addData(sportList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else Log.e("获取数据失败", response.toString());
            }
        });
    }
}
