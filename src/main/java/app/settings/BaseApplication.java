package app.settings;

import android.app.Application;

import com.fenvevia.norririx.NorririxApp;

/**
 * Base application class; instance is volatile so a write on one thread is visible to readers on
 * others.
 */
public abstract class BaseApplication extends Application {
    public static volatile NorririxApp instance;
}
