/*
 * Click handler that, on any click, reads a callback held in a field of the given
 * DynamicRenderView and invokes it with the stored Context; nothing happens when that field is
 * null.
 */
package app.ad.sdk.core.AdResultCallbacks.EventTracker;

import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.bl.dynamicrender.DynamicRenderView;

public class AdClickListener implements View.OnClickListener {
    public final DynamicRenderView view;
    public final Context context;

    public AdClickListener(DynamicRenderView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DynamicRenderView.u9b1au9b1au9dd9u8c9cu7c72 mRenderCallBack = view.糴鼕貜矡簾;
        if (mRenderCallBack != null)
            mRenderCallBack.糴蠶竈颱癵籲鼕癵簾(context);
    }
}
