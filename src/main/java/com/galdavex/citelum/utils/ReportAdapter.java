/*
 * Lists the reports saved in the local SQLite table, showing each row's "PDL id:" from the JSON
 * held in its url column.
 */
package com.galdavex.citelum.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavex.citelum.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAdapter extends BaseAdapter {
private Context context;
private SQLiteHelper sqLiteHelper;
List<SavedReport> list;

public ReportAdapter(Context context) {
	this.sqLiteHelper = new SQLiteHelper(context);
	this.context = context;
	// The rows are read once here, so reports inserted or deleted later do not show until a new
	// adapter is created.
	this.list = sqLiteHelper.getAll();
	Log.d("Citemovil", "Hay : " + list.size() + " reportes guatdados");
}

@Override
public int getCount() {
	return list.size();
}

@Override
public SavedReport getItem(int position) {
	return list.get(position);
}

@Override
public long getItemId(int position) {
	// The row position is used as the id, so ids move when the list contents change.
	return position;
}

@Override
public View getView(int position, View view, ViewGroup parent) {
	View rowView;
	LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	rowView = inflater.inflate(R.layout.custom_report_row, parent, false);
	TextView pdlId = (TextView) rowView.findViewById(R.id.txt_pdlId);
	Log.d("Citemovil", "El Json tiene: " + list.get(position).getUrl() + " esto se meustra desde ReportAdapter");

	try {
		// The url column is parsed as a JSON object and its "idInt" value is shown. If the string
		// is not valid JSON or lacks that key, the error is logged and txt_pdlId keeps the text
		// the layout gives it.
		JSONObject jsonObject = new JSONObject(list.get(position).getUrl());
		pdlId.setText("PDL id: " + jsonObject.getString("idInt"));
	} catch (JSONException e) {
		e.printStackTrace();
		Log.d("Citemovil", "Hay un problema al jalar el ID");

	}

	return rowView;

}
}
