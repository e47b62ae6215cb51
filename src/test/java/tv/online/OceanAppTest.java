/*
 * Checks that the application, which Robolectric starts before the test, has initialised ACRA with
 * crash reports posting to the service's crash URI.
 */
package tv.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OceanAppTest {
    @Test
    public void crashReportsGoToTheFormUri() {
        assertTrue(ACRA.isInitialised());
        assertEquals("http://tv-service.example/crash", ACRA.getConfig().formUri());
    }
}
