/*
 * Holds the process-wide SDK state and runs its start-up sequence. init stores the application and
 * config, records the init time, fills the static SdkInfo fields from the config, runs setup that
 * applies only in the main process, applies caller-supplied device data, and finally sets the
 * enabled mode from a stored value. setupSdkInfo, applyDeviceInfo and setMode all read the
 * application and config fields, so init must run before any of them.
 */
package app.ads.splash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.lenovo.sdk.inf.DownloadService;

import app.ads.common.SdkInfo;
import soulpermission.ad.DeviceInfoProvider;

public class SdkCore {
    public Application application;
    public SdkConfig config;

    /**
     * INSTANCE is created when Holder is first used, so every getInstance call returns the same
     * SdkCore.
     */
    public static class Holder {
        public static final SdkCore INSTANCE = new SdkCore();

        public static SdkCore getInstance() {
            return INSTANCE;
        }
    }

    public static SdkCore getInstance() {
        return Holder.getInstance();
    }

    public SdkCore() {
    }

    public void init(Application app, SdkConfig config) {
        // The null check runs before any field is written, so a failed call leaves earlier state
        // unchanged.
        if (app == null || config == null) {
            throw new RuntimeException("application or config is null !");
        }
        this.application = app;
        this.config = config;
        PrefsHelper.recordInitTime(app);
        setupSdkInfo();
        // The stored sm value decides whether the config is enabled; see setMode.
        setMode(PrefsHelper.getSm(this.application));
    }

    public final void setupSdkInfo() {
        // SdkInfo.init runs before the fields are assigned and SdkInfo.setup runs after them, so
        // setup runs with the version, identity and permission flags already in place.
        SdkInfo.init(application);
        SdkInfo.versionName = "3.2.25";
        SdkInfo.versionCode = 3225;
        SdkInfo.appId = config.getAppId();
        SdkInfo.appName = config.getAppName();
        SdkInfo.channel = config.getChannel();
        SdkInfo.canUseLocation = config.canUseLocation();
        SdkInfo.canUsePhoneState = config.canUsePhoneState();
        SdkInfo.appKey = config.getAppKey();
        SdkInfo.setup(application);
        // In any other process, crash reporting, stale pref cleanup and the DownloadService call
        // are skipped.
        if (isMainProcess(application)) { // 只在主进程内执行
            CrashReporter.init(application);
            PrefsHelper.clearStalePrefs(application);
            DownloadService.糴蠶竈颱癵籲鼕癵簾(application);
        }
        // This runs after the config flags are copied, so a non-null provider overrides
        // canUseLocation and canUsePhoneState.
        applyDeviceInfo(config.getDeviceInfo());
        // The reflective call happens only when a stored sa value is non-empty, and it receives
        // the application and that value.
        if (!TextUtils.isEmpty(PrefsHelper.getSa(application))) {
            ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".s.o.a", null, "i",
                    new Class[]{Context.class, String.class}, application, PrefsHelper.getSa(application));
        }
    }

    /**
     * A null provider changes nothing. For each identifier, the provider's value is written to
     * prefs only when the SDK may not collect it itself and the value is non-empty.
     */
    public final void applyDeviceInfo(DeviceInfoProvider deviceInfo) {
        if (deviceInfo != null) {
            SdkInfo.canUseLocation = deviceInfo.canUseLocation();
            SdkInfo.canUsePhoneState = deviceInfo.canUsePhoneState();
            SdkInfo.canUseInstalledPackages = deviceInfo.canUseInstalledPackages();
            PrivacyManager.getInstance().init(application, deviceInfo);
            // 不允许SDK自行获取时，使用外部传入的值
            Location locBack = deviceInfo.getLocation();
            // Coordinates pass through NumberUtil.formatCoordinate and are stored as strings; a
            // null location stores nothing.
            if (!deviceInfo.canUseLocation() && locBack != null) {
                String latStr = String.valueOf(NumberUtil.formatCoordinate(locBack.getLatitude()));
                String lngStr = String.valueOf(NumberUtil.formatCoordinate(locBack.getLongitude()));
                PrefsHelper.setCla(application, latStr);
                PrefsHelper.setClg(application, lngStr);
            }
            if (!deviceInfo.canUsePhoneState() && !TextUtils.isEmpty(deviceInfo.getDevImei())) {
                PrefsHelper.setCim2(application, deviceInfo.getDevImei());
            }
            if (!deviceInfo.canUsePhoneState() && !TextUtils.isEmpty(deviceInfo.getAndroidId())) {
                PrefsHelper.setAnd(application, deviceInfo.getAndroidId());
            }
            // OAID is handled differently from the other identifiers: when the provider value is
            // not stored, AdDataStore is initialised, but only if no msa value is saved yet.
            if (!deviceInfo.canUseOaid() && !TextUtils.isEmpty(deviceInfo.getDevOaid())) {
                PrefsHelper.setMsa(application, deviceInfo.getDevOaid());
            } else {
                if (TextUtils.isEmpty(PrefsHelper.getMsa(application))) {
                    AdDataStore.getInstance().init(application);
                }
            }
            if (!deviceInfo.canUsePhoneState() && !TextUtils.isEmpty(deviceInfo.getMacAddress())) {
                PrefsHelper.setCmc(application, deviceInfo.getMacAddress());
            }
            if (!deviceInfo.canUsePhoneState() && !TextUtils.isEmpty(deviceInfo.getImsi())) {
                PrefsHelper.setIs(application, deviceInfo.getImsi());
            }
        }
    }

    /**
     * sm 1 enables the config and sm 2 disables it; any other value keeps the current setting.
     * AppContextHolder is initialised with config.getMode() in every case.
     */
    public final void setMode(int sm) {
        if (sm == 1) {
            config.setEnabled(true);
        } else if (sm == 2) {
            config.setEnabled(false);
        }
        AppContextHolder.getInstance().init(application, config.getMode());
    }

    /**
     * Scans the running processes for the current pid and returns an empty string if none matches
     * or any exception is thrown.
     */
    public final String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String processName = "";
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
            return processName;
        } catch (Exception e) {
            //IGNORED
        }
        return "";
    }

    public final boolean isMainProcess(Context context) {
        String pkgName = context.getApplicationContext().getPackageName();
        String processName = getProcessName(context);
        // An empty name never equals the package name, so a failed lookup counts as not being the
        // main process.
        return pkgName.equals(processName);
    }

}
