/*
 * Shows KeyValueFlagInfo entries as rows with a text label and an icon, and the icon is picked
 * from a pair of drawables by each entry's flag. The constructors chain into the five-argument
 * one, and the shortest one supplies a default layout and a drawable pair whose second id is 0.
 * When action is 0, rows can be greyed out depending on a stored preference. notifyDataSetChanged
 * is overridden to gate notifications through isDataChanged.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SingleBaseAdapter extends BaseAdapter {
    private boolean isDataChanged = true;

	Context context;
	List<KeyValueFlagInfo> list_item;
	int res;
	private int[] drawableId;
	int drawableRes1;
	int drawableRes2;
	private int action;
	private DataSetObserver dataSetObserver;
	
	
	public SingleBaseAdapter(Context context,List<KeyValueFlagInfo> objects){
		this(context,R.layout.adapter_single,objects,new int[]{R.drawable.policy_take,0});
	}
	
	public SingleBaseAdapter(Context context, int res, List<KeyValueFlagInfo> objects, int[] drawableId) {
		// Passing -1 as action turns the greying rule off, because that rule only applies when
		// action is 0.
		this(context, res, objects, drawableId,-1);
	}

	
	public SingleBaseAdapter(Context context, int res, List<KeyValueFlagInfo> objects, int[] drawableId,int action) {
		super();
		this.context = context;
		this.res = res;
		this.list_item = objects;
		if (list_item == null) {
			list_item=new ArrayList<KeyValueFlagInfo>();
		}
		this.drawableId = drawableId;
		if (drawableId != null && drawableId.length==0) {
		}
		this.action=action;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(res, null);
		}else {
			view = (LinearLayout)convertView;
		}
		TextView tv_key = (TextView) view.findViewById(R.id.adaper_tv_key);
		
		// Any exception while binding, such as a drawableId shorter than two or an invalid
		// position, is only logged, and the row is returned partly bound.
		try {
			tv_key.setText(list_item.get(position).getKvi().getValue());
			// Example: with action 0 and "OverTime" stored as "1", positions 0, 1 and 2 are drawn
			// gainsboro while position 3 stays black. In all other cases every row is black.
			if(action==0&&"1".equals(Tools.getPre(context,"OverTime"))&&position!=3){
				tv_key.setTextColor(context.getResources().getColor(R.color.gainsboro));
			}
			else
				tv_key.setTextColor(context.getResources().getColor(R.color.black));
			ImageView image = (ImageView) view.findViewById(R.id.adapter_iv_flag);
			drawableRes1 = this.drawableId[0];
			drawableRes2 = this.drawableId[1];
			// Flagged entries use drawableId[0] and unflagged entries use drawableId[1].
			if (list_item.get(position).isFlag()) {
				image.setImageResource(drawableRes1);
			}else {
				image.setImageResource(drawableRes2);								
			}
		} catch (Exception e) {
			Log.w("位置异常", e.toString());
		}
		return view;
	}

	public int getCount() {
		return list_item.size();
	}

	public Object getItem(int position) {
		return list_item.get(position);
	}
	
	//取位置下标
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
        // The observer is registered on the first call only, and its onChanged sets the flag back
        // to true.
        if (dataSetObserver == null) {
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    isDataChanged = true;
                }
            };
            registerDataSetObserver(dataSetObserver);
        }
        // super.notifyDataSetChanged also runs this adapter's own observer, so the flag returns to
        // true during the same call and the next call notifies again.
        if (isDataChanged) {
            isDataChanged = !isDataChanged;
            super.notifyDataSetChanged();
        }
    }
}
