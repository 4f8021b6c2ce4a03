/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves here.
 * A Kit passed to Fabric.with(...); it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
