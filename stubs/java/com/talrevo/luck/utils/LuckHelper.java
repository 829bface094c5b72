// Stand-in for the Luck ad SDK's initialiser (not served): nothing to set up, no ads are fetched.
package com.talrevo.luck.utils;

import android.content.Context;

public final class LuckHelper {
    private LuckHelper() {
    }

    public static void init(Context context, String appId, String appKey) {
    }
}
