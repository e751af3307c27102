/*
 * Callback contract through which a login attempt reports either success or denial.
 */
package com.galdavex.citelum.interf;

public interface LoginBook {

    public void onLoginSuccess();
    public void onLoginDenied();
}
