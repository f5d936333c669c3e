/*
 * Plain text list of areas. TextListAdapter draws each row from getText, and getArea returns the
 * BookArea at a position for the item listener.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.entity.BookArea;

import java.util.List;

/**
 * Areas of a city on the company region screen; the list's item listener takes the pick.
 */
public class AreaAdapter2 extends TextListAdapter {

    public AreaAdapter2(Context context, List areas) {
        super(context, areas);
    }

    public BookArea getArea(int position) {
        return (BookArea) items.get(position);
    }

    @Override
    CharSequence getText(Object item) {
        return ((BookArea) item).getName();
    }
}
