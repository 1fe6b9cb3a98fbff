/*
 * Sets up process-wide services at startup: logging, the dependency graph, a notification channel
 * and a global RxJava error handler. The built component is kept in a companion property so other
 * classes can inject from it, and it exists only once onCreate has run.
 */
package com.quavolor.instaloader

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import com.quavolor.instaloader.module.InstaLoaderModule
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber
import java.io.IOException
import java.net.SocketException

class InstaLoaderApplication:Application(){
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // The module receives this application, and the component must be stored before inject is
        // called, since reading the lateinit property earlier throws.
        appComponent = DaggerAppComponent.builder().instaLoaderModule(InstaLoaderModule(this)).build()
        appComponent.inject(this)
        createNotificationChannel(this, getString(R.string.app_name))
        setRxExceptionHandler()
    }
    private fun setRxExceptionHandler():Unit{
        // Ignores undeliverable, I/O and interruption errors; anything else is rethrown
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                return@setErrorHandler
            }
            if ((e is IOException) || (e is SocketException)) {
                return@setErrorHandler
            }
            if (e is InterruptedException) {
                return@setErrorHandler
            }
            // Throwing from the global handler passes the error to the current thread's
            // uncaught-exception handler, so unexpected errors still end the process.
            throw RuntimeException("Unexpected Throwable in RxJavaPlugins error handler", e)
        }
    }
    private fun createNotificationChannel(context: Context, notificationChannelName: String) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id joins package name and channel name, e.g. package "pkg" and name "Loader"
            // give "pkg-Loader".
            val id = context.packageName + "-" + notificationChannelName
            val channel = NotificationChannel(id, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = notificationChannelName
            channel.setShowBadge(false)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded when the component is built.
        MultiDex.install(this)
    }
    companion object {
        lateinit var appComponent: AppComponent
            private set
    }

}
