/*
 * Declares the Dagger graph built from three modules, through which the application, activities
 * and fragments receive their @Inject fields. The application builds one instance at startup, and
 * each screen calls the matching inject overload on it.
 */
package com.quavolor.instaloader

import com.quavolor.instaloader.module.InstaLoaderModule
import com.quavolor.instaloader.module.NetworkModule
import com.quavolor.instaloader.module.ViewModelFactoryModule
import com.quavolor.instaloader.view.activity.ActivityBase
import com.quavolor.instaloader.view.activity.ActivityMain
import com.quavolor.instaloader.view.activity.ActivityPreview
import com.quavolor.instaloader.view.fragment.FragmentBase
import com.quavolor.instaloader.view.fragment.FragmentDiscover
import com.quavolor.instaloader.view.fragment.FragmentPreview
import com.quavolor.instaloader.view.fragment.FragmentSettings
import com.quavolor.instaloader.view.fragment.FragmentStories
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [InstaLoaderModule::class, NetworkModule::class, ViewModelFactoryModule::class])
interface AppComponent {
    fun inject(instaLoaderApplication: InstaLoaderApplication)
    /**
     * Dagger fills only the members of the declared parameter type, so each concrete activity and
     * fragment needs its own overload beside the base types.
     */
    fun inject(activityBase: ActivityBase)
    fun inject(activityMain: ActivityMain)
    fun inject(activityPreview: ActivityPreview)
    fun inject(fragmentBase: FragmentBase)
    fun inject(fragmentStories: FragmentStories)
    fun inject(fragmentSettings: FragmentSettings)
    fun inject(fragmentPreview: FragmentPreview)
    fun inject(fragmentDiscover: FragmentDiscover)
}
