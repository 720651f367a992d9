package ch.garmevio.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ch.garmevio.ledflashlight.core.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void formatMessageFillsNumberedPlaceholders() {
        assertEquals("Leave a review on 12eggs",
                Tools.formatMessage(R.string.leave_review_market, new Object[]{"12eggs"}));
        // args without a placeholder are left out; a number is written as text
        assertEquals("The battery is charged to 46 %.",
                Tools.formatMessage(R.string.battery_msgbox_text, new Object[]{46, "unused"}));
    }

    @Test
    public void rawResourcesAreReadByName() throws Exception {
        String credits = Tools.convertStreamToString(Tools.getFileFromResource("about_credits", "raw"));
        assertTrue(credits, credits.contains("<"));
        try {
            Tools.getFileFromResource("no_such_file", "raw");
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void androidOsBuildReadsTheDevice() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HTC");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Desire");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        assertEquals("HTC", AndroidOsBuild.getManufacturer());
        assertEquals("Desire", AndroidOsBuild.getModel());
        assertEquals(10, AndroidOsBuild.getVersionSdkInt());
    }
}
