// Stand-in for React Native's host classes (react-android runs only on a device, over native code),
// and for PackageList and ReactNativeApplicationEntryPoint, which React Native's build generates.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.uimanager.ViewManager
import com.torrerel.mobile.BuildConfig

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>

  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

abstract class ReactNativeHost

interface ReactApplication {
  // The New Architecture runs without a ReactNativeHost.
  val reactNativeHost: ReactNativeHost
    get() = throw UnsupportedOperationException("The New Architecture has no ReactNativeHost")

  val reactHost: ReactHost
}

/** Runs no JS: starting it creates the context and initializes every package's native modules. */
class ReactHost internal constructor(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactContext? = null
    private set

  fun start() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    reactContext.modules += packages.flatMap { it.createNativeModules(reactContext) }
    reactContext.active = true
    currentReactContext = reactContext
    reactContext.modules.forEach { it.initialize() }
  }

  fun onHostResume(activity: Activity) {
    currentReactContext?.currentActivity = activity
  }

  fun destroy() {
    val reactContext = currentReactContext ?: return
    reactContext.active = false
    reactContext.modules.forEach { it.invalidate() }
    currentReactContext = null
  }
}

open class ReactActivityDelegate(private val activity: Activity, val mainComponentName: String?) {
  private val host: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  fun onCreate() = host.start()

  fun onResume() = host.onHostResume(activity)
}

/** The app's autolinked packages: none. */
class PackageList(application: Application) {
  val packages: MutableList<ReactPackage>
    get() = ArrayList()
}

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) DefaultNewArchitectureEntryPoint.load()
  }
}
