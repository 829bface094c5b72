package app.prefs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the {@link AppPrefs} instance held by the lazy singleton.
 */
public final class InstanceFactory extends Lambda<AppPrefs> implements Function0<AppPrefs> {
    public static final InstanceFactory instance;

    static {
        instance = new InstanceFactory();
    }

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final AppPrefs invoke() {
        return new AppPrefs(null);
    }
}
