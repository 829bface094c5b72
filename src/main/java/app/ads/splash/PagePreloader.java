/*
 * Coordinates one page loader per ad config and picks which rendered page to show. The constructor
 * sorts the configs by descending order, builds a PageLoader for each one keyed by id, and
 * schedules timeout message 70 after delayMillis. Loaders report back through handleEvent. A 70
 * from the loader whose order matches the last item wins, the other loaders are released, and 70
 * is relayed to the listener. If the timeout fires first, the handler scans backward for a loader
 * in state 9, and posts 71 with an AdError when no page has been picked.
 */
package app.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PagePreloader implements PageCallbacks, AdListener {

    public Activity activity;
    public AdListener listener;
    public ViewGroup container;
    public List<AdConfig> items = new ArrayList<>();
    /**
     * Keyed by AdConfig.id; releaseOthers removes entries, so a lookup by an item's id may return
     * null.
     */
    public ConcurrentMap<String, PageLoader> loaders = new ConcurrentHashMap<>();
    /**
     * Set either by handleEvent or by the timeout; it stays null until a page is picked, and that
     * decides whether the timeout reports 71.
     */
    public PageLoader currentLoader;
    /**
     * Guards the preloadAll path so that the first 70 is relayed to the listener only once.
     */
    public boolean initialized = false;
    // if all views need to be preloaded
    public boolean preloadAll;
    /**
     * Timeout in milliseconds before the handler picks a page; it is static, so a change applies
     * to every preloader created afterwards.
     */
    public static int delayMillis = 3000;

    public PagePreloader(Activity activity, List<AdConfig> items,
                         ViewGroup container, View closer, boolean preloadAll, AdListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        this.preloadAll = preloadAll;
        AdLog.log("pa constructor load data===> " + items.size());
        loaders.clear();
        initialized = false;
        // Must exist before createLoaders runs, because createLoaders schedules the timeout
        // through it; with a null handler no timeout would be posted.
        handler = new PreloadHandler(this);
        createLoaders();
    }

    @Override
    public void pause() {
        // only pause the current view's preload action
        if (currentLoader != null) {
            currentLoader.pause();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // A pending timeout must not pick a page or report 71 after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Returns early only when both the map and the list are empty; the loop skips ids whose
        // loader was already released.
        if (!hasLoaders() && !hasItems()) {
            return;
        }
        for (AdConfig item : items) {
            PageLoader loader = loaders.get(item.id);
            if (loader != null) {
                loader.destroy();
            }
        }
    }

    @Override
    public void preload() {
        if (!hasLoaders() && !hasItems()) {
            return;
        }
        // Starts every loader still in the map, in the descending order the list was sorted into.
        for (AdConfig item : items) {
            PageLoader loader = loaders.get(item.id);
            if (loader != null) {
                loader.preload();
            }
        }
    }

    @Override
    public void setListener(AdListener listener) {
        // not supported
    }

    /**
     * Has an effect only after a page has been picked; before that, currentLoader is null and the
     * listener is dropped.
     */
    @Override
    public void attachListener(AdListener listener) {
        if (currentLoader != null) {
            currentLoader.attachListener(listener);
        }
    }

    /**
     * Behaves the same as preload: each remaining loader is started again.
     */
    @Override
    public void refresh() {
        if (!hasLoaders() && !hasItems()) {
            return;
        }
        for (AdConfig item : items) {
            PageLoader loader = loaders.get(item.id);
            if (loader != null) {
                loader.preload();
            }
        }
    }

    public final void createLoaders() {
        if (!hasItems()) {
            return;
        }
        // Sorts descending by order, so the last element has the lowest order, and
        // getLastPageNumber reports it. For orders 3, 1, 2 the list becomes 3, 2, 1, and the last
        // page number is 1.
        Collections.sort(items, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                return o2.order - o1.order;
            }
        });
        for (AdConfig item : items) {
            AdLog.log("pa o==>" + item.order + " s==>" + item.source + " pt==>" + item.pageType
                    + " a==>" + item.adType + " p==>" + item.id);
            // Each loader gets this object as its callback, so its events arrive in handleEvent.
            PageLoader loader = new PageLoader(activity, item, container, null, preloadAll, this);
            // A duplicate id replaces the earlier loader in the map, while both configs stay in
            // the list.
            loaders.put(item.id, loader);
        }
        if (handler != null) {
            // Starts the timeout. It is cancelled by destroy, by a matching 70 when preloadAll is
            // false, or when the handler picks a page.
            handler.sendEmptyMessageDelayed(70, delayMillis);
        }
    }

    public final boolean isCurrentPage(int type) {
        return getLastPageNumber() == type;
    }

    @Override
    public void handleEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        switch (event.what) {
            default:
                break;
            case 70:
                // The first 70 from any loader is relayed once. Only the last page's loader
                // becomes current and is paused, and the timeout stays scheduled on this path.
                if (preloadAll) {
                    if (listener != null && !initialized) {
                        AdEvent uiEvent = new AdEvent();
                        uiEvent.setWhat(70);
                        listener.handleEvent(uiEvent);
                    }
                    initialized = true;
                    if (!isCurrentPage(event.config.order)) {
                        return;
                    }

                    currentLoader = loaders.get(event.config.id);
                    releaseOthers(event.config);
                    currentLoader.pause();
                } else {
                    // A 70 from any other page is ignored here; the timeout may still pick that
                    // page later if its loader reaches state 9.
                    if (!isCurrentPage(event.config.order)) {
                        return;
                    }
                    currentLoader = loaders.get(event.config.id);
                    releaseOthers(event.config);

                    if (handler != null) {
                        // Cancels the timeout so the handler does not pick a second page.
                        handler.removeMessages(70);
                    }

                    if (listener != null) {
                        AdEvent uiEvent = new AdEvent();
                        uiEvent.setWhat(70);
                        listener.handleEvent(uiEvent);
                    }
                }
                break;

            // Codes 74, 75, 76 and 80 are relayed as fresh events that carry only the code; 78
            // also copies endTime.
            case 74:
                if (listener != null) {
                    AdEvent uiEvent = new AdEvent();
                    uiEvent.setWhat(74);
                    listener.handleEvent(uiEvent);
                }
                break;
            case 75:
                if (listener != null) {
                    AdEvent uiEvent = new AdEvent();
                    uiEvent.setWhat(75);
                    listener.handleEvent(uiEvent);
                }
                break;
            case 76:
                if (listener != null) {
                    AdEvent uiEvent = new AdEvent();
                    uiEvent.setWhat(76);
                    listener.handleEvent(uiEvent);
                }
                break;
            case 78:
                if (listener != null) {
                    AdEvent uiEvent = new AdEvent();
                    uiEvent.setWhat(78);
                    uiEvent.setEndTime(event.endTime);
                    listener.handleEvent(uiEvent);
                }
                break;
            case 80:
                if (listener != null) {
                    AdEvent uiEvent = new AdEvent();
                    uiEvent.setWhat(80);
                    listener.handleEvent(uiEvent);
                }
                break;
        }
    }

    /**
     * Iterates the list rather than the map, so removing map entries inside the loop is allowed.
     * The active loader is kept, and so is any loader in a state other than 9 or 8.
     */
    public final void releaseOthers(AdConfig active) {
        for (AdConfig item : items) {
            PageLoader loader = loaders.get(item.id);
            if (!active.id.equals(item.id)) {
                // only loaders in state 9 or 8 are released
                if (loader != null && (loader.state == 9 || loader.state == 8)) {
                    loader.container.removeAllViews();
                    loader.destroy();
                    loaders.remove(item.id);
                }
            }

        }
    }

    public final boolean hasLoaders() {
        return loaders != null && !loaders.isEmpty();
    }

    public final boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Returns the order of the last element, which is the lowest order after sorting, or 0 when
     * the list is null or empty.
     */
    public final int getLastPageNumber() {
        if (!hasItems()) {
            return 0;
        }
        return items.get(items.size() - 1).order;
    }

    public PreloadHandler handler;

    // message 70 picks the rendered page, 71 reports that none was available
    public static class PreloadHandler extends Handler {

        /**
         * Held weakly so that a pending delayed message does not keep the preloader alive; a
         * message that arrives after the preloader is collected is ignored.
         */
        public WeakReference<PagePreloader> owner;

        public PreloadHandler(PagePreloader owner) {
            // Bound to the main looper, so messages, and the listener calls they make, run on the
            // UI thread.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null) {
                return;
            }
            final PagePreloader preloader = owner.get();
            if (preloader == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
                case 70:
                    if (preloader.preloadAll) { // preload all, find the last page's view first, stop others.
                        // Scans from the last item backward, so the lowest-order loader in state 9
                        // wins. With orders 3, 2, 1, where only the loaders for 3 and 2 are in
                        // state 9, the loader with order 2 is picked.
                        for (int i = preloader.items.size() - 1; i >= 0; i--) {
                            AdConfig item = preloader.items.get(i);
                            PageLoader loader = preloader.loaders.get(item.id);
                            if (loader != null && loader.state == 9) {
                                preloader.currentLoader = loader;
                                preloader.releaseOthers(item);
                                if (preloader.currentLoader != null) {
                                    preloader.currentLoader.pause();
                                }
                                if (preloader.handler != null) {
                                    preloader.handler.removeMessages(70);
                                }
                                break;
                            }
                        }
                    } else {
                        // find the last page's view, stop others

                        for (int i = preloader.items.size() - 1; i >= 0; i--) {
                            AdConfig item = preloader.items.get(i);
                            PageLoader loader = preloader.loaders.get(item.id);
                            if (loader != null && loader.state == 9) {
                                preloader.currentLoader = loader;
                                preloader.releaseOthers(item);

                                if (preloader.handler != null) {
                                    preloader.handler.removeMessages(70);
                                }

                                if (preloader.listener != null) {
                                    AdEvent uiEvent = new AdEvent();
                                    uiEvent.setWhat(70);
                                    preloader.listener.handleEvent(uiEvent);
                                }

                                break;

                            }
                        }

                    }

                    // Reached when no loader was in state 9 and handleEvent picked none earlier;
                    // the failure is then reported through message 71 rather than directly.
                    if (preloader.currentLoader == null) {
                        if (preloader.handler != null) {
                            preloader.handler.removeMessages(70);
                            preloader.handler.sendEmptyMessage(71);
                        }
                    }
                    break;
                case 71: {
                    if (preloader.handler != null) {
                        // Removes any other queued 71 messages so the listener gets a single error
                        // for them.
                        preloader.handler.removeMessages(71);
                    }
                    if (preloader.listener != null) {
                        AdEvent uiEvent = new AdEvent();
                        uiEvent.setWhat(71);
                        uiEvent.setCallback(new AdError());
                        preloader.listener.handleEvent(uiEvent);
                    }
                    break;
                }
            }
        }
    }

}
