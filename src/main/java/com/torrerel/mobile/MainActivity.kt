/*
 * Hosts the React Native screen registered under the name returned by getMainComponentName, and
 * passes each launch or relaunch intent to PushEvents so that a notification tap can reach
 * JavaScript.
 */
package com.torrerel.mobile

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // Passing null keeps the base activity from restoring saved state. The real bundle is still
    // checked below to tell a fresh launch from a restore.
    super.onCreate(null)
    // A restored activity gets its old launch intent back, whose tap was already handled.
    if (savedInstanceState == null) PushEvents.tap(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so that later getIntent calls see this intent, including the
    // extras that tap removes.
    setIntent(intent)
    PushEvents.tap(intent)
  }

  override fun getMainComponentName(): String = "AAMG"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
}
