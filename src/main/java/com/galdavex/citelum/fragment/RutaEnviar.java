package com.galdavex.citelum.fragment;

/**
 * "Compartir ruta": the saved routes, where tapping one draws it and opens the mail form at once.
 */
public class RutaEnviar extends RutasGuardadas {

    /**
     * Draws the route as the saved-routes screen does, then opens the mail form.
     */
    @Override
    void ShowRoute() {
        super.ShowRoute();
        Enviar();
    }
}
