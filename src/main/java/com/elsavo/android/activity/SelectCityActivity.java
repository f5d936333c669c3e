/*
 * Shows a city picker that returns the tapped City to the caller as the extra "city" with
 * RESULT_OK. Cities are parsed once from a GBK-encoded JSON asset into application.cities and
 * copied into the local list. Typing filters that list by name or letter, and each change re-sorts
 * it with cityComparator and builds a new CityListAdapter. A letter index scrolls to a section's
 * position from sectionPositions and briefly shows its title from sectionTitles in an overlay
 * window, which exists only between onResume and onStop.
 */
package com.elsavo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.CityListAdapter;
import com.elsavo.android.entity.City;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.LetterSelectListener;
import com.elsavo.android.view.MyLetterListView;
import com.dalvotor.cheif.activity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,TextWatcher, AdapterView.OnItemClickListener, LetterSelectListener {
	private ImageButton backButton;
	private EditText searchInput;
	private ListView cityList;
	private MyLetterListView letterList;
	TextView overlayText;
	private String[] sectionTitles;
	private CityListAdapter cityAdapter;
	
	private Handler handler = new Handler();
	/**
	 * Hides the overlay; a single instance is kept so pending runs can be cancelled.
	 */
	private HideOverlayRunnable hideOverlayTask = new HideOverlayRunnable(this, (byte) 0); 
	
	private List cities = new ArrayList();
	private Map sectionPositions = new HashMap();
	Comparator cityComparator = new CityComparator(this);
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long id) {
		// The row id is used as the index into cities, so the adapter's ids must match positions
		// in this list.
		City city = (City) cities.get((int) id);
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(Activity.RESULT_OK, intent);
		finishActivity();
	}
	
	@Override
	public void onLetterSelected(String codeSection) {
		// Letters with no section are ignored. removeCallbacks before postDelayed restarts the 500
		// ms hide timer, so quick letter changes keep the overlay up until 500 ms after the last
		// one.
		if(sectionPositions.containsKey(codeSection)){
			int position = (Integer) sectionPositions.get(codeSection);
			cityList.setSelection(position);
			overlayText.setText(sectionTitles[position]);
			overlayText.setVisibility(View.VISIBLE);
			
			handler.removeCallbacks(hideOverlayTask);
			handler.postDelayed(hideOverlayTask, 500);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		cities.clear();
		// A blank query restores the full list plus the fixed entry with letter "#". Otherwise a
		// city is kept when its name or letter contains the trimmed query, and the fixed entry is
		// left out.
		if(StringUtils.isEmpty(s.toString().trim())){
			cities.addAll(application.cities);
			cities.add(0, new City("青岛市","2012","#"));
		}
		else{
			Iterator it = application.cities.iterator();
			while(it.hasNext()){
				City city = (City) it.next();
				if(city.getName().contains(s.toString().trim())){
					cities.add(city);
				}
				else if(city.getLetter().contains(s.toString().trim())){
					cities.add(city);
				}
			}
		}
		// Sorting, clearing the section map and sizing a fresh title array must happen before the
		// new adapter is built, because onLetterSelected reads the map and array this adapter
		// receives.
		Collections.sort(cities, cityComparator);
		sectionPositions.clear();
		sectionTitles = new String[cities.size()];
		cityAdapter = new CityListAdapter(application, this, cities, sectionPositions, sectionTitles);
		cityList.setAdapter(cityAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
	@Override
	public void afterTextChanged(Editable arg0) {}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.selectcity_ibtn_back:
			finishActivity();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		initView();
		initData();
		initListener();
	}
	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.selectcity_ibtn_back);
		searchInput = (EditText) findViewById(R.id.selectcity_et_search);
		cityList = (ListView) findViewById(R.id.selectcity_lv_display);
		letterList = (MyLetterListView) findViewById(R.id.selectcity_mllv_display);
	}
	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		cityList.setOnItemClickListener(this);
		letterList.setOnLetterSelectListener(this);
		searchInput.addTextChangedListener(this);
	}
	@Override
	protected void initListener() {
		// the city list is read from the bundled asset only once and cached in the application
		if(CollectionUtils.isEmpty(application.cities)){
			InputStream inputStream = null;
			try{
				inputStream = getAssets().open("ProvinceAndCity.txt");
				// available() is taken as the whole asset size, and a single read fills the
				// buffer; the bytes are decoded as GBK before JSON parsing.
				int size = inputStream.available();
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				String jsonStr = EncodingUtils.getString(buffer, "gbk");
				JSONObject  cityObject = new JSONObject(jsonStr);
				JSONArray cityArray = cityObject.getJSONArray("city");
				for(int i=0;i<cityArray.length();i++){
					JSONObject obj = cityArray.getJSONObject(i);
					// optString yields an empty string for a missing field, so incomplete entries
					// still become City objects.
					String cityName = obj.optString("city");
					String code = obj.optString("code");
					String letter = obj.optString("letter");
					City city = new City(cityName, code, letter);
					application.cities.add(city);
				}
				
				cities.addAll(application.cities);
				cities.add(0, new City("青岛市","2012","#"));
			}
			catch (Exception e) {}
			finally{
				// The stream is closed whether or not loading succeeded; a failure to close is
				// ignored.
				if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException e) {}
				}
			}
		}
		else{
			cities.addAll(application.cities);
			cities.add(0, new City("青岛市","2012","#"));
		}
		Collections.sort(cities, cityComparator);
		sectionPositions.clear();
		sectionTitles = new String[cities.size()];
		cityAdapter = new CityListAdapter(application, this, cities, sectionPositions, sectionTitles);
		cityList.setAdapter(cityAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is added only once per visible period. onStop removes it and nulls the
		// field, so the next onResume adds a fresh one.
		if(overlayText!=null){ return; }
		overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.include_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// A translucent 200 by 200 window that neither takes focus nor receives touches, so the
		// list underneath stays usable.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(200, 200, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlayText, params);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending hide before removing the view, so it does not run after the overlay
		// is gone and the field is null.
		handler.removeCallbacks(hideOverlayTask);
		if(windowManager!=null && overlayText!=null){ windowManager.removeView(overlayText); overlayText = null; }
	}
}
