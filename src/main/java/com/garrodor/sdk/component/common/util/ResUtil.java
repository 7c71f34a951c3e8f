/*
 * Looks up resource IDs by name and type in the application's package through
 * Resources.getIdentifier, so getDrawable("icon") resolves drawable/icon in the package that
 * AppContext reports. Every method reads AppContext.get(), so AppContext.setup must have run
 * first.
 */
package com.garrodor.sdk.component.common.util;

import com.garrodor.sdk.component.AppContext;

public final class ResUtil {
    public static final String DEF_TYPE_MIPMAP = "mipmap";
    public static final String DEF_TYPE_DRAWABLE = "drawable";
    public static final String DEF_TYPE_ID = "id";
    public static final String DEF_TYPE_LAYOUT = "layout";
    public static final String DEF_TYPE_ANIM = "anim";
    public static final String DEF_TYPE_COLOR = "color";
    public static final String DEF_TYPE_STYLE = "style";

    public static int getDrawable(String name) {
        return get(DEF_TYPE_DRAWABLE, name);
    }

    public static int getId(String name) {
        return get(DEF_TYPE_ID, name);
    }

    public static int getLayout(String name) {
        return get(DEF_TYPE_LAYOUT, name);
    }

    public static int getAnim(String name) {
        return get(DEF_TYPE_ANIM, name);
    }

    public static int getColor(String name) {
        // Returns the colour value itself, not its resource ID.
        return AppContext.get().getResources().getColor(get(DEF_TYPE_COLOR, name));
    }

    public static int getStyle(String name) {
        return get(DEF_TYPE_STYLE, name);
    }

    public static int getMipmap(String name) {
        return get(DEF_TYPE_MIPMAP, name);
    }

    public static int get(String defType, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return AppContext.get().getResources().getIdentifier(name, defType, AppContext.get().getPackageName());
    }
}
