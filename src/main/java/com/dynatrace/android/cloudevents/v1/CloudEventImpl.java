/*
 * Holds a built cloud event as fixed fields, read from a CloudEventBuilder once in its
 * constructor. The builder's extension attribute map becomes a list of name/value entries that
 * callers cannot resize. Getters return the stored values unchanged. The has-checks report
 * presence by testing for null, and event data must also be non-empty.
 */
package com.dynatrace.android.cloudevents.v1;

import com.dynatrace.android.internal.api.cloudevents.v1.CloudEvent;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEvent.ExtensionContextAttribute;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The read-only event. Values are taken from the builder when it is built, so later changes to the
 * builder don't show here.
 */
public class CloudEventImpl implements CloudEvent {
  private final String data;

  private final String dataContentType;

  private final String dataSchema;

  private final List<ExtensionContextAttribute> extensionContextAttributes;

  private final String id;

  private final String source;

  private final String specVersion;

  private final String subject;

  private final String time;

  private final String type;

  public CloudEventImpl(CloudEventBuilder builder) {
    this.data = builder.getData();
    this.dataContentType = builder.getDataContentType();
    this.dataSchema = builder.getDataSchema();
    // Each map entry becomes one ExtensionContextAttributeImpl, in the order the map's entry set
    // yields them; an empty map gives an empty list.
    List<ExtensionContextAttribute> attributes = new ArrayList<>();
    for (Map.Entry<String, Object> entry : builder.getExtensionContextAttributes().entrySet())
      attributes.add(new ExtensionContextAttributeImpl(entry.getKey(), entry.getValue()));
    // After wrapping, add or remove on the returned list throws UnsupportedOperationException; the
    // entry objects and their values are shared, not copied.
    this.extensionContextAttributes = Collections.unmodifiableList(attributes);
    this.id = builder.getId();
    this.source = builder.getSource();
    this.specVersion = builder.getSpecVersion();
    this.subject = builder.getSubject();
    this.time = builder.getTime();
    this.type = builder.getType();
  }

  public String getDataContentType() {
    return this.dataContentType;
  }

  public String getDataSchema() {
    return this.dataSchema;
  }

  /**
   * May return an empty string even though hasEventData then reports false.
   */
  public String getEventData() {
    return this.data;
  }

  public List<ExtensionContextAttribute> getExtensionContextAttributes() {
    return this.extensionContextAttributes;
  }

  public String getId() {
    return this.id;
  }

  public String getSource() {
    return this.source;
  }

  public String getSpecVersion() {
    return this.specVersion;
  }

  public String getSubject() {
    return this.subject;
  }

  public String getTime() {
    return this.time;
  }

  public String getType() {
    return this.type;
  }

  /**
   * Only null counts as absent here, so an empty content type still reports true; hasDataSchema,
   * hasSubject and hasTime follow the same rule.
   */
  public boolean hasDataContentType() {
    return this.dataContentType != null;
  }

  public boolean hasDataSchema() {
    return this.dataSchema != null;
  }

  /**
   * Empty data counts as absent, as in the builder.
   */
  public boolean hasEventData() {
    return this.data != null && !this.data.isEmpty();
  }

  public boolean hasSubject() {
    return this.subject != null;
  }

  public boolean hasTime() {
    return this.time != null;
  }
}
