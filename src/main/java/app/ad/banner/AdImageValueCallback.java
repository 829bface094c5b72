/*
 * Stores a loaded drawable on the loader and shows it in the given ImageView.
 */
package app.ad.banner;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class AdImageValueCallback implements ValueCallback {

    @NonNull public final AdBannerLoader loader;
    @NonNull public final ImageView imageView;

    public AdImageValueCallback(@NonNull final AdBannerLoader loader, @NonNull final ImageView imageView) {
        this.loader = loader;
        this.imageView = imageView;
    }

    @Override public void onReceiveValue(Object value) {
        // The cast assumes the value is a Drawable, and any other type throws ClassCastException.
        // A null value clears the image.
        loader.drawable = (Drawable) value;
        imageView.setImageDrawable(loader.drawable);
    }
}
