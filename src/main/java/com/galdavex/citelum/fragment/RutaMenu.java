/*
 * Shows a route menu with three image buttons, each of which swaps the screen in
 * R.id.main_fragment for another route fragment. onStart finds the buttons in the inflated layout
 * and registers the fragment as their click listener. onClick picks the action by view id. Each
 * action replaces the fragment with a fade and adds the change to the back stack, so Back returns
 * to this menu. Starting a new route first clears the "RutasContinue" preferences that RutaNueva
 * reads on start, so it opens with no route in progress.
 */
package com.galdavex.citelum.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galdavex.citelum.R;

public class RutaMenu extends Fragment implements View.OnClickListener {

    ImageButton nueva_ruta;
    ImageButton mis_rutas;
    ImageButton compartir_ruta;


    public RutaMenu() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_ruta_menu, container, false);
        return v;
    }
    /**
     * Buttons are looked up here because getView() is only set after onCreateView returns; this
     * runs on every start and simply re-registers the same listener.
     */
    @Override
    public void onStart() {
        super.onStart();

        nueva_ruta = (ImageButton) getView().findViewById(R.id.nueva_ruta);
        mis_rutas = (ImageButton) getView().findViewById(R.id.mis_rutas);
        compartir_ruta = (ImageButton) getView().findViewById(R.id.compartir_ruta);

        nueva_ruta.setOnClickListener(this);
        mis_rutas.setOnClickListener(this);
        compartir_ruta.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nueva_ruta:
                NuevaRuta();
                break;
            case R.id.mis_rutas:
                MisRutas();
                break;
            case R.id.compartir_ruta:
                CompartirRutas();
                break;
            default:
                break;
        }
    }
    void NuevaRuta()
    {
        // Clearing removes trackingIniciado, continuaRuta, compatMode and indice, so RutaNueva
        // reads false/0 defaults and neither resumes nor reopens a route.
        SharedPreferences shared = getActivity().getSharedPreferences("RutasContinue", Context.MODE_PRIVATE);
        shared.edit().clear().apply();
        Fragment fragment = new RutaNueva();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // addToBackStack keeps this menu on the stack so Back restores it; all three actions use
        // the same back-stack name.
        ft.replace(R.id.main_fragment, fragment).addToBackStack("RutaNueva").commit();
    }
    void MisRutas()
    {
        Fragment fragment = new RutasGuardadas();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.main_fragment, fragment).addToBackStack("RutaNueva").commit();
    }
    void CompartirRutas()
    {
        Fragment fragment = new RutaEnviar();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.main_fragment, fragment).addToBackStack("RutaNueva").commit();
    }
}
