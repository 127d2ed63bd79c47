/*
 * Creates the app's startup components. discoverInitializers reads a Bundle of metadata and keeps
 * each class named by a key whose value equals the androidx_startup string and that implements
 * Initializer. initializeComponent then builds each kept class after its dependencies. Results are
 * cached in initializedComponents, so a component reached from several dependents is created once.
 * getInstance hands out one shared instance.
 */
package app.startup;

import M0.IllegalStateError;
import Z.TraceUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.fenvevia.norririx.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("ALL")
public final class AppInitializer {
    /**
     * volatile, so the unlocked null check in getInstance sees a fully built instance.
     */
    public static volatile AppInitializer instance;
    public final Context appContext;
    public final HashSet discoveredInitializers;
    public final HashMap initializedComponents;
    public static final Object lock = new Object();

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.discoveredInitializers = new HashSet();
        this.initializedComponents = new HashMap();
    }

    public final void discoverInitializers(Bundle bundle) {
        // Bundle entries whose value differs from this resource string are ignored, whatever their
        // key.
        String string = this.appContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator<String> it = bundle.keySet().iterator();
                while (true) {
                    boolean isInitializer = false;
                    if (!it.hasNext()) {
                        break;
                    }
                    String next = it.next();
                    // The key is loaded by name, and a class that does not implement Initializer
                    // is skipped. A missing class throws ClassNotFoundException, which is wrapped
                    // below in IllegalStateError.
                    if (string.equals(bundle.getString(next, null))) {
                        Class<?> componentClass = Class.forName(next);
                        if (Initializer.class.isAssignableFrom(componentClass)) {
                            isInitializer = true;
                        }
                        if (isInitializer) {
                            this.discoveredInitializers.add(componentClass);
                        }
                    }
                }
                // One initializing set serves the whole pass, and discoveredInitializers persists
                // across calls, so a later call revisits earlier classes but gets their cached
                // results.
                Iterator pending = this.discoveredInitializers.iterator();
                while (pending.hasNext()) {
                    initializeComponent((Class) pending.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateError(e);
            }
        }
    }

    public final Object initializeComponent(Class cls, HashSet initializing) {
        boolean tracing = TraceUtils.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(cls.getSimpleName());
            }
            // initializing holds the classes still being built on the current dependency chain.
            // E.g. if A depends on B and B on A, building A adds A and building B adds B. B's
            // request for A then finds A here and throws, and the enclosing calls wrap that in
            // IllegalStateError.
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            Object result;
            if (!this.initializedComponents.containsKey(cls)) {
                initializing.add(cls);
                try {
                    Initializer initializer = (Initializer) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List<Class<? extends Object>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator<Class<? extends Object>> it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class<? extends Object> next = it.next();
                            if (!this.initializedComponents.containsKey(next)) {
                                initializeComponent(next, initializing);
                            }
                        }
                    }
                    result = initializer.create(this.appContext);
                    // The class is removed only after create succeeds, and the result is then
                    // cached, so later requests return it without building a new instance.
                    initializing.remove(cls);
                    this.initializedComponents.put(cls, result);
                } catch (Throwable error) {
                    throw new IllegalStateError(error);
                }
            } else {
                result = this.initializedComponents.get(cls);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Double-checked locking: only the first call's context is used, and later calls return the
     * existing instance whatever context they pass.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }
}
