/*
 * Detects emulators first by matching Build fields against known emulator names and then, when a
 * Context is given, by hardware features; the class is a stateless singleton.
 */
package com.zenvorio.thirdparty;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells an emulator from a phone by the build's names and, given a Context, by the missing
 * camera and light sensor every phone has.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * context may be null; then only the build's names count.
     */
    public boolean isEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        // Fingerprint and hardware are compared in lowercase; MODEL and PRODUCT are matched as
        // given, so their case must fit.
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("vbox") || hardware.equals("goldfish") || hardware.equals("ranchu")
                || hardware.contains("vbox") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk_gphone") || Build.PRODUCT.equals("sdk")) {
            return true;
        }
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Both features must be absent; a device with either a camera or a light sensor counts as
        // a phone.
        return !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                && !pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
    }
}
