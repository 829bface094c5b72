// Stand-in for the YSky ad SDK's base Application class (not served): a plain Application.
package com.talrevo.base.ybase;

import android.app.Application;

public class YBastApp extends Application {
}
