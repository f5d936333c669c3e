/*
 * Lets the user pick a city from a fixed first entry plus cities parsed from an asset file and
 * sorted with PinyinComparator. Typing filters the list by substring, and a letter sidebar jumps
 * the list while briefly flashing the letter in a floating overlay. list holds the full sorted
 * data and adapterList the filtered rows given to CityBaseAdapter. alphaIndexer and sections are
 * passed to that adapter and read back by the sidebar listener. A tapped city is saved as the
 * "address" preference and returned under "cityName" with RESULT_OK.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.adapter.CityBaseAdapter;
import com.dalvotor.cheif.models.CityInfo;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.PinyinComparator;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.MyLetterListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSelectCityActivity extends Activity
        implements
            View.OnClickListener,
            TextWatcher,
            AdapterView.OnItemClickListener {
    private Button btnBack;
    private EditText etSeach;
    private ListView lvCity;
    private MyLetterListView mlvCity;
    private TextView overlay;

    private Context self;
    private Handler handler = new Handler();
    private OverlayThread overlayThread = new OverlayThread();
    private String[] sections;
    /**
     * Shared with CityBaseAdapter through its constructor; the letter listener reads list
     * positions from it, and letters without an entry are ignored.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    private CityBaseAdapter adapter;
    private List<CityInfo> adapterList = new ArrayList<CityInfo>();
    private List<CityInfo> list = new ArrayList<CityInfo>();
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_city_list);
        MyApplication.getInstance().addActivity(this);

        btnBack = (Button) findViewById(R.id.btn_city_back);
        etSeach = (EditText) findViewById(R.id.et_search);

        btnBack.setOnClickListener(this);
        etSeach.addTextChangedListener(this);

        lvCity = (ListView) findViewById(R.id.lv_city_list);
        lvCity.setOnItemClickListener(this);
        mlvCity = (MyLetterListView) findViewById(R.id.mlv_city_list);
        mlvCity.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // This entry stays first because it is added before the sorted cities are appended.
        CityInfo info = new CityInfo("#", "青岛市");
        list.add(info);
        List<CityInfo> templist = getCityList();
        // 对list进行排序
        Collections.sort(templist, new PinyinComparator());
        list.addAll(templist);

        adapterList.addAll(list);
        // Sized to the full list, one slot per position, so positions taken from alphaIndexer stay
        // in range.
        sections = new String[list.size()];
        adapter = new CityBaseAdapter(self, adapterList, alphaIndexer, sections);
        lvCity.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        initOverlay();
        super.onResume();
    }

    @Override
    protected void onPause() {
        removeOverlay();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_city_back :
                finish();
                break;

            default :
                break;
        }
    }

    private List<CityInfo> getCityList() {
        List<CityInfo> list = new ArrayList<CityInfo>();
        try {
            // Reads the whole asset into one buffer sized by available() and decodes it as GBK. On
            // any failure it logs and returns whatever cities were parsed so far, possibly none.
            InputStream in = getAssets().open("ProvinceAndCity.txt");
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String result = EncodingUtils.getString(buffer, "gbk");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray arrayCity = jsonObject.getJSONArray("city");
            for (int i = 0; i < arrayCity.length(); i++) {
                CityInfo info = new CityInfo(arrayCity.getJSONObject(i));
                list.add(info);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Jumps to the letter's position, shows its section label, and restarts a 500 ms hide
            // timer. Removing the pending callback first keeps the overlay visible during a drag
            // until 500 ms after the last letter.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                lvCity.setSelection(position);
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 500);
            }

        }
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * 显示自定义的Toast
     */
    private void initOverlay() {
        // Creates a 200x200 window that is neither touchable nor focusable, so touches pass to the
        // list beneath. It is added on every resume and removed in onPause, keeping add and remove
        // paired.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(200, 200,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private void removeOverlay() {
        if (windowManager != null && overlay != null) {
            windowManager.removeView(overlay);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the filter from the full list on every keystroke using a case-sensitive
        // substring match. Empty text matches every city, since indexOf("") is 0.
        adapterList.clear();
        for (int i = 0; i < list.size(); i++) {
            CityInfo info = list.get(i);
            if (info.getName().indexOf(s.toString()) != -1) {
                adapterList.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("cityName", adapterList.get(position).getName());
        Tools.setPre(self, "address", adapterList.get(position).getName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
