/*
 * Gives every screen the same startup order in onCreate. It applies the theme, inflates the
 * subclass's layout, locks portrait, registers with YIActivityUtil, styles the status bar, and
 * then calls initView followed by initData. onDestroy hands the activity back to YIActivityUtil.
 * One progress dialog fragment is created lazily and reused for each show and dismiss.
 */
package com.cytaria.powersave.bodyguard.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.talrevo.base.yuts.YIActivityUtil
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.DCProgressDialogFragment
import com.cytaria.powersave.bodyguard.util.ThemeUtils
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity:AppCompatActivity() {
    private var progressDialogFragment:DCProgressDialogFragment? = null

    /**
     * 设置布局id
     */
    abstract fun setLayoutId():Int

    /**
     * 初始化view
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * Sets dark status bar icons over color_bg_f2. Subclasses can override this to change or skip
     * the styling.
     */
    open protected fun initImmersionBar(){
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarColor(R.color.color_bg_f2)
        immersionBar.init()
    }

    /**
     * This empty hook runs after the status bar setup and before initActivity.
     */
    open protected  fun setSmartSnackBar(){
    }

    /**
     * Activity初始化一系列操作
     */
    protected open fun initActivity(savedInstanceState: Bundle?){
        initView(savedInstanceState)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate and setContentView so that the inflated views
            // use it.
            setTheme(ThemeUtils.getTheme())
            super.onCreate(savedInstanceState)
            setContentView(setLayoutId())
            try {
                // Any exception from the orientation request is ignored, so the rest of onCreate
                // still runs.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (ignored: Exception) {
            }
            YIActivityUtil.getInstance().addActivity(this)
            initImmersionBar()
            setSmartSnackBar()
            initActivity(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        YIActivityUtil.getInstance().finishActivity(this)
    }

    public  fun dismissProgressDialog() {
        // Only a visible dialog is dismissed. Allowing state loss lets this run even after the
        // activity's state has been saved.
        if (progressDialogFragment != null && progressDialogFragment!!.isVisible) {
            progressDialogFragment!!.dismissAllowingStateLoss()
        }
    }


    protected fun showProgressDialog(@StringRes titleId: Int) {
        if (progressDialogFragment == null) {
            progressDialogFragment = DCProgressDialogFragment.newInstance()
        }
        // The isAdded check stops the same fragment instance from being shown twice while it is
        // already added.
        if (!progressDialogFragment!!.isAdded) {
            progressDialogFragment!!.show(
                supportFragmentManager, titleId,
                false
            )
        }
    }


}
