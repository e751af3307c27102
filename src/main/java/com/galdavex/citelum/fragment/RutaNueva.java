/*
 * Records a walking route on a Google map from location fixes, lets the user pause it, then save
 * it under a name or discard it. State that must survive a rebuild of the screen lives in the
 * "RutasContinue" preferences, while the points live in locaciones and are written through
 * RutasShared.saveCurrent on every fix and read back with load(-1). Each start runs IniciarMap,
 * then CenterMap or CenterMapOld, then ContinuaRuta, which may reload points and restart updates
 * through IniciaRuta. onPause drops the location listener and, while tracking, starts
 * TrackingService. Saving a new route goes through the AlertaTexto dialog, whose onAceptarClick
 * callback stores it and resets the screen.
 */
package com.galdavex.citelum.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavex.citelum.R;
import com.galdavex.citelum.activity.ActividadRutas;
import com.galdavex.citelum.activity.Ruta;
import com.galdavex.citelum.service.TrackingService;
import com.galdavex.citelum.utils.AlertaTexto;
import com.galdavex.citelum.utils.RutasShared;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RutaNueva extends Fragment implements View.OnClickListener,
        LocationListener, AlertaTexto.AlertaListener {

    ImageView ruta_boton;
    ImageView ruta_save;
    ImageView ruta_discard;
    TextView ruta_boton_texto;
    TextView ruta_save_texto;
    TextView ruta_discard_texto;
    LinearLayout layout_guardar;
    /**
     * True after CenterMapOld; the first fix in onLocationChanged then centres the map, drops the
     * unthrottled listeners and clears the flag.
     */
    boolean compatMode;

    /**
     * Whether recording is running; written to preferences on every toggle so onStart can resume
     * it.
     */
    boolean trackingIniciado;
    /**
     * Read from preferences only; when true the screen works on a saved route at preference index
     * "indice", and saving updates that entry instead of asking for a name.
     */
    boolean continuaRuta;

    GoogleMap mMap;
    LocationManager locationManager;
    List<LatLng> locaciones;

    SharedPreferences shared;

    /**
     * Minimum time in milliseconds between fixes passed to requestLocationUpdates.
     */
    private static long UPDATE_TIME = 6000;
    /**
     * Passed as the minimum distance, which requestLocationUpdates takes in meters.
     */
    private static float UPDATE_FT = 10;

    public RutaNueva() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_nueva_ruta, container, false);
        return v;
    }

    /**
     * Updates stop whenever the screen leaves the foreground; if locationManager was never set
     * because the map failed to load, removeUpdates throws, the catch logs it and the service is
     * not started.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause", "Entramos a onPause para iniciar el service");
        try
        {
            locationManager.removeUpdates(this);

            if(trackingIniciado)
            {
                Intent intentService = new Intent(getActivity(), TrackingService.class);
                intentService.addCategory("CitemovilGPS");

                getActivity().startService(intentService);
            }
        } catch (Exception e) { Log.d("Crash","Al tratar de quitarle el listener al locationManager: "+e.toString()); }
    }

    @Override
    public void onStart() {
        super.onStart();

        ruta_boton = (ImageView) getView().findViewById(R.id.ruta_boton);
        ruta_save = (ImageView) getView().findViewById(R.id.ruta_save);
        ruta_discard = (ImageView) getView().findViewById(R.id.ruta_discard);
        ruta_boton_texto = (TextView) getView().findViewById(R.id.ruta_boton_texto);
        ruta_save_texto = (TextView) getView().findViewById(R.id.ruta_save_texto);
        ruta_discard_texto = (TextView) getView().findViewById(R.id.ruta_discard_texto);
        layout_guardar = (LinearLayout) getView().findViewById(R.id.layout_guardar);

        ruta_boton.setOnClickListener(this);
        ruta_save.setOnClickListener(this);
        ruta_discard.setOnClickListener(this);

        // The save/discard row stays hidden until the user pauses a route.
        layout_guardar.setVisibility(View.INVISIBLE);

        // The same preferences file that RutaMenu clears before opening a new route.
        shared = getActivity().getSharedPreferences("RutasContinue", Context.MODE_PRIVATE);
        trackingIniciado = shared.getBoolean("trackingIniciado", false);
        continuaRuta = shared.getBoolean("continuaRuta", false);
        compatMode = shared.getBoolean("compatMode", false);

        IniciarMap();
    }
    /**
     * The casts require the host activity to be ActividadRutas; its active flag is true only while
     * recording.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ruta_save:
                ((ActividadRutas)getActivity()).active = false;
                GuardaRuta();
                break;
            case R.id.ruta_discard:
                ((ActividadRutas)getActivity()).active = false;
                DescartaRuta();
                break;
            case R.id.ruta_boton:
                if(!trackingIniciado)
                {
                    trackingIniciado = true;
                    // true starts a fresh point list unless continuaRuta is set, in which case new
                    // points extend the loaded route.
                    IniciaRuta(true);
                    // Slot -1 holds the route from its start, so a screen rebuilt before the
                    // first fix resumes it
                    new RutasShared(getActivity()).saveCurrent(locaciones);
                    ((ActividadRutas)getActivity()).active = true;
                } else {
                    trackingIniciado = false;
                    ((ActividadRutas)getActivity()).active = false;
                    PausaRuta();
                }
                // Saved after either branch so that a restart of the fragment restores the same
                // state.
                shared.edit().putBoolean("trackingIniciado", trackingIniciado).apply();
                break;
            default:
                break;
        }
    }
    /**
     * mMap is null only on this instance's first start; a later start keeps the map and its
     * drawings and goes straight to ContinuaRuta.
     */
    void IniciarMap()
    {
        if(mMap == null)
        {
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();

            if (mMap != null)
            {
                // API levels above KITKAT (19) centre on the last known location; older ones wait
                // for a live fix through CenterMapOld.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                {
                    compatMode = false;
                    CenterMap();
                } else {
                    compatMode = true;
                    CenterMapOld();
                }
                shared.edit().putBoolean("compatMode", compatMode).apply();
            }
            else
                Toast.makeText(getActivity(), "Error al iniciar el mapa", Toast.LENGTH_SHORT).show();
        }
        else
        {
            ContinuaRuta();
        }
    }
    /**
     * getBestProvider with false may pick a disabled provider, and getLastKnownLocation may return
     * null, so the null branch falls back to fixed coordinates at zoom 15 and shows a toast.
     */
    void CenterMap()
    {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        Location location = locationManager.getLastKnownLocation(
                locationManager.getBestProvider(criteria, false));

        if(location != null)
        {
            LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));

            MarkerOptions currentLocationMarker = new MarkerOptions().position(myPosition).title("Estas aqui");

            mMap.addMarker(currentLocationMarker);
        }
        else
        {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.0568, -98.194), 15));
            Toast.makeText(getActivity(), "Ocurrio un error encontrando tu ubicación", Toast.LENGTH_SHORT).show();
        }


        ContinuaRuta();
    }
    /**
     * Shows the fixed default position, then asks each enabled provider for fixes with zero
     * minimum time and distance so the first real fix arrives as soon as possible.
     */
    void CenterMapOld()
    {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.0568, -98.194), 15));

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0, this);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            Toast.makeText(getActivity(), "Activa tu GPS o tu WI-FI", Toast.LENGTH_SHORT).show();
        ContinuaRuta();
    }
    /**
     * Chooses what to reload: while tracking, the in-progress route from slot -1, then updates
     * restart; when continuing a saved route but not tracking, the route at "indice" is only
     * shown; otherwise nothing loads. A stored list with no points makes ShowRoute throw on
     * get(0), which the catches absorb.
     */
    void ContinuaRuta()
    {
        if(continuaRuta)
        {
            if(trackingIniciado)
            {
                try
                {
                    Toast.makeText(getActivity(), "Regresando a una ruta iniciada", Toast.LENGTH_SHORT).show();

                    RutasShared shared = new RutasShared(getActivity());
                    Type listType = new TypeToken<Ruta>() {}.getType();
                    Ruta ru = new Gson().fromJson(shared.load(-1), listType);
                    locaciones = ru.points;
                    ShowRoute();
                    IniciaRuta(false);
                } catch (Exception e) {
                    // Recording resumes even when the stored route cannot be read or shown.
                    IniciaRuta(false);
                }
            }
            else
            {
                try
                {
                    Toast.makeText(getActivity(), "Vamos a tratar de continuar con la ruta",
                            Toast.LENGTH_SHORT).show();

                    // Here shared is still the preferences field; the next line declares a local
                    // RutasShared of the same name that hides it for the rest of the try block.
                    int i = shared.getInt("indice", 0);

                    RutasShared shared = new RutasShared(getActivity());
                    Type listType = new TypeToken<Ruta>() {}.getType();
                    Ruta ru = new Gson().fromJson(shared.load(i), listType);
                    locaciones = ru.points;
                    ShowRoute();
                } catch (Exception e) {
                    // Inside the catch the local is out of scope, so shared again means the
                    // preferences; clearing continuaRuta makes a later save ask for a new name.
                    continuaRuta = false;
                    shared.edit().putBoolean("continuaRuta", continuaRuta).apply();
                }
            }
        }
        else
        {
            if(trackingIniciado)
            {
                try
                {
                    Toast.makeText(getActivity(), "Regresando a una ruta iniciada", Toast.LENGTH_SHORT).show();

                    RutasShared shared = new RutasShared(getActivity());
                    Type listType = new TypeToken<Ruta>() {}.getType();
                    Ruta ru = new Gson().fromJson(shared.load(-1), listType);
                    locaciones = ru.points;
                    ShowRoute();
                    IniciaRuta(false);
                } catch (Exception e) {
                    IniciaRuta(false);
                }
            }
        }
    }
    /**
     * Needs at least one point: with one point the "Inicio" and "Final" markers coincide; with
     * none get(0) throws. map.clear() first removes any earlier line and markers so they are not
     * drawn twice.
     */
    void ShowRoute()
    {
        mMap.clear();
        PolylineOptions options = new PolylineOptions().width(12).color(Color.BLUE).geodesic(true);
        for (int z = 0; z < locaciones.size(); z++)
        {
            LatLng point = locaciones.get(z);
            options.add(point);
        }
        mMap.addPolyline(options);

        MarkerOptions currentLocationMarker = new MarkerOptions().position(locaciones.get(0)).title("Inicio");
        mMap.addMarker(currentLocationMarker);
        currentLocationMarker = new MarkerOptions().position(locaciones.get(locaciones.size()-1)).title("Final")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).snippet("user");
        mMap.addMarker(currentLocationMarker);

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                locaciones.get(locaciones.size()-1), 15));
    }
    /**
     * Switches the button text and hides the save row. GPS is preferred; the network provider is
     * used only when GPS is off, both throttled to 6000 ms and 10 m.
     */
    void IniciaRuta(boolean rutaNueva)
    {
        ruta_boton_texto.setText(getString(R.string.end_route));
        layout_guardar.setVisibility(View.INVISIBLE);

        if(continuaRuta)
            Toast.makeText(getActivity(), "Continuado con tu ruta", Toast.LENGTH_SHORT).show();
        else
        {
            if(!rutaNueva)
                Toast.makeText(getActivity(), "Continuado con tu ruta actual", Toast.LENGTH_SHORT).show();
            else
            {
                Toast.makeText(getActivity(), "Iniciando una ruta nueva", Toast.LENGTH_SHORT).show();
                locaciones = new ArrayList<LatLng>();
            }

        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    UPDATE_TIME, UPDATE_FT, this);
        else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    UPDATE_TIME, UPDATE_FT, this);
        else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            Toast.makeText(getActivity(), "Activa tu GPS o tu WI-FI", Toast.LENGTH_SHORT).show();
    }
    /**
     * removeUpdates stops every provider registered to this listener; the points stay in
     * locaciones for save or discard.
     */
    void PausaRuta()
    {
        ruta_boton_texto.setText(getString(R.string.start_route));
        layout_guardar.setVisibility(View.VISIBLE);
        locationManager.removeUpdates(this);
    }
    /**
     * With no saved route being continued, the name dialog opens and saving finishes in
     * onAceptarClick; otherwise the entry at "indice" is updated in place under the stored "name",
     * which defaults to "Error".
     */
    void GuardaRuta()
    {
        shared.edit().putBoolean("activo", false).apply();
        if(continuaRuta == false)
            MostrarCambio();
        else
        {
            layout_guardar.setVisibility(View.INVISIBLE);

            RutasShared rutasShared = new RutasShared(getActivity());
            rutasShared.update(shared.getString("name", "Error"), locaciones, shared.getInt("indice", 0));

        }
    }
    /**
     * Resets to an empty route and recentres as IniciarMap does. The recentring ends in
     * ContinuaRuta, which loads nothing because continuaRuta is now false and, after a pause,
     * trackingIniciado is false.
     */
    void DescartaRuta()
    {
        shared.edit().putBoolean("activo", false).apply();
        layout_guardar.setVisibility(View.INVISIBLE);

        locaciones = new ArrayList<LatLng>();
        continuaRuta = false;
        shared.edit().putBoolean("continuaRuta", continuaRuta).apply();

        mMap.clear();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        {
            compatMode = false;
            CenterMap();
        }
        else
        {
            compatMode = true;
            CenterMapOld();
        }
        shared.edit().putBoolean("compatMode", compatMode).apply();

    }
    /**
     * Every fix redraws the map from scratch, so ShowRoute's start and end markers are lost after
     * the first one. While tracking, the point is appended, the whole polyline is rebuilt (cost
     * grows with route length) and the list is stored in slot -1.
     */
    @Override
    public void onLocationChanged(Location location) {
        Toast.makeText(getActivity(), "Actualizando locacion", Toast.LENGTH_SHORT).show();

        mMap.clear();

        LatLng myPosition = new LatLng(location.getLatitude(),
                location.getLongitude());

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                location.getLongitude()), 16));

        MarkerOptions currentLocationMarker = new MarkerOptions().position(myPosition).title("Estas aqui");

        mMap.addMarker(currentLocationMarker);

        if(trackingIniciado)
        {
            locaciones.add(new LatLng(location.getLatitude(), location.getLongitude()));

            PolylineOptions options = new PolylineOptions().width(12).color(Color.BLUE).geodesic(true);
            for (int z = 0; z < locaciones.size(); z++)
            {
                LatLng point = locaciones.get(z);
                options.add(point);
            }
            mMap.addPolyline(options);

            RutasShared rutasShared = new RutasShared(getActivity());
            rutasShared.saveCurrent(locaciones);
        }

        // Only the first fix after CenterMapOld gets here. removeUpdates also drops any throttled
        // tracking listener, so IniciaRuta(false) registers it again when recording.
        if (compatMode)
        {
            LatLng userPosition = new LatLng(location.getLatitude(), location.getLongitude());
            MarkerOptions userMarker = new MarkerOptions();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 15));
            mMap.addMarker(userMarker.position(userPosition).title("Estás aqui")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    .snippet("user"));
            compatMode = false;
            locationManager.removeUpdates(this);
            if (trackingIniciado)
                IniciaRuta(false);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * setTargetFragment makes this fragment the dialog's target; the typed name comes back through
     * onAceptarClick from AlertaTexto.AlertaListener.
     */
    void MostrarCambio()
    {
        FragmentManager fm = getFragmentManager();
        AlertaTexto dialogFragment = new AlertaTexto("Coloca un nombre para tu ruta");
        dialogFragment.setTargetFragment(RutaNueva.this, 0);
        dialogFragment.show(fm, "Alerta");
    }
    /**
     * Stores the route under the typed name, then DescartaRuta clears the points and map so the
     * next route starts empty.
     */
    @Override
    public void onAceptarClick(AlertaTexto dialog, String resul) {
        Toast.makeText(getActivity(), "Ruta guardada exitosamente", Toast.LENGTH_SHORT).show();
        layout_guardar.setVisibility(View.INVISIBLE);

        RutasShared rutasShared = new RutasShared(getActivity());
        rutasShared.save(resul, locaciones, true);

        DescartaRuta();
    }
}
