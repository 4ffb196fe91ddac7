/*
 * Feeds a ListView whose position 0 is a banner header and whose remaining positions show Level
 * events with name, address, sponsor, time and image. Each time the header is bound, inBinner
 * posts a request for "events" banners and, in its callback, fills a ConvenientBanner that turns
 * pages every 5000 ms. Tapping an event row saves the whole event as JSON under the "Event_item"
 * preference key through toSaveJson. It then starts EventDetailsActivity with the event's main
 * fields as extras. AddData appends to the caller's list and removeall clears it, each then
 * refreshing the view.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Binner;
import com.pelbezo.wz_client.model.Level;
import com.pelbezo.wz_client.ui.activity.game.EventDetailsActivity;
import com.tandong.sa.tools.AssistTool;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAdapter extends BaseAdapter {

    private List<Level> lists;
    private Context context;
    /**
     * Rebuilt from scratch on every banner response, so only the most recent response's items are
     * held.
     */
    private List<Binner> binnerList;

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Used only by toSaveJson to write the tapped event into preferences.
     */
    private AssistTool assistool;


    public ThirdAdapter(Context context, List<Level> lists) {
        this.context = context;
        this.lists = lists;
        assistool = new AssistTool(context);
    }

    /**
     * Appends in order without duplicate checks and triggers one redraw for the whole batch.
     */
    public void AddData(List<Level> lists2) {
        for (Level p : lists2
        ) {
            lists.add(p);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size()
                ;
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
        // Position 0 is the banner, so element 0 of lists is counted but never drawn; a list of
        // four events shows the banner followed by elements 1 to 3.
        return position == 0 ? TYPE_OTHER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Both the inflate path and the recycle path bind the event fields and click listener, so
        // any change to row binding has to be made in both branches.
        if (convertView == null) {
            ViewHolder1 holder1;
            ViewHolder2 holder2;
            switch (type) {
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_third_center, null);
                    holder1 = new ViewHolder1(convertView);

                    // Each header bind sends a new network request; the banner is filled only when
                    // the response arrives.
                    inBinner(holder1);

                    // Autolayout scaling is applied once, on inflation; recycled views already
                    // carry the scaled sizes.
                    AutoUtils.autoSize(convertView);
                    convertView.setTag(holder1);

                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_third_item, null);
                    holder2 = new ViewHolder2(convertView);
                    holder2.tv_name.setText(lists.get(position).getEventsName());
                    holder2.tv_address.setText(lists.get(position).getEventsAddr());
                    holder2.tv_sponsor.setText(lists.get(position).getSponsor());
                    holder2.tv_time.setText(lists.get(position).getEventsTime());

                    // Backslashes in the stored image path are turned into forward slashes before
                    // IMAGERUL is prefixed; a failed load shows changguan_load.
                    Glide.with(context).load(UrlConstants.IMAGERUL + lists.get(position).getImg().replaceAll("\\\\", "/"))
                            .error(R.mipmap.changguan_load).into(holder2.iv_image);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The guard keeps the header position out; item rows are always past
                            // position 0 because getItemViewType gives position 0 the header type.
                            if (position > 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, EventDetailsActivity.class);


                                intent.putExtra("eventsId", lists.get(position).getEventsId());
                                intent.putExtra("img", lists.get(position).getImg());
                                intent.putExtra("eventsName", lists.get(position).getEventsName());
                                intent.putExtra("eventsTime", lists.get(position).getEventsTime());
                                intent.putExtra("eventsAddr", lists.get(position).getEventsAddr());
                                intent.putExtra("sponsor", lists.get(position).getSponsor());

                                // The event is written to preferences before startActivity is
                                // called.
                                toSaveJson(lists.get(position));

                                context.startActivity(intent);
                            }


                        }
                    });
                    AutoUtils.autoSize(convertView);
                    convertView.setTag(holder2);
                    break;
                default:
                    break;
            }

        } else {

            switch (type) {
                case TYPE_OTHER:
                    ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();

                    // A recycled header sends another banner request and rebuilds its pages, so
                    // scrolling the header back into view refreshes the banner.
                    inBinner(holder1);


                    break;
                case TYPE_ITEM:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    holder2.tv_name.setText(lists.get(position).getEventsName());
                    holder2.tv_address.setText(lists.get(position).getEventsAddr());
                    holder2.tv_sponsor.setText(lists.get(position).getSponsor());
                    holder2.tv_time.setText(lists.get(position).getEventsTime());

                    Glide.with(context).load(UrlConstants.IMAGERUL + lists.get(position).getImg().replaceAll("\\\\", "/"))
                            .error(R.mipmap.changguan_load).into(holder2.iv_image);
                    // The listener is replaced on every bind so a recycled row opens the event it
                    // currently shows, not the one it was inflated for.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position > 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, EventDetailsActivity.class);


                                intent.putExtra("eventsId", lists.get(position).getEventsId());
                                intent.putExtra("img", lists.get(position).getImg());
                                intent.putExtra("eventsName", lists.get(position).getEventsName());
                                intent.putExtra("eventsTime", lists.get(position).getEventsTime());
                                intent.putExtra("eventsAddr", lists.get(position).getEventsAddr());
                                intent.putExtra("sponsor", lists.get(position).getSponsor());

                                toSaveJson(lists.get(position));

                                context.startActivity(intent);
                            }


                        }
                    });
                    break;
                default:
                    break;
            }


        }


        return convertView;
    }


    /**
     * Posts type=events to the BANNER endpoint under the request tag "HomeBinner" and fills the
     * given header's banner from the reply. onError is empty, so after a failed request the banner
     * keeps whatever pages it had before.
     */
    private void inBinner(final ViewHolder1 viewHolder1) {

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("type", "events");

        HttpHelper.doPost("HomeBinner", context, UrlConstants.BANNER, paramMap, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("HomeBinner", jsonObject.toString());
                // A new empty list is made before parsing, so if the third entry throws, the
                // banner still gets the first two.
                binnerList = new ArrayList<>();
                if (jsonObject != null) {
                    try {
                        Binner binner;
                        // Expects a reply shaped like
                        // {"data":{"list":[{"bannerId":…,"bannerDesc":…,"imgUrl":…}]}}.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            binner = new Binner();
                            // optString yields an empty string for a missing key, so an entry
                            // without imgUrl still becomes a page.
                            binner.set_id(jsonObject1.optString("bannerId"));
                            binner.set_name(jsonObject1.optString("bannerDesc"));
                            binner.set_url(jsonObject1.optString("imgUrl"));
                            binnerList.add(binner);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                // Each page's view holder comes from createHolder, and the pages are built from
                // binnerList as parsed above.
                viewHolder1.cv_binner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, binnerList)
                        //设置两个点图片作为翻页指示器
                        .setPageIndicator(new int[]{R.mipmap.icon_dot, R.mipmap.icon_dot_press})
                        //设置指示器的方向
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

                // Pages auto-advance every 5000 ms; the centre alignment set on the next line
                // replaces the right alignment chosen in the chain above, so the dots end up
                // centred.
                viewHolder1.cv_binner.startTurning(5000);
                viewHolder1.cv_binner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                viewHolder1.cv_binner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });

            }
        });


    }


    /**
     * Caches one event row's image and text views so rebinding skips the layout lookups.
     */
    static class ViewHolder2 {
        ImageView iv_jian;
        ImageView iv_image;
        TextView tv_name;
        TextView tv_address;
        TextView tv_time;
        TextView tv_sponsor;


        ViewHolder2(View view) {


            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_sponsor = (TextView) view.findViewById(R.id.tv_sponsor);

        }
    }

    /**
     * Holds the banner view of the header row.
     */
    static class ViewHolder1 {
        ConvenientBanner cv_binner;

        ViewHolder1(View view) {
            cv_binner = (ConvenientBanner) view.findViewById(R.id.cv_binner);
        }
    }


    /**
     * Empties the shared list and refreshes, leaving no rows, not even the banner.
     */
    public void removeall() {
        this.lists.clear();
        notifyDataSetChanged();
    }


    /**
     * Copies 19 Level fields into a JSONObject under the same names and stores its text under
     * "Event_item", overwriting the previous event. In Android's JSONObject, putting a null value
     * removes that key, so a null getter result leaves the key out. If any put throws, the method
     * stops before saving and the old preference stays.
     */
    private void toSaveJson(Level level) {
        JSONObject jsonObject1 = new JSONObject();

        try {
            jsonObject1.put("areaId", level.getAreaId());
            jsonObject1.put("areaName", level.getAreaName());
            jsonObject1.put("createTime", level.getCreateTime());
            jsonObject1.put("currPlayerNum", level.getCurrPlayerNum());
            jsonObject1.put("currSponsorNum", level.getCurrSponsorNum());
            jsonObject1.put("eventsAddr", level.getEventsAddr());
            jsonObject1.put("eventsId", level.getEventsId());
            jsonObject1.put("eventsName", level.getEventsName());
            jsonObject1.put("eventsTime", level.getEventsTime());
            jsonObject1.put("hasPlayer", level.getHasPlayer());
            jsonObject1.put("hasSponsor", level.getHasSponsor());
            jsonObject1.put("img", level.getImg());
            jsonObject1.put("playerNum", level.getPlayerNum());
            jsonObject1.put("playerPrice", level.getPlayerPrice());
            jsonObject1.put("sponsor", level.getSponsor());
            jsonObject1.put("sponsorNum", level.getSponsorNum());
            jsonObject1.put("sponsorPrice", level.getSponsorPrice());
            jsonObject1.put("sportId", level.getSportId());
            jsonObject1.put("sportName", level.getSportName());
            // Reached only after every put has succeeded, so the stored JSON is never a partial
            // event.
            assistool.savePreferenceString("Event_item", jsonObject1.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
