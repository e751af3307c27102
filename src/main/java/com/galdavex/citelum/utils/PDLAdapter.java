/*
 * Feeds a list of PDL objects to an Android list view, one inflated pdl_list_row per item. Each
 * row shows idInt as its title and title as its address, and the text is greyed whenever the
 * status is not "0".
 */
package com.galdavex.citelum.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavex.citelum.R;

import java.util.List;

public class PDLAdapter extends BaseAdapter {
Context context;
/**
 * The caller's list is kept by reference, so changes made to it show on the next getCount and
 * getView calls.
 */
List<PDL> values;

public PDLAdapter(List<PDL> lastPointsLatLng, Context context) {
	this.values = lastPointsLatLng;
	this.context = context;
}

public int getCount() {
	return values.size();
}

public PDL getItem(int i) {
	return values.get(i);
}

public long getItemId(int i) {
	// Parses the PDL id as a long, so an id that is null or not numeric, such as "A12", throws
	// NumberFormatException.
	return Long.valueOf(values.get(i).getId());
}

public View getView(int i, View view, ViewGroup viewGroup) {
	LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// A new row is inflated on every call, and the passed-in view is not used.
	View rowView = inflater.inflate(R.layout.pdl_list_row, viewGroup, false);

	TextView titleView = (TextView) rowView.findViewById(R.id.txt_title);
	TextView addressView = (TextView) rowView.findViewById(R.id.txt_address);
	titleView.setText(values.get(i).getIdInt());
	addressView.setText(values.get(i).getTitle());

	// A null status throws here. Any status other than "0" gets a translucent grey (alpha 100 of
	// 255) on both text views.
	if (!values.get(i).getStatus().equals("0")) {
		titleView.setTextColor(Color.argb(100, 85, 85, 85));
		addressView.setTextColor(Color.argb(100, 85, 85, 85));
	}
	return rowView;
}
}
