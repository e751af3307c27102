/*
 * Drives the route screens end to end under Robolectric. Each test grants location permissions,
 * sets a last known GPS fix at AQUI and builds the activity. It then clicks buttons, feeds fixes
 * through the shadow location manager and idles the main looper so posted work runs before it
 * asserts. Assertions read the fragment in main_fragment, its child map fragments' polylines and
 * markers, the dialog tagged "Alerta", and routes read back from RutasShared and decoded into Ruta
 * with Gson. Id -1 holds the route being recorded; saved routes are numbered from 1, and loadId
 * returns the last id given out, 0 before any save.
 */
package com.galdavex.citelum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.SystemClock;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RutasTest {
    /**
     * AQUI is the last known location that a new route's map opens on; A, B and C are fed later as
     * fixes. Point lists are compared by exact LatLng equality and in the order they were fed.
     */
    static final LatLng AQUI = new LatLng(19.04, -98.20);
    static final LatLng A = new LatLng(19.041, -98.201);
    static final LatLng B = new LatLng(19.043, -98.203);
    static final LatLng C = new LatLng(19.046, -98.206);

    /**
     * The controller is kept so tests can recreate, pause, stop and restart the same activity;
     * actividad must be reread from it after a recreate.
     */
    ActivityController<ActividadRutas> controlador;
    ActividadRutas actividad;
    ShadowLocationManager gps;

    @Before
    public void inicia() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so location calls made while the
        // screens start find them already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // sinUbicacionUsaPuntoFijo clears this to null to reach the fallback camera position.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion(AQUI));
        controlador = Robolectric.buildActivity(ActividadRutas.class).setup();
        actividad = controlador.get();
    }

    Location ubicacion(LatLng punto) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(punto.latitude);
        l.setLongitude(punto.longitude);
        // Stamps each fix with the current simulated clock, so a fix made after fix() advances the
        // clock carries a later time than the one before it.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** A fix past the screen's minimum time between updates. */
    void fix(LatLng punto) {
        // idleFor moves the simulated clock forward and runs any delayed main-thread tasks that
        // fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        gps.simulateLocation(ubicacion(punto));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        // performClick returns true only when a click listener is attached, so the assert catches
        // a button with no handler. The idle afterwards runs fragment transactions, which commit
        // asynchronously on the main looper.
        assertTrue(actividad.findViewById(id).performClick());
        idle();
    }

    Fragment pantalla() {
        return actividad.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    GoogleMap mapa(int id) {
        // Searches only the child fragment manager of the screen currently in main_fragment, so it
        // finds maps of that screen alone.
        return ((SupportMapFragment) pantalla().getChildFragmentManager().findFragmentById(id)).getMap();
    }

    Dialog alerta() {
        // Returns null when no dialog with that tag exists; continuaRutaGuardada relies on this to
        // prove that no name dialog opened.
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
        // Titles come back in the order the markers were added.
        for (MarkerOptions m : mapa.getMarkers()) titulos.add(m.getTitle());
        return titulos;
    }

    Ruta guardada(int id) {
        // For an id that was never saved, load returns "" (as rutasSharedNumeraYApartaLaRutaActual
        // shows), and Gson turns empty input into null.
        return new Gson().fromJson(new RutasShared(actividad).load(id), Ruta.class);
    }

    /** Records the points from the menu's "nueva ruta" and pauses, leaving layout_guardar shown. */
    void graba(LatLng... puntos) {
        // Opens the new-route screen, starts recording, feeds each point as a fix, then stops.
        // This leaves the points stored under -1 and the save and discard panel visible.
        click(R.id.nueva_ruta);
        click(R.id.ruta_boton);
        for (LatLng p : puntos) fix(p);
        click(R.id.ruta_boton);
    }

    void recrea() {
        // recreate destroys the activity and builds a new instance, so the old reference would
        // point at the destroyed one; idling lets the restored fragments finish attaching.
        controlador.recreate();
        actividad = controlador.get();
        idle();
    }

    void guardaRutas(String... nombres) {
        // Each save takes the next id, so calling this with "Uno" and "Dos" gives ids 1 and 2,
        // both active and both holding A, B and C.
        for (String nombre : nombres) new RutasShared(actividad).save(nombre, Arrays.asList(A, B, C), true);
    }

    void tocaRuta(int posicion) {
        ListView lista = actividad.findViewById(R.id.rutas);
        // The id argument passed is 0, not the adapter's id, so
        // listaOmiteDesactivadasYUsaElIdDeCadaRuta can only pass if the screen chooses the route
        // from the position.
        lista.performItemClick(null, posicion, 0);
        idle();
    }

    @Test
    public void menuAbreCadaPantalla() {
        // Back must return to the menu after each screen, or the next button in the loop would not
        // be found.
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

    @Test
    public void nuevaRutaGrabaCadaUbicacion() {
        click(R.id.nueva_ruta);
        GoogleMap mapa = mapa(R.id.map);
        // Before recording starts, the map centres on the last known fix and carries the single
        // "Estas aqui" marker.
        assertEquals(AQUI, mapa.getCameraPosition().target);
        assertEquals(Arrays.asList("Estas aqui"), titulos(mapa));

        click(R.id.ruta_boton);
        assertEquals("Terminar ruta", ((TextView) actividad.findViewById(R.id.ruta_boton_texto)).getText().toString());
        assertTrue(actividad.active);
        fix(A);
        fix(B);
        // Each fix both extends the blue polyline and rewrites the current route under -1.
        assertEquals(Arrays.asList(A, B), mapa.getPolylines().get(0).getPoints());
        assertEquals(Color.BLUE, mapa.getPolylines().get(0).getColor());
        assertEquals(Arrays.asList(A, B), guardada(-1).points);

        click(R.id.ruta_boton);
        assertEquals("Iniciar ruta", ((TextView) actividad.findViewById(R.id.ruta_boton_texto)).getText().toString());
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.layout_guardar).getVisibility());
        // A fix arriving after recording stops must not reach the stored route.
        fix(C);
        assertEquals(Arrays.asList(A, B), guardada(-1).points);
    }

    @Test
    public void sinUbicacionUsaPuntoFijo() {
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        click(R.id.nueva_ruta);
        // With no last known location, the camera falls back to a fixed point and a toast reports
        // the error.
        assertEquals(new LatLng(19.0568, -98.194), mapa(R.id.map).getCameraPosition().target);
        assertEquals("Ocurrio un error encontrando tu ubicación", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guardaRutaConNombre() {
        graba(A, B);
        click(R.id.ruta_save);
        Dialog dialogo = alerta();
        // The name dialog's prompt is shown before anything has been typed.
        assertEquals("Coloca un nombre para tu ruta", texto(dialogo, R.id.descripcion));

        dialogo.findViewById(R.id.dismiss).performClick();
        idle();
        assertEquals("No olvides colocar el nombre", texto(dialogo, R.id.descripcion));
        assertTrue(dialogo.isShowing());
        // With an empty name, the prompt changes, the dialog stays open and no id is used, so
        // loadId is still 0.
        assertEquals(0, new RutasShared(actividad).loadId());

        escribe(dialogo, R.id.edit_text, "Paseo");
        dialogo.findViewById(R.id.dismiss).performClick();
        idle();
        assertFalse(dialogo.isShowing());
        // The first named save gets id 1 and is active. The save panel then hides and the map's
        // polylines are cleared.
        Ruta ruta = guardada(1);
        assertEquals(1, ruta.id);
        assertEquals("Paseo", ruta.name);
        assertEquals(Arrays.asList(A, B), ruta.points);
        assertTrue(ruta.activo);
        assertEquals(View.INVISIBLE, actividad.findViewById(R.id.layout_guardar).getVisibility());
        assertTrue(mapa(R.id.map).getPolylines().isEmpty());
    }

    @Test
    public void descartaRuta() {
        graba(A, B);
        click(R.id.ruta_discard);
        GoogleMap mapa = mapa(R.id.map);
        assertTrue(mapa.getPolylines().isEmpty());
        // Discarding clears the track but leaves the camera on the last fix, B; the next recording
        // starts fresh with only C.
        assertEquals(B, mapa.getCameraPosition().target);
        assertEquals(View.INVISIBLE, actividad.findViewById(R.id.layout_guardar).getVisibility());
        assertEquals(0, new RutasShared(actividad).loadId());

        click(R.id.ruta_boton);
        fix(C);
        assertEquals(Arrays.asList(C), mapa.getPolylines().get(0).getPoints());
    }

    @Test
    public void grabaEnSegundoPlano() {
        click(R.id.nueva_ruta);
        click(R.id.ruta_boton);
        fix(A);
        // Stopping the activity while recording requests TrackingService. Robolectric only records
        // started services, so the test builds and starts it by hand with the same intent.
        controlador.pause().stop();
        Intent servicio = shadowOf(actividad).getNextStartedService();
        assertEquals(TrackingService.class.getName(), servicio.getComponent().getClassName());
        // Flags 0 and startId 1 stand for a first ordinary start.
        Robolectric.buildService(TrackingService.class, servicio).create().startCommand(0, 1);
        fix(B);
        assertEquals(Arrays.asList(A, B), guardada(-1).points);

        // On return, a toast announces the resumed route, the points stored in the background are
        // redrawn, and later fixes keep extending the same line.
        controlador.restart().resume();
        idle();
        assertTrue(ShadowToast.showedToast("Regresando a una ruta iniciada"));
        GoogleMap mapa = mapa(R.id.map);
        assertEquals(Arrays.asList(A, B), mapa.getPolylines().get(0).getPoints());
        fix(C);
        assertEquals(Arrays.asList(A, B, C), mapa.getPolylines().get(0).getPoints());
    }

    @Test
    public void recreadaAntesDeLaPrimeraUbicacionSigueGrabando() {
        click(R.id.nueva_ruta);
        click(R.id.ruta_boton);
        // Recreating between the start and the first fix must not lose the recording state: A
        // still lands on both the map and route -1.
        recrea();
        fix(A);
        assertEquals(Arrays.asList(A), mapa(R.id.map).getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList(A), guardada(-1).points);
    }

    @Test
    public void rutaContinuadaRecreadaYDescartada() {
        guardaRutas("Uno");
        click(R.id.mis_rutas);
        tocaRuta(0);
        click(R.id.ruta_continuar);
        click(R.id.ruta_boton);
        recrea();
        // A continued route keeps its saved points, so AQUI is appended after A, B and C even
        // across a recreate.
        fix(AQUI);
        assertEquals(Arrays.asList(A, B, C, AQUI), mapa(R.id.map).getPolylines().get(0).getPoints());

        click(R.id.ruta_boton);
        click(R.id.ruta_discard);
        // After a discard, a full stop and resume cycle must not bring the discarded track back.
        controlador.pause().stop().restart().resume();
        idle();
        assertTrue(mapa(R.id.map).getPolylines().isEmpty());
    }

    @Test
    public void muestraRutasGuardadas() {
        guardaRutas("Uno", "Dos");
        click(R.id.mis_rutas);
        ListView lista = actividad.findViewById(R.id.rutas);
        assertEquals(2, lista.getAdapter().getCount());
        // The route menu stays hidden until a route is tapped; position 1 is "Dos", drawn with
        // "Inicio" on its first point and "Final" on its last.
        assertEquals(View.GONE, actividad.findViewById(R.id.menu_rutas).getVisibility());

        tocaRuta(1);
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.menu_rutas).getVisibility());
        GoogleMap mapa = mapa(R.id.map_guardadas);
        assertEquals(Arrays.asList(A, B, C), mapa.getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList("Inicio", "Final"), titulos(mapa));
        assertEquals(A, mapa.getMarkers().get(0).getPosition());
        assertEquals(C, mapa.getMarkers().get(1).getPosition());
    }

    @Test
    public void enviaRutaPorCorreo() {
        guardaRutas("Uno", "Dos");
        click(R.id.mis_rutas);
        tocaRuta(1);
        click(R.id.ruta_enviar);
        Dialog dialogo = alerta();
        escribe(dialogo, R.id.emil_edit, "jefe@example.com");
        escribe(dialogo, R.id.subject_edit, "Ruta");
        escribe(dialogo, R.id.title_edit, "Recorrido");
        dialogo.findViewById(R.id.dismiss).performClick();
        idle();
        // Three of the four fields are filled, so a warning shows, the dialog stays open and no
        // activity starts.
        assertEquals("No olvides llenar todos los datos", texto(dialogo, R.id.descripcion));
        assertTrue(dialogo.isShowing());
        assertEquals(null, shadowOf(actividad).getNextStartedActivity());

        escribe(dialogo, R.id.body_edit, "Hola");
        dialogo.findViewById(R.id.dismiss).performClick();
        idle();
        Intent selector = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        assertEquals("jefe@example.com", correo.getData().getSchemeSpecificPart());
        assertEquals("Ruta", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Recorrido", correo.getStringExtra(Intent.EXTRA_TITLE));
        // The mail text is the typed body, a blank line, then the stored JSON of route 2, which is
        // the route at position 1. It is sent as SENDTO wrapped in a chooser, with the address
        // taken as the data's scheme-specific part.
        assertEquals("Hola\n\n" + new RutasShared(actividad).load(2), correo.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).contains("\"name\":\"Dos\""));
    }

    @Test
    public void continuaRutaGuardada() {
        guardaRutas("Uno", "Dos");
        click(R.id.mis_rutas);
        tocaRuta(0);
        click(R.id.ruta_continuar);
        // Continuing opens the new-route screen with the saved points already drawn.
        assertSame(RutaNueva.class, pantalla().getClass());
        GoogleMap mapa = mapa(R.id.map);
        assertEquals(Arrays.asList(A, B, C), mapa.getPolylines().get(0).getPoints());

        click(R.id.ruta_boton);
        fix(AQUI);
        click(R.id.ruta_boton);
        click(R.id.ruta_save);
        // A continued route saves without asking for a name. It overwrites id 1 with the extended
        // points, while loadId stays 2 and route 2 is left unchanged.
        assertEquals(null, alerta());
        Ruta ruta = guardada(1);
        assertEquals("Uno", ruta.name);
        assertEquals(Arrays.asList(A, B, C, AQUI), ruta.points);
        assertEquals(2, new RutasShared(actividad).loadId());
        assertEquals(Arrays.asList(A, B, C), guardada(2).points);

        actividad.onBackPressed();
        idle();
        // After going back, the list's map fragment view must sit inside the map_guardadas
        // container again and draw the tapped route.
        assertSame(RutasGuardadas.class, pantalla().getClass());
        tocaRuta(1);
        View enPantalla = ((SupportMapFragment) pantalla().getChildFragmentManager().findFragmentById(R.id.map_guardadas)).getView();
        assertSame(actividad.findViewById(R.id.map_guardadas), enPantalla.getParent());
        assertEquals(Arrays.asList(A, B, C), mapa(R.id.map_guardadas).getPolylines().get(0).getPoints());
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.menu_rutas).getVisibility());
    }

    @Test
    public void eliminaRutaGuardada() {
        guardaRutas("Uno", "Dos");
        click(R.id.mis_rutas);
        tocaRuta(0);
        // Deleting deactivates route 1 rather than removing it (activo becomes false), drops it
        // from the list and hides the menu.
        click(R.id.ruta_eliminar);
        ListView lista = actividad.findViewById(R.id.rutas);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Dos", ((Ruta) lista.getAdapter().getItem(0)).name);
        assertFalse(guardada(1).activo);
        assertEquals(View.GONE, actividad.findViewById(R.id.menu_rutas).getVisibility());
    }

    @Test
    public void compartirRutaAbreElCorreo() {
        guardaRutas("Uno");
        click(R.id.compartir_ruta);
        tocaRuta(0);
        assertEquals(Arrays.asList(A, B, C), mapa(R.id.map_guardadas).getPolylines().get(0).getPoints());
        // On the share screen, a single tap both draws the route and opens the mail dialog with
        // its prompt.
        assertEquals("Rellena los datos del mail", texto(alerta(), R.id.descripcion));
    }

    @Test
    public void rutasSharedNumeraYApartaLaRutaActual() {
        RutasShared rutas = new RutasShared(actividad);
        rutas.save("Uno", Arrays.asList(A), true);
        // saveCurrent writes under -1 without taking a number, so "Dos" still gets id 2; the
        // current route is stored inactive, and an unused id loads as "".
        rutas.saveCurrent(Arrays.asList(B, C));
        rutas.save("Dos", Arrays.asList(C), true);
        assertEquals(2, rutas.loadId());
        assertEquals("Dos", guardada(2).name);
        assertEquals(Arrays.asList(B, C), guardada(-1).points);
        assertFalse(guardada(-1).activo);
        assertEquals("", rutas.load(3));
    }

    @Test
    public void listaOmiteDesactivadasYUsaElIdDeCadaRuta() {
        guardaRutas("Uno", "Dos", "Tres");
        // Route 1 is deactivated before the list opens, so position 0 is route 2; deleting it must
        // deactivate id 2 and leave "Tres" as the only row.
        new RutasShared(actividad).deactivate(1);
        click(R.id.mis_rutas);
        ListView lista = actividad.findViewById(R.id.rutas);
        assertEquals(2, lista.getAdapter().getCount());
        tocaRuta(0);
        click(R.id.ruta_eliminar);
        assertFalse(guardada(2).activo);
        assertTrue(guardada(3).activo);
        assertEquals("Tres", ((Ruta) lista.getAdapter().getItem(0)).name);
    }
}
