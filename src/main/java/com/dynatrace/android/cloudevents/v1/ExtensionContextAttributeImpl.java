/*
 * Holds one extension attribute as a fixed name and an untyped value; CloudEventImpl creates one
 * per builder map entry. Neither the name nor the value is checked or copied here.
 */
package com.dynatrace.android.cloudevents.v1;

import com.dynatrace.android.internal.api.cloudevents.v1.CloudEvent.ExtensionContextAttribute;

/**
 * One (name, value) entry of an event's extension context attributes.
 */
class ExtensionContextAttributeImpl implements ExtensionContextAttribute {
  private final String name;

  private final Object value;

  ExtensionContextAttributeImpl(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  public Object getValue() {
    return this.value;
  }
}
