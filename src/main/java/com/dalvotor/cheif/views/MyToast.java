/*
 * Builds toasts with a custom layout and keeps the latest one in a static field so its gravity can
 * be set afterwards.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;

public class MyToast extends Toast{

	public MyToast(Context context) {
		super(context);
	}
	
	private static Toast result;
	
	/**
	 * Puts the text into TextViewInfo1 of the toast layout; the toast is returned without being
	 * shown, and each call replaces the stored one.
	 */
	public static Toast makeText(Context context, CharSequence text, int duration){
		result = new Toast(context);
		LayoutInflater inflate = 
		    (LayoutInflater)context.getSystemService
		      (Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast, null);
		TextView tv = (TextView)v.findViewById(R.id.TextViewInfo1);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		return result;
	}
	
	/**
	 * Acts on the toast from the most recent makeText; before any makeText call the field is null
	 * and this throws NullPointerException.
	 */
	public static void setToastGravity(int gravity, int x, int y){
		result.setGravity(gravity, x, y);
	}

}
