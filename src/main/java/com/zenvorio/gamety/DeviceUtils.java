/*
 * Classifies the phone by Build.MANUFACTURER, compared without regard to case, as the XiaoMi
 * constant or Other.
 */
package com.zenvorio.gamety;

import android.os.Build;

public class DeviceUtils {

    public enum AndroidPhoneType {
        XiaoMi,
        Other
    }

    /**
     * Told apart by the maker's name; Redmi and POCO phones report "Xiaomi" too.
     */
    public static AndroidPhoneType GetAndroidPhoneType() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return AndroidPhoneType.XiaoMi;
        }
        return AndroidPhoneType.Other;
    }
}
