// Stand-in for the YSky ad SDK entry point (com.talrevo.base), which is not served: it keeps the
// configs handed to init and answers the app's ad-slot questions from them. No ads are fetched.
package com.talrevo.base;

import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;

public final class YSky {
    /** Position id of the native ad slot. */
    public static final String XT_NATIVE = "xt_native";

    private static YConfigs configs;

    private YSky() {
    }

    public static void init(YConfigs yConfigs) {
        configs = yConfigs;
    }

    /** Ads show once the SDK has been initialised. */
    public static boolean getYIsShow() {
        return configs != null;
    }

    /** The app is tagged for ads when it was initialised with its own package name. */
    public static boolean isYTagApp() {
        return configs != null && configs.appPackage != null && !configs.appPackage.isEmpty();
    }

    /** The ad slot configuration of a position; null before init. */
    public static YBean findXBeanByPositionId(String positionId) {
        if (configs == null) {
            return null;
        }
        YBean bean = new YBean();
        bean.positionId = positionId;
        return bean;
    }

    /** Plain pass-through: the stand-in keeps its position ids readable. */
    public static String decode(String value) {
        return value;
    }
}
