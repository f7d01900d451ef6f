// Stand-in for Firebase Cloud Messaging: tokens and messages come from Google Play services and
// Google's servers, which can't be had here. The token is made once per install and kept.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {
  val token: Task<String>
    get() {
      val prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
      val token = prefs.getString("token", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
      return Task(token, null)
    }

  companion object {
    @JvmStatic
    fun getInstance(): FirebaseMessaging =
      FirebaseMessaging((FirebaseApp.default ?: throw IllegalStateException("Default FirebaseApp is not initialized")).context)
  }
}

abstract class FirebaseMessagingService : Service() {
  open fun onNewToken(token: String) = Unit

  open fun onMessageReceived(message: RemoteMessage) = Unit

  override fun onBind(intent: Intent?) = null
}

/** In the SDK it is made from the intent that Play services sends. */
class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {
  class Notification(val title: String?, val body: String?)
}
