/*
 * Collects CloudEvent attributes through chained with-methods and validates them only when
 * buildOrNull is called. buildOrNull returns null on the first failing check instead of throwing.
 * The string setters turn empty strings into null, so an empty attribute and a missing one count
 * the same. Times are formatted into ISO 8601 strings when they are set, with the code path chosen
 * by Android API level. A builder that passes every check is handed whole to CloudEventImpl.
 */
package com.dynatrace.android.internal.api.cloudevents.v1;

import android.os.Build;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;
import com.dynatrace.android.cloudevents.v1.CloudEventImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudEventBuilder {
  /**
   * Rejected as extension attribute names by extensionContextAttributesAreValid; the set is the
   * standard attribute keys plus data and dtcontext.
   */
  public static final Set<String> RESERVED_ATTRIBUTE_NAMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[] { 
            "id", "source", "specversion", "type", "datacontenttype", "dataschema", "subject", "time", "data", "dtcontext" })));
  
  private static final String LOGTAG = Global.LOG_PREFIX + "CloudEventBuilder";
  
  private String data;
  
  private String dataContentType;
  
  private String dataSchema;
  
  /**
   * Keeps insertion order. Setting the same name again replaces its value but keeps its original
   * position.
   */
  private final Map<String, Object> extensionContextAttributes = new LinkedHashMap<>();
  
  /**
   * \p{C} matches any character in the Unicode Other categories, such as control characters like
   * tab or newline, and format characters.
   */
  private final Pattern controlCharacterPattern = Pattern.compile("\\p{C}");
  
  private String id;
  
  private String source;
  
  private String subject;
  
  private String time;
  
  private String type;
  
  /**
   * Optional attributes may be null. If one is set, a single control or format character in it
   * rejects the whole event.
   */
  private boolean attributeValuesAreValid() {
    if (this.dataContentType != null && this.controlCharacterPattern.matcher(this.dataContentType).find()) {
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "attribute `dataContentType` contains illegal characters"); 
      return false;
    } 
    if (this.dataSchema != null && this.controlCharacterPattern.matcher(this.dataSchema).find()) {
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "attribute `dataSchema` contains illegal characters"); 
      return false;
    } 
    if (this.subject != null && this.controlCharacterPattern.matcher(this.subject).find()) {
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "attribute `subject` contains illegal characters"); 
      return false;
    } 
    return true;
  }
  
  /**
   * Only checked when the effective content type is application/json, which also holds when data
   * is set with no explicit type. The data must parse as a JSON object or, failing that, a JSON
   * array: [1,2] passes and plain text like hello fails. Null or empty data always passes.
   */
  private boolean dataIsValid() {
    if (this.data != null && !this.data.isEmpty() && "application/json".equals(getDataContentType())) {
      try {
        new JSONObject(this.data);
      } catch (JSONException objectException) {
        // not a JSON object, a JSON array is accepted as well
        try {
          new JSONArray(this.data);
        } catch (JSONException arrayException) {
          if (Global.DEBUG)
            Utility.zlogD(LOGTAG, "event data is not valid JSON data"); 
          return false;
        } 
      } 
    } 
    return true;
  }
  
  /**
   * Each name must not be reserved, must be at most 20 characters and may use only a-z and 0-9. So
   * userid2 passes, userId fails on the I, and user_id fails on the underscore. A String value
   * with a control character also fails, with no debug log; Boolean and Number values are not
   * checked.
   */
  private boolean extensionContextAttributesAreValid() {
    for (String name : this.extensionContextAttributes.keySet()) {
      if (RESERVED_ATTRIBUTE_NAMES.contains(name)) {
        if (Global.DEBUG)
          Utility.zlogD(LOGTAG, "extension context attribute \"" + name + "\" is reserved"); 
        return false;
      } 
      if (name.length() > 20) {
        if (Global.DEBUG)
          Utility.zlogD(LOGTAG, "extension context attribute \"" + name + "\" exceeds the max length of 20 characters"); 
        return false;
      } 
      for (int i = 0; i < name.length(); i++) {
        char c = name.charAt(i);
        if (!isLowerCaseAsciiLetter(c) && !isAsciiDigit(c)) {
          if (Global.DEBUG)
            Utility.zlogD(LOGTAG, "extension context attribute \"" + name + "\" contains invalid characters"); 
          return false;
        } 
      } 
      Object value = this.extensionContextAttributes.get(name);
      if (value instanceof String && this.controlCharacterPattern.matcher((String)value).find())
        return false; 
    } 
    return true;
  }
  
  private boolean isAsciiDigit(char c) {
    return c >= '0' && c <= '9';
  }
  
  private boolean isLowerCaseAsciiLetter(char c) {
    return c >= 'a' && c <= 'z';
  }
  
  /**
   * The setters turn empty strings into null, so an empty id, source or type fails the null check
   * here.
   */
  private boolean requiredAttributesAreValid() {
    if (this.id == null || this.controlCharacterPattern.matcher(this.id).find()) {
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "attribute `id` is null or contains illegal characters"); 
      return false;
    } 
    if (this.source == null || this.controlCharacterPattern.matcher(this.source).find()) {
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "attribute `source` is null or contains illegal characters"); 
      return false;
    } 
    if (this.type == null || this.controlCharacterPattern.matcher(this.type).find()) {
      if (Global.DEBUG)
        Utility.zlogD(LOGTAG, "attribute `type` is null or contains illegal characters"); 
      return false;
    } 
    return true;
  }
  
  private String valueOrNull(String value) {
    if (value == null || value.isEmpty())
      value = null; 
    return value;
  }
  
  /**
   * Checks run in this order and stop at the first failure, so at most one problem is logged per
   * call. The builder stays usable: it can be corrected and built again.
   */
  public CloudEvent buildOrNull() {
    if (!requiredAttributesAreValid())
      return null; 
    if (!attributeValuesAreValid())
      return null; 
    if (!extensionContextAttributesAreValid())
      return null; 
    if (!dataIsValid())
      return null; 
    return new CloudEventImpl(this);
  }
  
  /**
   * Formats in the calendar's own time zone, so the local clock time is kept. The XXX letter
   * writes Z for a zero offset and +hh:mm otherwise, so a UTC+2 calendar ends in +02:00.
   */
  String formatTime(Calendar calendar) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    simpleDateFormat.setTimeZone(calendar.getTimeZone());
    return simpleDateFormat.format(calendar.getTime());
  }
  
  /**
   * Produces the same output as formatTime by hand, for API levels below 24. The offset is in
   * milliseconds: 5400000 becomes 90 minutes and is written as +01:30, and -18000000 becomes -300
   * and is written as -05:00.
   */
  @Deprecated
  String formatTimePreAPI24(Calendar calendar) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    simpleDateFormat.setTimeZone(calendar.getTimeZone());
    StringBuilder stringBuilder = new StringBuilder(simpleDateFormat.format(calendar.getTime()));
    // zone offset plus daylight saving offset, in milliseconds
    int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    // A zero offset gives Z, which matches the XXX output for UTC.
    if (offset == 0) {
      stringBuilder.append('Z');
    } else {
      // Integer division down to whole minutes, so any seconds in the offset are dropped.
      offset /= 60000;
      if (offset >= 0) {
        stringBuilder.append('+');
      } else {
        stringBuilder.append('-');
        offset = -offset;
      } 
      stringBuilder.append(String.format("%02d:%02d", offset / 60, offset % 60));
    } 
    return stringBuilder.toString();
  }
  
  public String getData() {
    return this.data;
  }
  
  /**
   * Without an explicit type, non-empty data defaults to application/json, so plain text passed to
   * withData is treated as JSON and must pass dataIsValid.
   */
  public String getDataContentType() {
    if (this.dataContentType != null)
      return this.dataContentType; 
    if (this.data != null && !this.data.isEmpty())
      return "application/json"; 
    return null;
  }
  
  public String getDataSchema() {
    return this.dataSchema;
  }
  
  /**
   * A read-only view of the live map, so later with-calls show through it.
   */
  public Map<String, Object> getExtensionContextAttributes() {
    return Collections.unmodifiableMap(this.extensionContextAttributes);
  }
  
  public String getId() {
    return this.id;
  }
  
  public String getSource() {
    return this.source;
  }
  
  /**
   * Always 1.0; there is no setter for the spec version.
   */
  public String getSpecVersion() {
    return "1.0";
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
   * Stored as given, not normalized. An empty string counts as no data in getDataContentType and
   * dataIsValid.
   */
  public CloudEventBuilder withData(String data) {
    this.data = data;
    return this;
  }
  
  public CloudEventBuilder withDataContentType(String dataContentType) {
    this.dataContentType = valueOrNull(dataContentType);
    return this;
  }
  
  public CloudEventBuilder withDataSchema(String dataSchema) {
    this.dataSchema = valueOrNull(dataSchema);
    return this;
  }
  
  /**
   * The Boolean, Number and String overloads limit which value types can be stored. The name is
   * checked only at build time.
   */
  public CloudEventBuilder withExtensionContextAttribute(String name, Boolean value) {
    this.extensionContextAttributes.put(name, value);
    return this;
  }
  
  public CloudEventBuilder withExtensionContextAttribute(String name, Number value) {
    this.extensionContextAttributes.put(name, value);
    return this;
  }
  
  public CloudEventBuilder withExtensionContextAttribute(String name, String value) {
    this.extensionContextAttributes.put(name, value);
    return this;
  }
  
  public CloudEventBuilder withId(String id) {
    this.id = valueOrNull(id);
    return this;
  }
  
  /**
   * Sets the content type before the data, so the JSON type overrides any earlier
   * withDataContentType call.
   */
  public CloudEventBuilder withJsonData(String json) {
    return withDataContentType("application/json").withData(json);
  }
  
  public CloudEventBuilder withJsonData(JSONArray array) {
    return withJsonData(array.toString());
  }
  
  public CloudEventBuilder withJsonData(JSONObject object) {
    return withJsonData(object.toString());
  }
  
  public CloudEventBuilder withSource(String source) {
    this.source = valueOrNull(source);
    return this;
  }
  
  public CloudEventBuilder withSubject(String subject) {
    this.subject = valueOrNull(subject);
    return this;
  }
  
  /**
   * A null calendar clears the time. Otherwise the string is fixed now, so later changes to the
   * calendar have no effect.
   */
  public CloudEventBuilder withTime(Calendar calendar) {
    if (calendar == null) {
      this.time = null;
    } else {
      // Build.VERSION_CODES.N is API level 24.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        this.time = formatTimePreAPI24(calendar);
      } else {
        this.time = formatTime(calendar);
      } 
    } 
    return this;
  }
  
  public CloudEventBuilder withType(String type) {
    this.type = valueOrNull(type);
    return this;
  }
}
