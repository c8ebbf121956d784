package com.dynatrace.android.internal.api.cloudevents.v1;

/**
 * The serializer handles null, String, Boolean and Number values and drops any other type.
 */
public interface CloudEvent$ExtensionContextAttribute {
  String getName();
  
  Object getValue();
}
