// Stand-in for React Native's ViewManager, which the app only names.
package com.facebook.react.uimanager

abstract class ViewManager<T, C>
