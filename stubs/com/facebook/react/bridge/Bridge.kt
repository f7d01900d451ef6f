// Stand-in for React Native's bridge classes: no JS engine runs, so each call into JS is kept, in
// order, on the context (jsCalls) instead.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Proxy

interface NativeModule {
  fun getName(): String

  fun initialize()

  fun invalidate()
}

abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) : NativeModule {
  override fun initialize() = Unit

  override fun invalidate() = Unit
}

annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?)

  fun reject(code: String, message: String?, throwable: Throwable?)
}

/** The values that cross to JS: copies of the given map and list. */
object Arguments {
  @JvmStatic
  fun makeNativeMap(map: Map<String, Any?>): Map<String, Any?> = HashMap(map)

  @JvmStatic
  fun makeNativeArray(list: List<Any?>): List<Any?> = ArrayList(list)
}

open class ReactContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
  internal var active = false
  internal val modules = mutableListOf<NativeModule>()
  val jsCalls = mutableListOf<Pair<String, List<Any?>>>()

  fun hasActiveReactInstance() = active

  @Suppress("UNCHECKED_CAST")
  fun <T> getJSModule(type: Class<T>): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
      jsCalls += method.name to args.orEmpty().toList()
      null
    } as T

  fun runOnUiQueueThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post(runnable)
  }

  fun <T : NativeModule> getNativeModule(type: Class<T>): T? = modules.filterIsInstance(type).firstOrNull()
}

class ReactApplicationContext(context: Context) : ReactContext(context)
