/*
 * Lets the user pick one of four power modes and applies it by writing system settings and flags
 * stored through DCMmkvUtil. A tap on a mode row goes to showModeDialog, which always passes
 * through checkAndRequestPermission first. That method either runs the follow-up at once or keeps
 * it in pendingAction until onActivityResult sees request code 999. Modes 2 to 4 are applied by
 * refreshData; mode 1 opens ModeCustomActivity and is recorded when that screen returns under code
 * 1002. refreshUI redraws the selection marks from the stored mode_type.
 */
package com.cytaria.powersave.bodyguard.ui.home

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.app.DCMyxApplication
import com.cytaria.powersave.bodyguard.dlog.YJSettingPermissionDialog
import com.cytaria.powersave.bodyguard.dlog.YJModeSwitchDialog
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity
import com.cytaria.powersave.bodyguard.util.DCMmkvUtil
import com.cytaria.powersave.bodyguard.util.DCRxUtils
import com.cytaria.powersave.bodyguard.util.DCStatusBarUtil
import com.cytaria.powersave.bodyguard.util.ToastUtils

class ModeActivity:BaseActivity() {

    /**
     * Holds the follow-up because the grant happens on another screen and is only known in
     * onActivityResult. Each call to checkAndRequestPermission replaces it, so only the latest
     * tap's action is resumed.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun setLayoutId(): Int {
        return R.layout.yj_activity_mode
    }

    override fun initView(savedInstanceState: Bundle?) {
        DCStatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        DCStatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                finish()
            }
    }

    override fun initData() {
        // Each row passes its own fixed mode number, 1 to 4, to showModeDialog.
        DCRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_mode1), object : DCRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(1)
            }

        })
        DCRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_mode2), object : DCRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(2)
            }

        })
        DCRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_mode3), object : DCRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(3)
            }

        })
        DCRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_mode4), object : DCRxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(4)
            }

        })

        // Marks the stored mode on first display, before any tap.
        refreshUI()
    }

    private fun checkAndRequestPermission(then: (() -> Unit)? = null) {
        pendingAction = then
        // When Settings.System.canWrite already reports the grant, then runs immediately.
        // Otherwise agreeing in YJSettingPermissionDialog opens the system write-settings page for
        // this package under code 999.
        val isHasPermission: Boolean = Settings.System.canWrite(DCMyxApplication.CONTEXT)
        if (isHasPermission) {
            then?.invoke()
        } else {
            val settingPermissionDialog = YJSettingPermissionDialog(this)
            settingPermissionDialog.setOnClickListen(object : YJSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName"))
                    startActivityForResult(intent, 999)
                }
            })
            settingPermissionDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is read again here instead of trusting resultCode.
        if (requestCode == 999) {
            if (Settings.System.canWrite(DCMyxApplication.CONTEXT)) {
                pendingAction?.invoke()
            } else {
                ToastUtils.showLong("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1002) {
            refreshData(1)
        }
    }

    private fun showModeDialog(mode: Int) {
        when (mode) {
            1 -> {
                //自定义
                checkAndRequestPermission() {
                    startActivityForResult(Intent(this, ModeCustomActivity::class.java), 1002)
                }
            }
            // Modes 2, 3 and 4 share one path: YJModeSwitchDialog is shown for the chosen mode and
            // the type it confirms goes to refreshData. Any other number matches no branch and
            // does nothing.
            2, 3, 4 -> {
                checkAndRequestPermission {
                    val yjModeSwitchDialog = YJModeSwitchDialog(this, mode)
                    yjModeSwitchDialog.setOnClickListen(object : YJModeSwitchDialog.OnClickListen {
                        override fun onClickAgree(type: Int) {
                            refreshData(type)
                        }
                    })
                    yjModeSwitchDialog.show()
                }
            }
        }
    }

    fun refreshData(type: Int) {
        // mode_type is stored before any branch runs. For example, refreshData(1) from the 1002
        // return only stores 1 and redraws, because no branch matches 1.
        DCMmkvUtil.set("mode_type", type)
        when (type) {
            // Modes 2 and 3 write the same values except the shock flag, which is true for 2 and
            // false for 3.
            2 -> {
                // Settings.System.putInt needs the WRITE_SETTINGS grant checked before this method
                // is reached.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                DCMmkvUtil.set("light_level", 4)
                DCMmkvUtil.set("shock", true)
                DCMmkvUtil.set("synchro", false)
                DCMmkvUtil.set("bluetooth", false)
                // Writing 0 turns auto-rotation off, and the screen_rotation flag mirrors it.
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                DCMmkvUtil.set("screen_rotation", false)
                val gpsState = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // When the GPS provider is on, the user is sent to the location settings page
                // under code 1001.
                if (gpsState.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val gpsIntent = Intent()
                    gpsIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(gpsIntent, 1001)
                }
            }
            3 -> {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                DCMmkvUtil.set("light_level", 4)
                DCMmkvUtil.set("shock", false)
                DCMmkvUtil.set("synchro", false)
                DCMmkvUtil.set("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                DCMmkvUtil.set("screen_rotation", false)
                val gpsState = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (gpsState.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val gpsIntent = Intent()
                    gpsIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(gpsIntent, 1001)
                }
            }
            4 -> {
                // Brightness mode 0 is the manual mode, which makes the fixed SCREEN_BRIGHTNESS
                // value on the next line apply. light_level is stored as 0 for this mode.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                DCMmkvUtil.set("light_level", 0)
                DCMmkvUtil.set("shock", false)
                DCMmkvUtil.set("synchro", false)
                DCMmkvUtil.set("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                DCMmkvUtil.set("screen_rotation", false)
                val gpsState = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (gpsState.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val gpsIntent = Intent()
                    gpsIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(gpsIntent, 1001)
                }
            }
        }
        // Runs for every type, including ones with no branch, so the marks follow the stored
        // mode_type.
        refreshUI()
    }

    private fun refreshUI() {
        // Each icon is selected only when mode_type equals its number, so at most one icon is
        // marked. None is marked when the value is outside 1 to 4.
        findViewById<ImageView>(R.id.image_mode1).isSelected = DCMmkvUtil.getInt("mode_type") == 1
        findViewById<ImageView>(R.id.image_mode2).isSelected = DCMmkvUtil.getInt("mode_type") == 2
        findViewById<ImageView>(R.id.image_mode3).isSelected = DCMmkvUtil.getInt("mode_type") == 3
        findViewById<ImageView>(R.id.image_mode4).isSelected = DCMmkvUtil.getInt("mode_type") == 4
    }

    val permissions = arrayOf("android.permission.WRITE_SETTINGS")

}
