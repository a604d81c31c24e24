package com.galbeto.datinglibrary.viewinject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection-based view injector. Layouts and views are found by resource NAME, not by R field:
 * the layout of an activity comes from its @BindLayoutById, each @BindViewById field is bound to
 * the view whose id has the field's name, and each @OnClickEvent method becomes the click handler
 * of the views it names. Declared members of the target's class and of its project superclasses
 * are scanned. Must be used on the main thread.
 */
public class MasonViewUtils {

    private static volatile MasonViewUtils mInstance;

    /**
     * Application context, used when a layout name is resolved.
     */
    private Context mContext;

    /**
     * Resolved ids by name. A name with no id is kept as 0 so that it is looked up only once.
     */
    private final Map<String, Integer> idCache = new HashMap<>();

    private MasonViewUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MasonViewUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MasonViewUtils.class) {
                if (mInstance == null) {
                    mInstance = new MasonViewUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets the content view named by the activity's @BindLayoutById (when it has one), then binds
     * the activity's fields and click methods against its window.
     */
    public void inject(Activity activity) {
        BindLayoutById bindLayout = findLayoutAnnotation(activity.getClass());
        if (bindLayout != null) {
            int layoutId = activity.getResources().getIdentifier(bindLayout.layoutId(), "layout", activity.getPackageName());
            if (layoutId == 0) {
                throw new IllegalStateException("No layout named " + bindLayout.layoutId() + " for " + activity.getClass().getName());
            }
            activity.setContentView(layoutId);
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the @BindViewById fields and @OnClickEvent methods of target against the views under
     * root. Fields whose view is not in root are left as they are (null for a fresh object).
     */
    public void inject(final Object target, View root) {
        Class<?> clazz = target.getClass();
        while (clazz != null && !isFrameworkClass(clazz)) {
            bindFields(target, clazz, root);
            bindClickMethods(target, clazz, root);
            clazz = clazz.getSuperclass();
        }
    }

    private void bindFields(Object target, Class<?> clazz, View root) {
        for (Field field : clazz.getDeclaredFields()) {
            if (!field.isAnnotationPresent(BindViewById.class)) {
                continue;
            }
            View view = findViewByName(root, field.getName());
            if (view == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(target, view);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new IllegalStateException("Cannot bind view " + field.getName() + " ("
                        + view.getClass().getName() + ") to " + clazz.getName(), e);
            }
        }
    }

    private void bindClickMethods(final Object target, Class<?> clazz, View root) {
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClickEvent onClickEvent = method.getAnnotation(OnClickEvent.class);
            if (onClickEvent == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(method, target, v);
                }
            };
            for (String name : onClickEvent.ids()) {
                View view = findViewByName(root, name);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Calls the click method. An exception thrown by the method is rethrown as it is (wrapped
     * only when it is a checked one), so a failing handler is not silently swallowed.
     */
    private static void invoke(Method method, Object target, View view) {
        try {
            method.invoke(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private View findViewByName(View root, String name) {
        int id = getId(root.getContext(), name);
        return id == 0 ? null : root.findViewById(id);
    }

    private int getId(Context context, String name) {
        Integer id = idCache.get(name);
        if (id == null) {
            Context ctx = context != null ? context : mContext;
            Resources resources = ctx.getResources();
            id = resources.getIdentifier(name, "id", ctx.getPackageName());
            idCache.put(name, id);
        }
        return id;
    }

    /**
     * The annotation is not @Inherited, so the superclasses are searched as well.
     */
    private static BindLayoutById findLayoutAnnotation(Class<?> clazz) {
        while (clazz != null && !isFrameworkClass(clazz)) {
            BindLayoutById bindLayout = clazz.getAnnotation(BindLayoutById.class);
            if (bindLayout != null) {
                return bindLayout;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Platform and library base classes carry no injection annotations; scanning stops there.
     */
    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("kotlin.");
    }
}
