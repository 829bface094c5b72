package com.app.core.common.di

import app.repository.FeedbackRepository
import app.repository.MainRepository
import app.repository.SplashRepository
import app.repository.datasource.RemoteDataSource
import com.cytaria.powersave.bodyguard.vm.DCFeedbackViewModel
import com.cytaria.powersave.bodyguard.vm.DCMainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's Koin module: the data source, its repositories and the view models built on them.
 */
val appModule = module {
    single { RemoteDataSource() }
    single { MainRepository(get()) }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    viewModel { DCMainViewModel(get()) }
    viewModel { DCFeedbackViewModel(get()) }
}
