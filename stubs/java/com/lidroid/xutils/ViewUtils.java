// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils): annotation injection for activities, fragments and holders:
// @ContentView, @ViewInject, @OnClick and @OnCompoundButtonCheckedChange.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fields and methods are looked up in the handler's class and its superclasses, up to (not including) the
 * android.* and java.* classes. An id that the layout lacks leaves the field null and binds no listener.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the @ContentView layout, then injects from the activity's views. */
    public static void inject(final Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        inject(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Injects a holder object or a fragment from the views under root. */
    public static void inject(Object handler, final View root) {
        inject(handler, new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    private static boolean isOwn(Class<?> c) {
        if (c == null) {
            return false;
        }
        String name = c.getName();
        return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("javax.");
    }

    private static void inject(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.find(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName() + ": "
                            + view.getClass().getName() + " for " + field.getType().getName(), e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    bindClick(handler, method, onClick.value(), finder);
                }
                OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (onChecked != null) {
                    bindCheckedChange(handler, method, onChecked.value(), finder);
                }
            }
        }
    }

    private static void bindClick(final Object handler, final Method method, int[] ids, Finder finder) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = finder.find(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(handler, method, v);
                    }
                });
            }
        }
    }

    private static void bindCheckedChange(final Object handler, final Method method, int[] ids, Finder finder) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = finder.find(id);
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        call(handler, method, buttonView, isChecked);
                    }
                });
            }
        }
    }

    /** Calls the event method; an exception it throws reaches the caller unwrapped. */
    private static void call(Object handler, Method method, Object... args) {
        try {
            method.invoke(handler, args);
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
            throw new IllegalStateException(e);
        }
    }
}
