/*
 * Relays ad and video events from any thread to a DownloadAdListener and a VideoAdListener on the
 * main thread. dispatchMessage turns an event's what code into an empty Message for EventHandler,
 * which reads the code back and calls the matching method. Codes 50 to 53 go to listener and codes
 * 54 to 58 go to videoListener. An empty message cannot carry error details, so codes 52 and 57
 * first store the payload in lastError.
 */
package app.ads.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import soulpermission.ad.DownloadAdListener;
import soulpermission.ad.VideoAdListener;

/**
 * Forwards ad and video events to the listeners on the main thread.
 */
public class MediaEventDispatcher implements AdListener {

    /**
     * Null until setListener runs. Until then, dispatchMessage drops every event.
     */
    public EventHandler handler;

    public DownloadAdListener listener;

    /**
     * Shared by codes 52 and 57 and read when the main thread handles the message. If a second
     * error is stored before the first is handled, both callbacks receive the second one.
     */
    public AdError lastError;

    /**
     * Holds its owner only weakly, so queued messages do not keep the dispatcher reachable. Once
     * the dispatcher is collected, pending messages do nothing.
     */
    public static class EventHandler extends Handler {
        public WeakReference<MediaEventDispatcher> ownerRef;

        public EventHandler(MediaEventDispatcher owner) {
            // Binding to the main looper runs every callback on the UI thread.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<MediaEventDispatcher>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef == null) {
                return;
            }
            MediaEventDispatcher dispatcher = ownerRef.get();
            if (dispatcher == null) {
                return;
            }
            switch (msg.what) {
                case 50:
                    if (dispatcher.listener != null) {
                        dispatcher.listener.onClicked();
                    }
                    break;
                case 51:
                    if (dispatcher.listener != null) {
                        dispatcher.listener.onExposed();
                    }
                    break;
                case 52:
                    if (dispatcher.listener != null) {
                        AdError err = dispatcher.lastError;
                        // If no payload was stored, an empty AdError is wrapped instead of null.
                        if(err==null){
                            err = new AdError();
                        }
                        dispatcher.listener.onError(new PlaybackException(err));
                    }
                    break;
                case 53:
                    if (dispatcher.listener != null) {
                        dispatcher.listener.onStatusChanged();
                    }
                    break;
                case 54:
                    if (dispatcher.videoListener != null) {
                        dispatcher.videoListener.onVideoPause();
                    }
                    break;
                case 55:
                    if (dispatcher.videoListener != null) {
                        dispatcher.videoListener.onVideoStart();
                    }
                    break;
                case 56:
                    if (dispatcher.videoListener != null) {
                        dispatcher.videoListener.onVideoComplete();
                    }
                    break;
                case 57:
                    if (dispatcher.videoListener != null) {
                        AdError err = dispatcher.lastError;
                        if(err==null){
                            err=new AdError();
                        }
                        dispatcher.videoListener.onVideoError(new PlaybackException(err));
                    }
                    break;
                case 58:
                    if (dispatcher.videoListener != null) {
                        dispatcher.videoListener.onVideoResume();
                    }
                    break;
            }
        }
    }

    public VideoAdListener videoListener;

    @Override
    public void bindDelegate(AdListener listener) {

    }

    /**
     * Returns as soon as the message is queued, before any listener runs.
     */
    @Override
    public void dispatchMessage(AdEvent msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 50:
                if (handler != null) {
                    handler.sendEmptyMessage(50);
                }
                break;
            case 51:
                if (handler != null) {
                    handler.sendEmptyMessage(51);
                }
                break;
            case 52:
                // The error is stored before sending, so the field is already set when the main
                // thread handles code 52.
                lastError = msg.payload;
                if (handler != null) {
                    handler.sendEmptyMessage(52);
                }
                break;
            case 53:
                if (handler != null) {
                    handler.sendEmptyMessage(53);
                }
                break;
            case 54:
                if (handler != null) {
                    handler.sendEmptyMessage(54);
                }
                break;
            case 55:
                if (handler != null) {
                    handler.sendEmptyMessage(55);
                }
                break;
            case 56:
                if (handler != null) {
                    handler.sendEmptyMessage(56);
                }
                break;
            case 57:
                lastError = msg.payload;
                if (handler != null) {
                    handler.sendEmptyMessage(57);
                }
                break;
            case 58:
                if (handler != null) {
                    handler.sendEmptyMessage(58);
                }
                break;
        }
    }

    /**
     * This is the only place the handler is created. It must be called before dispatching, even
     * when only video callbacks are wanted.
     */
    public void setListener(DownloadAdListener listener) {
        this.listener = listener;
        if(handler==null){
            handler = new EventHandler(this);
        }
    }
}
