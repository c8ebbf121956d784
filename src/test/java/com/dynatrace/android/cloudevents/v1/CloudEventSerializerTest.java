package com.dynatrace.android.cloudevents.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEventBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloudEventSerializerTest {
  private static CloudEventBuilder minimal() {
    return new CloudEventBuilder().withId("1").withSource("app").withType("t");
  }

  private static String serialize(CloudEventBuilder builder) {
    return new CloudEventSerializer(builder.buildOrNull()).serialize();
  }

  @After
  public void debugOff() {
    Global.DEBUG = false;
  }

  @Test
  public void fullEventIsWrittenInOrderAndKeepsItsValues() {
    Calendar time = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    time.setTimeInMillis(0L);
    CloudEventBuilder builder = minimal()
        .withDataSchema("schema").withSubject("sub").withTime(time)
        .withExtensionContextAttribute("s", "v")
        .withExtensionContextAttribute("b", Boolean.FALSE)
        .withExtensionContextAttribute("n", 4.5)
        .withExtensionContextAttribute("z", (String) null)
        .withJsonData("{\"k\":1}");
    CloudEventSerializer serializer = new CloudEventSerializer(builder.buildOrNull());
    builder.withId("2").withExtensionContextAttribute("later", "x");
    assertEquals("{\"id\":\"1\",\"source\":\"app\",\"specversion\":\"1.0\",\"type\":\"t\","
        + "\"datacontenttype\":\"application/json\",\"dataschema\":\"schema\",\"subject\":\"sub\","
        + "\"time\":\"1970-01-01T00:00:00.000Z\",\"s\":\"v\",\"b\":false,\"n\":4.5,\"z\":null,"
        + "\"data\":{\"k\":1}}", serializer.serialize());
    assertEquals("{\"id\":\"1\",\"source\":\"app\",\"specversion\":\"1.0\",\"type\":\"t\"}",
        serialize(minimal()));
  }

  @Test
  public void dataIsRawOnlyForJsonAndLeftOutWhenEmpty() throws Exception {
    String json = ",\"datacontenttype\":\"application/json\",\"data\":[1]}";
    assertTrue(serialize(minimal().withJsonData("[1]")).endsWith(json));
    assertTrue(serialize(minimal().withJsonData(new JSONArray("[1]"))).endsWith(json));
    assertTrue(serialize(minimal().withData("[1]")).endsWith(json));
    assertTrue(serialize(minimal().withJsonData(new JSONObject("{\"a\":true}")))
        .endsWith("\"data\":{\"a\":true}}"));
    assertTrue(serialize(minimal().withDataContentType("text/plain").withData("say \"hi\""))
        .endsWith(",\"datacontenttype\":\"text/plain\",\"data\":\"say \\\"hi\\\"\"}"));
    assertEquals("{\"id\":\"1\",\"source\":\"app\",\"specversion\":\"1.0\",\"type\":\"t\"}",
        serialize(minimal().withData("")));
  }

  @Test
  public void quotesBackslashesAndControlCharactersComeOutAsValidJson() throws Exception {
    String text = "a\"b\\c\n\t\b\f\r\u0001\u001f é";
    JSONObject parsed = new JSONObject(
        serialize(minimal().withDataContentType("text/plain").withData(text).withSource("q\"\\")));
    assertEquals(text, parsed.getString("data"));
    assertEquals("q\"\\", parsed.getString("source"));
  }

  @Test
  public void debugLogsTheReasonForARejectionOnlyWhenSwitchedOn() {
    String tag = Global.LOG_PREFIX + "CloudEventBuilder";
    assertTrue(tag.length() <= 23);
    minimal().withExtensionContextAttribute("Bad", "x").buildOrNull();
    assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());
    Global.DEBUG = true;
    assertNull(minimal().withExtensionContextAttribute("Bad", "x").buildOrNull());
    assertEquals("extension context attribute \"Bad\" contains invalid characters",
        ShadowLog.getLogsForTag(tag).get(0).msg);
  }
}
