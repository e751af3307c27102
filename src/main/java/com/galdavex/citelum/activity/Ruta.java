package com.galdavex.citelum.activity;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A saved route as RutasShared stores it (JSON through Gson) under "rutaGuardada" + id.
 */
public class Ruta {
    public int id;
    public String name;
    public String date;
    public long time;
    public List<LatLng> points;
    public boolean activo;

    /**
     * Fills every field in one call. Points keeps the caller's list itself, so later changes to
     * that list show here.
     */
    public void buildRuta(int id, String name, String date, long time, List<LatLng> points, boolean activo) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.time = time;
        this.points = points;
        this.activo = activo;
    }
}
