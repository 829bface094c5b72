/*
 * Converts dp to pixels and reads screen metrics from a Context's display metrics. Every method
 * except dpToPx needs a non-null context.
 */
package app.location;

import android.content.Context;
import android.util.DisplayMetrics;

import app.ad.sdk.core.host.ViewProvider;

public class DisplayUtils {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * dp转px，context 为空时使用全局 context，仍为空则原样返回
	 * 
	 * @param dp
	 */
	public static float dpToPx(Context context, float dp) {
		if (context == null) {
			context = ViewProvider.getContext();
			if (context == null) {
				return dp;
			}
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 so a later int cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
		// 0.5 = 28.0.
		return dp * scale + 0.5f;
	}

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
