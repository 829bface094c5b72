/*
 * Event sender whose event name is "3", with a marker built from it.
 */
package app.ads.splash;

public class ClickTracker extends EventSender {

    public ClickTracker(AdConfig config, String eventSource) {
        super(config, eventSource);
        eventName="3";
        marker = "@clkd$"+eventName;
    }
}
