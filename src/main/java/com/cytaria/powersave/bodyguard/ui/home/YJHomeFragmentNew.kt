/*
 * Drives a home screen that shows live battery figures, lets the user switch several power-related
 * device settings and checks for a newer app version at start. Battery data arrives through two
 * LiveData streams from DCBatteryViewModel. Level changes update the percentage, voltage,
 * temperature and current. Connection changes start or stop the battery animation and recompute
 * the remaining-time estimate from the last stored percent. Most tiles are wired through
 * DCRxUtils.doubleClick and store their state under a key via DCMmkvUtil; refreshStatus rebuilds
 * the tiles from those keys. Actions that write system settings go through
 * checkAndRequestPermission, which parks the action and replays it from onActivityResult under
 * request code 999 once the grant exists.
 */
package com.cytaria.powersave.bodyguard.ui.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.app.DCMyxApplication
import com.cytaria.powersave.bodyguard.bean.DCBatteryChangeEvent
import com.cytaria.powersave.bodyguard.bean.DCUpdateInfoBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateRequest
import com.cytaria.powersave.bodyguard.dlog.DCBZDialog
import com.cytaria.powersave.bodyguard.dlog.DCNewVersionDialog
import com.cytaria.powersave.bodyguard.dlog.YJSettingPermissionDialog
import com.cytaria.powersave.bodyguard.ui.base.BaseVMFragment
import com.cytaria.powersave.bodyguard.ui.mine.DCProtectActivity
import com.cytaria.powersave.bodyguard.util.AppUtils
import com.cytaria.powersave.bodyguard.util.DCAppSizeUtils
import com.cytaria.powersave.bodyguard.util.DCChannelUtil
import com.cytaria.powersave.bodyguard.util.DCMmkvUtil
import com.cytaria.powersave.bodyguard.util.DCRxUtils
import com.cytaria.powersave.bodyguard.util.DCStatusBarUtil
import com.cytaria.powersave.bodyguard.util.ToastUtils
import com.cytaria.powersave.bodyguard.view.BatteryPathView
import com.cytaria.powersave.bodyguard.view.CircleProgressView
import com.cytaria.powersave.bodyguard.vm.DCBatteryViewModel
import com.cytaria.powersave.bodyguard.vm.DCMainViewModel
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.math.abs

/**
 * 功能描述：智能省电
 */
class YJHomeFragmentNew : BaseVMFragment<DCMainViewModel>() {
    /**
     * 蓝牙
     */
    var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    var clearSize = 1.0
    var wxSize = 46.0
    var deepSize = 1.0

    val permissions = arrayOf("android.permission.WRITE_SETTINGS")


    var builder: NotificationCompat.Builder? = null

    /**
     * Sets up the screen in this order: top bar margin, battery subscriptions, tile handlers, and
     * finally refreshStatus, so the tiles show the stored values as soon as the view opens.
     */
    @SuppressLint("WrongConstant")
    override fun initView() {
        val ll_home_top = requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
        val layoutParams = ll_home_top.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin equals the status bar height, so the top bar starts just below the status
        // bar instead of under it.
        layoutParams.topMargin = DCStatusBarUtil.getStatusBarHeight(requireContext())
        ll_home_top.layoutParams = layoutParams

        requireView().findViewById<ImageView>(R.id.iv_main_warn).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "yjsdw_setting")
            startActivity<DCProtectActivity>()
        }

        // ViewModelProviders.of(this) scopes the battery view model to this fragment, apart from
        // the mViewModel used for the update check.
        val batteryViewModel = ViewModelProviders.of(this).get(DCBatteryViewModel::class.java)
        batteryViewModel.connectEventLiveData.observe(this, Observer {
            if (it.isConnected) {
                requireView().findViewById<BatteryPathView>(R.id.image_view).startAnim()
            } else {
                requireView().findViewById<BatteryPathView>(R.id.image_view).stopAnim()
            }
            // reftime reads the stored percent, so a connection event that arrives before any
            // level event leaves the time text unset.
            reftime(it.isConnected)
        })

        batteryViewModel.batteryChangeLiveData.observe(this, Observer {
            // Because of this guard, an event with an unchanged level skips every update here,
            // including voltage and temperature, until the level moves.
            if (percent != it.percent) {
                percent = it.percent
                requireView().findViewById<TextView>(R.id.tv_battery_leve).text =
                        "${it.percent}%"
                requireView().findViewById<CircleProgressView>(R.id.circle_progress).setProgress(it.percent, true)
                refreshUI(it)
            }
        })

        //模式一
        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_1),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission {
                        // Any change through a single tile sets mode_type to 0, while the one-tap
                        // button further down sets 2.
                        DCMmkvUtil.set("mode_type", 0)
                        val level = DCMmkvUtil.getInt("light_level")
                        // Cycles the stored level 0→1→2→3→4→0, where level 4 is written to the
                        // system as automatic brightness.
                        val nextLevel = if (level < 4) level + 1 else 0
                        if (DCMmkvUtil.getBoolean("synchro")) {
                            if (nextLevel == 4) {
                                Settings.System.putInt(
                                    requireActivity().contentResolver,
                                    "screen_brightness_mode", 1
                                )
                            } else {
                                Settings.System.putInt(
                                    requireActivity().contentResolver,
                                    "screen_brightness_mode", 0
                                )
                                // Manual brightness goes in steps of 64 ending one below, e.g.
                                // level 0 gives 63, level 2 gives 64*3-1 = 191 and level 3 gives
                                // 255.
                                Settings.System.putInt(
                                    requireActivity().contentResolver,
                                    "screen_brightness",
                                    64 * (nextLevel + 1) - 1
                                )
                            }
                        }
                        // The level is stored and drawn on the icon even when synchro is off, in
                        // which case no system setting is written.
                        DCMmkvUtil.set("light_level", nextLevel)
                        requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(nextLevel)
                    }
                }
            })

        //模式二
        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_2),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    DCMmkvUtil.set("mode_type", 0)
                    // The 1.5-second vibration runs only when the flag is being switched on, and
                    // this tile ignores synchro.
                    val isCheck = DCMmkvUtil.getBoolean("shock")
                    if (!isCheck) {
                        val v = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        v.vibrate(1500)
                    }
                    DCMmkvUtil.set("shock", !isCheck)
                    requireView().findViewById<ImageView>(R.id.image_2).isSelected =
                        DCMmkvUtil.getBoolean("shock")
                }
            })


        //模式三
        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_3),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    DCMmkvUtil.set("mode_type", 0)
                    // synchro only decides whether the brightness, Bluetooth and rotation tiles
                    // apply their change to the device; flipping it changes nothing on the device
                    // by itself.
                    DCMmkvUtil.set("synchro", !DCMmkvUtil.getBoolean("synchro"))
                    requireView().findViewById<ImageView>(R.id.image_3).isSelected =
                        DCMmkvUtil.getBoolean("synchro")
                }
            })

        //模式四
        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_4),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    DCMmkvUtil.set("mode_type", 0)
                    val isCheck = DCMmkvUtil.getBoolean("bluetooth")
                    // With synchro off only the stored flag flips and the adapter state is left
                    // unchanged.
                    if (DCMmkvUtil.getBoolean("synchro")) {
                        if (!isCheck) {
                            if (!bluetoothAdapter.isEnabled) {
                                bluetoothAdapter.enable()
                            }
                        } else {
                            if (bluetoothAdapter.isEnabled) {
                                bluetoothAdapter.disable()
                            }
                        }
                    }
                    DCMmkvUtil.set("bluetooth", !isCheck)
                    requireView().findViewById<ImageView>(R.id.image_4).isSelected =
                        DCMmkvUtil.getBoolean("bluetooth")
                }
            })

        //模式五
        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_5),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission {
                        DCMmkvUtil.set("mode_type", 0)
                        val isCheck = DCMmkvUtil.getBoolean("screen_rotation")
                        // Rotation follows the same rule as Bluetooth: the system value is written
                        // only while synchro is on, and the flag flips either way.
                        if (DCMmkvUtil.getBoolean("synchro")) {
                            if (!isCheck) {
                                Settings.System.putInt(
                                    requireContext().contentResolver,
                                    Settings.System.ACCELEROMETER_ROTATION, 1
                                )
                            } else {
                                Settings.System.putInt(
                                    requireContext().contentResolver,
                                    Settings.System.ACCELEROMETER_ROTATION, 0
                                )
                            }
                        }
                        DCMmkvUtil.set("screen_rotation", !isCheck)
                        requireView().findViewById<ImageView>(R.id.image_5).isSelected =
                            DCMmkvUtil.getBoolean("screen_rotation")
                    }
                }
            })

        //模式六
        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_6),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    DCMmkvUtil.set("mode_type", 0)
                    // This tile stores no flag; it opens the system location settings, and
                    // onActivityResult under 1001 sets the tile from the live GPS provider state.
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            })

        DCRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.image_mode),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    // On return under 1002, onActivityResult calls refreshStatus, so keys changed
                    // by ModeActivity reach the tiles.
                    startActivityForResult(Intent(requireActivity(), ModeActivity::class.java), 1002)
                }
            })


        DCRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_yjyh),
            object : DCRxUtils.OnEvent {
                override fun onEventClick() {
                    // Applies a fixed preset: automatic brightness (level 4), vibration on,
                    // synchro, Bluetooth and rotation flags off. Rotation is also written to the
                    // system, while Bluetooth is changed only in storage. Location settings open
                    // only when GPS is currently on.
                    checkAndRequestPermission {
                        //亮度调节
                        Settings.System.putInt(
                            requireContext().contentResolver,
                            "screen_brightness_mode", 1
                        )
                        DCMmkvUtil.set("light_level", 4)
                        requireView().findViewById<ImageView>(R.id.image_1)
                            .setImageLevel(DCMmkvUtil.getInt("light_level"))
                        //震动
                        DCMmkvUtil.set("shock", true)

                        requireView().findViewById<ImageView>(R.id.image_2).isSelected =
                            DCMmkvUtil.getBoolean("shock")
                        //同步模式
                        DCMmkvUtil.set("synchro", false)
                        requireView().findViewById<ImageView>(R.id.image_3).isSelected =
                            DCMmkvUtil.getBoolean("synchro")
                        //蓝牙
                        DCMmkvUtil.set("bluetooth", false)

                        requireView().findViewById<ImageView>(R.id.image_4).isSelected =
                            DCMmkvUtil.getBoolean("bluetooth")
                        //横竖屏
                        Settings.System.putInt(
                            requireContext().contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION, 0
                        )
                        DCMmkvUtil.set("screen_rotation", false)

                        requireView().findViewById<ImageView>(R.id.image_5).isSelected =
                            DCMmkvUtil.getBoolean("screen_rotation")
                        //定位服务
                        val locationManager: LocationManager =
                            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        val gps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        if (gps) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            startActivityForResult(intent, 1001)
                        }

                        // mode_type 2 is set only by this preset path, unlike the 0 written by
                        // each single tile.
                        DCMmkvUtil.set("mode_type", 2)
                        ToastUtils.showLong("已开启智能省电模式")

                    }
                }
            })


        refreshStatus()
    }

    /**
     * Reads only stored keys for the first five tiles; the location tile instead reflects whether
     * the GPS provider is enabled right now.
     */
    private fun refreshStatus() {

        //亮度调节
        requireView().findViewById<ImageView>(R.id.image_1)
            .setImageLevel(DCMmkvUtil.getInt("light_level"))
        //震动
        requireView().findViewById<ImageView>(R.id.image_2).isSelected =
            DCMmkvUtil.getBoolean("shock")
        //自动调节
        requireView().findViewById<ImageView>(R.id.image_3).isSelected =
            DCMmkvUtil.getBoolean("synchro")
        //蓝牙
        requireView().findViewById<ImageView>(R.id.image_4).isSelected =
            DCMmkvUtil.getBoolean("bluetooth")
        //横竖屏
        requireView().findViewById<ImageView>(R.id.image_5).isSelected =
            DCMmkvUtil.getBoolean("screen_rotation")
        //定位服务
        val locationManager: LocationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        requireView().findViewById<ImageView>(R.id.image_6).isSelected = gps
    }

    /**
     * Holds only the latest action: a second request before the grant returns replaces the first.
     * The action is stored even when permission already exists.
     */
    private var pendingAction: (() -> Unit)? = null
    fun checkAndRequestPermission(then: (() -> Unit)? = null) {
        pendingAction = then
        // Runs the action at once when writing system settings is already allowed; otherwise it
        // shows the dialog and leaves the action for onActivityResult.
        if (Settings.System.canWrite(DCMyxApplication.CONTEXT)) {
            then?.invoke()
        } else {
            //若没有权限，提示获取.
            //用dialog追问一下。
            val dialog = YJSettingPermissionDialog(requireContext())

            dialog.setOnClickListen(object : YJSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    // 启动Activity让用户授权
                    val intent = Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + requireContext().packageName)
                    )
                    // Code 999 is matched in onActivityResult, which rechecks canWrite rather than
                    // reading resultCode.
                    startActivityForResult(intent, 999)
                }

            })
            dialog.show()
            return
        }
    }

    /**
     * Handles the three request codes this fragment starts; any other code only reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A grant found here replays the parked action; without it the toast explains that the
        // feature needs the permission.
        if (requestCode == 999) {
            if (Settings.System.canWrite(DCMyxApplication.CONTEXT)) {
                /* 已经开启权限。*/
                pendingAction?.invoke()
            } else {
                ToastUtils.showLong("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1001) {
            val locationManager: LocationManager =
                requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            requireView().findViewById<ImageView>(R.id.image_6).isSelected = gps
        } else if (requestCode == 1002) {
            refreshStatus()
        }
    }


    /**
     * -1 means no battery level has arrived yet; both the level observer and reftime read this
     * value.
     */
    private var percent = -1

    @SuppressLint("SetTextI18n")
    private fun refreshUI(dcEvent: DCBatteryChangeEvent) {
        // Fills the second level label together with voltage and temperature, which are shown
        // exactly as the event supplies them.
        requireView().findViewById<TextView>(R.id.tv_battery_level).text = dcEvent.percent.toString() + "%"
        requireView().findViewById<TextView>(R.id.tv_voltage).text = dcEvent.batteryVoltage
        requireView().findViewById<TextView>(R.id.tv_temp).text = dcEvent.batteryTem
        /**
         * 电流
         */
        var batteryManager =
            requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= 21) {
            // BATTERY_PROPERTY_CURRENT_NOW is in microamperes. Integer division by 1000 truncates
            // toward zero before abs drops the sign, so -1234567 becomes 1234 mA.
            val current: Long = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) // 返回正数代表在充电
            requireView().findViewById<TextView>(R.id.tv_electricity).text =
                abs(current / 1000).toString() + "mA"
        }

    }

    /**
     * 使用剩余时间
     */
    @SuppressLint("SetTextI18n")
    private fun reftime(batteryState: Boolean) {
        // Skips all output until a level is known, including the current text.
        if (percent == -1) return
        /**
         * 电流
         */
        var batteryManager =
            requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= 21) {
            val current: Long = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) // 返回正数代表在充电
            // Same microampere-to-milliampere conversion as in refreshUI.
            val currentMa: Long = abs(current / 1000)
            requireView().findViewById<TextView>(R.id.tv_electricity).text = currentMa.toString() + "mA"
            // Both estimates assume 10 minutes per percent. Charging at 40% gives (100-40)*10/60 =
            // 10.0 hours; discharging at 45% gives 45*10/60 = 7.5 hours.
            if (batteryState) {
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        "预计需要${getTime(((100 - percent).toFloat() * 10 / 60))}" + "充满"
                }
            } else {
                // At 100 percent both branches show the same full text, whatever the connection
                // state.
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time).text =
                        "预计可用${getTime(percent.toFloat() * 10 / 60)}"
                }
            }
        }
    }

    /**
     * 转成时分
     */
    private fun getTime(time: Float): String {
        // Splits fractional hours into whole hours and truncated minutes: 7.5 becomes 7 and 30,
        // and 1.99 becomes 1 and 59 because 0.99*60 = 59.4. abs keeps a minus sign out of either
        // part.
        val hour = time.toInt()
        return "${abs(hour).toString()}时" + "${abs(((time - hour) * 60).toInt()).toString()}分"
    }

    /**
     * Builds the update request from a fixed app source and config key plus the channel name from
     * DCChannelUtil. The reply arrives through updateLiveData, which startObserve watches.
     */
    override fun initData() {
        val requestHomeBean = DCUpdateRequest()
        requestHomeBean.appSource = "dcsdws"
        requestHomeBean.channelName = DCChannelUtil.getChannel(requireActivity())
        requestHomeBean.configKey = "version_message_info"
        mViewModel.requestUpdate(requestHomeBean)
    }

    override fun startObserve() {
        mViewModel.updateLiveData.observe(this, Observer {
            // configValue is a JSON string that may not parse into a bean; then it is skipped. The
            // dialog is shown only for status 1 with a versionId, and only when isUpdata reports
            // it against the installed version name.
            var beanInfo: DCUpdateInfoBean? = it.updateInfo()
            // Both a status of 1 and a non-null versionId are needed before the version comparison
            // runs.
            if (it.status == 1 && beanInfo != null && beanInfo.versionId != null) {
                if (DCAppSizeUtils.isUpdata(AppUtils.getAppVersionName(), beanInfo.versionId!!)) {
                    versionDialog = DCNewVersionDialog(
                        requireActivity(),
                        beanInfo.versionId,
                        beanInfo.versionBody,
                        beanInfo.downloadUrl,
                        beanInfo.mustUpdate
                    )
                    versionDialog!!.show()
                }
            }
        })
    }

    /**
     * Keeps the dialog from the last qualifying reply; each such reply creates and shows a new
     * one.
     */
    private var versionDialog: DCNewVersionDialog? = null


    /**
     * Shows DCBZDialog with type 1. Its button opens this app's details page in system settings,
     * built from the package name.
     */
    private fun toSetPermission() {
        var dialog = DCBZDialog(requireActivity(), 1)
        dialog.setOnBZClickLisenter(object : DCBZDialog.OnBZClickLisenter {
            override fun onBzClick() {
                val mIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                mIntent.data = Uri.fromParts("package", this@YJHomeFragmentNew.context!!.packageName, null)
                this@YJHomeFragmentNew.context!!.startActivity(mIntent)
            }
        })
        dialog.show()
    }

    /**
     * Koin's getViewModel resolves DCMainViewModel for this fragment.
     */
    override fun initVM(): DCMainViewModel {
        return getViewModel<DCMainViewModel>()
    }

    override fun setLayoutResId(): Int {
        return R.layout.yj_fragment_home_new
    }
}
