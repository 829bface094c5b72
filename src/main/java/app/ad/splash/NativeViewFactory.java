package app.ad.splash;

import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.nativead.jad_n_an;
import com.jd.ad.sdk.nativead.jad_n_bo;

/**
 * 原生广告视图工厂类
 */
public class NativeViewFactory {

    /**
     * 创建原生广告视图
     *
     * @param context Context
     * @return View
     */
    public static View createNativeView(Context context) {
        // Each call builds a new instance and returns its view; nothing is cached, so every caller
        // gets a separate view.
        return new jad_n_an(context).getView();
    }

    /**
     * 创建原生广告视图
     *
     * @param context Context
     * @return View
     */
    public static View createFeedView(Context context) {
        return new jad_n_bo(context).getView();
    }
}
