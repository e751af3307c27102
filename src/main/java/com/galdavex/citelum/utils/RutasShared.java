/*
 * Stores map routes as Gson JSON in the private "rutas" SharedPreferences. Each route lives under
 * "rutaGuardada" plus its id, and "indice" keeps the last id issued by save. update and deactivate
 * overwrite an existing key, and load reads one key back as a raw JSON string.
 */
package com.galdavex.citelum.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdavex.citelum.activity.Ruta;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class RutasShared {
private SharedPreferences sharedPref;
private Context context;
/**
 * This is written only by save and holds the id most recently issued there.
 */
private int id;

public RutasShared(Context context) {
	this.context = context;
	sharedPref = context.getSharedPreferences("rutas", Context.MODE_PRIVATE);
}

public void save(String nombre, List<LatLng> puntos, boolean activa) {
	Calendar date = Calendar.getInstance();
	Ruta ruta = new Ruta();
	Gson gson = new Gson();
	// When no route has been saved yet, "indice" is absent and this reads 0, so the first route
	// gets id 1 and the key "rutaGuardada1".
	id = sharedPref.getInt("indice", 0); //obtenemos el ultimo indice

	id++; //aumentamos el indice

	ruta.buildRuta(id, nombre, formatFecha(date.getTimeInMillis()), date.getTimeInMillis(), puntos, activa);
	sharedPref.edit().putString("rutaGuardada" + id, gson.toJson(ruta)).apply(); //guarda ruta
	// The route and the index are written in two separate apply() calls, not in one edit.
	sharedPref.edit().putInt("indice", id).apply();//Guarda indice
	Log.d("SaveRuta", "Guardamos esto: " + id + gson.toJson(ruta));
}

// Guardado temporal de la ruta actual
public void saveCurrent(List<LatLng> puntos) {
	Calendar date = Calendar.getInstance();
	Ruta ruta = new Ruta();
	Gson gson = new Gson();
	// Id -1 keeps the temporary route under "rutaGuardada-1", apart from the numbered routes, and
	// "indice" is left unchanged.
	int id = -1;
	ruta.buildRuta(id, "test", formatFecha(date.getTimeInMillis()), date.getTimeInMillis(), puntos, false);
	sharedPref.edit().putString("rutaGuardada" + id, gson.toJson(ruta)).apply(); //guarda ruta
	Log.d("SaveRuta", "Guardamos esto: " + id + gson.toJson(ruta));
}


public void update(String nombre, List<LatLng> puntos, int id) {
	Calendar date = Calendar.getInstance();
	Ruta ruta = new Ruta();
	Gson gson = new Gson();

	// This replaces the whole stored route, marks it active, and stamps it with the current date.
	ruta.buildRuta(id, nombre, formatFecha(date.getTimeInMillis()), date.getTimeInMillis(), puntos, true);
	sharedPref.edit().putString("rutaGuardada" + id, gson.toJson(ruta)).apply(); //guarda ruta
	Log.d("SaveRuta", "Guardamos esto: " + id + gson.toJson(ruta));
}

public void deactivate(int id){
	// The key is overwritten with a newly built Ruta whose only field set here is activo=false.
	Ruta ruta = new Ruta();
	ruta.activo=false;
	Gson gson = new Gson();
	sharedPref.edit().putString("rutaGuardada" + id, gson.toJson(ruta)).apply(); //guarda ruta
	Log.d("SaveRuta", "Guardamos esto: " + id + gson.toJson(ruta));
}

public String load(int id) {
	Log.d("SaveRuta", "Cargamos esto: " + id + " " + sharedPref.getString("rutaGuardada" + id, ""));
	// This returns "" when no route exists under that id.
	return sharedPref.getString("rutaGuardada" + id, "");
}

public int loadId() {
	// This returns the last id issued by save, or 0 if none, so saved routes use ids 1 through
	// this value.
	return sharedPref.getInt("indice", 0);
}

String formatFecha(long fecha) {
	// The pattern "dd/MM/yyyy" gives a two-digit day and month and a four-digit year, in the
	// device's default time zone.
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	return format.format(fecha);
}
}
