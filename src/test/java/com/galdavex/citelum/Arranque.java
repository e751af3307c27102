/*
 * Starts the route activity through its full lifecycle under Robolectric with native graphics, so
 * drawing produces real pixels. It then draws the window's decor view into an ARGB bitmap of the
 * same size, writes it as a PNG under target, and prints the file's absolute path.
 */
package com.galdavex.citelum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdavex.citelum.activity.ActividadRutas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would (Robolectric), then writes a picture of its window:
 * mvn test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        ActividadRutas actividad = Robolectric.setupActivity(ActividadRutas.class);
        View ventana = actividad.getWindow().getDecorView();
        // setupActivity has already run create, start, resume and made the activity visible, so
        // the decor view has a laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        File png = new File("target/ActividadRutas.png").getAbsoluteFile();
        try (FileOutputStream salida = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla: " + png);
    }
}
