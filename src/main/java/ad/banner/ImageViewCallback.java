/*
 * Receives a loaded image, stores it on the slot as its drawable and shows it in the given
 * ImageView.
 */
package ad.banner;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import splash.view.AdSlot;

public class ImageViewCallback implements ValueCallback {
    public final AdSlot host;
    public final ImageView imageView;

    public ImageViewCallback(AdSlot host, ImageView imageView){
        this.host = host;
        this.imageView = imageView;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value must be a Drawable, or the cast throws ClassCastException.
        host.drawable = (Drawable) value;
        imageView.setImageDrawable(host.drawable);
    }
}
