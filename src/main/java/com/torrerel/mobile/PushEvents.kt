package com.torrerel.mobile

import android.content.Intent
import com.facebook.react.bridge.Arguments

/**
 * Taps are queued until JS calls drain(). After that they are emitted live, and they fall back to
 * the queue whenever emit fails or stop() was called.
 */
internal object PushEvents {
  private val pending = mutableListOf<Map<String, String>>()
  private var module: PushModule? = null
  private var observing = false

  @Synchronized
  fun attach(value: PushModule) {
    module = value
  }

  @Synchronized
  fun detach(value: PushModule) {
    // Ignores a stale module whose invalidate runs after a newer one attached.
    if (module != value) return
    observing = false
    module = null
  }

  @Synchronized
  fun token(token: String) {
    module?.tokenChanged(token)
  }

  @Synchronized
  fun tap(intent: Intent?) {
    // Only an intent carrying all three push fields counts as a notification tap.
    val payload = listOf("conversation_id", "run_id", "type").mapNotNull { key ->
      intent?.getStringExtra(key)?.takeIf { it.isNotBlank() }?.let { key to it }
    }.toMap()
    // Recents hands back the old launch intent after the process died; its tap was already handled.
    if (payload.size != 3 || intent!!.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) return
    // Strips the fields so a later tap() on the same intent finds fewer than three and is ignored.
    payload.keys.forEach { key -> intent.removeExtra(key) }
    if (observing && module?.emit("AAMGPushTap", Arguments.makeNativeMap(payload)) == true) return
    pending.add(payload)
  }

  @Synchronized
  fun drain(): List<Map<String, String>> {
    observing = true
    return pending.toList().also { pending.clear() }
  }

  @Synchronized
  fun stop() {
    observing = false
  }
}
