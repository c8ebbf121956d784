/*
 * Read-only view of a CloudEvents v1 event. The getters return attribute values, and the
 * has-methods report whether each optional attribute or the data is present.
 */
package com.dynatrace.android.internal.api.cloudevents.v1;

import java.util.List;

public interface CloudEvent {
  String getDataContentType();
  
  String getDataSchema();
  
  String getEventData();
  
  List<ExtensionContextAttribute> getExtensionContextAttributes();
  
  String getId();
  
  String getSource();
  
  String getSpecVersion();
  
  String getSubject();
  
  String getTime();
  
  String getType();
  
  boolean hasDataContentType();
  
  boolean hasDataSchema();
  
  boolean hasEventData();
  
  boolean hasSubject();
  
  boolean hasTime();

  /**
   * A named extension attribute whose value is an untyped Object; the serializer handles null,
   * String, Boolean and Number values.
   */
  interface ExtensionContextAttribute {
    String getName();

    Object getValue();
  }
}
