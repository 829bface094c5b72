/*
 * Enforces per-placement request limits and bookkeeping around an ad load, as the ControlListener
 * for a BaseAdTask. canLoad runs four cap checks in order. It reports the first that fails and
 * returns false; if all pass, it records the request, except for mode 2 with type 1, where
 * onRequestSent records it. onLoaded reports the result, and onFailed records the failure. Every
 * callback skips its work when context or config is null, and canLoad then allows the load.
 */
package app.ads.splash;

import android.content.Context;

public class AdLoadTask extends BaseAdTask implements ControlListener {
    public Context context;
    public AdConfig config;

    public AdLoadTask(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void onRequestSent() {
        // Records the same three values that canLoad skips for mode 2 with type 1.
        if (context != null && config != null) {
            recordRequest(config.unitId, config.placement);
            PrefsHelper.incrementRewardCounts(context, config.unitId, config.placement);
            PrefsHelper.saveLoadTime(context, config, System.currentTimeMillis()); //记录加载时间戳
        }
    }

    @Override
    public void onLoaded(int count) {
        if (context != null && config != null) {
            String reason = buildErrorMessage(config, count); //构建错误消息
            cleanUp(context, config);
            new DefaultAdReport(config, reason).send(context);
            StatHelper.track(context, config.type, config.label);
            // Only mode 2 prepares stored state for showing and resets stats after a load.
            if (config.mode == 2) {
                PrefsHelper.prepareForShow(context, config);
                PrefsHelper.resetStats(context, config);
            }
        }
    }

    @Override
    public boolean canLoad() {
        // A missing context or config skips every cap check and permits the load.
        if (context == null || config == null) return true;
        // Only the first failing check is reported, so a request over both the request and show
        // caps gets 5006, not 5011.
        if (!PrefsHelper.checkRequestCap(context, config.unitId, config.placement, config)) {
            onLoadFailed(context, config, 5006, "触及最大请求上限");
        } else if (!PrefsHelper.checkShowCap(context, config.unitId, config.placement, config)) {
            onLoadFailed(context, config, 5011, "触及最大展示上限");
        } else if (!PrefsHelper.checkInterval(context, config, System.currentTimeMillis())) {
            onLoadFailed(context, config, 5013, "请求过于频繁");
        } else if (!PrefsHelper.checkTimeWindow(context, config, System.currentTimeMillis())) {
            // Same message as the interval check; the codes 5013 and 5014 tell them apart.
            onLoadFailed(context, config, 5014, "请求过于频繁");
        } else {
            // 模式 2 且类型 1 时不在此处记录请求
            if (!(config.mode == 2 && config.type == 1)) {
                // For mode 2 with type 1 the request is not counted here. onRequestSent records the same
                // three values.
                recordRequest(config.unitId, config.placement);
                PrefsHelper.incrementRewardCounts(context, config.unitId, config.placement);
                PrefsHelper.saveLoadTime(context, config, System.currentTimeMillis()); //记录加载时间戳
            }
            return true;
        }
        // Reached only after a failed check, so each rejected load is tracked, while an allowed
        // load returns before this.
        StatHelper.track(context, config.type, config.label);
        return false;
    }

    @Override
    public void onFailed(AdError error, int searchAt) {
        if (context != null && config != null) {
            logAttempt(config);
            recordFailure(config, error.getCode(), error.getMessage(), searchAt);
            StatHelper.track(context, config.type, config.label);
            // 无广告返回时记录失败时间
            if (error.getCode() == 5004 || error.getCode() == 102006 || error.getMessage().indexOf("102006") != -1 || error.getMessage().indexOf("无广告返回") != -1
            ) {
                // Codes 5004 or 102006, or a message containing 102006 or the no-ad text, store a
                // fail time and reset the failure count.
                PrefsHelper.recordFailTime(context, config, System.currentTimeMillis());
                PrefsHelper.resetFailures(context, config);
            }
        }
    }
}
