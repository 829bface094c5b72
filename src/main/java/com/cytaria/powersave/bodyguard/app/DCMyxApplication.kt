/*
 * Sets up the app process and then watches its screens. In every process it stores CONTEXT, and on
 * Android P and later a secondary process gets its own WebView data directory. Only the process
 * whose name equals appPackageName goes on to start Koin, phone-state monitoring, MMKV, YSky, the
 * analytics, push and luck SDKs (when AppConfig allows), the foreground notification and AutoSize
 * exclusions. The class registers itself for activity lifecycle callbacks, and those callbacks
 * track or close screens by matching substrings of the activity class name. The process name is
 * read from /proc/self/cmdline and trimmed.
 */
package com.cytaria.powersave.bodyguard.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast

import androidx.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.app.core.common.config.AppConfig
import com.app.core.common.di.appModule
import com.app.core.common.phone.listener.AppPhoneStateListener
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity_T
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity_T
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.talrevo.base.YSky
import com.talrevo.base.mode.YConfigs
import com.talrevo.base.ybase.YBastApp
import com.talrevo.base.yuts.YIActivityUtil
import com.talrevo.luck.utils.LuckHelper
import com.cytaria.powersave.bodyguard.service.DCFrontNotify
import com.cytaria.powersave.bodyguard.ui.MainActivity
import com.cytaria.powersave.bodyguard.util.AppUtils
import com.cytaria.powersave.bodyguard.util.DCChannelUtil
import com.cytaria.powersave.bodyguard.util.DCMmkvUtil
import com.phone.state.monitor.core.util.PhoneStateMonitor
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import me.jessyan.autosize.AutoSizeConfig

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class DCMyxApplication : YBastApp(), Application.ActivityLifecycleCallbacks {


    /**
     * Shared with onActivityPaused, which cancels this toast and clears all callbacks pending on
     * handler when an ad SDK screen pauses.
     */
    var toast: Toast? = null
    var handler = Handler()
    /**
     * Matched against the process name, because the main process is named after the package by
     * default.
     */
    val appPackageName: String = "com.cytaria.powersave.bodyguard"

    /**
     * MultiDex has to be installed here, before onCreate, so that classes in the secondary dex
     * files can load.
     */
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the process check, so CONTEXT is usable in every process; reading it before
        // this line throws, because of Delegates.notNull.
        CONTEXT = applicationContext
        // Since Android P, WebView cannot share one data directory between processes, so each
        // non-main process adds its own name as a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            val packageName = this.packageName
            if (packageName != processName) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName!!) //把当前进程的目录，设置成一个独立的目录
            }
        }
        // A null or different name ends onCreate here, so the setup below runs once, and only in
        // the main process.
        if (!TextUtils.equals(appPackageName, getProcessName(this))) {
            return
        }

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@DCMyxApplication)
            modules(appModule)
        }

        PhoneStateMonitor.init(AppPhoneStateListener())


        MMKV.initialize(this)
        initYSky()
        // Only the analytics, push and luck SDKs depend on this flag. The notification and
        // lifecycle callbacks below are set up in any case.
        if (AppConfig.isSdkInitEnabled()) {
            UMConfigure.preInit(
                this,
                "YOUR_UMENG_APP_KEY",
                DCChannelUtil.getChannel(this)
            )
            UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                DCChannelUtil.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setProcessEvent(true)
            JPushInterface.init(this)
            LuckHelper.init(this, "YOUR_LUCK_APP_ID", "YOUR_LUCK_APP_KEY")
        }
        DCFrontNotify.showNotification(this)

        // This connects the onActivity* overrides below to every activity in this process.
        registerActivityLifecycleCallbacks(this)
        //穿山甲占位Activity取消屏幕适配
        AutoSizeConfig.getInstance().externalAdaptManager
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_Activity::class.java)
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_SingleTask_Activity::class.java)
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_SingleTask_Activity_T::class.java)
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_Standard_Activity::class.java)
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_Standard_Activity_T::class.java)
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_Standard_Landscape_Activity::class.java)
            //加入穿山甲占位Activity
            .addCancelAdaptOfActivity(Stub_Standard_Portrait_Activity::class.java)
    }

    /**
     * The same channel value is written to MMKV under "dst_chl" and passed into YConfigs.
     * YSky.init receives this package's version and the DCLockReceiver class name built from the
     * package.
     */
    fun initYSky() {
        DCMmkvUtil.set("dst_chl", DCChannelUtil.getChannel(this))
        val mYConfigs: YConfigs = YConfigs()
        mYConfigs.appSource = "dcsdws"
        mYConfigs.appChannel = DCChannelUtil.getChannel(this)
        mYConfigs.appPackage = packageName
        mYConfigs.appVersion = AppUtils.getAppVersionName()
        mYConfigs.clazzName = packageName + ".receiver.DCLockReceiver"
        mYConfigs.isDebug = false
        YSky.init(mYConfigs)
    }

    companion object {
        /**
         * Set once in onCreate and held for the whole process.
         */
        var CONTEXT: Context by Delegates.notNull()
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        filterAdActivity(activity)
        // Screens from the four ad SDK packages are handed to YIActivityUtil when they resume, so
        // other code can look them up later.
        if (activity::class.java.name.contains("com.kwad.sdk") || activity::class.java.name.contains(
                "com.qq.e"
            ) || activity::class.java.name.contains(
                "com.baidu.mobads"
            ) || activity::class.java.name.contains("com.bytedance.sdk")
        ) {
            YIActivityUtil.getInstance().addActivity(activity)
        }
        // DCFinishActivity stays open only while YIActivityUtil holds a MainActivity in the same
        // task. If there is no MainActivity, or it is in another task, the screen closes as soon
        // as it resumes. Any exception in this check is ignored.
        try {
            if (activity::class.java.name.contains(
                    "com.cytaria.powersave.bodyguard.ui.home.DCFinishActivity"
                )
            ) {
                val mainActivity = YIActivityUtil.getInstance().getActivity(MainActivity::class.java)
                if (mainActivity != null) {
                    if (mainActivity.taskId != activity.taskId) {
                        activity.finish()
                    }
                } else {
                    activity.finish()
                }
            }
        } catch (e: Exception){}
    }

    fun filterAdActivity(activity: Activity) {
        if (activity::class.java.name.contains("com.kwad.sdk") || activity::class.java.name.contains(
                "com.qq.e"
            ) || activity::class.java.name.contains(
                "com.baidu.mobads"
            ) || activity::class.java.name.contains("com.bytedance.sdk")
        ) {
            return
        }
    }

    override fun onActivityPaused(activity: Activity) {

        // When an ad SDK screen pauses, pending work on handler and any toast are dropped, so that
        // they do not fire over the next screen.
        if (activity::class.java.name.contains("com.kwad.sdk") || activity::class.java.name.contains(
                "com.qq.e"
            ) || activity::class.java.name.contains(
                "com.baidu.mobads"
            ) || activity::class.java.name.contains("com.bytedance.sdk")
        ) {
            handler.removeCallbacksAndMessages(null)
            if (toast != null) toast!!.cancel()
        }

        // These three screens close themselves once another app or screen comes to the front.
        if (activity::class.java.name.contains("DCDeepClearActivity")
            || activity::class.java.name.contains("DCBatteryOptActivity")
            || activity::class.java.name.contains("DCPhoneSpeedActivity")
        ) {
            val manager = CONTEXT.getSystemService(
                ACTIVITY_SERVICE
            ) as ActivityManager

            // getRunningTasks(1) asks for the single front task. Its topActivity is the screen
            // that is now in front.
            if (manager.getRunningTasks(1) != null && manager.getRunningTasks(1).size != 0) {
                //获取栈顶Activity
                val topActivity =
                    manager.getRunningTasks(1)[0].topActivity
                // The paused screen stays open if the front screen is one of the three screens, an
                // ad SDK screen or OnePixelActivity; otherwise it is finished. For example,
                // pausing DCPhoneSpeedActivity under MainActivity finishes it. All matches use
                // contains, so any class name holding these strings counts.
                if (!topActivity!!.className.contains("DCDeepClearActivity") && !topActivity.className.contains(
                        "DCBatteryOptActivity"
                    ) && !topActivity.className.contains("DCPhoneSpeedActivity") && !topActivity.className.contains(
                        "com.qq.e"
                    ) && !topActivity.className.contains("com.bytedance.sdk.openadsdk")
                    && !topActivity.className.contains("com.kwad.sdk") && !topActivity.className.contains(
                        "com.baidu.mobads"
                    ) && !topActivity.className.contains("com.lazycat.monetization.activity.OnePixelActivity")
                ) {
                    activity.finish()

                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * /proc/self/cmdline holds the arguments separated by NUL bytes, and for an app process the
     * first one is the process name. readLine returns the whole content because there is no
     * newline.
     */
    fun getProcessName(context: Context?): String? {
        var br: BufferedReader
        try {
            br = BufferedReader(
                FileReader(
                    File("/proc/self/cmdline")
                )
            )
            // use closes the reader even if reading fails. An empty file gives null, and passing
            // null to trim throws, so the catch returns null.
            val pkgName = br.use { it.readLine() }
            return trim(pkgName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun trim(str: String): String {
        var start = 0
        var padChar = false
        var index: Int
        index = 0
        // Counts leading padding into index. start becomes 1 at the first non-pad char, and the
        // loop breaks at the next non-pad char after that. An all-padding string leaves start at 0
        // with index equal to the length.
        for (element in str) {
            padChar = element <= ' '
            if (start == 0) {
                if (!padChar) {
                    start = 1
                    continue
                }
                ++index
            } else if (!padChar) break
        }
        val end = str.length - 1
        var endIndex = end
        // When start is 0 (all pad), this walks index to length, so the result is empty. Otherwise
        // it walks endIndex back from the end to the last non-pad char.
        while (index <= end) {
            // With start at 1 this looks only at endIndex, moving it left past trailing padding.
            val padChar = str[if (start == 0) index else endIndex] <= ' '
            if (start == 0) {
                if (!padChar) {
                    start = 1
                    continue
                }
                ++index
            } else {
                if (!padChar) {
                    break
                }
                --endIndex
            }
        }
        return str.subSequence(index, endIndex + 1).toString()
    }
}
