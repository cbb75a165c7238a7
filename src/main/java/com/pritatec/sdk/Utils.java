/*
 * View-tree and resource helpers. GetView searches a view hierarchy depth-first, parent before
 * children, and returns the first view of the class that the optional handler accepts. GetViews
 * collects every such view in the same order. GetTopView reads the window manager's private view
 * list by reflection, picking the class by SDK level, and takes the last entry as topmost. The
 * GetResString overloads return "" when a string cannot be loaded; ImplBaseMainActivity treats
 * that as "no ad".
 */
package com.pritatec.sdk;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.sdk.utils.Callback1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {
    public static <T extends View> T GetView(Class<T> clazz, View parentView) {
        return GetView(clazz, parentView, null);
    }

    public static <T extends View> T GetView(Class<T> clazz, View parentView, Callback1<Boolean, T> handler) {
        return GetView(clazz, parentView, handler, 0);
    }

    /**
     * deep counts recursion levels; the search descends the whole tree.
     */
    private static <T extends View> T GetView(Class<T> clazz, View parentView, Callback1<Boolean, T> handler, int deep) {
        // The handler is asked only about views of the class. A match is returned without
        // searching its children, so for nested matches the outer view wins.
        if (clazz.isInstance(parentView) && (handler == null || handler.call((T) parentView))) {
            return (T) parentView;
        }

        if (parentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parentView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                T view = GetView(clazz, child, handler, deep + 1);
                if (view != null) {
                    return view;
                }
            }
        }

        return null;
    }

    public static <T extends View> List<T> GetViews(Class<T> clazz, View parentView) {
        return GetViews(clazz, parentView, null);
    }

    public static <T extends View> List<T> GetViews(Class<T> clazz, View parentView, Callback1<Boolean, T> handler) {
        return GetViews(clazz, parentView, handler, 0);
    }

    private static <T extends View> List<T> GetViews(Class<T> clazz, View parentView, Callback1<Boolean, T> handler, int deep) {
        List<T> views = new ArrayList<T>();
        // Unlike GetView, a matching parent is still descended into, so nested matches are all
        // collected, each parent before its children.
        if (clazz.isInstance(parentView) && (handler == null || handler.call((T) parentView))) {
            views.add((T) parentView);
        }

        if (parentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parentView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                List<T> childViews = GetViews(clazz, child, handler, deep + 1);
                views.addAll(childViews);
            }
        }

        return views;
    }

    /**
     * Null when the list is empty, as it is below SDK 14 or when reflection fails.
     */
    public static View GetTopView() {
        List<View> views = GetWindowManagerViews();
        return views.size() > 0 ? views.get(views.size() - 1) : null;
    }

    public static List<View> GetWindowManagerViews() {
        try {
            // SDK 14 to 16 use WindowManagerImpl.getDefault, SDK 17 and later use
            // WindowManagerGlobal.getInstance, and below 14 the result is an empty list.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                Class wmi = Class.forName("android.view.WindowManagerImpl");
                Object wm = wmi.getMethod("getDefault").invoke(null);
                return GetViewsFromWM(wmi, wm);
            } else if (Build.VERSION.SDK_INT >= 17) {
                Class wmg = Class.forName("android.view.WindowManagerGlobal");
                Object wm = wmg.getMethod("getInstance").invoke(null);
                return GetViewsFromWM(wmg, wm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<View>();
    }

    /**
     * The private mViews field holds either a List or a View array; the List is returned as it is,
     * and the array is wrapped by the fixed-size Arrays.asList.
     */
    private static List<View> GetViewsFromWM(Class wm, Object instance) throws Exception {
        Field viewsField = wm.getDeclaredField("mViews");
        viewsField.setAccessible(true);
        Object object = viewsField.get(instance);
        if (object instanceof List) {
            return (List<View>) viewsField.get(instance);
        } else if (object instanceof View[]) {
            return Arrays.asList((View[]) viewsField.get(instance));
        }

        return new ArrayList<View>();
    }

    /**
     * A missing or invalid id is logged and gives "".
     */
    public static String GetResString(Context context, int id) {
        String ret = "";
        try {
            ret = context.getResources().getString(id);
        } catch (Exception e) {
            MiliLog.e("invalid res string, id:" + id, e);
        }
        return ret;
    }

    public static String GetResString(Context context, String resName) {
        // getIdentifier returns 0 for an unknown name; getString(0) then throws, and the catch
        // returns "". An exception from getIdentifier itself is not caught.
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        String ret = "";
        try {
            ret = context.getResources().getString(id);
        } catch (Exception e) {
            MiliLog.e("invalid res string, key:" + resName, e);
        }
        return ret;
    }
}
