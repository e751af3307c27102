package com.galdavex.citelum.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.galdavex.citelum.R;
import com.galdavex.citelum.activity.ActividadRutas;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Saved reports, report sending and JSON loading, against a report server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ReportesTest {
    ActividadRutas actividad;
    HttpServer servidor;
    /**
     * The default reply is wrapped in parentheses and a trailing semicolon, which the loaders
     * strip before parsing.
     */
    String respuesta = "({\"status\":\"ok\"});";
    /**
     * pedido stays null when no request reaches the server, which reporteQueNoSaleQuedaGuardado
     * asserts for the offline case.
     */
    String pedido, cuerpo;

    @Before
    public void inicia() throws Exception {
        actividad = Robolectric.setupActivity(ActividadRutas.class);
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", intercambio -> {
            pedido = intercambio.getRequestMethod() + " " + intercambio.getRequestURI();
            cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, salida.length);
            intercambio.getResponseBody().write(salida);
            intercambio.close();
        });
        servidor.start();
        apunta(servidor.getAddress().getPort());
    }

    @After
    public void termina() {
        servidor.stop(0);
    }

    void apunta(int puerto) {
        // commit writes synchronously, so the URL is in place before any sender or loader reads
        // it.
        actividad.getSharedPreferences("locacion", Context.MODE_PRIVATE).edit()
                .putString("seleccion", "http://127.0.0.1:" + puerto + "/").commit();
    }

    static List<Question> preguntas() {
        // The first answer contains & and % to check URL encoding, giving Bien+%26+100%25; the
        // second is a photo question, which appears in the URL as photo_ followed by its id.
        return Arrays.asList(new Question("Estado", "1", "text", "Bien|Mal", 1, "Bien & 100%", "1"),
                new Question("Foto", "2", "photo", "", 2, null, "1"));
    }

    static Bitmap foto() {
        // A 4x4 bitmap is enough to yield real PNG bytes in the multipart body.
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guardaYLeeReportes() {
        SQLiteHelper base = new SQLiteHelper(actividad);
        // insertReport returns the new row id, 1 for the first row, while getRow takes a 0-based
        // position; a report saved without a photo directory reads back as "na".
        assertEquals(1, base.insertReport("P7", "{\"idInt\":\"7\"}"));
        base.insertReport("P8", "{\"idInt\":\"8\"}");
        assertEquals(2, base.getRowCount());
        assertEquals("P7", base.getRow(0).getPDL());
        assertEquals("{\"idInt\":\"8\"}", base.getRow(1).getUrl());
        assertEquals("na", base.getAll().get(1).getPhotoDir());

        ReportAdapter adaptador = new ReportAdapter(actividad);
        // The row text is built from idInt inside the stored JSON, so {"idInt":"8"} shows as "PDL
        // id: 8".
        TextView fila = (TextView) adaptador.getView(1, null, null).findViewById(R.id.txt_pdlId);
        assertEquals("PDL id: 8", fila.getText().toString());

        assertTrue(base.deleteReport("P7"));
        assertEquals(1, base.getAll().size());
    }

    @Test
    public void reglasDeLaTablaDeReportes() {
        SQLiteHelper base = new SQLiteHelper(actividad);
        base.insertReport("P1", "no es json");
        // A second report for the same PDL is rejected with -1, and deleting an unknown or null
        // PDL returns false, so only the first row remains.
        assertEquals(-1, base.insertReport("P1", "{}"));
        assertFalse(base.deleteReport("P2"));
        assertFalse(base.deleteReport(null));
        assertEquals(1, base.getRowCount());

        TextView fila = (TextView) new ReportAdapter(actividad).getView(0, null, null).findViewById(R.id.txt_pdlId);
        assertEquals("Reporte guardado", fila.getText().toString());

        // When the stored text is not JSON, the adapter falls back to "Reporte guardado";
        // onUpgrade from 1 to 2 leaves the table empty.
        base.onUpgrade(base.getWritableDatabase(), 1, 2);
        assertEquals(0, base.getRowCount());
    }

    @Test
    public void enviaReporteConFoto() throws Exception {
        MultiPartEntityMessageSender envio = new MultiPartEntityMessageSender(actividad, "Reporte", "Enviando");
        envio.setArguments(foto(), "9", "19.04", "-98.2", "P1", false, "5", preguntas(), NetworkInfo.State.CONNECTED);
        // get() blocks until the background work ends; the idle afterwards runs the completion on
        // the main looper, which updates the progress message.
        JSONObject json = envio.execute("reporte.php", "cuestionario=9").get();
        idle();

        assertEquals("ok", json.getString("status"));
        // The URL joins the base, the path, "?" and the query, then orden and each answer in
        // question order; after a successful send no report is left stored.
        assertEquals("POST /reporte.php?cuestionario=9&orden=5&res1=Bien+%26+100%25&res2=photo_2", pedido);
        assertTrue(cuerpo.contains("name=\"res1\"\r\n\r\nBien & 100%\r\n"));
        assertTrue(cuerpo.contains("name=\"res2\"; filename=\"foto_0\"\r\nContent-Type: image/png\r\n\r\n\u0089PNG"));
        assertEquals("Envío finalizado", shadowOf(envio.pDialog).getMessage().toString());
        assertEquals(0, new SQLiteHelper(actividad).getRowCount());
    }

    @Test
    public void reporteQueNoSaleQuedaGuardado() throws Exception {
        MultiPartEntityMessageSender sinRed = new MultiPartEntityMessageSender(actividad, "Reporte", "Enviando");
        // Uses the overload taking a photo list. While disconnected, no request is made, the
        // result is null and the report is stored.
        sinRed.setArguments(Arrays.asList(foto()), preguntas(), true, null, "P1", NetworkInfo.State.DISCONNECTED, "fotos");
        assertNull(sinRed.execute("reporte.php", "cuestionario=9").get());
        assertNull(pedido);

        // Stopping the server makes the connected send fail as well, so both reports end up stored
        // in send order.
        servidor.stop(0);
        MultiPartEntityMessageSender fallido = new MultiPartEntityMessageSender(actividad, "Reporte", "Enviando");
        fallido.setArguments(Arrays.asList(foto()), preguntas(), true, null, "P2", NetworkInfo.State.CONNECTED, "fotos");
        assertNull(fallido.execute("reporte.php", "cuestionario=9").get());

        List<SavedReport> guardados = new SQLiteHelper(actividad).getAll();
        assertEquals(2, guardados.size());
        assertEquals("P1", guardados.get(0).getPDL());
        // The stored URL is the full target including the base, and it has no orden parameter when
        // none was passed.
        assertTrue(guardados.get(0).getUrl().endsWith("/reporte.php?cuestionario=9&res1=Bien+%26+100%25&res2=photo_2"));
        assertEquals("P2", guardados.get(1).getPDL());
    }

    @Test
    public void cargaJson() throws Exception {
        // The document loader concatenates its arguments after "?", so "orden=5" and "&id=7"
        // become pdl.php?orden=5&id=7.
        JSONObject documento = new JSONDocumentLoader(actividad, "Cargando", "Espera").execute("pdl.php", "orden=5", "&id=7").get();
        assertEquals("ok", documento.getString("status"));
        assertEquals("GET /pdl.php?orden=5&id=7", pedido);

        respuesta = "[1]";
        // A reply that is not a JSON object yields null. With only a path given, the background
        // loader still requests "ordenes.php?".
        assertNull(new JSONBackgroundLoader(actividad, null, null).execute("ordenes.php").get());
        respuesta = "({\"ordenes\":[1,2]});";
        JSONObject fondo = new JSONBackgroundLoader(actividad, null, null).execute("ordenes.php").get();
        assertEquals(2, fondo.getJSONArray("ordenes").length());
        assertEquals("GET /ordenes.php?", pedido);
    }

    @Test
    public void formatJSONQuitaSoloElEnvoltorio() {
        String dato = "{\"calle\":\"5 (norte); esquina\"}";
        // Only the outer "(" and the closing ");" with any trailing newline are stripped;
        // parentheses and semicolons inside string values stay, and unwrapped input passes through
        // unchanged.
        assertEquals(dato, new JSONBackgroundLoader(actividad, null, null).formatJSON("(" + dato + ");\n"));
        assertEquals(dato, new JSONDocumentLoader(actividad, null, null).formatJSON("(" + dato + ");"));
        assertEquals(dato, new JSONDocumentLoader(actividad, null, null).formatJSON(dato));
    }
}
