/*
 * Adapter for the city picker. The constructor walks the cities once to find where each initial
 * letter starts and fills the caller's map and array. getView then shows a letter only on rows
 * whose array slot holds one.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.City;
import com.dalvotor.cheif.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Cities sorted by initial letter, with the letter above the first city of each group. The
 * constructor fills the caller's sectionPositions (letter to first position) and
 * sectionTitles (the letter at each first position).
 */
public class CityListAdapter extends BaseAdapter {

    private List cities;
    private String[] sectionTitles;
    private LayoutInflater inflater;

    public CityListAdapter(BaseApplication application, Context context, List cities, Map sectionPositions,
            String[] sectionTitles) {
        this.cities = cities;
        this.sectionTitles = sectionTitles;
        inflater = LayoutInflater.from(context);
        String previous = null;
        for (int i = 0; i < cities.size(); i++) {
            String letter = ((City) cities.get(i)).getLetter();
            // A section starts wherever the letter differs from the previous city's, so the list
            // must be sorted by letter. For the letters #, #, A, B the map gets # to 0, A to 2 and
            // B to 3, and the array gets the same letters at those slots; a letter that comes back
            // later is remapped to its later start.
            if (!letter.equals(previous)) {
                sectionPositions.put(letter, i);
                // The array must hold at least cities.size() entries, or this throws.
                sectionTitles[i] = letter;
                previous = letter;
            }
        }
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    /**
     * The screen uses the id as the index into its city list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
        }
        TextView letterText = (TextView) convertView.findViewById(R.id.item_city_tv_letter);
        String letter = sectionTitles[position];
        // A null slot means the row is not the first of its letter, so the label is hidden; it is
        // reset on every bind because rows are recycled.
        if (letter == null) {
            letterText.setVisibility(View.GONE);
        } else {
            // "#" is the group of the city put first.
            letterText.setText("#".equals(letter) ? "热门城市" : letter);
            letterText.setVisibility(View.VISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.item_city_tv_name)).setText(((City) cities.get(position)).getName());
        return convertView;
    }
}
