/*
 * Adapts a list of saved routes to a list view: the count and items come straight from the backing
 * list, and each row shows the route's name above its date. Row ids are the routes' stored ids, so
 * item-click callbacks receive the id a route was saved under, not its position.
 */
package com.galdavex.citelum.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavex.citelum.R;
import com.galdavex.citelum.activity.Ruta;

import java.util.List;

public class RutasAdapter extends BaseAdapter {
Context context;
/**
 * Kept by reference, not copied, so changes made to the caller's list show up on the next getCount
 * or getView.
 */
List<Ruta> values;

public RutasAdapter(Context context, List<Ruta> rutas) {
	this.values = rutas;
	this.context = context;
}

public int getCount() {
	return values.size();
}

public Ruta getItem(int i) {
	return values.get(i);
}

/**
 * Returns the saved id rather than the position: for a list holding routes 2 and 3, position 0
 * yields 2.
 */
public long getItemId(int i) {
	return values.get(i).id;
}

/**
 * Each row shows the route's name over its date.
 */
public View getView(int i, View view, ViewGroup viewGroup) {
	LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// Passing the parent with attachToRoot false takes the row's layout params from the list
	// without attaching it; the list attaches the returned row itself.
	View rowView = inflater.inflate(R.layout.pdl_list_row, viewGroup, false);

	TextView titleView = (TextView) rowView.findViewById(R.id.txt_title);
	TextView addressView = (TextView) rowView.findViewById(R.id.txt_address);
	titleView.setText(values.get(i).name);
	addressView.setText(values.get(i).date);
	return rowView;
}
}
