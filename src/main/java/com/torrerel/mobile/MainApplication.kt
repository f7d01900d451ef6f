/*
 * Prepares the app process. It registers the notification channel that push notifications post to,
 * then loads React Native. The React host is built lazily on first access from the autolinked
 * PackageList plus PushPackage, which provides the push bridge module.
 */
package com.torrerel.mobile

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.ReactNativeHost
import com.facebook.react.defaults.DefaultReactHost

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost
    get() = super.reactNativeHost

  override val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages
    // Appends PushPackage to the autolinked list so the host registers it along with those
    // packages.
    packages.add(PushPackage())
    DefaultReactHost.getDefaultReactHost(
        context = applicationContext,
        packageList = packages
    )
  }

  override fun onCreate() {
    super.onCreate()
    // The channel exists before React loads, so a message shown early in startup already has
    // somewhere to post. Creating a channel whose id already exists does not make a duplicate.
    ensureRunChannel()
    ReactNativeApplicationEntryPoint.loadReactNative(this)
  }

  private fun ensureRunChannel() {
    // Notification channels exist only from API 26 (O). Older versions post without one.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = getSystemService(NotificationManager::class.java) ?: return
    manager.createNotificationChannel(
      NotificationChannel(
        PushMessagingService.RUNS_CHANNEL_ID,
        "Run updates",
        NotificationManager.IMPORTANCE_HIGH,
      )
    )
  }
}
