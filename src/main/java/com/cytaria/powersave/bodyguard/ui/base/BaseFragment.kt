/*
 * Inflates the subclass's layout and waits to run initView and initData until the fragment is both
 * resumed and not hidden. The isLoaded flag makes this happen once per view. The flag is reset in
 * onDestroyView, so a recreated view is set up again.
 */
package com.cytaria.powersave.bodyguard.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.cytaria.powersave.bodyguard.ui.DCProgressDialogFragment

abstract class BaseFragment:Fragment() {
    /**
     * isLoaded is true once setup has run for the current view. It is set by onResume or
     * onHiddenChanged and cleared in onDestroyView.
     */
    private var isLoaded=false
    private var progressDialogFragment:DCProgressDialogFragment? = null
    /**
     * 设置布局id
     */
    abstract fun setLayoutResId():Int

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot set to false, because the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(setLayoutResId(),container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded=false
    }

    open fun onFragmentFirstVisible(){
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // This runs initView and initData once per view and never while the fragment is hidden. A
        // fragment that is hidden at resume waits until it is shown.
        if (!isLoaded&&!isHidden){
            onFragmentFirstVisible()
            isLoaded=true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This handles a fragment that was hidden when it resumed. onResume skips setup, and when
        // the fragment is later shown while resumed, setup runs here instead.
        if (!isLoaded&&!hidden&&isResumed){
            onFragmentFirstVisible()
            isLoaded=true
        }
    }

    public fun dismissProgressDialog() {
        if (progressDialogFragment != null && progressDialogFragment!!.isVisible) {
            progressDialogFragment!!.dismissAllowingStateLoss()
        }
    }


    protected fun showProgressDialog(@StringRes titleId: Int) {
        if (progressDialogFragment == null) {
            progressDialogFragment = DCProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment!!.isAdded) {
            // If the fragment has no activity, nothing is shown, but the dialog fragment is still
            // created and kept for later calls.
            activity?.supportFragmentManager?.let {
                progressDialogFragment!!.show(
                    it, titleId,
                    false
                )
            }
        }
    }


}
