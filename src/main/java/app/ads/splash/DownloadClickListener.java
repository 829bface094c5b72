/*
 * Extends AdClickListener with only a public DownloadTask field, unassigned here.
 */
package app.ads.splash;

import app.ads.sdk.ads.download.DownloadTask;

public class DownloadClickListener extends AdClickListener {
    public DownloadTask downloadTask;
}
