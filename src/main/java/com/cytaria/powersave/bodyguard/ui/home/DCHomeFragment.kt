/*
 * Drives the app's home screen: it wires tiles and an icon to other screens, restyles the header
 * from battery data, and asks the main view model whether a newer version exists. initView fills
 * in random size figures, sets click handlers, and observes DCBatteryViewModel, which it gets from
 * ViewModelProviders. It also loads a content block into a container when two YSky checks pass.
 * initData sends an update request through mViewModel, and startObserve watches the reply on
 * updateLiveData to decide whether to show DCNewVersionDialog. The layout and the Koin-provided
 * view model come from setLayoutResId and initVM.
 */
package com.cytaria.powersave.bodyguard.ui.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.talrevo.base.YSky
import com.talrevo.luck.na_and_vi.LuckSource
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.bean.DCUpdateRequest
import com.cytaria.powersave.bodyguard.dlog.DCBZDialog
import com.cytaria.powersave.bodyguard.dlog.DCNewVersionDialog
import com.cytaria.powersave.bodyguard.ui.base.BaseVMFragment
import com.cytaria.powersave.bodyguard.ui.mine.DCProtectActivity
import com.cytaria.powersave.bodyguard.util.AppUtils
import com.cytaria.powersave.bodyguard.util.DCAppSizeUtils
import com.cytaria.powersave.bodyguard.util.DCArithUtil
import com.cytaria.powersave.bodyguard.util.DCChannelUtil
import com.cytaria.powersave.bodyguard.util.DCStatusBarUtil
import com.cytaria.powersave.bodyguard.view.BatteryPowerView
import com.cytaria.powersave.bodyguard.vm.DCBatteryViewModel
import com.cytaria.powersave.bodyguard.vm.DCMainViewModel
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DCHomeFragment : BaseVMFragment<DCMainViewModel>() {
    var builder: NotificationCompat.Builder? = null
    private var versionDialog: DCNewVersionDialog? = null

    /**
     * These three defaults are overwritten with random values in initView.
     */
    var clearSize = 1.0
    var wxSize = 46.0
    var deepSize = 1.0


    // Opens this app's page in the system settings
    private fun toSetPermission() {
        // The settings page opens only when the user taps the dialog's action, not when the dialog
        // is shown.
        val permissionDialog = DCBZDialog(requireActivity(), 1)
        permissionDialog.setOnBZClickLisenter(object : DCBZDialog.OnBZClickLisenter {
            override fun onBzClick() {
                // This action string equals Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
                // "package" URI built from this app's package name picks which app's page opens.
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val uri = Uri.fromParts("package", context!!.packageName, null)
                intent.data = uri
                context!!.startActivity(intent)
            }
        })
        permissionDialog.show()
    }

    /**
     * Builds a request with a fixed source and config key plus the channel read for this activity.
     * The reply arrives through updateLiveData, handled in startObserve.
     */
    override fun initData() {
        val request = DCUpdateRequest()
        request.appSource = "dcsdws"
        request.channelName = DCChannelUtil.getChannel(requireActivity())
        request.configKey = "version_message_info"
        mViewModel.requestUpdate(request)
    }

    override fun initView() {
        // rl_home_top is the same header whose background the battery observer swaps below.
        DCStatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.rl_home_top))

        // Math.random() is in [0, 1), so 2 * r + 1 is in [1, 3); for example, r = 0.37 gives 1.74,
        // which is then passed to DCArithUtil.round with 1.
        clearSize = DCArithUtil.round((2 * Math.random() + 1), 1)
        deepSize = DCArithUtil.round((2 * Math.random() + 1), 1)
        // The range here is [40, 60); for example, r = 0.5 gives 50.0.
        wxSize = DCArithUtil.round(20 * Math.random() + 40, 1)
        requireView().findViewById<LinearLayout>(R.id.ll_main1).setOnClickListener {
            startActivity<DCDeepClearActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_main2).setOnClickListener {
            startActivity<DCPhoneSpeedActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_main3).setOnClickListener {
            startActivity<DCBatteryOptActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_main4).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "systemdetail")
            val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
            // If no activity handles ACTION_POWER_USAGE_SUMMARY, startActivity would throw
            // ActivityNotFoundException, so the tap then only logs the analytics event.
            val info = context!!.packageManager.resolveActivity(intent, 0)
            if (info != null) {
                startActivity(intent)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_main_warn).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(),"setting")
            startActivity<DCProtectActivity>()
        }
        // This view model is scoped to this fragment through ViewModelProviders, separately from
        // the Koin-provided mViewModel.
        val batteryViewModel :DCBatteryViewModel =ViewModelProviders.of(this).get(DCBatteryViewModel::class.java)
        // Battery changes are only listened for after connectEventLiveData has emitted.
        batteryViewModel.connectEventLiveData.observe(this, Observer {
            batteryViewModel.batteryChangeLiveData.observe(this@DCHomeFragment, Observer {
                // Low battery (1-20%) switches the header to the warning style
                if (it.percent in 1..20){
                    requireView().findViewById<RelativeLayout>(R.id.rl_home_top).setBackgroundResource(R.mipmap.yx_home_top_bg_low)
                    requireView().findViewById<ImageView>(R.id.iv_home_bg).setImageResource(R.mipmap.yx_home_bg_low)
                    requireView().findViewById<ImageView>(R.id.iv_sd).setImageResource(R.mipmap.yx_home_sd_low)
                    requireView().findViewById<TextView>(R.id.tv_power).setTextColor(Color.parseColor("#EC6F55"))
                    requireView().findViewById<TextView>(R.id.tv_power).text = "${it.percent}%"
                    // The bitmap is decoded from resources again on every battery update.
                    requireView().findViewById<BatteryPowerView>(R.id.power_view).bgBitmap = BitmapFactory.decodeResource(resources,R.mipmap.yx_battery_power_low)
                    requireView().findViewById<BatteryPowerView>(R.id.power_view).progressColor = Color.parseColor("#FCEDEA")
                    requireView().findViewById<BatteryPowerView>(R.id.power_view).progress = it.percent
                }else{
                    requireView().findViewById<RelativeLayout>(R.id.rl_home_top).setBackgroundResource(R.mipmap.yx_home_top_bg_normal)
                    requireView().findViewById<ImageView>(R.id.iv_home_bg).setImageResource(R.mipmap.yx_home_bg_normal)
                    requireView().findViewById<ImageView>(R.id.iv_sd).setImageResource(R.mipmap.yx_home_sd_normal)
                    requireView().findViewById<TextView>(R.id.tv_power).setTextColor(Color.parseColor("#7518F8"))
                    requireView().findViewById<TextView>(R.id.tv_power).text = "${it.percent}%"
                    requireView().findViewById<BatteryPowerView>(R.id.power_view).bgBitmap = BitmapFactory.decodeResource(resources,R.mipmap.yx_battery_power_normal)
                    requireView().findViewById<BatteryPowerView>(R.id.power_view).progressColor = Color.parseColor("#E5D7FE")
                    requireView().findViewById<BatteryPowerView>(R.id.power_view).progress = it.percent
                }
            })
        })
        // The content block loads only when both YSky checks return true; otherwise fl_a_container
        // is left untouched.
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            LuckSource.Builder(requireActivity(), YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE)))
                .setViewGroup(requireView().findViewById<FrameLayout>(R.id.fl_a_container)).setPreload(true).builder().load()
        }
    }

    override fun startObserve() {
        // The observer is bound to this fragment's lifecycle.
        mViewModel.updateLiveData.observe(this, Observer {
            // The config is parsed before the status is checked. A null value or one that doesn't
            // parse gives null, so updateBean is null-checked before use.
            val updateBean = it.updateInfo()
            // Any status other than 1, a null bean, or a null versionId shows no dialog.
            if (it.status == 1) {
                if (updateBean != null && updateBean.versionId != null) {
                    // The installed version name is compared with the server's versionId, and the
                    // dialog appears only when isUpdata returns true. The !! relies on the null
                    // check on the line above.
                    if (DCAppSizeUtils.isUpdata(AppUtils.getAppVersionName(), updateBean.versionId!!)) {
                        // Each qualifying update replaces the dialog held in versionDialog with a
                        // new one built from the bean's text, download URL and mustUpdate flag.
                        versionDialog = DCNewVersionDialog(requireActivity(),updateBean.versionId,
                            updateBean.versionBody, updateBean.downloadUrl, updateBean.mustUpdate)
                        versionDialog!!.show()
                    }
                }
            }
        })
    }

    /**
     * These two overrides supply the layout and the view model to BaseVMFragment.
     */
    override fun setLayoutResId(): Int = R.layout.fragment_home
    override fun initVM() = getViewModel<DCMainViewModel>()

}
