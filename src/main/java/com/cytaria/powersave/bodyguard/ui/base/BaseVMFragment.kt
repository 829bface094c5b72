package com.cytaria.powersave.bodyguard.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

/**
 * A BaseFragment with a ViewModel: mViewModel is made and observed as soon as the view exists, so
 * it is ready before BaseFragment calls initView and initData.
 */
abstract class BaseVMFragment<VM : ViewModel> : BaseFragment() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = initVM()
        startObserve()
    }
}
