package app.ads.splash;

/**
 * Report built from an error, a config and a message, with two base arguments null.
 */
public class MediaCacheReport extends AdReportBase {

    public MediaCacheReport(String error, AdConfig config, String message) {
        super(error, config, null, null, message);
    }
}
