/*
 * Drives a venue court booking screen. It shows venue details passed in the launching Intent,
 * lists the venue's sports from a JSON extra and, for the chosen sport, loads its courts from the
 * server. Choosing a sport and a court sets sportId and courtId. An EventBus Event with opt 10080
 * then supplies a date and pipe-separated time slot indexes, which become tags and trigger a price
 * quote. On commit the form is checked, the entered points are priced through doFeeCourt, an order
 * is created, and the order data is handed to VenuePaymentActivity; times, date, courtId, sportId,
 * charge and customProgress are state shared between these callbacks and requests.
 */
package com.pelbezo.wz_client.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.common.utils.ValComparator;
import com.pelbezo.wz_client.config.ActivityManager;
import com.pelbezo.wz_client.config.DataManager;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.model.VenueAren;
import com.pelbezo.wz_client.model.Venuesport;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.coach.ChannelActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.adapter.VenueAAdaoter;
import com.pelbezo.wz_client.ui.adapter.VenuePaAdapter;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.view.MyGrideView.MyGrideView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener: onClick handles the header back row, the time picker row and the
 * commit button, and onTagClick removes a selected time slot.
 */
public class VenuerationActivity extends BaseActivity implements View.OnClickListener,TagCloudView.OnTagClickListener{

	private LinearLayout header_left_ll, ll_timepicker;
	private TextView header_title;

	//项目数据
	private VenuePaAdapter pAdapter;
	/**
	 * Sports parsed from the sport extra; inItData replaces this list, so the sport click handler
	 * reads positions from this field, which holds the same list given to the adapter through
	 * AddData.
	 */
	private List<Venuesport> venuesportList;
	
	//场地数据
	private VenueAAdaoter vAdapter; 
	/**
	 * Courts of the current sport; listBySport replaces it on each successful load, and the court
	 * click handler indexes into the latest one.
	 */
	private List<VenueAren> venueArenList;
	
	private Button btn_commit;
	private TextView tv_name; // 场馆名称
	private TextView tv_money;
	private TextView tv_address, tv_sports;
	private String sport;
	private String cuserId;
	private String name, money, address, sports, img;
	ImageView iv_image , cb_img;
	private MyGrideView gv_project, gv_venue;
	private int _position = -1;
	private LinearLayout cb_Select;
	/**
	 * Whether the points box is ticked; unticking hides and clears the points field, so an empty
	 * field means no points are used.
	 */
	private Boolean choose = false;
	TextView tv_scores , tv_allprice ;
	private TextView tv_pay;
	private EditText et_enter;
	private LinearLayout rl_pay;
	EditText et_username,et_userphone;
	/**
	 * jifen is the points value shown in tv_scores; courtId and sportId identify the current
	 * selection sent to the server, and sportName is sent as courtName when the order is created.
	 */
	private String jifen,courtId,sportId,sportName;


    private TagCloudView tag_cloud_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venueration);
	}

	@Override
	protected void findById() {
		// Pairs with the unregister in onDestroy; without it onEventMainThread never receives the
		// selected time slots.
		EventBus.getDefault().register(this);
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		ll_timepicker = (LinearLayout) findViewById(R.id.ll_timepicker);
		header_title = (TextView) findViewById(R.id.header_title);
		btn_commit = (Button) findViewById(R.id.btn_commit);

        tag_cloud_view = (TagCloudView) findViewById(R.id.tag_cloud_view);

		gv_project = (MyGrideView) findViewById(R.id.gv_project);
		gv_venue = (MyGrideView) findViewById(R.id.gv_venue);
		header_left_ll.setOnClickListener(this);
		ll_timepicker.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView)findViewById(R.id.tv_money);//费用
		tv_sports = (TextView) findViewById(R.id.tv_sports);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		cb_Select = (LinearLayout) findViewById(R.id.cb_Select);
		cb_img = (ImageView) findViewById(R.id.cb_img);
		et_enter = (EditText) findViewById(R.id.et_enter);
		et_username = (EditText) findViewById(R.id.et_username);
		et_userphone = (EditText) findViewById(R.id.et_userphone);
		tv_scores = (TextView) findViewById(R.id.tv_scores);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		rl_pay = (LinearLayout) findViewById(R.id.rl_pay);
		// Clearing the text on untick makes doFeeCourt and toMakeOrder fall back to sending
		// integral 0.
		cb_Select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(choose){
					cb_img.setImageResource(R.mipmap.declaration_kong);
					et_enter.setVisibility(View.INVISIBLE);
					et_enter.setText("");
					choose = false;
				}else {
					cb_img.setImageResource(R.mipmap.declaration_xuanzhong);
					et_enter.setVisibility(View.VISIBLE);
					choose = true;
				}
			}
		});
	}

	@Override
	protected void inItData() {
		ActivityManager.getInstance().pushActivity(this);
		header_title.setText("场馆预约");
		venuesportList = new ArrayList<Venuesport>();
		pAdapter = new VenuePaAdapter(VenuerationActivity.this, venuesportList);
		gv_project.setAdapter(pAdapter);
		Intent intent = getIntent();
		sport = intent.getStringExtra("sport");
		cuserId = intent.getStringExtra("cuserId");
		name = intent.getStringExtra("name");
		money = intent.getStringExtra("money");
		sports  = intent.getStringExtra("sports");
		address  = intent.getStringExtra("address");
		img  = intent.getStringExtra("img");
		jifen  = intent.getStringExtra("jifen");

		tv_name.setText(name);
		tv_money.setText(Tools.doStringToFloatToString(money));
		tv_address.setText(address);
		tv_sports.setText(sports);
		tv_scores.setText(jifen);
		// An empty image path shows the bundled placeholder; otherwise backslashes in the path
		// become forward slashes before it is appended to the image base URL, so a\b.jpg loads as
		// a/b.jpg.
		if(img.isEmpty()) {
			iv_image.setImageResource(R.mipmap.changguan_load);
		}else {
			Glide.with(this).load(UrlConstants.IMAGERUL + img.replaceAll("\\\\","/")).into(iv_image);
		}

		// Expects the sport extra to hold a JSON object with data.list; on a JSONException the
		// sport grid stays empty and sportId stays unset.
		try {
			JSONObject jso = new JSONObject(sport);
			JSONObject data_jso = jso.getJSONObject("data");
			JSONArray list_jsa = data_jso.getJSONArray("list");
			venuesportList = new ArrayList<Venuesport>();
			for(int i=0; i<list_jsa.length(); i++){
				JSONObject subjso = list_jsa.getJSONObject(i);

				Venuesport venuesport = new Venuesport();
				venuesport.set_sportid(subjso.optString("sportId"));
				venuesport.set_sportname(subjso.optString("sportName"));

				venuesportList.add(venuesport);
			}
			// The first sport becomes the default, so the court request below has a sportId before
			// any sport is tapped.
			JSONObject subjso = list_jsa.getJSONObject(0);

            sportId = subjso.optString("sportId");
            sportName = subjso.optString("sportName");
			pAdapter.removeall();
			pAdapter.AddData(venuesportList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//请求场地数据
		venueArenList = new ArrayList<VenueAren>();
		vAdapter = new VenueAAdaoter(VenuerationActivity.this, venueArenList);
		gv_venue.setAdapter(vAdapter);
		// Loads courts for the default sport; its callback also picks the default courtId.
		listBySport();
		gv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Changing sport reloads the courts, which resets courtId to the first court, and
				// hides the price panel because the earlier quote was for another court.
				pAdapter.setChoosePosition(position);
				sportId = venuesportList.get(position).get_sportid();
				sportName = venuesportList.get(position).get_sportname();
				listBySport();
				rl_pay.setVisibility(View.GONE);
			}
		});

		gv_venue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Choosing a court hides the price panel; a new quote only comes when time slots
				// arrive through the event or a tag is removed.
				vAdapter.setChoosePosition(position);
				courtId = venueArenList.get(position).getCourtId();
				rl_pay.setVisibility(View.GONE);
			}
		});
         // tags starts empty, so commit is refused until time slots are chosen.
         tags = new ArrayList<>();
		 tag_cloud_view.setTags(tags);
		 tag_cloud_view.setOnTagClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_ll:
			finish();
			break;
		// The court id is passed under the key cuserId with type venue, so the time picker works
		// on the selected court.
		case R.id.ll_timepicker:
			Intent intent = new Intent();
			intent.setClass(VenuerationActivity.this,ChannelActivity.class);
			intent.putExtra("cuserId", courtId);
			intent.putExtra("cuserType","venue");
			startActivity(intent);
			break;
		case R.id.btn_commit:

			// Checks run in order: a time slot, a name, a valid phone. With no points the fee is
			// requested at once; otherwise every 10 points count as one unit of money and may
			// cover at most half the price in tv_pay, e.g. 120 points against 20.00 gives 12 > 10
			// and is refused, while 80 gives 8 and goes on.
			if(tags.size()==0){
				Tools.showToast("请选择时间");
			}else if (TextUtils.isEmpty(et_username.getText().toString())){
				Tools.showToast("请输入您的姓名");
			}else if (TextUtils.isEmpty(et_userphone.getText().toString()) || !Tools.isAvailableMobile(et_userphone.getText().toString())) {
				Tools.showToast("请输入您的电话");
			}else if (TextUtils.isEmpty(et_enter.getText().toString().trim())){
				doFeeCourt();
			}
			else if ((Float.parseFloat(et_enter.getText().toString().trim())/10) > Float.parseFloat(tv_pay.getText().toString().trim()) /2 ){
				Tools.showToast("积分最多只可顶一半的费用！");
			}else {
				doFeeCourt();
			}
			break;
		default:
			break;
		}
	}

    /**
     * date and times hold the last 10080 event; times keeps its trailing pipe, so the fee requests
     * strip it with substring while the order request sends it whole.
     */
    String date ="";
    String times = "";
    /**
     * tags and indexlist are parallel: entry i of tags is the time label for slot index i of
     * indexlist, which onTagClick relies on when it removes by position.
     */
    List<String> tags ;
    private List<String> indexlist;

    /**
     * EventBus calls this on the main thread for each posted Event; only opt 10080 is handled.
     */
    public void onEventMainThread(Event event){
        switch (event.getOpt()) {
            case 10080:
            	times = event.getContent();
                date = event.getId();
                tags.clear();
				indexlist = new ArrayList<>();
                // The content is slot indexes each followed by a pipe; for 3|1| the last pipe is
                // dropped and the split gives 3 and 1.
                String timer[] = event.getContent().substring(0,event.getContent().length()-1).split("\\|");
                for (String s :timer){
					indexlist.add(s);
				}
				// Slots are ordered by ValComparator, and each index is 1-based, so slot 3 maps to
				// DataManager.getMtime()[2].
				Collections.sort(indexlist, new ValComparator());
				for (String s :indexlist){
					tags.add(DataManager.getMtime()[Integer.valueOf(s)-1]);
				}
				tag_cloud_view.setTags(tags);
				// A quote is fetched at once with integral 0, so the full price shows before any
				// points are entered.
				toGetPay();
                break;
        }
    }

	/*
	 * 提交场地，获取支付费用的下单接口
	 */
	String charge ="";
	/**
	 * Asks the fee endpoint for the price of the current court and times without points; on
	 * success it shows the price panel and stores charge, which the later doFeeCourt call replaces
	 * with the price after points.
	 */
	private void toGetPay(){
		customProgress = CustomProgress.show(VenuerationActivity.this, "请稍候....", true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("integral", "0");
		params.put("courtId", courtId);
		params.put("times",times.substring(0,times.length()-1));
		HttpHelper.doPost("doFeeCourt", VenuerationActivity.this, UrlConstants.doFeeCourt, params,
				new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络访问失败，请重新选择");
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						// success arrives as text and goes through Boolean.valueOf, so any value
						// other than true, ignoring case, is treated as failure.
						boolean sucess = Boolean.valueOf(response.optString("success"));
						Log.d("doFeeCourt",response.toString());
						if (sucess) {
							customProgress.dismiss();
							rl_pay.setVisibility(View.VISIBLE);
							JSONObject json = response.optJSONObject("data").optJSONObject("result");
							charge  = json.optString("charge");
							tv_pay.setText(Tools.doStringToFloatToString(charge));

						} else {
							// errCode 1008 opens the login screen; the error message is still
							// shown after it.
							if (response.optString("errCode").equals("1008")) {
								startActivity(new Intent(VenuerationActivity.this, LoginActivity.class));
							}
							Tools.showToast(response.optString("errMsg"));
							customProgress.dismiss();
						}
					}
				});
	}

	/*
	 * 提交场地积分和计算金钱的接口
	 */
	private CustomProgress customProgress;
	/**
	 * Same fee request as toGetPay but with the entered points, run from the commit button after
	 * validation; on success it overwrites charge and then creates the order, so the order's
	 * payTotal is the price after points.
	 */
	private void doFeeCourt(){
		customProgress = CustomProgress.show(VenuerationActivity.this, "请稍候....", true, null);
		Map<String, String> params = new HashMap<String, String>();
		if(TextUtils.isEmpty(et_enter.getText().toString().trim())){
			params.put("integral", "0");
		}else {
			params.put("integral", et_enter.getText().toString().trim());
		}
		params.put("courtId", courtId);
		params.put("times",times.substring(0,times.length()-1));
		HttpHelper.doPost("doFeeCourt", VenuerationActivity.this, UrlConstants.doFeeCourt, params,
				new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络访问失败，请重新选择");
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						boolean sucess = Boolean.valueOf(response.optString("success"));
						Log.d("doFeeCourt",response.toString());
						if (sucess) {
							customProgress.dismiss();

							JSONObject json = response.optJSONObject("data").optJSONObject("result");
							charge  = json.optString("charge");
							String commodityId = json.optString("commodityId");
							String commodityNum = json.optString("commodityNum");
							String ifPrimary = json.optString("ifPrimary");
							String instancePrice = json.optString("instancePrice");
							toMakeOrder();

						} else {
							if (response.optString("errCode").equals("1008")) {
								startActivity(new Intent(VenuerationActivity.this, LoginActivity.class));
							}
							Tools.showToast(response.optString("errMsg"));
							customProgress.dismiss();
						}
					}
				});
	}

	/*
	 * 订单创建接口
	 */
	private String integral;
	/**
	 * Builds the order from the form, the current selection and charge; integral is kept in a
	 * field so it can be passed on to the payment screen.
	 */
	private void toMakeOrder(){
		customProgress = CustomProgress.show(VenuerationActivity.this, "正在提交订单....", true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("avator", img);
		params.put("orderType", "场地预约");
		params.put("specType", "venue_court");
		params.put("payTotal", charge);
		if(TextUtils.isEmpty(et_enter.getText().toString().trim())){
			params.put("integral", "0");
			integral = "0";
		}else {
			params.put("integral", et_enter.getText().toString().trim());
			integral = et_enter.getText().toString().trim();
		}

		params.put("cuserType","venue");
		params.put("cuserId",cuserId);
		params.put("mobile",et_userphone.getText().toString());
		params.put("name", et_username.getText().toString());
		params.put("date", date);
		// Unlike the fee requests, times is sent here with its trailing pipe.
		params.put("times", times);
		params.put("courtName",sportName);
		params.put("courtId", courtId);
		params.put("userSprotId", sportId);
		HttpHelper.doPost("doCourtOrderCreate", VenuerationActivity.this, UrlConstants.doCourtOrderCreate, params, new RequestCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Tools.showToast("网络访问失败");
				customProgress.dismiss();
			}

			@Override
			public void onResponse(JSONObject response) {
				boolean sucess = Boolean.valueOf(response.optString("success"));
				Log.d("doCourtOrderCreate", response.toString());
				if (sucess) {
					customProgress.dismiss();
					JSONObject json = response.optJSONObject("data").optJSONObject("result");
					JSONObject orderjo = json.optJSONObject("order");
					JSONObject courtOrderDetailjo = json.optJSONObject("courtOrderDetail");

					String orderId = orderjo.optString("orderId");
					String payTotal = orderjo.optString("payTotal");
					String value;
					// The payment screen's body is one comma-joined string: integral from the
					// result, payTotal, a literal 0, date and times from the court order detail,
					// cuserId, specType and specId.
					value = json.optString("integral")+","+payTotal+","+"0,"+ courtOrderDetailjo.optString("date")+","+ courtOrderDetailjo.optString("times")+","+ cuserId +","+ orderjo.optString("specType")+","+ orderjo.optString("specId");
					Intent intent = new Intent(VenuerationActivity.this,VenuePaymentActivity.class);
					intent.putExtra("orderid", orderId);
					intent.putExtra("integral", integral);
					intent.putExtra("date", date);
					intent.putExtra("times", times);
					intent.putExtra("body", value);
					intent.putExtra("payTotal",payTotal);
					startActivity(intent);
				}else {
					customProgress.dismiss();
					if (response.optString("errCode").equals("1008")) {
						startActivity(new Intent(VenuerationActivity.this, LoginActivity.class));
					}
					Tools.showToast(response.optString("errMsg"));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 按项目获取场地列表
	 */
	private void listBySport(){
		// Posts cuserId and sportId and, on success, swaps the adapter's data for the new courts;
		// a JSONException leaves the previous court list in place.
		Map<String, String> params = new HashMap<String, String>();

		params.put("cuserId", cuserId);
		params.put("sportId", sportId);

		HttpHelper.doPost("listBySportId", VenuerationActivity.this, UrlConstants.listBySportId, params,
				new RequestCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("网络请求失败");
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e("listBySport", response.toString());
						customProgress = CustomProgress.show(VenuerationActivity.this, "请稍候....", true, null);
						boolean sucess = Boolean.valueOf(response.optString("success"));
						if (sucess) {
							customProgress.dismiss();
							JSONObject data_jso = response
									.optJSONObject("data");
							JSONArray list_jsa;
							try {
								list_jsa = data_jso.getJSONArray("list");
								// A new list is built each time, and the court click handler reads
								// this field, so clicks index into the same data the adapter was
								// given.
								venueArenList = new ArrayList<VenueAren>();
								for(int i=0; i<list_jsa.length(); i++){
									JSONObject subjso = list_jsa.getJSONObject(i);

									VenueAren venueAren = new VenueAren();
									venueAren.setCourtName(subjso.optString("courtName"));
									venueAren.setIsOpen(subjso.optString("isOpen"));
									venueAren.setPrices(subjso.optString("prices"));
									venueAren.setCourtId(subjso.optString("courtId"));
									venueArenList.add(venueAren);
								}
								// The first court becomes the default courtId whenever the sport
								// changes. An empty list clears courtId and the court list.
								JSONObject subjso = list_jsa.optJSONObject(0);
								courtId = subjso == null ? "" : subjso.optString("courtId");
								vAdapter.removeall();
								vAdapter.AddData(venueArenList);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							if (response.optString("errCode").equals("1008")) {
								startActivity(new Intent(VenuerationActivity.this, LoginActivity.class));
							}
							Tools.showToast(response.optString("errMsg"));
							customProgress.dismiss();
						}
					}
				});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The tag view shows only while slots are selected; the null check covers tags not yet
		// having been created.
		if(tags != null && tags.size() != 0){
			tag_cloud_view.setVisibility(View.VISIBLE);
		}else {
			tag_cloud_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Position -1 only shows a toast; any other position removes that slot from both parallel
	 * lists. With slots left, times is rebuilt from indexlist with a trailing pipe after each
	 * entry, e.g. 1 and 3 give 1|3|, and a new quote is requested; with none the price panel is
	 * hidden.
	 */
	@Override
	public void onTagClick(int position) {
		StringBuilder sc = new StringBuilder();
		if (position == -1) {
			Toast.makeText(getApplicationContext(), "点击末尾文字", Toast.LENGTH_SHORT).show();
		}else{
			tags.remove(position);
			indexlist.remove(position);
			tag_cloud_view.removeAllViews();
			tag_cloud_view.setTags(tags);
			if (tags.size() == 0){
				tag_cloud_view.setVisibility(View.GONE);
			}
		}
		if (tags.size() >0){
			for (String s : indexlist){
				sc.append(s+"|");
			}
			times = sc.toString();
			toGetPay();

		}else {
			rl_pay.setVisibility(View.GONE);
		}
	}
}
