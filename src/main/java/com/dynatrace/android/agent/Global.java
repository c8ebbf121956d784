package com.dynatrace.android.agent;

public final class Global {
  /**
   * Starts every log tag. Kept short: prefix plus "CloudEventBuilder" must stay within Android's
   * 23-character tag limit.
   */
  public static final String LOG_PREFIX = "agent.";

  /**
   * Turns on the debug logs that callers guard with it. Off unless a caller sets it.
   */
  public static boolean DEBUG = false;

  private Global() {}
}
