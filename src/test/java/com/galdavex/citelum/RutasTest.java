package com.galdavex.citelum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavex.citelum.activity.ActividadRutas;
import com.galdavex.citelum.activity.Ruta;
import com.galdavex.citelum.fragment.RutaEnviar;
import com.galdavex.citelum.fragment.RutaMenu;
import com.galdavex.citelum.fragment.RutaNueva;
import com.galdavex.citelum.fragment.RutasGuardadas;
import com.galdavex.citelum.service.TrackingService;
import com.galdavex.citelum.utils.RutasShared;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RutasTest {
    static final LatLng AQUI = new LatLng(19.04, -98.20);
    static final LatLng A = new LatLng(19.041, -98.201);
    static final LatLng B = new LatLng(19.043, -98.203);
    static final LatLng C = new LatLng(19.046, -98.206);

    ActivityController<ActividadRutas> controlador;
    ActividadRutas actividad;
    ShadowLocationManager gps;
    long hora = 1_000_000;

    @Before
    public void inicia() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion(AQUI));
        controlador = Robolectric.buildActivity(ActividadRutas.class).setup();
        actividad = controlador.get();
    }

    Location ubicacion(LatLng punto) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(punto.latitude);
        l.setLongitude(punto.longitude);
        l.setTime(hora += 10_000);
        return l;
    }

    void fix(LatLng punto) {
        gps.simulateLocation(ubicacion(punto));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        assertTrue(actividad.findViewById(id).performClick());
        idle();
    }

    Fragment pantalla() {
        return actividad.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    GoogleMap mapa(int id) {
        return ((SupportMapFragment) pantalla().getChildFragmentManager().findFragmentById(id)).getMap();
    }

    Dialog alerta() {
        DialogFragment alerta = (DialogFragment) actividad.getSupportFragmentManager().findFragmentByTag("Alerta");
        return alerta == null ? null : alerta.getDialog();
    }

    static void escribe(Dialog dialogo, int id, String texto) {
        ((EditText) dialogo.findViewById(id)).setText(texto);
    }

    static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    static List<String> titulos(GoogleMap mapa) {
        List<String> titulos = new ArrayList<>();
        for (MarkerOptions m : mapa.getMarkers()) titulos.add(m.getTitle());
        return titulos;
    }

    Ruta guardada(int id) {
        return new Gson().fromJson(new RutasShared(actividad).load(id), Ruta.class);
    }

    /** Records the points from the menu's "nueva ruta" and pauses, leaving layout_guardar shown. */
    void graba(LatLng... puntos) {
        click(R.id.nueva_ruta);
        click(R.id.ruta_boton);
        for (LatLng p : puntos) fix(p);
        click(R.id.ruta_boton);
    }

    void guardaRutas(String... nombres) {
        for (String nombre : nombres) new RutasShared(actividad).save(nombre, Arrays.asList(A, B, C), true);
    }

    void tocaRuta(int posicion) {
        ListView lista = actividad.findViewById(R.id.rutas);
        lista.performItemClick(null, posicion, 0);
        idle();
    }

    @Test
    public void menuAbreCadaPantalla() {
        assertSame(RutaMenu.class, pantalla().getClass());
        int[] botones = {R.id.nueva_ruta, R.id.mis_rutas, R.id.compartir_ruta};
        Class<?>[] pantallas = {RutaNueva.class, RutasGuardadas.class, RutaEnviar.class};
        for (int i = 0; i < botones.length; i++) {
            click(botones[i]);
            assertSame(pantallas[i], pantalla().getClass());
            actividad.onBackPressed();
            idle();
            assertSame(RutaMenu.class, pantalla().getClass());
        }
    }
}
