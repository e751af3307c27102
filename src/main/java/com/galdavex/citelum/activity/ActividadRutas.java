package com.galdavex.citelum.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galdavex.citelum.R;
import com.galdavex.citelum.fragment.RutaMenu;

/**
 * Launcher: holds the route screens in R.id.main_fragment, starting with RutaMenu.
 */
public class ActividadRutas extends FragmentActivity {

    // RutaNueva sets it while a route is being recorded
    public boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rutas);

        // Only on first creation: after a recreate the fragment manager restores RutaMenu itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment, new RutaMenu()).commit();
        }
    }
}
