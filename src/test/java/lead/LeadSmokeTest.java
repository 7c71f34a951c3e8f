package lead;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class LeadSmokeTest {
  @Test public void appStarts() {
    assertEquals("com.garrodor.sdk.impl.platform.LRApplication", RuntimeEnvironment.getApplication().getClass().getName());
  }
}
