/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves here.
 * Fabric.with(Context, Kit...) returns the one shared instance and does nothing else:
 * no kit is started and nothing is collected or reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
