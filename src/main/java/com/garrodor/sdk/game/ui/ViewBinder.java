/*
 * Fills View fields marked with Bind by turning each annotation's name into a resource id through
 * ResUtil and calling the source's findViewById through reflection. bind walks the target's class
 * hierarchy upward from its runtime class. It stops at the framework base class chosen by
 * getUpperClasses, so only fields declared below that class are filled. Fields that already hold a
 * value, or that have an empty name, an unknown id or no matching view, are skipped. Failures are
 * printed, not thrown.
 */
package com.garrodor.sdk.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.component.common.util.ResUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewBinder View绑定专用，用于处理普通View，RecyclerView.ViewHolder等
 */

public final class ViewBinder {
    /**
     * Retained at runtime so that bind can read it through reflection. name is a resource id name,
     * not a numeric id.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Bind {
        String name();
    }

    /**
     * The target also serves as the object whose findViewById is called.
     */
    public static void bind(Object target) {
        bind(target, null);
    }

    /**
     * Returns the framework class where the hierarchy walk stops. The checks run in order, so the
     * first matching type wins. An unsupported target gives an empty list.
     */
    private static List<Class<?>> getUpperClasses(Object target) {
        List<Class<?>> classes = new ArrayList<>();
        if (target instanceof LinearLayout) {
            classes.add(LinearLayout.class);
        } else if (target instanceof RelativeLayout) {
            classes.add(RelativeLayout.class);
        } else if (target instanceof FrameLayout) {
            classes.add(FrameLayout.class);
        } else if (target instanceof Activity) {
            classes.add(Activity.class);
        } else if (target instanceof Dialog) {
            classes.add(Dialog.class);
        } else if (target instanceof RecyclerView.ViewHolder) {
            classes.add(RecyclerView.ViewHolder.class);
        }
        return classes;
    }

    /**
     * source supplies findViewById, for example a holder's item view when the target is a
     * ViewHolder. When source is null, the target itself must have a public findViewById(int), as
     * an Activity, a Dialog or a layout does.
     */
    public static void bind(Object target, Object source) {
        if (target == null) {
            return;
        }
        List<Class<?>> supClasses = getUpperClasses(target);
        if (supClasses.isEmpty()) {
            System.err.print("不支持的Target:" + target.getClass().getName());
            return;
        }
        if (source == null) {
            source = target;
        }
        Method findById = null;
        try {
            // getMethod finds only public methods, including inherited ones.
            findById = source.getClass().getMethod("findViewById", new Class[]{int.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (findById == null) {
            return;
        }
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            // The target is an instance of the stop class, so the walk always reaches it before
            // passing Object. The framework class's own fields are never scanned.
            if (supClasses.contains(clazz)) {
                break;
            }
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Made accessible before the null check so that private fields can be read and
                // written.
                field.setAccessible(true);
                if (!field.isAnnotationPresent(Bind.class)) {
                    continue;
                }
                try {
                    // A field that already has a value is left alone, so calling bind again only
                    // fills fields that are still null.
                    if (field.get(target) != null) {
                        //已经设置了值，跳过
                        continue;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                String id = field.getAnnotation(Bind.class).name();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                // An id of zero or below is treated as a name with no resource.
                int resId = ResUtil.getId(id);
                if (resId <= 0) {
                    System.err.print(target.getClass().getName() + "的id为" + id + "不存在");
                    continue;
                }
                View view = null;
                try {
                    view = (View) findById.invoke(source, resId);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (view == null) {
                    System.err.print(target.getClass().getName() + "的id为" + id + "的view不存在");
                    continue;
                }
                try {
                    // The field's declared type must accept the returned view.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
