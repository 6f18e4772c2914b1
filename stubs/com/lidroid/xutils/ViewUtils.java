// Replacement for library xUtils 2 (not served): view injection by reflection (@ContentView, @ViewInject, @OnClick, @OnKey).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnKey;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /** Sets the @ContentView layout (if any), then fills fields and binds methods from the activity's views. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectViews(activity, activity.getWindow().getDecorView());
    }

    /** Fills the handler's fields and binds its methods from the views under root. */
    public static void inject(Object handler, View root) {
        injectViews(handler, root);
    }

    private static void injectViews(Object handler, View root) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = root.findViewById(viewInject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (View view : views(root, method, onClick.value())) {
                        view.setOnClickListener(v -> call(method, handler, v));
                    }
                }
                OnKey onKey = method.getAnnotation(OnKey.class);
                if (onKey != null) {
                    for (View view : views(root, method, onKey.value())) {
                        view.setOnKeyListener((v, keyCode, event) -> Boolean.TRUE.equals(call(method, handler, v, keyCode, event)));
                    }
                }
            }
        }
    }

    /** The views under root with these ids (missing ones left out); the method they call is made accessible. */
    private static List<View> views(View root, Method method, int[] ids) {
        method.setAccessible(true);
        List<View> views = new ArrayList<View>();
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    /** The app's own classes and frameworks' bases above them; stops at the platform classes. */
    private static boolean isOwn(Class<?> c) {
        if (c == null) {
            return false;
        }
        String name = c.getName();
        return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("javax.");
    }

    private static Object call(Method method, Object handler, Object... args) {
        try {
            return method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
