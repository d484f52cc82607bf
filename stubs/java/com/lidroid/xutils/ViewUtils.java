// Stand-in for xUtils 2's ViewUtils: annotation-driven view injection. inject(Activity)
// applies @ContentView, fills @ViewInject fields with findViewById and wires @OnClick
// methods as click listeners; inject(holder, root) does the same for any object (view
// holders, fragments) looking the views up under root.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Injects views and click handlers by reflection: inject sets the layout from the first
 * ContentView found up the app's class chain, then injectObject fills ViewInject fields through a
 * Finder and groups OnClick methods by id behind one listener per view. Among event annotations
 * only OnClick is wired here, whereas xUtils also handles long clicks, item clicks and others, as
 * well as resource and preference injection.
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Looks a view up by id in whatever the injection target is. */
    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        for (Class<?> c = activity.getClass(); isUserClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectObject(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object holder, final View root) {
        if (holder == null) {
            throw new IllegalArgumentException("holder == null");
        }
        if (root == null) {
            throw new IllegalArgumentException("root == null");
        }
        injectObject(holder, new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    /** Walks the app's own classes only; stops at framework / JDK classes such as Activity. */
    private static boolean isUserClass(Class<?> c) {
        if (c == null || c == Object.class || c == Activity.class) {
            return false;
        }
        String name = c.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax."));
    }

    private static void injectObject(final Object target, Finder finder) {
        Map<Integer, List<Method>> handlers = new LinkedHashMap<Integer, List<Method>>();
        Set<String> seenMethods = new HashSet<String>();

        for (Class<?> c = target.getClass(); isUserClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    Log.e(TAG, "Cannot inject " + view.getClass().getName() + " into field "
                            + c.getName() + "." + field.getName() + " of type "
                            + field.getType().getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Cannot set field " + field.getName(), e);
                }
            }

            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // A subclass override of an annotated method is already registered; calling
                // the overridden one too would run the same (virtual) code twice.
                String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                if (!seenMethods.add(signature)) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length > 1 || (params.length == 1 && !params[0].isAssignableFrom(View.class))) {
                    throw new IllegalArgumentException("@OnClick method " + c.getName() + "."
                            + method.getName() + " must take no arguments or a single View");
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    List<Method> list = handlers.get(id);
                    if (list == null) {
                        list = new ArrayList<Method>();
                        handlers.put(id, list);
                    }
                    list.add(method);
                }
            }
        }

        for (Map.Entry<Integer, List<Method>> entry : handlers.entrySet()) {
            View view = finder.find(entry.getKey());
            if (view == null) {
                continue;
            }
            final List<Method> methods = entry.getValue();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Method method : methods) {
                        invokeHandler(target, method, v);
                    }
                }
            });
        }
    }

    private static void invokeHandler(Object target, Method method, View view) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, view);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException("@OnClick handler " + method.getName() + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot call @OnClick handler " + method.getName(), e);
        }
    }
}
