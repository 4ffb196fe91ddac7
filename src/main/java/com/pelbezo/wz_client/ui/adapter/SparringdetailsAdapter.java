/*
 * Drives a ListView of Comment entries in which position 0 uses the coach_details_header layout
 * holding two MyGrideView grids, and every later position uses coach_comment_item. getItemViewType
 * and getViewTypeCount declare the two row kinds, so the ListView only hands back a recycled view
 * of the matching kind. The header's grids get touch listeners that ask the parent to stop
 * intercepting drags, letting the grids handle their own gestures inside the list. AddData appends
 * to the constructor's list and removeall clears it, each followed by notifyDataSetChanged.
 */
package com.pelbezo.wz_client.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Comment;
import com.pelbezo.wz_client.view.MyGrideView.MyGrideView;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

public class SparringdetailsAdapter extends BaseAdapter{

    private List<Comment> lists;
    private Context context;
    private HorizontalAdapter Padapter;
    private HorizontalAdapter Cadapter;
    private AutoReFreshListView listView;
    /**
     * Row kinds: TYPE_OTHER is the header at position 0 and TYPE_ITEM is every other row; Android
     * requires these to lie in 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Replaced with a new list each time a header view is inflated.
     */
    private List<String> PimageList = new ArrayList<>();

    private List<String> CimageList = new ArrayList<>();



    /**
     * Keeps the comment list by reference, so later AddData and removeall calls change the
     * caller's list too.
     */
    public SparringdetailsAdapter(Context context, List<Comment> lists, AutoReFreshListView listView) {
        super();
        this.context = context;
        this.lists = lists;
        this.listView = listView;
    }

    /**
     * Appends each comment in order, with no duplicate check, and refreshes once after the whole
     * batch.
     */
    public void AddData(List<Comment> lists2){
        for(Comment p : lists2
                ){
            lists.add(p);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Counts every element of lists, including the one at index 0 whose row is drawn as the
        // header, e.g. three comments give one header and two comment rows.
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
        // Only position 0 is the header, so a list of one comment shows just the header.
        return position == 0 ? TYPE_OTHER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return; here those are 0
        // and 1.
        return 2;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        // Setup happens only on inflation, so the grids' adapters and touch listeners are attached
        // once per header view and kept when it is recycled.
        if (convertView == null) {
            ViewHolder1 holder1;
            ViewHolder2 holder2;
            switch (type) {
                case TYPE_OTHER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.coach_details_header, null);
                    holder1 = new ViewHolder1(convertView);

                    PimageList = new ArrayList<>();
                    PimageList.add("http://c.hiphotos.baidu.com/zhidao/pic/item/730e0cf3d7ca7bcb48f80cb9bc096b63f724a8a1.jpg");
                    PimageList.add("http://e.hiphotos.baidu.com/zhidao/pic/item/b17eca8065380cd73d192cf0a344ad34598281ac.jpg");
                    PimageList.add("http://pic41.nipic.com/20140603/18347945_133954132140_2.jpg");
                    PimageList.add("http://c.hiphotos.baidu.com/zhidao/pic/item/730e0cf3d7ca7bcb48f80cb9bc096b63f724a8a1.jpg");
                    PimageList.add("http://c.hiphotos.baidu.com/zhidao/pic/item/730e0cf3d7ca7bcb48f80cb9bc096b63f724a8a1.jpg");
                    PimageList.add("http://e.hiphotos.baidu.com/zhidao/pic/item/b17eca8065380cd73d192cf0a344ad34598281ac.jpg");
                    PimageList.add("http://pic41.nipic.com/20140603/18347945_133954132140_2.jpg");
                    PimageList.add("http://c.hiphotos.baidu.com/zhidao/pic/item/730e0cf3d7ca7bcb48f80cb9bc096b63f724a8a1.jpg");

                    CimageList = new ArrayList<>();
                    CimageList.add("http://photo.enterdesk.com/2011-6-11/enterdesk.com-444FA91133B78903906517FD46FAC91C.jpg");
                    CimageList.add("http://image55.360doc.com/DownloadImg/2012/09/1618/26871610_17.jpg");
                    CimageList.add("http://www.pp3.cn/uploads/201411/2014110202.jpg");
                    CimageList.add("http://pic11.nipic.com/20101107/5804308_203905032288_2.jpg");


                    // Attaches whatever adapters the Padapter and Cadapter fields hold at the
                    // moment the header is inflated.
                    holder1.HL_list_photo.setAdapter(Padapter);
                    holder1.HL_list_Ccie.setAdapter(Cadapter);
                    // On ACTION_MOVE the grid asks the ListView passed in as parent not to
                    // intercept the gesture, so a drag on the grid is not taken over by the list's
                    // scrolling; returning false still lets the grid process the event itself.
                    holder1.HL_list_Ccie.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                //通知listView不要拦截此事件
                                parent.requestDisallowInterceptTouchEvent(true);
                                Log.e("ACTION_MOVE","设置屏蔽监听");
                            }
                            return false;
                        }
                    });
                    // The photo grid uses the same move handling as the certificate grid above.
                    holder1.HL_list_photo.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                //通知listView不要拦截此事件
                                parent.requestDisallowInterceptTouchEvent(true);
                                Log.e("ACTION_DOWN","设置屏蔽监听");
                            }
                            return false;
                        }
                    });


                    // The tag lets the recycled path below cast back to ViewHolder1 for header
                    // views.
                    convertView.setTag(holder1);

                    break;
                case TYPE_ITEM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.coach_comment_item, null);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
                default:
                    break;
            }

        }else {

            // Recycled views only fetch their holder; no data is rebound, so a reused row keeps
            // the content it had when first inflated.
            switch (type) {
                case TYPE_OTHER:
                    ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();


                    break;
                case TYPE_ITEM:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();

                    break;
                default:
                    break;
            }


        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0){
                }

            }
        });
        return convertView;
    }



    /**
     * Holds the header's two grids, looked up once when the header is inflated.
     */
    static class ViewHolder1 {
        MyGrideView HL_list_photo;
        MyGrideView HL_list_Ccie;
        ViewHolder1(View view) {
            HL_list_photo = (MyGrideView) view.findViewById(R.id.HL_list_photo);
            HL_list_Ccie = (MyGrideView) view.findViewById(R.id.HL_list_Ccie);
        }
    }


    static class ViewHolder2 {

        ViewHolder2(View view) {

        }
    }


    /**
     * Empties the shared list and refreshes, leaving no rows, not even the header.
     */
    public void removeall(){
        this.lists.clear();
        notifyDataSetChanged();
    }


}
