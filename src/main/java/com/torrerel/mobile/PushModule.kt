/*
 * Exposes a native module to JavaScript for push. It registers with PushEvents for as long as it
 * lives and emits token and tap events through the device event emitter. It also returns taps that
 * were queued before JavaScript was listening, and gets the Firebase token once notification
 * permission is settled. Calling getPendingNotifications makes PushEvents deliver taps live, and
 * stopNotifications switches it back to queueing.
 */
package com.torrerel.mobile

import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

class PushModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

  override fun initialize() {
    super.initialize()
    PushEvents.attach(this)
  }

  override fun getName(): String = "AAMGPush"

  /**
   * addListener and removeListeners do nothing. They exist because the JavaScript
   * NativeEventEmitter calls them on subscribe and unsubscribe.
   */
  @ReactMethod
  fun addListener(eventName: String) = Unit

  @ReactMethod
  fun removeListeners(count: Double) = Unit

  /**
   * Returns false when no React instance is active, so PushEvents keeps the tap queued instead of
   * losing it.
   */
  fun emit(name: String, value: Any): Boolean {
    if (!context.hasActiveReactInstance()) return false
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(name, value)
    return true
  }

  fun tokenChanged(token: String) {
    // Token changes are not reported while notifications are disabled.
    if (!context.getSystemService(NotificationManager::class.java).areNotificationsEnabled()) return
    emit("AAMGPushToken", token)
  }

  @ReactMethod
  fun stopNotifications() = PushEvents.stop()

  @ReactMethod
  fun getPendingNotifications(promise: Promise) {
    // drain returns the queued taps and also turns on live delivery. After this call, new taps
    // arrive as AAMGPushTap events.
    promise.resolve(Arguments.makeNativeArray(PushEvents.drain()))
  }

  @ReactMethod
  fun getToken(promise: Promise) {
    // Without an initialized FirebaseApp, FirebaseMessaging.getInstance would fail, so the call
    // rejects early with a config error.
    if (FirebaseApp.getApps(context).isEmpty()) {
      promise.reject("push_config", "Firebase client configuration is missing")
      return
    }
    context.runOnUiQueueThread {
      // Below Android 13 (TIRAMISU), POST_NOTIFICATIONS is not a runtime permission, so the token
      // is fetched directly.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
          PackageManager.PERMISSION_GRANTED) {
        fetchToken(promise)
        return@runOnUiQueueThread
      }
      val activity = context.currentActivity as? PermissionAwareActivity
      if (activity == null) {
        promise.reject("push_permission", "No activity available to request notifications")
        return@runOnUiQueueThread
      }
      activity.requestPermissions(
        arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
        NOTIFICATIONS_REQUEST,
        PermissionListener { code, _, grants ->
          if (code != NOTIFICATIONS_REQUEST) return@PermissionListener false
          // An empty grants array, as from a cancelled request, counts as denial. It resolves null
          // rather than rejecting.
          if (grants.firstOrNull() == PackageManager.PERMISSION_GRANTED) fetchToken(promise)
          else promise.resolve(null)
          // Returning true marks the result as handled by this listener.
          true
        }
      )
    }
  }

  private fun fetchToken(promise: Promise) {
    // Even with permission granted, notifications switched off in settings resolve null instead of
    // a token.
    if (!context.getSystemService(NotificationManager::class.java).areNotificationsEnabled()) {
      promise.resolve(null)
      return
    }
    FirebaseMessaging.getInstance().token
      .addOnCompleteListener { result ->
        if (result.isSuccessful) promise.resolve(result.result)
        else promise.reject("push_token", "Firebase token acquisition failed", result.exception)
      }
  }

  override fun invalidate() {
    // detach ignores any module other than the one attached, so a stale instance being torn down
    // cannot unregister a newer one.
    PushEvents.detach(this)
    super.invalidate()
  }

  private companion object {
    const val NOTIFICATIONS_REQUEST = 6701
  }
}
