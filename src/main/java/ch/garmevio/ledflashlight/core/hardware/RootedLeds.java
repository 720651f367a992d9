package ch.garmevio.ledflashlight.core.hardware;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ch.garmevio.ledflashlight.core.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The LEDs of the kernel's LED class (/sys/class/leds), switched as root on rooted devices.
 */
public class RootedLeds {

    private static final String LEDS_DIR = "/sys/class/leds";

    /** The paths of the LEDs, sorted. */
    private static List<String> getLeds() {
        List<String> leds = new ArrayList<String>();
        File[] files = new File(LEDS_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                leds.add(file.getPath());
            }
        }
        Collections.sort(leds);
        return leds;
    }

    public static boolean hasLedsForDialog() {
        return !getLeds().isEmpty();
    }

    /**
     * Shows the LEDs by name in a dialog. The listener gets the row, which indexes the returned
     * paths.
     */
    public static List<String> showLedSelectDialog(Context context, DialogInterface.OnClickListener listener) {
        List<String> leds = getLeds();
        String[] names = new String[leds.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(leds.get(i)).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rooted_select_led)
                .setItems(names, listener)
                .show();
        return leds;
    }

    /**
     * Writes the brightness of the LED as root. led is a path, or a bare name under
     * /sys/class/leds (such as the default "flashlight").
     */
    public static boolean switchLed(String led, boolean on) throws IOException, InterruptedException {
        String path = led.contains("/") ? led : LEDS_DIR + "/" + led;
        Process su = Runtime.getRuntime().exec(new String[] {
                "su", "-c", "echo " + (on ? 255 : 0) + " > " + path + "/brightness" });
        return su.waitFor() == 0;
    }
}
