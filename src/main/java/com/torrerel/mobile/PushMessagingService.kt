/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is forwarded to PushEvents.
 * A message is shown as a system notification only if it has a notification section and nonblank
 * conversation_id, run_id and type data fields. Tapping it reopens MainActivity with those three
 * fields as extras, and that is exactly what PushEvents.tap checks for.
 */
package com.torrerel.mobile

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushMessagingService : FirebaseMessagingService() {

  override fun onNewToken(token: String) {
    PushEvents.token(token)
  }

  override fun onMessageReceived(message: RemoteMessage) {
    // Data-only messages are dropped here.
    val notification = message.notification ?: return
    val data = message.data
    // The return inside the lambda is non-local: a missing or blank field ends onMessageReceived,
    // and nothing is posted.
    val fields = listOf("conversation_id", "run_id", "type").associateWith { data[it]?.takeIf { value -> value.isNotBlank() } ?: return }
    // Each run_id gives one request code, which is also used with run_id as the notify tag. A
    // later message for the same run therefore replaces that run's notification, and
    // FLAG_UPDATE_CURRENT refreshes its extras.
    val id = fields.getValue("run_id").hashCode()
    // SINGLE_TOP with CLEAR_TOP sends the tap to an existing MainActivity through onNewIntent
    // instead of stacking a new one. The per-run action keeps intents for different runs unequal,
    // even if two run_id hash codes collide.
    val intent = Intent(this, MainActivity::class.java)
      .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .setAction("com.torrerel.mobile.PUSH.${fields.getValue("run_id")}")
    fields.forEach { (key, value) -> intent.putExtra(key, value) }
    val pending = PendingIntent.getActivity(
      this,
      id,
      intent,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    val manager = getSystemService(NotificationManager::class.java)
    // The channel is created here as well as at startup, so posting works either way.
    val item = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(
        NotificationChannel(RUNS_CHANNEL_ID, "Run updates", NotificationManager.IMPORTANCE_HIGH)
      )
      Notification.Builder(this, RUNS_CHANNEL_ID)
    } else {
      @Suppress("DEPRECATION")
      Notification.Builder(this)
    })
      .setSmallIcon(android.R.drawable.ic_dialog_info)
      .setContentTitle(notification.title)
      .setContentText(notification.body)
      .setPriority(Notification.PRIORITY_HIGH)
      .setContentIntent(pending)
      .setAutoCancel(true)
      .build()
    // When the user has disabled notifications, the built notification is discarded.
    if (manager.areNotificationsEnabled()) manager.notify(fields.getValue("run_id"), id, item)
  }

  companion object {
    const val RUNS_CHANNEL_ID = "runs_v2"
  }
}
