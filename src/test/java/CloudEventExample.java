import com.dynatrace.android.cloudevents.v1.CloudEventSerializer;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEvent;
import com.dynatrace.android.internal.api.cloudevents.v1.CloudEventBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not a test: builds one event, prints its JSON, then shows that an invalid
 * input gives null. Run with: mvn -q test -Dtest=CloudEventExample
 */
@RunWith(RobolectricTestRunner.class)
public class CloudEventExample {
  @Test
  public void run() {
    Calendar time = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    time.clear();
    time.set(2026, Calendar.DECEMBER, 17, 9, 30, 0);
    CloudEvent event = new CloudEventBuilder()
        .withId("order-42")
        .withSource("shop/checkout")
        .withType("com.example.order.placed")
        .withTime(time)
        .withExtensionContextAttribute("region", "eu1")
        .withJsonData("{\"items\":3,\"total\":59.9}")
        .buildOrNull();
    System.out.println(new CloudEventSerializer(event).serialize());

    CloudEvent invalid = new CloudEventBuilder()
        .withId("order-43").withSource("shop/checkout").withType("").buildOrNull();
    System.out.println("empty type: " + invalid);
  }
}
