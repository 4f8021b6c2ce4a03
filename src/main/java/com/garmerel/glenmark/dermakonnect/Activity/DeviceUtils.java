/*
 * Reports whether an "su" binary exists in any of a fixed list of system and local directories.
 */
package com.garmerel.glenmark.dermakonnect.Activity;

import java.io.File;

public class DeviceUtils {
    public static boolean isRooted() {
        return findBinary("su");
    }

    public static boolean findBinary(String binaryName) {
        boolean found = false;
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        // Stops at the first directory holding the file; returns false if none of them has it.
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }
}
