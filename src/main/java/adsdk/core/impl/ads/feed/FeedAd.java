/*
 * Drives one feed ad from request to display. The constructor registers the slot and prepares the
 * shared ad provider, setListener starts the load, and the provider answers through onLoadSuccess
 * or onLoadFailure. On success the listener is told first, then createView inflates a template
 * layout and binds title, close button, exposure, click and image loading through a fresh
 * AdBannerLoader; showAd later hands a view to the listener. The post… methods move listener
 * callbacks onto the UI thread through small static bridges, while the report… methods stamp times
 * on the slot and send timing events to the shared event reporter. The listener, slot and cached
 * ad data are shared across these calls, and notifyClose drops the listener so later callbacks
 * reach no one.
 */
package adsdk.core.impl.ads.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.multi.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import adsdk.core.impl.ads.callback.ad.EventTracker;
import adsdk.core.impl.ads.callback.ad.LoadListener;
import ad.banner.AdClickListener;
import ad.banner.AdCloseListener;
import ad.banner.AdImageRequest;
import ad.banner.AdTouchListener;
import adsdk.core.impl.ads.feedview.ExposureListener;
import ad.banner.ImageViewCallback;
import adsdk.core.impl.ads.lang.StringBuilders;
import adsdk.core.impl.ads.model.ad.AdData;
import app.location.DisplayUtils;
import adsdk.core.impl.ads.model.record.AdRecord;
import adsdk.core.impl.ads.model.template.feed.FeedTemplate;
import adsdk.core.impl.ads.sdk.manager.AdSdk;
import adsdk.core.impl.ads.sdk.track.ExposureTracker;
import adsdk.core.impl.ads.util.common.JsonUtils;
import adsdk.core.impl.ads.util.common.RequestIdGenerator;
import adsdk.core.impl.ads.util.common.ThreadUtils;
import adsdk.core.impl.ads.util.log.Logger;

public class FeedAd
implements LoadListener, EventTracker {
	/**
	 * Held weakly, so the ad does not keep the context from being collected; getContext then
	 * returns null, and createView turns that into error 20039.
	 */
	public WeakReference<Context> contextRef;
	/**
	 * Set by setListener and cleared by notifyClose; each callback method checks it for null and
	 * skips the call when it is absent.
	 */
	public FeedAdListener listener;
	/**
	 * Stays null if the constructor got a null slot; each report… method then returns early, and
	 * setListener fails with 20033.
	 */
	public JADSlot reportJADSlot;
	/**
	 * Replaced on every createView call; the close, click, touch, exposure and image listeners all
	 * work through this loader.
	 */
	public AdBannerLoader loader;
	/**
	 * Cache of the first ad from the provider, refreshed by getAdInfo and kept when a later lookup
	 * comes back empty.
	 */
	public AdData adData;

	/**
	 *
	 * 负责拉取广告，广告素材（如图片）的加载，事件上报等功能
	 * @param context 上下文
	 * @param slot 广告位描述
	 */
	public FeedAd(@NonNull Context context, @NonNull JADSlot slot) {
		// A null context is only logged, not thrown, leaving contextRef null so later lookups see
		// no context.
		if (context == null) {
			Logger.error("Context can not be null !!!");
		} else {
			this.contextRef = new WeakReference<>(context);
		}
		// Only a non-null slot is registered with the slot registry; a null one is logged and
		// caught again in setListener.
		if (slot == null) {
			Logger.error("JADSlot can not be null !!!");
		} else {
			this.reportJADSlot = slot;
			AdSdk.getInstance().getSlotRegistry().register(slot);
		}
		// Runs even when context or slot was null, so the provider has seen this ad before
		// setListener calls loadAd.
		AdSdk.getInstance().getAdProvider().prepare(this);
	}

	/**
	 * 发起广告的过程埋点
	 * @param resultDesc 结果
	 * @param errorCode 错误码
	 */
	public void reportEvent(String resultDesc, int errorCode) {
		if (reportJADSlot == null) {
			return;
		}
		// Records the current time on the slot, then passes 竈爩() minus 爩颱() and 竈爩() minus 鬚蠶矡糴()
		// as the two durations, the same argument layout that reportFailureEvent uses.
		reportJADSlot.竈爩癵籲(System.currentTimeMillis());
		long requestTime = (reportJADSlot.竈爩() - reportJADSlot.爩颱());
		long loadTime = (reportJADSlot.竈爩() - reportJADSlot.鬚蠶矡糴());
		AdSdk.getInstance().getEventReporter().reportError(
				reportJADSlot.鷙蠶龘籲龘矡鼕齇(),
				reportJADSlot.癵籲簾龘龘齇齇鱅(),
				getAdType(),
				reportJADSlot.龘鷙(),
				reportJADSlot.蠶爩竈糴鬚籲鬚(),
				getSourceCode(),
				errorCode,
				requestTime,
				loadTime,
				0,
				100,
				-1,
				resultDesc);
	}

	/**
	 * 渲染广告
	 *
	 * @param view View
	 */
	public void showAd(final View view) {
		// The show event is reported on the calling thread before the view delivery is posted to
		// the UI thread.
		reportShowEvent();
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				postRender(FeedAd.this, view);
			}
		});
	}

	@Override
	public void onLoadSuccess() {
		// The listener's load success is posted before createView is scheduled; both hops go
		// through ThreadUtils.runOnUiThread.
		postLoadEvent();
		/* 广告渲染*/
		loadAd();
	}

	/**
	 * Routed through reportLoadFailure so the listener hears the error on the UI thread.
	 */
	@Override
	public void onLoadFailure(int errorCode, String errorMsg) {
		/* 拉取失败后的失败分发*/
		reportLoadFailure(errorCode, errorMsg);
	}

	public AdData getAdInfo() {
		// Only the first entry is used; a null list, an empty list or a null first entry leaves
		// the previous adData, which is null until a lookup succeeds.
		List<AdData> list = AdSdk.getInstance().getAdProvider().getAdList(this);
		if (list != null && !list.isEmpty()) {
			if (list.get(0) != null) {
				adData = list.get(0);
			}
		}
		return adData;
	}

	public Context getContext() {
		// Null when no context was given or once it has been collected.
		return contextRef != null ? contextRef.get() : null;
	}

	public JADSlot getSlotConfig() {
		return reportJADSlot;
	}

	public int getAdType() {
		// Fixed type 2 is stamped on the slot in setListener, sent with every report and written
		// as adt in the error JSON.
		return 2;
	}

	public void setListener(FeedAdListener listener) {
		this.listener = listener;
		// Setting the listener also starts the request; the request id is made before the slot
		// check so the 20033 failure can be reported under it.
		String reqId = RequestIdGenerator.generate();
		if (reportJADSlot == null) {
			AdSdk.getInstance().getEventReporter().reportRequestFailure(reqId, 20033, createErrorJson("slot is null"));
			reportLoadFailure(20033, "slot is null");
			return;
		}
		// The request id, the current time, the ad type and false are stamped on the slot before
		// it is handed to loadAd.
		reportJADSlot.糴鬚簾鷙鷙鬚簾(reqId);
		reportJADSlot.癵鱅籲糴糴鷙蠶(System.currentTimeMillis());
		reportJADSlot.糴籲貜鱅鱅竈蠶(getAdType());
		reportJADSlot.鬚鷙爩爩鱅(false);
		float width = reportJADSlot.鱅齇癵簾蠶();
		// With no positive value from 鼕蠶鱅爩鬚蠶鬚, one is derived from the width at 1280:720; a width
		// of 320 gives 320 × 720 / 1280 = 180, stored through 竈鼕鷙蠶爩癵.
		if (reportJADSlot.鼕蠶鱅爩鬚蠶鬚() <= 0.0F) {
			float height = width * 720.0F / 1280.0F;
			reportJADSlot.竈鼕鷙蠶爩癵(height);
		}
		// This ad is both the owner and the LoadListener, so the provider answers through
		// onLoadSuccess or onLoadFailure.
		AdSdk.getInstance().getAdProvider().loadAd(this, reportJADSlot, this);
	}

	/**
	 * invoke while clicking
	 */
	@UiThread
	public void notifyClick() {
		// A wrong thread is only logged; the callback still runs on the calling thread, as in the
		// other UI-thread methods here.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.debug("seven_back===thread error!!");
		}
		if (listener != null)
			listener.onClick();
	}

	@UiThread
	public void notifyExposure() {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.debug("seven_back===thread error!!");
		}
		if (listener != null)
			listener.onExposure();
	}

	@UiThread
	public void notifyClose() {
		Logger.debug(StringBuilders.of("seven_back=====onAdCloseCallback====TYPE=").append(getAdType()).toString());
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.debug("seven_back===thread error!!");
		}
		if (listener != null)
			listener.onClose();
		// Dropping the listener after close means any later callback is silently skipped.
		listener = null;
	}

	public void loadAd() {
		// createView inflates views, so loadAd schedules it through runOnUiThread.
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createView();
			}
		});
	}

	/**
	 * Builds the feed ad view for the slot's template and binds title, close button,
	 * exposure and click tracking and the ad image to it.
	 */
	public void createView() {
		// A new loader is built on every call and linked back through a weak listener; the
		// released check stops the build when the loader reports itself released.
		loader = new AdBannerLoader(this);
		loader.adListener = new WeakAdListener(this);
		AdBannerLoader bannerLoader = loader;
		if (bannerLoader.isReleased()) {
			return;
		}
		// Without a context nothing can be inflated, so error 20039 is both sent to the event
		// reporter and passed to renderFailed.
		if (bannerLoader.reporter.getContext() == null) {
			AdSdk.getInstance().getEventReporter().reportRenderError(
					bannerLoader.reporter.getSlotConfig().鷙蠶龘籲龘矡鼕齇(),
					20039,
					"create ad view failed",
					bannerLoader.reporter.getSlotConfig().蠶爩竈糴鬚籲鬚());
			bannerLoader.renderFailed(20039, "create ad view failed");
			return;
		}
		Context context = bannerLoader.reporter.getContext();
		boolean released = bannerLoader.isReleased();
		View view = null;
		if (!released && context != null) {
			// Slot sizes are in dp and become pixels here; the 8 dp padding goes on all four sides
			// of every template except TEXT_LEFT_IMAGE.
			int padding = (int) DisplayUtils.dpToPx(context, 8.0F);
			int width = (int) DisplayUtils.dpToPx(context, bannerLoader.reporter.getSlotConfig().鱅齇癵簾蠶());
			int height = (int) DisplayUtils.dpToPx(context, bannerLoader.reporter.getSlotConfig().鼕蠶鱅爩鬚蠶鬚());
			int templateType = bannerLoader.reporter.getSlotConfig().龘鷙();
			// Each template type selects its own layout resource; an unknown type falls back to
			// the TEXT_ABOVE_IMAGE layout.
			if (templateType == FeedTemplate.TEMPLATE_TEXT_ABOVE_IMAGE.getType()) {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp0, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				view.setPadding(padding, padding, padding, padding);
				view.setLayoutParams(params);
			} else if (templateType == FeedTemplate.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY.getType()) {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp1, null);
				View downloadView = view.findViewById(R.id.jad_splash_download);
				// The download view shows only when the ad's interaction type is the string "2";
				// any other value hides it.
				if ("2".equals(bannerLoader.reporter.getAdInfo().getInteractionType())) {
					downloadView.setVisibility(View.VISIBLE);
				} else {
					downloadView.setVisibility(View.GONE);
				}
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				view.setPadding(padding, padding, padding, padding);
				view.setLayoutParams(params);
			} else if (templateType == FeedTemplate.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.getType()) {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp2, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				view.setPadding(padding, padding, padding, padding);
				view.setLayoutParams(params);
			} else if (templateType == FeedTemplate.TEMPLATE_IMAGE_WITH_FLOAT.getType()) {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp3, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				view.setPadding(padding, padding, padding, padding);
				view.setLayoutParams(params);
			} else if (templateType == FeedTemplate.TEMPLATE_TEXT_RIGHT_IMAGE.getType()) {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp4, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				view.setPadding(padding, padding, padding, padding);
				view.setLayoutParams(params);
				View imageContainer = view.findViewById(R.id.rl_ad_image);
				// the image takes the inner height and a 3:2 width
				float imageHeight = height - padding * 2;
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Example: a 150 dp height at density 2 is 300 px with 16 px padding, so
				// imageHeight = 300 − 32 = 268 and the image box is 402 × 268 px.
				imageParams.width = (int) (1.5F * imageHeight);
				imageParams.height = (int) imageHeight;
				imageContainer.setLayoutParams(imageParams);
			} else if (templateType == FeedTemplate.TEMPLATE_TEXT_LEFT_IMAGE.getType()) {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp5, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				// The root gets no padding in this template, yet the image box still uses the
				// height minus twice the padding at a 3:2 ratio.
				view.setLayoutParams(params);
				View imageContainer = view.findViewById(R.id.rl_ad_image);
				float imageHeight = height - padding * 2;
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams.width = (int) (1.5F * imageHeight);
				imageParams.height = (int) imageHeight;
				imageContainer.setLayoutParams(imageParams);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp0, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = width;
				params.height = height;
				view.setPadding(padding, padding, padding, padding);
				view.setLayoutParams(params);
			}
			// wrap the inflated view in a FrameLayout that takes its place in the parent
			FrameLayout container = new FrameLayout(context);
			// A view inflated with a null root has no parent, so the container simply wraps it; if
			// wrapping throws, view stays the bare inflated layout.
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				container.addView(view);
				if (parent != null) {
					parent.addView(container);
				}
				view = container;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The view stays null when the loader is released by now or the context is null, and that
		// case is reported as 20039.
		bannerLoader.adView = view;
		if (view == null) {
			AdSdk.getInstance().getEventReporter().reportRenderError(
					bannerLoader.reporter.getSlotConfig().鷙蠶龘籲龘矡鼕齇(),
					20039,
					"create ad view failed",
					bannerLoader.reporter.getSlotConfig().蠶爩竈糴鬚籲鬚());
			bannerLoader.renderFailed(20039, "create ad view failed");
			return;
		}
		TextView titleView = (TextView) view.findViewById(R.id.jad_feed_title);
		FeedAd titleOwner = bannerLoader.reporter;
		String imageUrl = "";
		// The title falls back to an empty string when there is no ad data or its title is empty.
		titleView.setText(titleOwner != null && titleOwner.getAdInfo() != null
				&& !TextUtils.isEmpty(bannerLoader.reporter.getAdInfo().getTitle())
				? bannerLoader.reporter.getAdInfo().getTitle() : "");
		if (bannerLoader.adView != null) {
			FeedAd closeOwner = bannerLoader.reporter;
			if (closeOwner != null && closeOwner.getSlotConfig() != null) {
				View closeView = bannerLoader.adView.findViewById(R.id.jad_splash_close);
				// The slot flag 糴龘鼕籲 hides the close button; otherwise clicks on it go to
				// AdCloseListener with the loader.
				if (bannerLoader.reporter.getSlotConfig().糴龘鼕籲()) {
					closeView.setVisibility(View.GONE);
				} else {
					closeView.setVisibility(View.VISIBLE);
					closeView.setOnClickListener(new AdCloseListener(bannerLoader));
				}
			}
		}
		if (bannerLoader.adView != null && bannerLoader.reporter != null) {
			// The view is registered with the shared exposure tracker before tracking starts;
			// ExposureListener receives the outcome through the loader.
			AdSdk.getInstance().getExposureTracker().register(bannerLoader.adView);
			ExposureTracker exposureTracker = AdSdk.getInstance().getExposureTracker();
			FeedAd trackedOwner = bannerLoader.reporter;
			exposureTracker.track(trackedOwner,
					trackedOwner.getAdType(),
					bannerLoader.adView,
					new ExposureListener(bannerLoader));
		}
		View clickView = bannerLoader.adView;
		if (clickView != null) {
			// The whole ad view is the click target, and both the touch and click listeners get
			// the loader and the view.
			AdSdk.getInstance().getClickTracker().attach(clickView);
			clickView.setClickable(true);
			clickView.setOnTouchListener(new AdTouchListener(bannerLoader, clickView));
			clickView.setOnClickListener(new AdClickListener(bannerLoader, clickView));
		}
		ImageView imageView = (ImageView) bannerLoader.adView.findViewById(R.id.jad_splash_image);
		// A drawable the loader already holds is shown at once, before any image request.
		Drawable drawable = bannerLoader.imageDrawable;
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
		ImageViewCallback imageCallback = new ImageViewCallback(bannerLoader, imageView);
		if (!bannerLoader.isReleased()) {
			FeedAd imageOwner = bannerLoader.reporter;
			if (imageOwner != null && imageOwner.getContext() != null) {
				// Only the first image URL is used; a missing or empty one reports 20026 with JSON
				// detail and fails the render instead of requesting an image.
				if (bannerLoader.reporter.getAdInfo() != null
						&& bannerLoader.reporter.getAdInfo().getImageUrls() != null
						&& !bannerLoader.reporter.getAdInfo().getImageUrls().isEmpty()) {
					imageUrl = (String) bannerLoader.reporter.getAdInfo().getImageUrls().get(0);
				}
				if (TextUtils.isEmpty(imageUrl)) {
					FeedAd failOwner = bannerLoader.reporter;
					if (failOwner != null && failOwner.getSlotConfig() != null) {
						AdSdk.getInstance().getEventReporter().reportRenderError(
								bannerLoader.reporter.getSlotConfig().鷙蠶龘籲龘矡鼕齇(),
								20026,
								bannerLoader.reporter.createErrorJson("ad image is null"),
								bannerLoader.reporter.getSlotConfig().蠶爩竈糴鬚籲鬚());
						bannerLoader.renderFailed(20026, "ad image is null");
					}
				} else {
					// The image loads through the shared loader, and AdImageRequest hands the
					// result to ImageViewCallback for the image view.
					AdSdk.getInstance().getImageLoader().load(bannerLoader.reporter.getContext(), imageUrl,
							new AdImageRequest(bannerLoader, imageCallback));
				}
			}
		}
	}

	public void postLoadEvent() {
		// Tells the listener of load success on the UI thread through dispatchLoadSuccess.
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dispatchLoadSuccess(FeedAd.this);
			}
		});
	}

	@UiThread
	public final void fireLoadSuccess() {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.debug("seven_back===thread error!!");
		}
		if (listener != null)
			listener.onLoadSuccess();
	}

	/**
	 * invoke while rendering failed
	 */
	@UiThread
	public void deliverRenderError(int errorCode, String errorMessage) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.debug("seven_back===thread error!!");
		}
		if (listener != null) {
			// An empty message is replaced by a default, so the listener always gets text.
			String msg = TextUtils.isEmpty(errorMessage) ? "ad render failed!" : errorMessage;
			listener.onRenderFailure(errorCode, msg);
		}
	}

	/**
	 * invoke while loading failed
	 */
	@UiThread
	public final void reportLoadError(int errorCode, String errorMessage) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.debug("seven_back===thread error!!");
		}
		if (listener != null) {
			// The provider hears of the failure only when a listener is set; with no listener
			// nothing happens at all.
			if (reportJADSlot != null) {
				AdSdk.getInstance().getAdProvider().onLoadFailed(reportJADSlot);
			}
			String msg = TextUtils.isEmpty(errorMessage) ? "ad load failed!" : errorMessage;
			listener.onLoadFailure(errorCode, msg);
		}
	}

	public void reportRender() {
		if (reportJADSlot == null) {
			return;
		}
		// Records the current time on the slot, then sends three spans ending at 籲蠶鱅矡(), measured
		// from 爩颱, 鬚蠶矡糴 and 貜貜糴蠶鼕蠶糴, the same spans that reportCloseEvent sends.
		reportJADSlot.颱齇蠶爩貜鬚(System.currentTimeMillis());
		long totalTime = (reportJADSlot.籲蠶鱅矡() - reportJADSlot.爩颱());
		long loadTime = (reportJADSlot.籲蠶鱅矡() - reportJADSlot.鬚蠶矡糴());
		long showTime = (reportJADSlot.籲蠶鱅矡() - reportJADSlot.貜貜糴蠶鼕蠶糴());
		AdSdk.getInstance().getEventReporter().reportRender(
				reportJADSlot.鷙蠶龘籲龘矡鼕齇(),
				reportJADSlot.癵籲簾龘龘齇齇鱅(),
				getAdType(),
				reportJADSlot.龘鷙(),
				reportJADSlot.蠶爩竈糴鬚籲鬚(),
				getSourceCode(),
				-1,
				totalTime,
				loadTime,
				showTime,
				0,
				100);
	}

	public void reportShowEvent() {
		if (reportJADSlot == null) {
			return;
		}
		// Sends a single span, 貜鬚鷙() minus 爩颱(), with a fixed 0 as the last argument.
		reportJADSlot.矡鬚(System.currentTimeMillis());
		long totalTime = (reportJADSlot.貜鬚鷙() - reportJADSlot.爩颱());
		AdSdk.getInstance().getEventReporter().reportShow(
				reportJADSlot.鷙蠶龘籲龘矡鼕齇(),
				reportJADSlot.癵籲簾龘龘齇齇鱅(),
				getAdType(),
				reportJADSlot.龘鷙(),
				reportJADSlot.蠶爩竈糴鬚籲鬚(),
				getSourceCode(),
				totalTime,
				0L);
	}

	public void reportCloseEvent(int waitTime) {
		// A waitTime of -2 suppresses the close report entirely; any other value is sent as given.
		if (waitTime == -2) {
			return;
		}
		if (reportJADSlot == null) {
			return;
		}
		reportJADSlot.颱齇蠶爩貜鬚(System.currentTimeMillis());
		long totalTime = (reportJADSlot.籲蠶鱅矡() - reportJADSlot.爩颱());
		long loadTime = (reportJADSlot.籲蠶鱅矡() - reportJADSlot.鬚蠶矡糴());
		long showTime = (reportJADSlot.籲蠶鱅矡() - reportJADSlot.貜貜糴蠶鼕蠶糴());
		AdSdk.getInstance().getEventReporter().reportClose(
				reportJADSlot.鷙蠶龘籲龘矡鼕齇(),
				reportJADSlot.癵籲簾龘龘齇齇鱅(),
				getAdType(),
				reportJADSlot.龘鷙(),
				reportJADSlot.蠶爩竈糴鬚籲鬚(),
				getSourceCode(),
				waitTime,
				totalTime,
				loadTime,
				showTime,
				0,
				100,
				-1,
				0);
	}

	/**
	 * invoke after rendering
	 *
	 * @param view View
	 */
	@UiThread
	public final void deliverView(View view) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Logger.error("seven_back===thread error!!");
		}
		// With no listener the view is neither delivered nor reported as an error.
		if (listener == null) {
			Logger.debug("ad listener is null when render callback");
			return;
		}
		if (view == null) {
			if (reportJADSlot != null) {
				AdSdk.getInstance().getEventReporter().reportRenderError(
						reportJADSlot.鷙蠶龘籲龘矡鼕齇(),
						20023,
						"ad view is null",
						reportJADSlot.蠶爩竈糴鬚籲鬚());
			}
			listener.onRenderFailure(20023, "ad view is null");
			return;
		}
		// Detaching it from any current ViewGroup parent lets the host add the view without
		// Android rejecting a view that already has a parent.
		if (view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		listener.onRenderSuccess(view);
	}

	public void postClose() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyClose();
			}
		});
	}

	public void postExposure() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyExposure();
			}
		});
	}

	public void postRenderError(final int errorCode, final String errorMessage) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				deliverRenderError(errorCode, errorMessage);
			}
		});
	}

	public void postClick() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyClick();
			}
		});
	}

	/**
	 * Records the current time on the slot, then sends 貜貜糴蠶鼕蠶糴() minus 爩颱() and 貜貜糴蠶鼕蠶糴() minus
	 * 鬚蠶矡糴() in the same layout as reportEvent.
	 */
	public void reportFailureEvent(String resultDesc, int errorCode) {
		if (reportJADSlot == null) {
			return;
		}
		reportJADSlot.簾籲籲爩癵龘(System.currentTimeMillis());
		long loadTime = (reportJADSlot.貜貜糴蠶鼕蠶糴() - reportJADSlot.爩颱());
		long totalTime = (reportJADSlot.貜貜糴蠶鼕蠶糴() - reportJADSlot.鬚蠶矡糴());
		AdSdk.getInstance().getEventReporter().reportError(
				reportJADSlot.鷙蠶龘籲龘矡鼕齇(),
				reportJADSlot.癵籲簾龘龘齇齇鱅(),
				getAdType(),
				reportJADSlot.龘鷙(),
				reportJADSlot.蠶爩竈糴鬚籲鬚(),
				getSourceCode(),
				errorCode,
				loadTime,
				totalTime,
				0,
				100,
				-1,
				resultDesc);
	}

	/**
	 * Posts dispatchLoadFailure to the UI thread; setListener also uses it for the null-slot case.
	 */
	public void reportLoadFailure(final int errorCode, final String errorMessage) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dispatchLoadFailure(FeedAd.this, errorCode, errorMessage);
			}
		});
	}

	/**
	 * Fixed source code 1, sent with every report.
	 */
	public final int getSourceCode() {
		return 1;
	}

	@NonNull
	public final AdRecord getAdRecord() {
		// Looked up from the provider on every call; nothing is cached here.
		return AdSdk.getInstance().getAdProvider().getAdRecord(this);
	}

	public String createErrorJson(String descErrorMessage) {
		JSONObject json = new JSONObject();
		JADSlot slot = reportJADSlot;
		// The JSON gets pid, adt and error entries; with a null slot pid is an empty string.
		JsonUtils.put(json, "pid", slot != null ? slot.癵籲簾龘龘齇齇鱅() : "");
		JsonUtils.put(json, "adt", getAdType());
		JsonUtils.put(json, "error", descErrorMessage);
		return json.toString();
	}

	/**
	 * Static bridges used by the posted runnables; each forwards straight to the matching instance
	 * method.
	 */
	public static void dispatchLoadFailure(FeedAd reporter, int errorCode, String errorMessage) {
		reporter.reportLoadError(errorCode, errorMessage);
	}

	public static void dispatchLoadSuccess(FeedAd reporter) {
		reporter.fireLoadSuccess();
	}

	public static void postRender(FeedAd reporter, View view) {
		reporter.deliverView(view);
	}

	/**
	 * Holds the ad only weakly, so the loader's listener does not keep this ad reachable.
	 */
	public static class WeakAdListener implements AdBannerLoader.AdListener {
		public WeakReference<FeedAd> reporterRef;

		public WeakAdListener(FeedAd reporter) {
			reporterRef = new WeakReference<>(reporter);
		}
	}

}
