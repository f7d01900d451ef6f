/*
 * Robolectric tests that run MainApplication, MainActivity, PushMessagingService and the
 * PushModule native module together on the stubbed React host, which records each call into JS on
 * the React context instead of running JS. Pushes go through the service into posted
 * notifications. Taps go through activity launches and new intents into a queue. JS drains that
 * queue with getPendingNotifications, and after that taps are emitted live as AAMGPushTap until
 * stopNotifications. The token tests run getToken through the activity's permission request and
 * check that new tokens reach JS as AAMGPushToken. The context and push getters need a started
 * host, from a launch or start(), before they are read.
 */
package com.torrerel.mobile

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val notifications = app.getSystemService(NotificationManager::class.java)!!
  /**
   * Read anew at each use, so after a host is destroyed or restarted these follow the current
   * context, and the !! throws while no host is running.
   */
  private val context get() = app.reactHost.currentReactContext!!
  private val push get() = context.getNativeModule(PushModule::class.java)!!

  /**
   * Keeps the last answer, either the resolved value or the code of a rejection, so one field
   * shows either outcome.
   */
  private class Recorder : Promise {
    /**
     * Unit marks a promise that was never answered, which keeps it apart from resolve(null), as in
     * the denied-permission case.
     */
    var result: Any? = Unit
    override fun resolve(value: Any?) { result = value }
    override fun reject(code: String, message: String?) { result = code }
    override fun reject(code: String, message: String?, throwable: Throwable?) { result = code }
  }

  /**
   * Idles the main looper after the call, so work posted there through runOnUiQueueThread has run
   * before the Recorder is read.
   */
  private fun call(method: (Promise) -> Unit) = Recorder().also { method(it); shadowOf(Looper.getMainLooper()).idle() }

  /**
   * Each recorded JS call is a method name with its arguments. For emit, argument 0 is the event
   * name and argument 1 its data, so this lists, in order, the data of every event with that name.
   */
  private fun events(name: String) = context.jsCalls.filter { it.second[0] == name }.map { it.second[1] }

  /**
   * zip stops at the shorter list, so two values give a map with no type key: fields("c1", "r3")
   * is {conversation_id=c1, run_id=r3}.
   */
  private fun fields(vararg values: String) = listOf("conversation_id", "run_id", "type").zip(values).toMap()

  private fun tap(vararg values: String) = Intent().apply { fields(*values).forEach { (key, value) -> putExtra(key, value) } }

  /** Launches MainActivity, then clears the taps and live delivery that earlier tests left in PushEvents. */
  private fun launch(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent ?: Intent()).setup().also {
    // Only a plain launch drains, because a launch with a tap intent must leave that tap queued
    // for the test to read.
    if (intent == null) {
      call(push::getPendingNotifications)
      push.stopNotifications()
    }
  }

  @Test
  fun startsReactWithPushModule() {
    launch()
    assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("runs_v2").importance)
    assertEquals("AAMGPush", push.getName())
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
  }

  @Test
  fun pushesPostOneNotificationPerRun() {
    val service = Robolectric.setupService(PushMessagingService::class.java)
    val note = RemoteMessage.Notification("Run done", "body")
    service.onMessageReceived(RemoteMessage(fields("c1", "r1", "done"), RemoteMessage.Notification("First", "body")))
    service.onMessageReceived(RemoteMessage(fields("c1", "r2", "done"), RemoteMessage.Notification("Second", "body")))
    // Same run id as the first message, so it replaces that notification and r1 ends up titled Run
    // done.
    service.onMessageReceived(RemoteMessage(fields("c1", "r1", "done"), note))
    service.onMessageReceived(RemoteMessage(fields("c1", " ", "done"), note))
    service.onMessageReceived(RemoteMessage(fields("c1", "r3"), note))
    service.onMessageReceived(RemoteMessage(fields("c1", "r3", "done"), null))
    shadowOf(notifications).setNotificationsEnabled(false)
    service.onMessageReceived(RemoteMessage(fields("c1", "r4", "done"), note))

    // Seven messages leave two notifications: the blank run id, the message with no type, the one
    // with no notification and the one sent while notifications are off post nothing.
    assertEquals(2, shadowOf(notifications).size())
    // Notifications are tagged with the run id and numbered by its hashCode.
    val posted = shadowOf(notifications).getNotification("r1", "r1".hashCode())
    assertEquals("Run done", shadowOf(posted).contentTitle)
    assertEquals("runs_v2", posted.channelId)
    assertEquals("Second", shadowOf(shadowOf(notifications).getNotification("r2", "r2".hashCode())).contentTitle)
    // Tapping opens MainActivity with the same three extras the push carried.
    val opened = shadowOf(posted.contentIntent).savedIntent
    assertEquals(MainActivity::class.java.name, opened.component!!.className)
    val extras = fields("c1", "r1", "done")
    assertEquals(extras, extras.mapValues { opened.getStringExtra(it.key) })
  }

  @Test
  fun tapsQueueUntilJsDrainsThemThenArriveLive() {
    launch()
    // Launched from a tap before JS has drained, so the tap is queued.
    val activity = launch(tap("c1", "r1", "done"))
    // Reopened from recents after the process died: the old launch intent comes back and is no tap.
    launch(tap("c1", "r0", "done").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
    // Recreated from a saved state, a non-null Bundle, so this launch intent is not taken as a tap
    // either.
    Robolectric.buildActivity(MainActivity::class.java, tap("c1", "r0", "done")).setup(Bundle())
    assertEquals(listOf(fields("c1", "r1", "done")), call(push::getPendingNotifications).result)

    val live = tap("c1", "r2", "done")
    // After the drain, taps go straight to JS, and the same intent delivered twice gives one
    // event.
    activity.newIntent(live)
    activity.newIntent(live)
    assertEquals(listOf(fields("c1", "r2", "done")), events("AAMGPushTap"))

    // Stopping sends taps back to the queue, and r4, which has no type, is dropped.
    push.stopNotifications()
    activity.newIntent(tap("c1", "r3", "done"))
    activity.newIntent(tap("c1", "r4"))
    assertEquals(1, events("AAMGPushTap").size)
    assertEquals(listOf(fields("c1", "r3", "done")), call(push::getPendingNotifications).result)
  }

  @Test
  fun staleModuleInvalidateKeepsTheNewerOne() {
    val activity = launch()
    // A second host with its own PushModule. Destroying the first host invalidates the old module,
    // and that must leave the newer module handling taps.
    val newer = DefaultReactHost.getDefaultReactHost(app, listOf(PushPackage())).apply { start() }.currentReactContext!!
    app.reactHost.destroy()
    // Draining through the newer module turns live delivery on for it.
    call(newer.getNativeModule(PushModule::class.java)!!::getPendingNotifications)
    activity.newIntent(tap("c1", "r1", "done"))
    assertEquals(listOf("AAMGPushTap"), newer.jsCalls.map { it.second[0] })
  }

  /** Android cancels a request while one is pending, so each answered request gets an activity of its own. */
  private fun requestAndAnswer(grant: Int): Any? {
    val activity = launch().get()
    // Stays unanswered until the activity gets the permission result below.
    val pending = call(push::getToken)
    val request = shadowOf(activity).lastRequestedPermission
    assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
    return pending.result
  }

  @Test
  fun getTokenAsksForPermissionThroughTheActivity() {
    // Started with no activity launched, so getToken gives push_permission.
    app.reactHost.start()
    assertEquals("push_permission", call(push::getToken).result)

    assertNull(requestAndAnswer(PERMISSION_DENIED))
    val token = requestAndAnswer(PERMISSION_GRANTED) as String
    // Answering the request by hand grants nothing in Robolectric, so the permission is granted
    // here, and getToken then gives the same token without asking.
    shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
    assertEquals(token, call(push::getToken).result)

    shadowOf(notifications).setNotificationsEnabled(false)
    assertNull(call(push::getToken).result)
  }

  @Test
  fun newTokenReachesJsWhileNotificationsAreEnabled() {
    launch()
    val service = Robolectric.setupService(PushMessagingService::class.java)
    service.onNewToken("t1")
    shadowOf(notifications).setNotificationsEnabled(false)
    // Only t1, sent while notifications are enabled, is emitted.
    service.onNewToken("t2")
    assertEquals(listOf("t1"), events("AAMGPushToken"))
  }
}
