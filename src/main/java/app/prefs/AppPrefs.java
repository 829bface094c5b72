package app.prefs;

import android.util.Log;

import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.mode.YPriceBean;
import com.talrevo.base.yuts.YMmkvUtils;

import java.util.List;

import common.base.core.core.ConfigValues;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 资源配置相关，配置获取后保存
 */
public final class AppPrefs {
    public static final Lazy<AppPrefs> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            InstanceFactory.instance);

    public static final Companion companion = new Companion(null);

    public AppPrefs() {
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AppPrefs getInstance() {
            return getInstanceLazy().getValue();
        }
    }

    /**
     * Before the agreement is accepted both the tag and the no-tag switch decide;
     * afterwards only the no-tag switch counts.
     */
    public final boolean isAppAllowed() {
        if (!YMmkvUtils.getBoolean("isAgreement")) {
            if (((!ConfigValues.isSumSwitchOn()
                    && getIsMarker() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    || getHasTagApp() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    && (ConfigValues.isSumSwitchOn()
                    || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""))
                    || getNoTagApp() != Integer.parseInt(ConfigValues.getDefaultNumber("")))) {
                return false;
            }
            return true;
        } else if (getNoTagApp() != Integer.parseInt(ConfigValues.getDefaultNumber(""))) {
            return false;
        } else {
            return true;
        }
    }

    public final String getKeyPkg() {
        return YMmkvUtils.getString("key_pkg");
    }

    public final String getKeyDurl() {
        return YMmkvUtils.getString("key_durl");
    }

    public final YBean getPositionBean(String positionId) {
        return PositionBeans.companion.getBean(positionId);
    }

    public AppPrefs(DefaultConstructorMarker marker) {
        this();
    }

    public static final AppPrefs getInstance() {
        return companion.getInstance();
    }

    public static final Lazy<AppPrefs> getInstanceLazy() {
        return instanceLazy;
    }

    public final String getAppChannel() {
        return YMmkvUtils.getString("app_channel");
    }

    public final String getAppSource() {
        return YMmkvUtils.getString("app_source");
    }

    public final String getAppVersion() {
        return YMmkvUtils.getString("app_version");
    }

    public final String getAppPackage() {
        return YMmkvUtils.getString("app_package");
    }

    public final int getAppType() {
        return YMmkvUtils.getInt("app_type");
    }

    public final String getAppUid() {
        return YMmkvUtils.getString("app_uid");
    }

    public final void setAppUid(String str) {
        YMmkvUtils.set("app_uid", str);
    }

    public final boolean isAppDebug() {
        return YMmkvUtils.getBoolean("app_is_debug");
    }

    public final String getAppClazzName() {
        return YMmkvUtils.getString("app_clazz_name");
    }

    public final String getJkTheme() {
        return YMmkvUtils.getString("jk_theme");
    }

    public final boolean isAppUserVip() {
        return YMmkvUtils.getBoolean("app_user_vip", false);
    }

    public final boolean isProtocolAccepted() {
        return YMmkvUtils.getInt("key_protoco_status",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final int getRegistFirstTime() {
        return YMmkvUtils.getInt("regist_first_time",
                Integer.parseInt(ConfigValues.getDefaultNumber(getAppType() == 0 ? "" : "")));
    }

    public final boolean isAllSumOn() {
        return YMmkvUtils.getInt("alld_sum_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final int getIsMarker() {
        return YMmkvUtils.getInt("isMarker");
    }

    public final YPriceBean getBehaviors() {
        return YMmkvUtils.getParcelable("key_behaviors", YPriceBean.class);
    }

    public final void setBehaviors(YPriceBean yPriceBean) {
        YMmkvUtils.setParcelable("key_behaviors", yPriceBean);
    }

    public final YPriceBean getTtarou() {
        return YMmkvUtils.getParcelable("key_ttarou", YPriceBean.class);
    }

    public final void setTtarou(YPriceBean yPriceBean) {
        YMmkvUtils.setParcelable("key_ttarou", yPriceBean);
    }

    public final Boolean getDownSuccess() {
        return YMmkvUtils.getBoolean("key_down_success");
    }

    public final String getOaid() {
        String string = YMmkvUtils.getString("");
        return string;
    }

    public final void setOaid(String str) {
        YMmkvUtils.set("", str);
    }

    public final String getFingerprint() {
        return YMmkvUtils.getString("fingerprint", "");
    }

    public final String getInAppDownloadPath() {
        return YMmkvUtils.getString("in_app_downloa_path");
    }

    public final List<Integer> getLightLoops() {
        CharSequence value = YMmkvUtils.getString("light_loops");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getLightTimes() {
        CharSequence value = YMmkvUtils.getString("light_time");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getInterOffRules() {
        CharSequence value = YMmkvUtils.getString("inter_off_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getInterOnRules() {
        CharSequence value = YMmkvUtils.getString("inter_on_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getLoadOffRules() {
        CharSequence value = YMmkvUtils.getString("load_off_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getLoadOnRules() {
        CharSequence value = YMmkvUtils.getString("load_on_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getChargeOffRules() {
        CharSequence value = YMmkvUtils.getString("charge_off_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getChargeOnRules() {
        CharSequence value = YMmkvUtils.getString("charge_on_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final List<Integer> getHomeRules() {
        CharSequence value = YMmkvUtils.getString("home_rules");
        if (value == null || value.length() == 0) {
            getAppType();
            return ConfigValues.parseIntList((String) null, ConfigValues.getDefaultNumber(""));
        }
        return ConfigValues.parseIntList(value.toString(), null);
    }

    public final boolean isInstAllowed() {
        if (!YMmkvUtils.getBoolean("isAgreement")) {
            if (((!ConfigValues.isSumSwitchOn()
                    && getIsMarker() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    || getHasTagInst() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    && (ConfigValues.isSumSwitchOn()
                    || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""))
                    || getNoTagInst() != Integer.parseInt(ConfigValues.getDefaultNumber("")))) {
                return false;
            }
            return true;
        } else if (getNoTagInst() != Integer.parseInt(ConfigValues.getDefaultNumber(""))) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isDesktopAllowed() {
        if (!YMmkvUtils.getBoolean("isAgreement")) {
            if (((!ConfigValues.isSumSwitchOn()
                    && getIsMarker() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    || getHasTagDesktop() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    && (ConfigValues.isSumSwitchOn()
                    || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""))
                    || getNoTagDesktop() != Integer.parseInt(ConfigValues.getDefaultNumber("")))) {
                return false;
            }
            return true;
        } else if (getNoTagDesktop() != Integer.parseInt(ConfigValues.getDefaultNumber(""))) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isIconAllowed() {
        if (!YMmkvUtils.getBoolean("isAgreement")) {
            if (((!ConfigValues.isSumSwitchOn()
                    && getIsMarker() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    || getHasTagIcon() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    && (ConfigValues.isSumSwitchOn()
                    || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""))
                    || getNoTagIcon() != Integer.parseInt(ConfigValues.getDefaultNumber("")))) {
                return false;
            }
            return true;
        } else if (getNoTagIcon() != Integer.parseInt(ConfigValues.getDefaultNumber(""))) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isDeviceMagAllowed() {
        if (!YMmkvUtils.getBoolean("isAgreement")) {
            if (((!ConfigValues.isSumSwitchOn()
                    && getIsMarker() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    || getHasTagDeviceMag() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    && (ConfigValues.isSumSwitchOn()
                    || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""))
                    || getNoTagDeviceMag() != Integer.parseInt(ConfigValues.getDefaultNumber("")))) {
                return false;
            }
            return true;
        } else if (getNoTagDeviceMag() != Integer.parseInt(ConfigValues.getDefaultNumber(""))) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isWallpaperAllowed() {
        if (!YMmkvUtils.getBoolean("isAgreement")) {
            if (((!ConfigValues.isSumSwitchOn()
                    && getIsMarker() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    || getHasTagWallpaper() != Integer.parseInt(ConfigValues.getDefaultNumber("")))
                    && (ConfigValues.isSumSwitchOn()
                    || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""))
                    || getNoTagWallpaper() != Integer.parseInt(ConfigValues.getDefaultNumber("")))) {
                return false;
            }
            return true;
        } else if (getNoTagWallpaper() != Integer.parseInt(ConfigValues.getDefaultNumber(""))) {
            return false;
        } else {
            return true;
        }
    }

    public final int getNoTagApp() {
        return YMmkvUtils.getInt("noTagApp");
    }

    public final void setNoTagApp(int i) {
        YMmkvUtils.set("noTagApp", i);
    }

    public final int getHasTagApp() {
        return YMmkvUtils.getInt("hasTagApp");
    }

    public final void setHasTagApp(int i) {
        YMmkvUtils.set("hasTagApp", i);
    }

    public final int getNoTagInst() {
        return YMmkvUtils.getInt("noTagInst");
    }

    public final void setNoTagInst(int i) {
        YMmkvUtils.set("noTagInst", i);
    }

    public final int getHasTagInst() {
        return YMmkvUtils.getInt("hasTagInst");
    }

    public final void setHasTagInst(int i) {
        YMmkvUtils.set("hasTagInst", i);
    }

    public final int getNoTagDesktop() {
        return YMmkvUtils.getInt("noTagDesktop");
    }

    public final void setNoTagDesktop(int i) {
        YMmkvUtils.set("noTagDesktop", i);
    }

    public final int getHasTagDesktop() {
        return YMmkvUtils.getInt("hasTagDesktop");
    }

    public final void setHasTagDesktop(int i) {
        YMmkvUtils.set("hasTagDesktop", i);
    }

    public final int getNoTagIcon() {
        return YMmkvUtils.getInt("noTagIcon");
    }

    public final void setNoTagIcon(int i) {
        YMmkvUtils.set("noTagIcon", i);
    }

    public final int getHasTagIcon() {
        return YMmkvUtils.getInt("hasTagIcon");
    }

    public final void setHasTagIcon(int i) {
        YMmkvUtils.set("hasTagIcon", i);
    }

    public final int getNoTagDeviceMag() {
        return YMmkvUtils.getInt("noTagDeviceMag");
    }

    public final void setNoTagDeviceMag(int i) {
        YMmkvUtils.set("noTagDeviceMag", i);
    }

    public final int getHasTagDeviceMag() {
        return YMmkvUtils.getInt("hasTagDeviceMag");
    }

    public final void setHasTagDeviceMag(int i) {
        YMmkvUtils.set("hasTagDeviceMag", i);
    }

    public final int getNoTagWallpaper() {
        return YMmkvUtils.getInt("noTagWallpaper");
    }

    public final void setNoTagWallpaper(int i) {
        YMmkvUtils.set("noTagWallpaper", i);
    }

    public final int getHasTagWallpaper() {
        return YMmkvUtils.getInt("hasTagWallpaper");
    }

    public final void setHasTagWallpaper(int i) {
        YMmkvUtils.set("hasTagWallpaper", i);
    }

    public final boolean isAllSumEnabled() {
        return ConfigValues.isSumSwitchOn()
                || getIsMarker() == Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isShowSumSwitchOn() {
        return YMmkvUtils.getInt("isshow_sum_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isWallpaperSwitchOn() {
        return YMmkvUtils.getInt("wall_paper_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isWallpaperSumSwitchOn() {
        return Intrinsics.areEqual(YMmkvUtils.getString("wall_paper_sum_switch",
                ConfigValues.getDefaultNumber("")), ConfigValues.getDefaultNumber(""));
    }

    public final boolean isDownSwitchOn() {
        return YMmkvUtils.getInt("down_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isInterSwitchOn() {
        return YMmkvUtils.getInt("inter_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isLoadSwitchOn() {
        return YMmkvUtils.getInt("load_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isChargeSwitchOn() {
        return YMmkvUtils.getInt("charge_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isHomeSwitchOn() {
        return YMmkvUtils.getInt("home_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isIconHideSwitchOn() {
        return YMmkvUtils.getInt("icon_hide_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isLightBsSwitchOn() {
        return YMmkvUtils.getInt("light_bs_switch",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final boolean isPayChannelOn() {
        return YMmkvUtils.getInt("pay_channel",
                Integer.parseInt(ConfigValues.getDefaultNumber(""))) ==
                Integer.parseInt(ConfigValues.getDefaultNumber(""));
    }

    public final void setRegistFirstTime(int i) {
        YMmkvUtils.set("regist_first_time", i);
    }

    public final int getRegistInterTime() {
        return YMmkvUtils.getInt("regist_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber(getAppType() == 0 ? "" : "")));
    }

    public final void setRegistInterTime(int i) {
        YMmkvUtils.set("regist_inter_time", i);
    }

    public final int getHomeInterTime() {
        return YMmkvUtils.getInt("home_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setHomeInterTime(int i) {
        YMmkvUtils.set("home_inter_time", i);
    }

    public final int getHomeDelayTime() {
        return YMmkvUtils.getInt("home_delay_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setHomeDelayTime(int i) {
        YMmkvUtils.set("home_delay_time", i);
    }

    public final int getInterInterTime() {
        return YMmkvUtils.getInt("inter_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setInterInterTime(int i) {
        YMmkvUtils.set("inter_inter_time", i);
    }

    public final int getLoadInterTime() {
        return YMmkvUtils.getInt("load_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setLoadInterTime(int i) {
        YMmkvUtils.set("load_inter_time", i);
    }

    public final int getChargeInterTime() {
        return YMmkvUtils.getInt("charge_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber(getAppType() == 0 ? "" : "")));
    }

    public final void setChargeInterTime(int i) {
        YMmkvUtils.set("charge_inter_time", i);
    }

    public final int getLightInterTime() {
        return YMmkvUtils.getInt("light_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setLightInterTime(int i) {
        YMmkvUtils.set("light_inter_time", i);
    }

    public final int getDesktopInterTime() {
        return YMmkvUtils.getInt("desktop_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setDesktopInterTime(int i) {
        YMmkvUtils.set("desktop_inter_time", i);
    }

    public final int getFloatInterTime() {
        return YMmkvUtils.getInt("float_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setFloatInterTime(int i) {
        YMmkvUtils.set("float_inter_time", i);
    }

    public final int getDeviceInterTime() {
        return YMmkvUtils.getInt("device_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setDeviceInterTime(int i) {
        YMmkvUtils.set("device_inter_time", i);
    }

    public final int getWallPaperInterTime() {
        return YMmkvUtils.getInt("wall_paper_inter_time",
                Integer.parseInt(ConfigValues.getDefaultNumber(getAppType() == 0 ? "" : "")));
    }

    public final void setWallPaperInterTime(int i) {
        YMmkvUtils.set("wall_paper_inter_time", i);
    }

    public final int getTimeoutTime() {
        return YMmkvUtils.getInt("timeout_time",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setTimeoutTime(int i) {
        YMmkvUtils.set("timeout_time", i);
    }

    public final int getDeviceManagerNum() {
        return YMmkvUtils.getInt("device_manager_num",
                Integer.parseInt(ConfigValues.getDefaultNumber("")));
    }

    public final void setDeviceManagerNum(int i) {
        YMmkvUtils.set("device_manager_num", i);
    }

    public final void setAppUserVip(boolean z) {
        YMmkvUtils.set("app_user_vip", z);
    }

    public final void setProtocolStatus(int i) {
        YMmkvUtils.set("key_protoco_status", i);
    }

    public final void setIsMarker(int i) {
        YMmkvUtils.set("isMarker", i);
    }

    public final void setIsShowSumSwitch(int i) {
        YMmkvUtils.set("isshow_sum_switch", i);
    }

    public final void setWallPaperSwitch(int i) {
        YMmkvUtils.set("wall_paper_switch", i);
    }

    public final void setDownSwitch(int i) {
        YMmkvUtils.set("down_switch", i);
    }

    public final void setInterSwitch(int i) {
        YMmkvUtils.set("inter_switch", i);
    }

    public final void setLoadSwitch(int i) {
        YMmkvUtils.set("load_switch", i);
    }

    public final void setChargeSwitch(int i) {
        YMmkvUtils.set("charge_switch", i);
    }

    public final void setHomeSwitch(int i) {
        YMmkvUtils.set("home_switch", i);
    }

    public final void setIconHideSwitch(int i) {
        YMmkvUtils.set("icon_hide_switch", i);
    }

    public final void setLightBsSwitch(int i) {
        YMmkvUtils.set("light_bs_switch", i);
    }

    public final void setPayChannel(int i) {
        YMmkvUtils.set("pay_channel", i);
    }

    public final int getJhCount() {
        Log.e("dst:", "getJhcount =" + YMmkvUtils.getInt("jh_count", 0));
        return YMmkvUtils.getInt("jh_count", 0);
    }

    public final void setJhCount(String str) {
        Log.e("dst:", "setJhcount =" + str);
        YMmkvUtils.set("jh_count", Integer.parseInt(str));
    }

    public final void setHomeRules(String str) {
        YMmkvUtils.set("home_rules", str);
    }

    public final void setChargeOnRules(String str) {
        YMmkvUtils.set("charge_on_rules", str);
    }

    public final void setChargeOffRules(String str) {
        YMmkvUtils.set("charge_off_rules", str);
    }

    public final void setLoadOnRules(String str) {
        YMmkvUtils.set("load_on_rules", str);
    }

    public final void setLoadOffRules(String str) {
        YMmkvUtils.set("load_off_rules", str);
    }

    public final void setInterOnRules(String str) {
        YMmkvUtils.set("inter_on_rules", str);
    }

    public final void setInterOffRules(String str) {
        YMmkvUtils.set("inter_off_rules", str);
    }

    public final void setLightLoops(String str) {
        YMmkvUtils.set("light_loops", str);
    }

    public final void setLightTime(String str) {
        YMmkvUtils.set("light_time", str);
    }

    public final void setInAppDownloadPath(String str) {
        YMmkvUtils.set("in_app_downloa_path", str);
    }

    public final void saveConfig(YConfigs yConfigs) {
        String str = "";
        String appSource = yConfigs.getAppSource();
        if (appSource == null) {
            appSource = str;
        }
        YMmkvUtils.set("app_source", appSource);
        String appPackage = yConfigs.getAppPackage();
        if (appPackage == null) {
            appPackage = str;
        }
        YMmkvUtils.set("app_package", appPackage);
        Integer appType = yConfigs.getAppType();
        YMmkvUtils.set("app_type", appType != null ? appType.intValue() : 0);
        String appChannel = yConfigs.getAppChannel();
        if (appChannel == null) {
            appChannel = str;
        }
        YMmkvUtils.set("app_channel", appChannel);
        String appVersion = yConfigs.getAppVersion();
        if (appVersion == null) {
            appVersion = str;
        }
        YMmkvUtils.set("app_version", appVersion);
        String appUid = yConfigs.getAppUid();
        if (appUid == null) {
            appUid = str;
        }
        YMmkvUtils.set("app_uid", appUid);
        Boolean debug = yConfigs.isDebug();
        YMmkvUtils.set("app_is_debug", debug != null ? debug.booleanValue() : false);
        String clazzName = yConfigs.getClazzName();
        if (clazzName == null) {
            clazzName = str;
        }
        YMmkvUtils.set("app_clazz_name", clazzName);
        String appTheme = yConfigs.getAppTheme();
        if (appTheme == null) {
            appTheme = "ntyy888";
        }
        YMmkvUtils.set("jk_theme", appTheme);
    }
}
