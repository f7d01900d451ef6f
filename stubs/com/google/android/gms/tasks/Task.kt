// Stand-in for Google Play services' Task: one that is complete when it is made.
package com.google.android.gms.tasks

class Task<T>(val result: T?, val exception: Exception?) {
  val isSuccessful: Boolean
    get() = exception == null

  fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = also { listener.onComplete(it) }
}

fun interface OnCompleteListener<T> {
  fun onComplete(task: Task<T>)
}
