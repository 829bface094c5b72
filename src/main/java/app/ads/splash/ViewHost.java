/*
 * Supplies a view and takes a crash listener callback for it.
 */
package app.ads.splash;

import android.view.View;

public interface ViewHost {

    View getView();

    void setCallback(CrashListener callback);
}
