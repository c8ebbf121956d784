package com.dynatrace.android.internal.api.cloudevents.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudEventBuilderTest {
  private static CloudEventBuilder minimal() {
    return new CloudEventBuilder().withId("1").withSource("app").withType("t");
  }

  @Test
  public void invalidInputGivesNull() {
    CloudEventBuilder[] invalid = {
      minimal().withId(""), minimal().withSource(null), minimal().withType(""),
      minimal().withType("t\n"), minimal().withSubject("s\u0000"),
      minimal().withDataContentType("text/\t"), minimal().withDataSchema("\u200b"),
      minimal().withExtensionContextAttribute("time", "x"),
      minimal().withExtensionContextAttribute("abcdefghijklmnopqrstu", 1),
      minimal().withExtensionContextAttribute("attr_1", true),
      minimal().withExtensionContextAttribute("attr1", "a\u0007"),
      minimal().withJsonData("42"), minimal().withData("not json"),
    };
    for (CloudEventBuilder builder : invalid)
      assertNull(builder.buildOrNull());
  }

  @Test
  public void validEdgesAreBuilt() {
    assertNotNull(minimal().withExtensionContextAttribute("abcdefghijklmnopqrs0", 1)
        .withExtensionContextAttribute("n", (Number) null).withJsonData("[]").buildOrNull());
    assertNotNull(minimal().withDataContentType("text/plain").withData("42").buildOrNull());
  }

  @Test
  public void timeHasMillisecondsAndOffsetInBothFormatters() {
    String[][] cases = {
      {"UTC", "2024-03-01T12:34:56.789Z"},
      {"Asia/Kolkata", "2024-03-01T12:34:56.789+05:30"},
      {"GMT-05:30", "2024-03-01T12:34:56.789-05:30"},
    };
    CloudEventBuilder builder = new CloudEventBuilder();
    for (String[] c : cases) {
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(c[0]));
      calendar.clear();
      calendar.set(2024, Calendar.MARCH, 1, 12, 34, 56);
      calendar.set(Calendar.MILLISECOND, 789);
      assertEquals(c[1], builder.withTime(calendar).getTime());
      assertEquals(c[1], builder.formatTimePreAPI24(calendar));
    }
  }
}
