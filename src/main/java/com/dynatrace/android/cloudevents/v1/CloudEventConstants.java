/*
 * Holds no members, and its private constructor blocks instances.
 */
package com.dynatrace.android.cloudevents.v1;

public final class CloudEventConstants {
  private CloudEventConstants() {}
}
