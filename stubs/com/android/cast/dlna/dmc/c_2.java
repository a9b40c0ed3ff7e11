// Stand-in for the DLNA cast controller: there is no cast network here, so its service finds no devices.
package com.android.cast.dlna.dmc;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public final class c_2 {

    public static final c_2 n = new c_2();

    private c_2() {
    }

    /** Starts the cast service. */
    public void g(Context context) {
    }

    /** Stops the cast service. */
    public void q(Context context) {
    }

    /** The names of the devices found: none. */
    public List<String> getDevices() {
        return Collections.emptyList();
    }
}
