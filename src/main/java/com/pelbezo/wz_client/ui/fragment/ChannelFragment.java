/*
 * Shows a grid of time slots for one date, each marked bookable or not, and lets the user toggle
 * which slots are selected. When the fragment becomes visible, setUserVisibleHint reads the date
 * from its arguments and builds one TimerPiker for each entry of DataManager.getMtime(). A slot is
 * marked unbookable when DBUtil finds a record for that date and its 1-based slot number; an
 * UPDATE message then has the handler swap the adapter's rows. TimerPikerGrideAdapter keeps each
 * position's selected flag in a HashMap that click handlers toggle and getView reads back.
 * getDataString turns the selected positions into a pipe-separated string and passes it with the
 * date to a Callback.
 */
package com.pelbezo.wz_client.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.config.DataManager;
import com.pelbezo.wz_client.db.DBUtil;
import com.pelbezo.wz_client.model.ImmDate;
import com.pelbezo.wz_client.model.TimerPiker;
import com.pelbezo.wz_client.ui.activity.base.BaseFragment;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.view.MyGrideView.MyGrideView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelFragment extends BaseFragment  {
    private MyGrideView gv_project;
    private TimerPikerGrideAdapter adapter;
    private List<TimerPiker> list;
    private List<TimerPiker> list2;
    private CustomProgress customProgress;
    private DBUtil dbUtil;
    private String mdate;
    /**
     * The only message the handler acts on; it carries no data, the rows are read from the list
     * field.
     */
    private static final int UPDATE=1;
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case UPDATE:
                    adapter.removeall();
                    // AddData calls inSelect, so every selection is reset to false each time the
                    // slots are reloaded.
                    adapter.AddData(list);
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a rebuild, so availability is read from the database
        // again each time the fragment is shown.
        if(isVisibleToUser){
            String[] str= DataManager.getMtime();
            Bundle bundle=getArguments();
            mdate=bundle!=null?bundle.getString("date"):"";
            list=new ArrayList<>();
            TimerPiker item;
            for (int j = 0; j <str.length ; j++) {
                // Created lazily because it needs getActivity(), and then reused for every slot
                // and later visit.
                if(dbUtil==null){
                    dbUtil=new DBUtil(getActivity());
                }
                // Slots are looked up by date and 1-based index, so the third entry of getMtime()
                // is queried as slot "3"; a matching record makes that slot unbookable.
                ImmDate immDate= dbUtil.selectOne(new String[]{mdate,String.valueOf(j+1)});
                if(immDate!=null){ //表示不可预约
                     item=new TimerPiker(str[j],false);
                    list.add(item);
                }else { //表示可以预约
                    item=new TimerPiker(str[j],true);
                    list.add(item);
                }
            }
            // The rows are applied from the handler's queue after this callback returns, not
            // directly here.
            mHandler.sendEmptyMessage(UPDATE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourseID(R.layout.fragment_channel);
    }

    @Override
    public void findById(View v) {

        gv_project= (MyGrideView) v.findViewById(R.id.gv_project);
    }

    @Override
    public void inItData() {
        // list2 becomes the adapter's backing list, so AddData and removeall change it in place.
        list2=new ArrayList<>();
        adapter=new TimerPikerGrideAdapter(getActivity(), list2);
        gv_project.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * 通过反射清空子FragmentManager的引用
     */

    @Override
    public void onDetach() {
        super.onDetach();

        super.onDetach();

        // A missing field or failed access is printed and ignored, so detaching still completes.
        try {

                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

                childFragmentManager.setAccessible(true);

                childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }



    }

    /**
     * With positions 0 and 2 selected the callback receives "1|3|" and mdate: each number is a
     * 1-based slot followed by a pipe, listed in the map's iteration order, and the string is
     * empty when nothing is selected.
     */
    public void getDataString(Callback callback){
        StringBuilder sb=new StringBuilder();
        HashMap<Integer,Boolean> hashMap=adapter.getHashMap();
        Iterator<HashMap.Entry<Integer,Boolean>> iter=hashMap.entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry entry=iter.next();
            if((Boolean) entry.getValue()){
                sb.append(((Integer)entry.getKey()).intValue()+1+"|") ;
            }
        }
        callback.getString(sb.toString(),mdate);
    }
    public interface Callback{
        void getString(String str,String date);
    }
    class TimerPikerGrideAdapter extends BaseAdapter {

        private Context context;
        private List<TimerPiker> pikerList;
        /**
         * Position to selected flag; it outlives view recycling, so getView can restore the state
         * of each bound row.
         */
        private HashMap<Integer ,Boolean> hashMap=new HashMap<>();

        public TimerPikerGrideAdapter(Context context, List<TimerPiker> list) {
            this.context=context;
            pikerList=list;
        }
        /**
         * Puts false for every current position, which clears selections and gives each position a
         * key the click handler can find.
         */
        public void inSelect(){
                for (int j=0;j<pikerList.size();j++){
                    hashMap.put(j,false);
                }
        }

        @Override
        public int getCount() {
            return pikerList.size();
        }

        @Override
        public Object getItem(int position) {
            return pikerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView==null){
                // Inflating with a null parent means the layout params of the item's root are not
                // applied.
                convertView= LayoutInflater.from(context).inflate(R.layout.time_gride_lable_item,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind so it captures the current position and
            // holder.
            holder.ll_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Finds this position's entry and flips it; putting an existing key is not a
                // structural change, so the iteration is not disturbed, and a position missing
                // from the map is left unchanged.
                Iterator<HashMap.Entry<Integer,Boolean>> iter=hashMap.entrySet().iterator();
                while (iter.hasNext()){
                    Map.Entry<Integer,Boolean> entry=iter.next();
                    int key= entry.getKey();
                    if(key==position){
                        if( entry.getValue()){
                            holder.ll_timer.setSelected(false);
                            hashMap.put(position,false);
                        }else {
                            holder.ll_timer.setSelected(true);
                            hashMap.put(position,true);
                        }
                    }
                }
                }
            });

            // setClickable(false) below runs after setOnClickListener, which makes the view
            // clickable, so unbookable slots end up ignoring taps.
            if(pikerList.get(position).is_isOrder()){
                holder.ll_timer.setClickable(true);
                holder.tv_date.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv_statue.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv_date.setText(pikerList.get(position).getStr());
                holder.tv_statue.setText("可预约");
            }else {
                holder.ll_timer.setClickable(false);
                holder.ll_timer.setBackgroundResource(R.drawable.timer_order);
                holder.tv_date.setTextColor(Color.parseColor("#7e7d7d"));
                holder.tv_statue.setTextColor(Color.parseColor("#7e7d7d"));
                holder.tv_date.setText(pikerList.get(position).getStr());
                holder.tv_statue.setText("不可预约");
            }

            //按记录的选中状态恢复条目的选中效果
               Iterator<HashMap.Entry<Integer,Boolean>> iter=hashMap.entrySet().iterator();
                // A recycled view may still show another position's selection, so the state is set
                // explicitly for the position being bound.
                while (iter.hasNext()){
                    Map.Entry<Integer,Boolean> entry=iter.next();
                    int key= entry.getKey();
                    if(key==position){
                        if( entry.getValue()){
                            holder.ll_timer.setSelected(true);
                       }else {
                            holder.ll_timer.setSelected(false);
                        }
                    }
                }


            return convertView;
        }
        /**
         * Appends the rows, then resets every selection flag before redrawing.
         */
        public void AddData( List<TimerPiker> list){
            for (TimerPiker add:list){
                pikerList.add(add);
            }
            inSelect();
            notifyDataSetChanged();
        }
        /**
         * Only rows are cleared; the selection flags stay until the next AddData resets them.
         */
        public void  removeall(){
            pikerList.clear();
            notifyDataSetChanged();
        }


        class ViewHolder {
            TextView tv_date;
            TextView tv_statue;
            LinearLayout ll_timer;
            ViewHolder(View view){
                tv_date=(TextView) view.findViewById(R.id.tv_date);
                tv_statue=(TextView) view.findViewById(R.id.tv_statue);
                ll_timer=(LinearLayout)view.findViewById(R.id.ll_timer);
            }
        }
        /**
         * Returns the live map rather than a copy, so getDataString reads the current selections.
         */
        public HashMap<Integer, Boolean> getHashMap() {
            return hashMap;
        }
    }

}
