/*
 * Converts between dp, sp and pixels using the display density of the given context, rounding each
 * result to the nearest int by adding 0.5 and truncating.
 */
package com.garrodor.sdk.component.common.util;

import android.content.Context;
import android.util.Log;

public class ScreenUtils {
  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dip2px(Context context, float dpValue) {
    if (context == null) {
      // With no context the value is returned unscaled, only truncated.
      return (int) dpValue;
    }
    final float scale = context.getResources().getDisplayMetrics().density;
    // At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
    return (int) (dpValue * scale + 0.5);
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
   */
  public static int px2Dip(Context context, float pxValue) {
    if (context == null) {
      return (int) pxValue;
    }
    final float scale = context.getResources().getDisplayMetrics().density;
    // At density 2.75, 100 px gives 36.36 + 0.5, which truncates to 36 dp.
    int dpValue = (int) (pxValue / scale + 0.5);
    Log.d("ScreenUtils", "scale (density) is =" + scale + " dpValue is = " + dpValue);
    return dpValue;
  }

  public static int px2Sp(Context context, float pxValue) {
    if (context == null) {
      return (int) pxValue;
    }
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (pxValue / fontScale + 0.5);
  }

  public static int getSp(Context context, int dimensionRes) {
    // getDimension yields pixels, which are then converted back to sp.
    float pxValue = context.getResources().getDimension(dimensionRes);
    return px2Sp(context, pxValue);
  }

  public static int getDip(Context context, int dimensionRes) {
    float pxValue = context.getResources().getDimension(dimensionRes);
    return px2Dip(context, pxValue);
  }

  public static float getDimenPx(Context context, int dimensionRes) {
    return context.getResources().getDimension(dimensionRes);
  }
}
