/*
 * Lets the user pick a province and city from the local database, and optionally a district
 * fetched over HTTP. ExpandTask loads provinces and their cities into parallel lists, shown as the
 * groups and children of an expandable list. Tapping a province records its name and code. Tapping
 * a city either closes the screen after writing the choice into StaticInfo (booking or
 * registration mode), or switches to a second ListView that AreaTask fills with districts. The
 * back button uses the isCity flag to decide between returning from the district list to the
 * provinces and closing the screen. Tapping a district builds combined id and name strings in
 * StaticInfo and returns the name as the activity result.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.models.AreaInfo;
import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 *
 */
public class SelectCityActivity extends Activity {
	
	private ChiefPolicyDB cpDb  ;
	private List<ExtraInfo> provinList = new ArrayList<ExtraInfo>() ;
	/**
	 * cityList.get(i) holds the cities of provinList.get(i), so the expandable adapter depends on
	 * both lists having the same length and order.
	 */
	private List<List<ExtraInfo>> cityList = new ArrayList<List<ExtraInfo>>();
	private List<ExtraInfo> cityId = new ArrayList<ExtraInfo>() ;
	/**
	 * Holds the districts shown by CityAreaAdapter; AreaTask refills this same list in place, so
	 * the adapter and its row views keep reading one object.
	 */
	private List<AreaInfo> arealist = new ArrayList<AreaInfo>();
	
	CityAreaAdapter cAdapter ;
	private BaseExpandableListAdapter expandAdapter ;
	private ExpandableListView expandListView ;
	ListView listView ;
	Button back ;
	/**
	 * True only while the district list is showing; AreaTask sets it only after districts arrive,
	 * and the back button reads it.
	 */
	boolean isCity ;
	
	public static final String PROVIN_MODE = "provin_mode" ;
	/**
	 * Holds the province and city picked so far. The group and child click handlers store them,
	 * and they are joined into the result strings once a district is picked.
	 */
	String provin = "" ;
	String city = "" ;
	String area = "" ;
	int provinId = 0 ;
	int citysId = 0 ;
	int areaId = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_selected_city);
		
		initView();
	}
	
	void initView() {
		back = (Button)findViewById(R.id.selected_back) ;
		cpDb = ChiefPolicyDB.getInstance(this);
	 
		expandListView = (ExpandableListView)findViewById(R.id.provincecity_ex_listview) ;
		expandAdapter = new ExpandListAdapter() ;
		expandListView.setAdapter(expandAdapter);
		expandListView.setGroupIndicator(null);
		
		// The adapter starts out reading empty lists, so the view stays blank until ExpandTask
		// swaps in the loaded lists on the UI thread.
		new ExpandTask().execute() ;
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the view still expand or collapse the group; the handler
				// only records the tapped province for the later result strings.
				provin = provinList.get(groupPosition).getName();
				provinId = provinList.get(groupPosition).getCode() ;
				return false;
			}
		});
		
		
		// Created here, but attached to listView only once AreaTask has districts to show.
		cAdapter = new CityAreaAdapter() ;
		listView = (ListView)findViewById(R.id.provincecity_listview) ;
		
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// In the district list, back returns to the province list instead of closing;
				// arealist keeps its districts until the next fetch.
				if (isCity) {
					expandListView.setVisibility(View.VISIBLE);
					back.setText(getString(R.string.titlebar_btnback));
					listView.setVisibility(View.GONE);
					isCity = false;
				}else {
					finish();
				}
			}
		});
	}
	
	/**
	 * 展开ListView 
	 *
	 */
	class ExpandListAdapter extends BaseExpandableListAdapter{

		
		public Object getChild(int groupPosition, int childPosition) {
			return cityList.get(groupPosition).get(childPosition);
		}

		
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are only positions within their group; hasStableIds returns false to
			// match.
			return childPosition;
		}

		
		public int getChildrenCount(int groupPosition) {
			return cityList.get(groupPosition).size();
		}

		
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh row view is built on every call and convertView is ignored, so each city row
			// carries its own click handler bound to its ExtraInfo.
			return new ExpandChildView(SelectCityActivity.this, cityList.get(groupPosition).get(childPosition));
		}

		
		public Object getGroup(int groupPosition) {
			return provinList.get(groupPosition);
		}

		
		public int getGroupCount() {
			return provinList.size();
		}

		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			return new ExpandGroupView(SelectCityActivity.this, provinList.get(groupPosition));
		}

		
		public boolean hasStableIds() {
			return false;
		}

		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	class ExpandChildView extends LinearLayout{
		private ExtraInfo mExtrainfo ;
		private TextView txtName ;
		RelativeLayout layout ;
		private Context mContext ;
		public ExpandChildView(Context context,ExtraInfo extraInfo) {
			super(context);
			mExtrainfo = extraInfo ;
			mContext = context ;
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 layoutInflater.inflate(R.layout.child_itemview, this);
			 
			 txtName = (TextView)findViewById(R.id.child_item_txt) ;
			 layout = (RelativeLayout)findViewById(R.id.city_child_layout) ;
			 setUI() ;
		}
		
		private void setUI() {
			
			txtName.setText(mExtrainfo.getName()) ;
			
			 if (StaticInfo.cityList.size() > 1) {
				for (int i = 0; i < StaticInfo.cityList.size(); i++) {
					StaticInfo.cityList.get(i).getCode().equals(mExtrainfo.getCode());
				}
			}
			
			layout.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The tapped city becomes the only entry in StaticInfo.cityList. AreaTask
					// turns this list into the region_id query, and AreaItemView uses it for
					// headings.
					StaticInfo.cityList.clear() ;
					StaticInfo.cityList.add(mExtrainfo) ;
					// In booking mode, a province "P" with code 11 and a city "C" with code 1101
					// are stored as "P-C" and "11,1101". A Change_Text broadcast with way 2 then
					// goes out, and the flag is cleared so the next opening behaves normally.
					if (StaticInfo.isBook) {
						StaticInfo.procityList = new StringBuilder(String.valueOf(provin)).append("-")
						.append(mExtrainfo.getName()).toString() ;
						StaticInfo.procityListId = new StringBuilder(String.valueOf(provinId)).append(",")
						.append(mExtrainfo.getCode()).toString();
						
						Intent intent = new Intent();
						intent.setAction("Change_Text");
						intent.putExtra("change", true);
						intent.putExtra("way", 2);
						sendBroadcast(intent);
						finish();
						StaticInfo.isBook = false;
					}else if (StaticInfo.isResgisterCity) {
						// In registration mode only the city code and name are kept, and no
						// district step follows.
						StaticInfo.registerCityId = mExtrainfo.getCode();
						StaticInfo.registerCityName = mExtrainfo.getName();
						finish();
					} else {
					// Otherwise the screen switches to the district list and fetches districts for
					// the city. If the fetch yields nothing, isCity stays false, so back closes
					// the screen instead of returning to the provinces.
					back.setText(getString(R.string.provincecity_city_select));
					expandListView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					city = mExtrainfo.getName() ;
					citysId = mExtrainfo.getCode();
					new AreaTask().execute() ;
					}
				}
			});
			
		 }
		
		
	}
	
	class ExpandGroupView extends LinearLayout{
		private boolean ischecked = false ;
		private TextView txtName ;
		private TextView txtSelect ;
		private ExtraInfo mExtrainfo ;
		public ExpandGroupView(Context context,ExtraInfo extraInfo) {
			super(context);
			mExtrainfo = extraInfo ;
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 layoutInflater.inflate(R.layout.group_itemview, this);
			 
			 txtName = (TextView)findViewById(R.id.group_textView1) ;
			 setUI();
		}
		
		private void setUI(){
			txtName.setText(mExtrainfo.getName()) ;
			
			if (StaticInfo.provinceList.size() > 1) {
				for (int i = 0; i < StaticInfo.provinceList.size(); i++) {
					StaticInfo.provinceList.get(i).getCode().equals(mExtrainfo.getCode());
				}
				return;
			}
		}
	}
	
	/**
	 * CityAreaAdapter 的适配器
	 *
	 */
	class CityAreaAdapter extends BaseAdapter{

		
		public int getCount() {
			return arealist.size();
		}

		
		public Object getItem(int position) {
			// Returns the position itself rather than the AreaInfo; rows read arealist directly.
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			return new AreaItemView(SelectCityActivity.this, position);
		}
		
	}
	
	class AreaItemView extends LinearLayout{
		private int mPosition ;
		private TextView txtName ;
		private TextView txtTitle ;
		RelativeLayout layout ;
		public AreaItemView(Context context,int posi) {
			super(context);
			mPosition = posi ;
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 layoutInflater.inflate(R.layout.conditiondetail_itemview, this);
			 
			 txtTitle = (TextView)findViewById(R.id.conditiondetail_item_title) ;
			 txtName = (TextView)findViewById(R.id.conditiondetail_item_txt) ;
			 layout = (RelativeLayout)findViewById(R.id.area_layout) ;
			 setUI();
		}
		
		private void setUI(){
			txtName.setText(arealist.get(mPosition).getName());
			
			// The first row always gets a heading: the selected city's name, replaced by the first
			// area's parent name when that name passes the Utils.isNull check.
			if (mPosition == 0) {
				txtTitle.setVisibility(View.VISIBLE);
				txtTitle.setText(StaticInfo.cityList.get(0).getName());
				if ( !Utils.isNull(arealist.get(0).getParentname())) {
					txtTitle.setText(arealist.get(0).getParentname());
				}
			}else if (mPosition > 1){
				String lastparent = arealist.get(mPosition-1).getParent() ;
				String currentparent = arealist.get(mPosition).getParent() ;
				if ( !lastparent.equals(currentparent)){
					txtTitle.setVisibility(View.VISIBLE);
					
					// The heading first uses the city in StaticInfo.cityList whose code, as a
					// string, equals the parent code; the area's own parent name replaces it when
					// present.
					for (int i = 0; i < StaticInfo.cityList.size(); i++) {
						if (String.valueOf(StaticInfo.cityList.get(i).getCode()).equals(currentparent)) {
							txtTitle.setText(StaticInfo.cityList.get(i).getName());
						}
					}
					if ( !Utils.isNull(arealist.get(mPosition).getParentname())) {
						txtTitle.setText(arealist.get(mPosition).getParentname());
					}
					
				}
			}
			
			layout.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Builds, for example, "11,1101,110101" from the three codes and "P-C-D" from
					// the names. Only the name goes back in the result intent; the ids stay in
					// StaticInfo.
					StaticInfo.PlaceId = new StringBuilder(String.valueOf(provinId)).append(",")
					.append(citysId ).append(",").append(arealist.get(mPosition).getCode()).toString();
					
					StaticInfo.AreaName = new StringBuilder(String.valueOf(provin)).append("-")
					.append(city ).append("-").append(arealist.get(mPosition).getName()).toString();
					
					Intent intent = new Intent();
					intent.putExtra("area", StaticInfo.AreaName);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		
	}
	
	/**
	 * 展开省份
	 *
	 */
	class ExpandTask extends AsyncTask<Integer, Object, List<ExtraInfo>>{
		/**
		 * Filled off the UI thread and handed to the activity only in onPostExecute, so the
		 * adapter never reads a half-built list.
		 */
		private List<List<ExtraInfo>> cities = new ArrayList<List<ExtraInfo>>();

		
		/**
		 * Runs once per activity; provinces and their cities are loaded into local lists, one city
		 * entry per province in the same order, and handed to the adapter in onPostExecute.
		 */
		protected List<ExtraInfo> doInBackground(Integer... params) {
			List<ExtraInfo> provinces = cpDb.selectAllProvince() ;
			for (int i = 0; i < provinces.size(); i++) {
				
				List<ExtraInfo> templist = cpDb.selectCityByProvince(String.valueOf(provinces.get(i).getCode())) ;
				cities.add(templist) ;
			}
			
			return provinces ;
		}
		
		protected void onPostExecute(List<ExtraInfo> result) {
			super.onPostExecute(result);
			// Both lists are replaced together so that group and child counts stay aligned; the
			// adapter is notified only when at least one province was loaded.
			cityList = cities;
			provinList = result;
			if (result.size() > 0) {
				expandAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 *展开城市区域
	 *
	 */
	class AreaTask extends AsyncTask<Integer, Object, List<AreaInfo>>{

		
		protected List<AreaInfo> doInBackground(Integer... params) {
			// Joins every code in StaticInfo.cityList with commas, for example codes 1101 and 1102
			// give "1101,1102", and sends the result as region_id. After a city tap the list holds
			// one entry, so the value is that single code; with no cities it stays empty.
			String code = "";
			if (StaticInfo.cityList.size() > 0) {
				
				for (int i = 0; i < StaticInfo.cityList.size(); i++) {
					if (i != StaticInfo.cityList.size() - 1) {
						code = new StringBuilder(String.valueOf(code)).append(StaticInfo.cityList.get(i).getCode())
						.append(",").toString();
					}else {
						code = new StringBuilder(String.valueOf(code)).append(StaticInfo.cityList.get(i).getCode())
						.toString();
					}
				} 
			}
			
			String strUrl = "http://203.0.113.10:88/info/region?region_id=" + code ;
			
			List<AreaInfo> areas = new ArrayList<AreaInfo>();
			try {
				// Expects a JSON object with a "regions" array, and turns each element into an
				// AreaInfo. On a JSONException the areas parsed before the failure are returned,
				// which may be none.
				JSONArray regions = new JSONObject(HttpUtils.getNewResult(SelectCityActivity.this, strUrl)).getJSONArray("regions");
				for (int i = 0; i < regions.length(); i++) {
					areas.add(new AreaInfo(regions.getJSONObject(i)));
				}
			} catch (JSONException e) {
			}
			return areas;
		}
		
		protected void onPostExecute(List<AreaInfo> result) {
			super.onPostExecute(result);
			// An empty result leaves the old districts and isCity unchanged. On success the
			// adapter is set again so the ListView rebuilds from the refilled arealist.
			if (result != null && result.size() > 0) {
				
				arealist.clear();
				arealist.addAll(result) ;
				listView.setAdapter(cAdapter);
				isCity = true;
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
