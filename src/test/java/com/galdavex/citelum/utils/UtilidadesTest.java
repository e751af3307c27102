/*
 * Checks small view and model helpers under Robolectric with native graphics, so that drawable and
 * icon pixels can be read. It covers the custom buttons and edit text, marker building from PDL
 * status, PDL list rows, order closing and order date formatting, splitting of possible answers,
 * an empty answer, the connectivity check and the no-network message.
 */
package com.galdavex.citelum.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavex.citelum.R;
import com.galdavex.citelum.activity.ActividadRutas;
import com.galdavex.citelum.exception.NoNetworkException;
import com.galdavex.citelum.widget.CitelumEditText;
import com.galdavex.citelum.widget.CitelumTextButton;
import com.galdavex.citelum.widget.CitelumTextButtonRight;
import com.galdavex.citelum.widget.CitelumTextButtonWarning;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilidadesTest {

    static int fondo(Button boton) {
        // Reads the top-left pixel of the button's background, which must be a BitmapDrawable or
        // the cast throws.
        return ((BitmapDrawable) boton.getBackground()).getBitmap().getPixel(0, 0);
    }

    static PDL pdl(String id, String status) {
        // Every PDL sits at the same position; the address becomes "Calle " plus the id and the
        // label becomes "L" plus the id, with status as the last argument.
        return new PDL(new LatLng(19.04, -98.2), "Calle " + id, id, "L" + id, "C1", status);
    }

    @Test
    public void botonesMuestranSusFondos() {
        ActividadRutas actividad = Robolectric.setupActivity(ActividadRutas.class);
        CitelumTextButton boton = new CitelumTextButton(actividad);
        // Each button variant must paint its own solid background colour.
        assertEquals(0xFF1565C0, fondo(boton));
        assertEquals(0xFF2E7D32, fondo(new CitelumTextButtonRight(actividad)));
        assertEquals(0xFFC62828, fondo(new CitelumTextButtonWarning(actividad)));
        assertEquals(Color.WHITE, boton.getCurrentTextColor());
        // Masking with RELATIVE_HORIZONTAL_GRAVITY_MASK keeps only the horizontal part of the
        // gravity, so the vertical setting does not affect the check.
        assertEquals(Gravity.END, boton.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        EditText campo = new CitelumEditText(actividad);
        campo.setText("Paseo");
        assertEquals("Paseo", campo.getText().toString());
    }

    @Test
    public void marcadorSegunStatus() {
        // Status "0" uses the label as title and the id as snippet.
        MarkerOptions pendiente = pdl("12", "0").toMarker();
        assertEquals("L12", pendiente.getTitle());
        assertEquals("12", pendiente.getSnippet());
        assertEquals(new LatLng(19.04, -98.2), pendiente.getPosition());
        // Pixel (10, 30) is sampled inside the icon bitmap to tell the status colours apart.
        assertEquals(0xff319DCC, pendiente.getIcon().bitmap.getPixel(10, 30));

        MarkerOptions atendido = pdl("13", "1").toMarker();
        assertEquals("finish", atendido.getTitle());
        assertEquals(0xff4E4C4F, atendido.getIcon().bitmap.getPixel(10, 30));
        MarkerOptions cerrado = pdl("14", "2").toMarker();
        assertEquals("finish", cerrado.getTitle());
        assertEquals("14", cerrado.getSnippet());
        assertEquals(0xff6DB33F, cerrado.getIcon().bitmap.getPixel(10, 30));

        // A status outside 0 to 2 produces no title and no icon.
        MarkerOptions otro = pdl("15", "7").toMarker();
        assertNull(otro.getTitle());
        assertNull(otro.getIcon());
    }

    @Test
    public void filasDePdlGrisesSalvoPendientes() {
        ActividadRutas actividad = Robolectric.setupActivity(ActividadRutas.class);
        PDLAdapter adaptador = new PDLAdapter(Arrays.asList(pdl("12", "0"), pdl("13", "2")), actividad);
        View pendiente = adaptador.getView(0, null, null);
        TextView titulo = pendiente.findViewById(R.id.txt_title);
        assertEquals("L12", titulo.getText().toString());
        assertEquals("Calle 12", ((TextView) pendiente.findViewById(R.id.txt_address)).getText().toString());
        // Pending rows keep their normal colour; any other status turns both texts translucent
        // grey, argb(100, 85, 85, 85).
        assertTrue(titulo.getCurrentTextColor() != Color.argb(100, 85, 85, 85));
        View hecho = adaptador.getView(1, null, null);
        assertEquals(Color.argb(100, 85, 85, 85), ((TextView) hecho.findViewById(R.id.txt_title)).getCurrentTextColor());
        assertEquals(Color.argb(100, 85, 85, 85), ((TextView) hecho.findViewById(R.id.txt_address)).getCurrentTextColor());
        // The item id is the PDL id parsed as a number, here 13, not the position.
        assertEquals(13, adaptador.getItemId(1));
    }

    @Test
    public void ordenSeCierraSinPdlPendientes() {
        Order orden = new Order();
        orden.addPdl(pdl("1", "1"));
        orden.addPdl(pdl("2", "0"));
        // An order can close only when none of its PDLs has status "0"; once the second PDL is set
        // to "2", it can close.
        assertFalse(orden.isReadyToClose());
        orden.getPdlList().get(1).setStatus("2");
        assertTrue(orden.isReadyToClose());
        // An order with no PDLs can close.
        assertTrue(new Order().isReadyToClose());

        // setDate takes a seconds-since-epoch string, and getDate returns it as day/month/year.
        orden.setDate("1699963200");
        assertEquals("14/11/2023", orden.getDate());
    }

    @Test
    public void preguntasRespuestasYRed() {
        Question pregunta = new Question("Estado", "1", "option", "Bien|Regular|Mal||", 1, null, "1");
        // Answers are split on "|", and the trailing empty pieces are dropped, leaving three.
        assertArrayEquals(new String[]{"Bien", "Regular", "Mal"}, pregunta.getqPossibleAnswers());

        Answer respuesta = new Answer("a1", (View) null, EditText.class, true);
        // An answer built with a null view reads as an empty string.
        assertEquals("", respuesta.getValue());

        // The connectivity check is called with 500 and is expected to report online in this test
        // environment.
        assertTrue(NetworkUtility.isOnline(500));
        assertEquals("No hay una conexión que esté intentando conectarse a Internet", new NoNetworkException().getMessage());
    }
}
