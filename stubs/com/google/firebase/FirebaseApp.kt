// Stand-in for Firebase's FirebaseApp: set up, as the SDK's start-up provider does, from the app's
// Firebase client configuration (the string resource google_app_id).
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(internal val context: Context) {
  companion object {
    internal var default: FirebaseApp? = null

    @JvmStatic
    fun getApps(context: Context): List<FirebaseApp> {
      val id = context.resources.getIdentifier("google_app_id", "string", context.packageName)
      default = if (id != 0 && context.getString(id).isNotBlank()) FirebaseApp(context.applicationContext) else null
      return listOfNotNull(default)
    }
  }
}
