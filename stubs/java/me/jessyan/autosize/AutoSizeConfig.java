// Stand-in for AndroidAutoSize's configuration (not served): it keeps the activities that are left
// out of screen adaptation; no adaptation is done.
package me.jessyan.autosize;

import java.util.ArrayList;
import java.util.List;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    public static final class ExternalAdaptManager {
        private final List<Class<?>> cancelAdaptList = new ArrayList<>();

        public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> activityClass) {
            if (!cancelAdaptList.contains(activityClass)) {
                cancelAdaptList.add(activityClass);
            }
            return this;
        }
    }
}
