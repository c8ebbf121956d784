/*
 * Turns a CloudEvent into a single JSON object string. serialize appends fields to one shared
 * StringBuilder in a fixed order: the four mandatory attributes, then the optional ones that are
 * present, then the extension attributes, then the data. It finally wraps the result in braces.
 * Every key and string value goes through the escape table, which the static block builds once.
 * Raw values such as numbers, booleans, null and JSON data are appended unescaped, and a comma
 * goes before each field unless the builder is still empty.
 */
package com.dynatrace.android.cloudevents.v1;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEvent;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEvent.ExtensionContextAttribute;

import java.util.HashMap;
import java.util.Map;

public class CloudEventSerializer {
  /**
   * Maps each character that must be escaped inside a JSON string to its escape sequence;
   * characters not in the map are copied as they are.
   */
  private static final Map<Character, String> JSON_ESCAPED_CHARACTERS;
  
  private static final String LOGTAG = Global.LOG_PREFIX + "CloudEventBuilder";
  
  static {
    JSON_ESCAPED_CHARACTERS = new HashMap<>();
    for (char c = Character.MIN_VALUE; c <= '\037'; c = (char)(c + 1)) {
      if (!JSON_ESCAPED_CHARACTERS.containsKey(Character.valueOf(c)))
        JSON_ESCAPED_CHARACTERS.put(Character.valueOf(c), "\\u" + String.format("%04X", new Object[] { Integer.valueOf(c) })); 
    } 
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('"'), "\\\"");
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('\\'), "\\\\");
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('\b'), "\\b");
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('\f'), "\\f");
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('\n'), "\\n");
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('\r'), "\\r");
    JSON_ESCAPED_CHARACTERS.put(Character.valueOf('\t'), "\\t");
  }
  
  private final CloudEvent cloudEvent;
  
  public CloudEventSerializer(CloudEvent cloudEvent) {
    this.cloudEvent = cloudEvent;
  }
  
  /**
   * Writes text between double quotes, replacing each character found in the table, so a"b becomes
   * "a\"b". A null text throws NullPointerException at text.length().
   */
  private void appendJsonEscapedString(StringBuilder builder, String text) {
    builder.append('"');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (JSON_ESCAPED_CHARACTERS.containsKey(c)) {
        builder.append(JSON_ESCAPED_CHARACTERS.get(c));
      } else {
        builder.append(c);
      } 
    } 
    builder.append('"');
  }
  
  /**
   * The comma check works because the builder holds only the object body, without the opening
   * brace, so the first field gets no leading comma. The value is inserted verbatim and must
   * already be valid JSON.
   */
  private void appendKeyAndRawValue(StringBuilder builder, String key, String rawValue) {
    if (builder.length() > 0)
      builder.append(","); 
    appendJsonEscapedString(builder, key);
    builder.append(":");
    builder.append(rawValue);
  }
  
  private void appendKeyAndValue(StringBuilder builder, String key, String value) {
    if (builder.length() > 0)
      builder.append(","); 
    appendJsonEscapedString(builder, key);
    builder.append(":");
    appendJsonEscapedString(builder, value);
  }
  
  /**
   * Writes each extension attribute as a top-level key, in list order. A value that is not null,
   * String, Boolean or Number is dropped entirely, with only a debug log; names are escaped here
   * but not checked.
   */
  private void serializeContextAttributes(StringBuilder builder) {
    for (ExtensionContextAttribute extensionContextAttribute : this.cloudEvent.getExtensionContextAttributes()) {
      if (extensionContextAttribute.getValue() == null) {
        appendKeyAndRawValue(builder, extensionContextAttribute.getName(), "null");
        continue;
      } 
      if (extensionContextAttribute.getValue() instanceof String) {
        appendKeyAndValue(builder, extensionContextAttribute.getName(), (String)extensionContextAttribute.getValue());
        continue;
      } 
      if (extensionContextAttribute.getValue() instanceof Boolean) {
        appendKeyAndRawValue(builder, extensionContextAttribute.getName(), (Boolean)extensionContextAttribute.getValue() ? "true" : "false");
        continue;
      } 
      if (extensionContextAttribute.getValue() instanceof Number) {
        appendKeyAndRawValue(builder, extensionContextAttribute.getName(), ((Number)extensionContextAttribute.getValue()).toString());
        continue;
      } 
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "Unsupported extension context attribute type " + extensionContextAttribute.getValue().getClass()); 
    } 
  }
  
  /**
   * Nothing is written when there is no event data. With content type application/json the data is
   * embedded as is, e.g. {"a":1}. Any other type, including none, makes it a quoted, escaped
   * string.
   */
  private void serializeEventData(StringBuilder builder) {
    if (this.cloudEvent.hasEventData())
      if ("application/json".equals(this.cloudEvent.getDataContentType())) {
        appendKeyAndRawValue(builder, "data", this.cloudEvent.getEventData());
      } else {
        appendKeyAndValue(builder, "data", this.cloudEvent.getEventData());
      }  
  }
  
  private void serializeMandatoryAttributes(StringBuilder builder) {
    appendKeyAndValue(builder, "id", this.cloudEvent.getId());
    appendKeyAndValue(builder, "source", this.cloudEvent.getSource());
    appendKeyAndValue(builder, "specversion", this.cloudEvent.getSpecVersion());
    appendKeyAndValue(builder, "type", this.cloudEvent.getType());
  }
  
  private void serializeOptionalAttributes(StringBuilder builder) {
    if (this.cloudEvent.hasDataContentType())
      appendKeyAndValue(builder, "datacontenttype", this.cloudEvent.getDataContentType()); 
    if (this.cloudEvent.hasDataSchema())
      appendKeyAndValue(builder, "dataschema", this.cloudEvent.getDataSchema()); 
    if (this.cloudEvent.hasSubject())
      appendKeyAndValue(builder, "subject", this.cloudEvent.getSubject()); 
    if (this.cloudEvent.hasTime())
      appendKeyAndValue(builder, "time", this.cloudEvent.getTime()); 
  }
  
  /**
   * Mandatory attributes go first and always write at least one field, so later appends see a
   * non-empty builder and add commas. Example output:
   * {"id":"1","source":"s","specversion":"1.0","type":"t"}.
   */
  public String serialize() {
    StringBuilder stringBuilder = new StringBuilder();
    serializeMandatoryAttributes(stringBuilder);
    serializeOptionalAttributes(stringBuilder);
    serializeContextAttributes(stringBuilder);
    serializeEventData(stringBuilder);
    return "{" + stringBuilder.toString() + "}";
  }
}
