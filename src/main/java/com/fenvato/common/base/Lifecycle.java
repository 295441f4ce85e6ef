/*
 * Declares pause, resume and destroy callbacks for an implementer to receive.
 */
package com.fenvato.common.base;

public interface Lifecycle {

    void onPause();

    void onResume();

    void onDestroy();
}
