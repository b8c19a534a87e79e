/*
 * Callbacks a component receives when the user logs in or out.
 */
package com.caldetra.qzd.views.interfaces;

public interface LoginAction {
    void onLogin();

    void onOutLogin();
}
