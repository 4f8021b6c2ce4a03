/*
 * Gives code a constant for this package's C2D_MESSAGE permission name.
 */
package com.garmerel.glenmark.dermakonnect;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.garmerel.glenmark.dermakonnect.permission.C2D_MESSAGE";
    }

}
