/*
 * Writes a tagged message to Android's debug log, nothing more.
 */
package com.dynatrace.android.agent.util;

import android.util.Log;

public final class Utility {
  private Utility() {}

  public static void zlogD(String tag, String message) {
    Log.d(tag, message);
  }
}
