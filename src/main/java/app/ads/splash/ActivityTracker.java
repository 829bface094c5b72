/*
 * Tracks activity lifecycle events for the whole process, recording the local class name of the
 * most recently resumed activity and passing certain callbacks on to registered listeners.
 * Listeners are held only through weak references in a copy-on-write list, so registering does not
 * keep a listener alive, and each dispatch loop walks a snapshot even if listeners are added or
 * removed during it. Events arrive only after the tracker is registered with the Application, and
 * getInstance returns the one shared object kept by the nested holder.
 */
package app.ads.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * INSTANCE is created when Holder is first initialized, and JVM class-initialization rules
     * make that happen exactly once, even with concurrent first callers.
     */
    public static class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker get() {
            return INSTANCE;
        }
    }

    public static ActivityTracker getInstance() {
        return Holder.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // One try block wraps the whole loop, so a throwable from one listener is swallowed and
        // the listeners after it miss this event.
        try {
            for (WeakReference<ActivityLifecycleListener> item : listeners) {
                // A collected referent yields null and is skipped, but its dead entry stays in the
                // list; only clear drops it.
                final ActivityLifecycleListener listener = item.get();
                if (listener != null) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The name is stored before listeners run, so a listener calling getCurrentActivityName
        // already sees this activity.
        if (activity != null) {
            currentActivity = activity.getLocalClassName();
        }
        try {
            for (WeakReference<ActivityLifecycleListener> item : listeners) {
                final ActivityLifecycleListener listener = item.get();
                if (listener != null) {
                    listener.onActivityResumed(activity);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            for (WeakReference<ActivityLifecycleListener> item : listeners) {
                final ActivityLifecycleListener listener = item.get();
                if (listener != null) {
                    listener.onActivityStopped(activity);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            for (WeakReference<ActivityLifecycleListener> item : listeners) {
                final ActivityLifecycleListener listener = item.get();
                if (listener != null) {
                    listener.onActivityStarted(activity);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Null until the first resume.
     */
    public String currentActivity;

    public ActivityTracker() {
    }

    /**
     * Returns an empty string rather than null before any activity has resumed.
     */
    public String getCurrentActivityName() {
        if (null != currentActivity) {
            return currentActivity;
        } else {
            return "";
        }
    }

    public final CopyOnWriteArrayList<WeakReference<ActivityLifecycleListener>> listeners = new CopyOnWriteArrayList<>();

    public void clear() {
        try {
            listeners.clear();
        } catch (Throwable throwable) {
        }
    }

    public void removeListener(ActivityLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        try {
            // the list holds weak references, so match on the referent
            for (WeakReference<ActivityLifecycleListener> item : listeners) {
                // Removing inside the loop works because the copy-on-write iterator reads a
                // snapshot, and every matching entry is removed.
                if (item.get() == listener) {
                    listeners.remove(item);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    public void addListener(ActivityLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        try {
            // The identity check keeps one entry per listener object, so adding the same listener
            // again does nothing.
            for (WeakReference<ActivityLifecycleListener> item : listeners) {
                if (item.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        } catch (Throwable throwable) {
        }
    }
}
