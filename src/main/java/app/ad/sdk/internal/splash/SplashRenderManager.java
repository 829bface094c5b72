/*
 * Builds a dynamic render view for a splash ad and relays what happens to it to a RenderCallback.
 * createRenderView gets the view from RenderSdk's factory and binds touch handling and a listener
 * that forwards clicks and render errors. If that setup fails, it derives an error code and
 * message from the cause chain, reports them and returns null. loadImage passes the creative to
 * the view event handler and marks the manager ready, while the 蠶鱅鼕 override marks it attached.
 * tryNotifySuccess delivers onAdRenderSuccess once both flags are set, and bindClick and
 * reportAction turn clicks on clickView into reports and an onAdAction callback.
 */
package app.ad.sdk.internal.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ad.sdk.internal.callback.lifecycle.RenderListenerHelper;
import app.ads.sdk.core.result.view.ViewEventCallback;
import app.ad.sdk.internal.event.type.AdEvent;
import app.zalsania.impl.RenderSdk;
import app.ad.sdk.internal.skip.SkipViewTask;
import app.ad.sdk.internal.util.executor.TaskExecutor;
import app.ad.sdk.internal.util.log.ErrorLog;
import app.ad.sdk.internal.util.thread.ThreadUtils;

import com.jd.ad.sdk.bl.dynamicrender.DynamicRenderView;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.multi.R;
import com.jd.ad.sdk.splash.JADSplashSkipView;

import org.json.JSONObject;

/**
 * 开屏动态渲染管理器
 */
public class SplashRenderManager implements
        DynamicRenderView.u9b1au9b1au9dd9u8c9cu7c72 {

    /**
     * Set only when the factory returns a non-null view; render errors from the listener are
     * reported only while it is set.
     */
    public DynamicRenderView renderView;
    public View contentView;
    public RenderCallback callback;
    public int errorCode;
    public boolean rendered = false;
    /**
     * attached and ready form a two-part success handshake: two different paths set them, and both
     * are cleared together once success is delivered.
     */
    public boolean attached = false;
    public boolean ready = false;
    public JADSplashSkipView skipView;
    public ActivationReporter reporter;
    public View clickView;

    public SplashRenderManager(ActivationReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Every notification in this class checks callback for null first, so it may be left unset.
     */
    public interface RenderCallback {
        void onAdRenderSuccess(View view);
        void onAdAction(View view, int result, int type, int errCode, int moduleId);
        void onAdClicked(View view);
        void onAdEvent(View adView, boolean success, String message, int requestId, int status);
        void onAdError(int code, String message);
        void onAdTimeOver();
    }


    /**
     * 判断广告位是否缺失
     */
    public final boolean isSlotMissing() {
        // True when there is no reporter or the reporter has no slot; load success and click
        // handling stop early in that case.
        return reporter == null || reporter.getSlot() == null;
    }

    /**
     * 通知广告事件结果
     */
    public static void notifyAdEvent(SplashRenderManager manager, View view, boolean success, String message, int requestCode, int actionType) {
        // The callback is optional, but manager itself must be non-null.
        if (manager.callback != null) {
            manager.callback.onAdEvent(view, success, message, requestCode, actionType);
        }
    }

    /**
     * 通知错误
     */
    public final void notifyError(int code, String errorMessage) {
        if (callback != null) {
            callback.onAdError(code, errorMessage);
        }
    }

    /**
     * 通知渲染成功结果
     */
    public final synchronized void tryNotifySuccess() {
        // Whichever of 蠶鱅鼕 and loadImage runs second finds both flags true and delivers success.
        // Clearing the flags afterwards means one pair of calls yields one onAdRenderSuccess, and
        // synchronized keeps the check and the reset together if the two paths run on different
        // threads.
        if (attached && ready) {
            View adView = contentView;
            if (callback != null) {
                callback.onAdRenderSuccess(adView);
            }
            attached = false;
            ready = false;
        }
    }

    @Override
    public void 蠶鱅鼕(Context context) {
        attached = true;
        tryNotifySuccess();
    }

    @Override
    public void onAnimationEnd() {
        if (callback != null) {
            callback.onAdTimeOver();
        }
    }

    @Override
    public void 糴蠶竈颱癵籲鼕癵簾(Context context) {
        // Handling is delegated to RenderListenerHelper, passing this manager and the context.
        RenderListenerHelper.dispatch(this, context);
    }

    /**
     * create ad view by creative
     */
    public View createRenderView(@NonNull final Context context, @NonNull final JADSlot slot) {
        try {
            try {
                DynamicRenderView adView = RenderSdk.getInstance().getDynamicRenderFactory().createView(context, reporter, slot, SplashRenderManager.this);
                // bind touch event
                RenderSdk.getInstance().getTouchEventHandler().bind(adView);
                // Clicks are sent as onAdClicked after a view report. Render errors become
                // reportAction with action type 3, with the listener's two codes passed through as
                // errCode and moduleId.
                RenderSdk.getInstance().getDynamicRenderFactory().setViewListener(context, adView, new DynamicRenderView.u8836u9c45u9f15() {
                    @Override
                    public void 蠶鱅鼕(View view) {
                        // view report
                        RenderSdk.getInstance().getViewEventHandler().report(contentView);
                        // callback
                        if (callback != null) {
                            callback.onAdClicked(view);
                        }
                    }

                    @Override
                    public void 鬚鬚鷙貜籲(int errCode, int actionCode) {
                        // report the render error as an action
                        if (renderView != null) {
                            reportAction(context, contentView, 3, errCode, actionCode);
                        }
                    }
                });
                // Records the current time on the slot once the view and its listeners are set up.
                reporter.getSlot().貜矡颱(System.currentTimeMillis());
                if (adView != null) {
                    renderView = adView;
                }
                return adView;
            } catch (Throwable e) {
                Exception exception = new Exception("dynamic render view init error", e);
                // error info
                JSONObject error = new JSONObject();
                String message = exception.getMessage();
                // Default code, kept when no message in the cause chain starts with 40.
                int errorCode = 40011;
                try {
                    // Walks the chain starting at the caught throwable. A message such as
                    // 40012-timeout sets the code to 40012 and appends |timeout, while any other
                    // message, including a null one that appends as null, is appended whole, and a
                    // later 40 message overrides an earlier code. If a 40 message has no dash or a
                    // non-numeric prefix, the exception ends the walk, and finally still stores
                    // what was built so far.
                    for (Throwable r = exception.getCause(); r != null; r = r.getCause()) {
                        String sub = r.getMessage();
                        if (!TextUtils.isEmpty(sub) && sub.startsWith("40")) {
                            String[] info = sub.split("-");
                            errorCode = Integer.parseInt(info[0]);
                            message = message + "|" + info[1];
                        } else {
                            message = message + "|" + sub;
                        }
                    }
                } catch (Exception ignore) {
                    ErrorLog.log("错误信息拼接异常");
                } finally {
                    error.put("code", errorCode);
                    error.put("msg", message);
                }
                // Read back from the JSON object so the code and message match what finally
                // stored.
                int code = error.optInt("code");
                String msg = error.optString("msg");
                // report
                String slotID = "";
                // An empty slot id and a zero session are reported when there is no reporter or
                // slot.
                int sessionId = 0;
                if (reporter != null) {
                    JADSlot cache = reporter.getSlot();
                    if (cache != null) {
                        slotID = cache.鷙蠶龘籲龘矡鼕齇();
                        sessionId = cache.蠶爩竈糴鬚籲鬚();
                    }
                }
                RenderSdk.getInstance().getEventReporter().report(slotID, code, msg, sessionId);
                // log
                ErrorLog.error(code + ": " + "dynamic render view init error");
                ErrorLog.log(code + ": " + Log.getStackTraceString(exception));
                // Null signals the failure to the caller; the callback is not notified on this
                // path.
                return null;
            }
        } catch (Throwable t) {
            // JSONObject.put declares a checked exception; pass everything on unchanged
            throw sneakyThrow(t);
        }
    }

    /**
     * generate layout params
     */
    public final FrameLayout.LayoutParams createLayoutParams() {
        // Full width, with height sized to the content.
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public final void loadImage(final View creativeView, final int slotType) {
        // The reporter and the argument 1 go to the handler's load; all three callbacks relay to
        // notifyAdEvent with the captured slotType.
        RenderSdk.getInstance().getViewEventHandler().load(reporter, 1, creativeView, new ViewEventCallback() {
            @Override
            public void onSuccess(final String description) {
                if (isSlotMissing()) return;
                // Slot type 3 calls 鼕爩簾 on the render view, and type 1 looks up the skip button in
                // a posted runnable and hands it to SkipViewTask. Other types only notify.
                if (slotType == 3) {
                    if (renderView != null) {
                        renderView.鼕爩簾();
                    }
                } else if (slotType == 1) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentView != null) {
                                JADSplashSkipView skip = contentView.findViewById(R.id.jad_splash_skip_btn);
                                if (skip != null) {
                                    TaskExecutor.execute(new SkipViewTask(SplashRenderManager.this, skip));
                                }
                            }
                        }
                    });
                }
                // Load success is relayed with the flag false and request code 3, while onResult
                // passes true and the handler's own request code.
                SplashRenderManager.notifyAdEvent(SplashRenderManager.this, creativeView, false, description, 3, slotType);
            }

            @Override
            public void onResult(long latency, String description, int requestCode) {
                SplashRenderManager.notifyAdEvent(SplashRenderManager.this, creativeView, true, description, requestCode, slotType);
            }

            @Override
            public void onFailure(String description) {
                SplashRenderManager.notifyAdEvent(SplashRenderManager.this, creativeView, false, description, 0, slotType);
            }
        });
        // Set once the load has been requested, whatever its outcome, so the handshake then waits
        // only on 蠶鱅鼕.
        ready = true;
        tryNotifySuccess();
    }

    @Override
    public void 鬚鬚鷙貜籲() {
        ErrorLog.error("【load】Splash Resource onLoadFailed");
        // Uses the same empty and zero defaults as the render-init error path.
        String slotID = "";
        int sessionId = 0;
        if (reporter != null) {
            JADSlot cache = reporter.getSlot();
            if (cache != null) {
                slotID = cache.鷙蠶龘籲龘矡鼕齇();
                sessionId = cache.蠶爩竈糴鬚籲鬚();
            }
        }
        int errCode = 20027;
        String errMsg = "ad image load failed";
        // The report carries the message as formatted by the reporter when one exists, while the
        // callback receives the raw message.
        RenderSdk.getInstance().getEventReporter().report(slotID, errCode, reporter != null ? reporter.formatErrorMessage(errMsg) : errMsg, sessionId);
        notifyError(errCode, errMsg);
    }

    public final void reportAction(Context context, View clickView, int actionType, int errCode, int moduleID) {
        // Without a reporter nothing is reported and the callback is not invoked.
        if (reporter == null) {
            return;
        }
        if (contentView != null) {
            // view report
            RenderSdk.getInstance().getViewEventHandler().report(contentView);
        }
        // action report
        int resultCode = RenderSdk.getInstance().getTouchEventHandler().report(context, clickView, reporter);
        if (callback != null) {
            callback.onAdAction(contentView, resultCode, actionType, errCode, moduleID);
        }
    }

    public final void bindClick(final Context context) {
        // Does nothing unless clickView was set before this call.
        if (clickView != null) {
            // set touch listener
            RenderSdk.getInstance().getTouchEventHandler().bind(clickView);
            clickView.setClickable(true);
            clickView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    RenderSdk.getInstance().getTouchEventHandler().onTouch(v, event);
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires.
                    return false;
                }
            });
            // set click listener
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clear pending skip view callbacks
                    if (skipView != null) {
                        // Runs before the slot and context checks, so pending callbacks are
                        // cleared even when the click is not reported.
                        skipView.removeCallbacks(null);
                    }
                    // report
                    if (isSlotMissing()) return;
                    if (context == null) {
                        return;
                    }
                    // Action type 1 with error code 0 and the CLICK ordinal as module id.
                    reportAction(context, clickView, 1, 0, AdEvent.Action.CLICK.ordinal());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so any throwable, checked or not, is
        // rethrown as it is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
