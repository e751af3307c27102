/*
 * Shows the user's saved routes in a list beside a map, and offers send, continue and delete
 * actions for the route picked. onStart wires the action buttons and calls IniciaLista.
 * IniciaLista rebuilds the list from RutasShared, keeping active routes only, then sets up the map
 * through IniciarMap. A list tap stores the chosen route's id, name and JSON in fields, and
 * ShowRoute then draws it. Enviar, Continuar and Eliminar all act on those stored fields, so the
 * menu only appears after a route has been tapped.
 */
package com.galdavex.citelum.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galdavex.citelum.R;
import com.galdavex.citelum.activity.Ruta;
import com.galdavex.citelum.utils.AlertaEmail;
import com.galdavex.citelum.utils.RutasAdapter;
import com.galdavex.citelum.utils.RutasShared;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RutasGuardadas extends Fragment implements View.OnClickListener, AlertaEmail.AlertaListener{
    // Menu de rutas
    LinearLayout menu_rutas;
    ImageButton ruta_enviar, ruta_continuar, ruta_eliminar;
    /**
     * Active routes only, in the same order as the ListView adapter, so an item's position indexes
     * straight into this list.
     */
    List<Ruta> rutasGuardadas;
    GoogleMap mMap;
    /**
     * activo holds the selected route's stored JSON text, which onAceptarClick appends to the
     * email body.
     */
    String activo, name_activo;
    /**
     * id_activo is the route's own stored id, which can differ from its position in the filtered
     * list.
     */
    int id_activo, id_position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rutas_guardadas, container, false);
        // Una vista nueva trae un mapa nuevo: IniciarMap lo obtiene otra vez
        mMap = null;

        // El mapa se agrega una sola vez: al regresar de la pila ocupa su lugar en la nueva vista
        if (getChildFragmentManager().findFragmentById(R.id.map_guardadas) == null) {
            // The add is committed without waiting, so the SupportMapFragment may not be attached
            // yet when IniciarMap looks it up.
            getChildFragmentManager().beginTransaction().add(R.id.map_guardadas, new SupportMapFragment()).commit();
        }
        return rootView;
    }

    /**
     * Runs on every start, including a return from the back stack, so the buttons are re-bound,
     * the menu is hidden and the list is reloaded each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Configurar el menu de rutas
        menu_rutas = (LinearLayout) getView().findViewById(R.id.menu_rutas);
        ruta_enviar = (ImageButton) getView().findViewById(R.id.ruta_enviar);
        ruta_continuar = (ImageButton) getView().findViewById(R.id.ruta_continuar);
        ruta_eliminar = (ImageButton) getView().findViewById(R.id.ruta_eliminar);

        ruta_enviar.setOnClickListener(this);
        ruta_continuar.setOnClickListener(this);
        ruta_eliminar.setOnClickListener(this);

        menu_rutas.setVisibility(View.GONE);
        IniciaLista();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ruta_enviar:
                Enviar();
                break;
            case R.id.ruta_continuar:
                Continuar();
                break;
            case R.id.ruta_eliminar:
                Eliminar();
                break;
        }

    }

    /**
     * Stored routes are numbered from 1 up to loadId(). For example, if loadId() returns 3, ids 1,
     * 2 and 3 are read and only those whose activo flag is true are kept. The shared instance is
     * captured by the click listener so it can reload the tapped route's JSON later.
     */
    void IniciaLista() {
        rutasGuardadas = new ArrayList<Ruta>();
        final  RutasShared shared = new RutasShared(getActivity());
        Type listType;

        for (int i = 0; i < shared.loadId(); i++) {
            listType = new TypeToken<Ruta>(){}.getType();

            //Reconstruir el array de rutas de activas
            Ruta ru = new Gson().fromJson(shared.load(i+1), listType);
            if ( ru.activo ) {
                rutasGuardadas.add(ru);
            }
        }

        if (rutasGuardadas != null) {
            ListView rutas = (ListView) getView().findViewById(R.id.rutas);
            rutas.setAdapter(new RutasAdapter(getActivity(), rutasGuardadas));

            // Acción a realizar cada vez que haya un item seleccionado
            rutas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sacamos el menu de rutas
                    menu_rutas.setVisibility(View.VISIBLE);
                    // The id is read from the route object rather than derived from the position,
                    // because inactive routes are skipped and leave gaps.
                    id_activo = rutasGuardadas.get(position).id;
                    name_activo = rutasGuardadas.get(position).name;
                    id_position = position;

                    // Obtener el valor del arreglo
                    activo = shared.load(id_activo);

                    ShowRoute();
                }
            });
        }

        // Iniciar el mapa
        IniciarMap();
    }

    /**
     * Zoom 15 is used both at the user's last known position and at the fixed fallback point.
     */
    void IniciarMap () {
        Log.d("RutaNueva", "Obteniendo la ubicación del usuario");

        // The map is set up only once per fragment view; later calls from Eliminar reuse mMap
        // and do not move the camera again.
        if (mMap == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            mMap =  ((SupportMapFragment) fragmentManager.findFragmentById(R.id.map_guardadas)).getMap();

            if (mMap != null) {
                // Obtener la ubicación del usuario
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                // getLastKnownLocation only returns a cached fix and may be null, so the fallback
                // branch below handles that case.
                Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));

                if (location != null) {
                    Log.d("TrackingRoute", "Estamos en esta locacion: " + location.getLatitude());
                    Log.d("TrackingRoute", "Estamos en esta locacion: " + location.getLongitude());

                    LatLng myPosition = new LatLng( location.getLatitude(), location.getLongitude() );
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));

                    MarkerOptions currentLocationMarker = new MarkerOptions()
                            .position(myPosition)
                            .title("Estas aqui");
                    mMap.addMarker(currentLocationMarker);
                } else {
                    // Sin ubicación: usar una posición fija
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.0377, -98.187), 15));
                    Toast.makeText(getActivity(), "Ocurrio un error encontrando tu locación", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Error al iniciar el mapa", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The map is cleared first so that only one route and its two markers show at a time.
     */
    void ShowRoute () {
        if (mMap == null) return;
        // Remover Markers
        mMap.clear();

        List<LatLng> locaciones = new ArrayList<LatLng>();
        for (int i = 0; i < rutasGuardadas.size(); i++) {
            // The whole list is scanned and the last route with a matching id wins; locaciones is
            // then the route's own points list.
            if (rutasGuardadas.get(i).id == id_activo) {
                locaciones = rutasGuardadas.get(i).points;
            }
        }

        PolylineOptions rectOptions = new PolylineOptions().width(12).color(Color.BLUE).geodesic(true);

        for (int z = 0; z < locaciones.size(); z++) {
            LatLng point = locaciones.get(z);
            rectOptions.add(point);
        }

        mMap.addPolyline(rectOptions);
        // The camera centers on the first point. For a route with a single point, the Inicio and
        // Final markers sit on the same spot.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locaciones.get(0), 15));

        MarkerOptions currentLocationMarker = new MarkerOptions()
                .position(locaciones.get(0))
                .title("Inicio");
        mMap.addMarker(currentLocationMarker);

        currentLocationMarker = new MarkerOptions()
                .position(locaciones.get(locaciones.size()-1))
                .title("Final");
        mMap.addMarker(currentLocationMarker);
    }

    // Muesta el formulario para enviar el correo
    void Enviar () {
        MostrarCambio();
    }

    // Marca la ruta para continuarla y abre RutaNueva
    void Continuar () {

        // Continuar passes its data to RutaNueva through the RutasContinue preferences rather than
        // through fragment arguments: the continuaRuta flag, the route name and its id under the
        // key indice.
        SharedPreferences shared = getActivity().getSharedPreferences("RutasContinue", Context.MODE_PRIVATE);
        shared.edit().putBoolean("continuaRuta", true).apply();
        shared.edit().putString("name", name_activo).apply();
        shared.edit().putInt("indice", id_activo).apply();

        RutaNueva fragment = new RutaNueva();

        // Insertar el fragment de RutaNueva
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.main_fragment, fragment);
        // The transaction goes on the back stack, so pressing back brings this fragment back
        // through onCreateView and onStart.
        ft.addToBackStack("RutaNueva").commit();
    }

    // Elimina la ruta seleccionada
    void Eliminar () {
        // Eliminar la ruta del tipo active
        if (mMap != null) mMap.clear();
        RutasShared rutasShared = new RutasShared(getActivity());
        rutasShared.deactivate(id_activo);
        menu_rutas.setVisibility(View.GONE);
        IniciaLista();
    }

    void MostrarCambio () {
        FragmentManager fm = getFragmentManager();
        AlertaEmail dialogFragment = new AlertaEmail("Rellena los datos del mail");

        // The target fragment lets AlertaEmail call back onAceptarClick on this fragment once the
        // user confirms.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(fm, "Alerta");
    }

    @Override
    public void onAceptarClick(AlertaEmail dialogFragment, String email, String subject, String message, String title) {
        Toast.makeText(getActivity(), "Enviando correo...", Toast.LENGTH_SHORT).show();
        // Datos del correo
        String mail_message = message + "\n\n" + activo;
        // A mailto URI with ACTION_SENDTO limits the chooser to email apps. The recipient comes
        // from the dialog, and the body is the user's message, a blank line, then the route's
        // JSON.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TITLE, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mail_message);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
