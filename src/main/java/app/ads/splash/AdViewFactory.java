/*
 * Declares what a provider of one ad view supplies: creating or inflating the view, its text,
 * image URLs and ranking values, a listener hook, and ways to place the view in a container along
 * with the views that take clicks.
 */
package app.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public interface AdViewFactory {
    View createView(Context context);

    View inflate(Context context, boolean randomColor);

    void onPause();

    String getAdId();

    String getAdSource();

    String getTitle();

    String getSubtitle();

    List<String> getImageUrls();

    String getButtonText();

    int getViewType();

    int getPriority();

    void setAdListener(AdListener adListener);

    View bindView(ViewGroup container, List<View> clickViews);

    View attachView(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params);
}
