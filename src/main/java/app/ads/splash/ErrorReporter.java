/*
 * An EventSender preset with event name "1" and a fixed marker string; everything else is
 * inherited.
 */
package app.ads.splash;

public class ErrorReporter extends EventSender {
    public ErrorReporter(AdConfig adConfig, String data) {
        super(adConfig, data);
        eventName = "1";
        marker = "@hfs$1";
    }
}
