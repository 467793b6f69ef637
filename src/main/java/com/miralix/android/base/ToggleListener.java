/*
 * Callback that switches a loading state on or off.
 */
package com.miralix.android.base;

public interface ToggleListener {
  void setLoading(boolean loading);
}
