package ch.garmevio.ledflashlight.core.hardware;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class to control the HTC LED via a /sys/devices node
 *
 */
public class HtcLed {

    private static String TAG = "SysDevicesLED";

    /**
     * Name of the preference for this method
     */
    public static String getMethodPreferenceName() {
        return "SysDevicesLED";
    }

    private static final String PATH =
            "/sys/devices/platform/flashlight.0/leds/flashlight/brightness";

    // Read/write files
    // Create a corresponding File object
    // echo data to the file
    public static boolean fileClobber(String filepath, String data) {
        // Opens without append, so the whole node is overwritten with data. Any IOException, such
        // as a missing or read-only node, is logged and gives false.
        File f = new File(filepath);

        try {// Create a FileWriter
            BufferedWriter out = new BufferedWriter(new FileWriter(f));

            out.write(data);
            out.close();
            return true;
        } catch (IOException ex) {
            Log.w(TAG, "clobber ", ex);
            return false;
        }
    }

    /**
     * Returns only the first line. Returns null when the file is empty or cannot be read.
     */
    public static String fileClobberRead(String filepath) {
        File f = new File(filepath);
        String data = null;

        try {
            BufferedReader in = new BufferedReader(new FileReader(f));

            data = in.readLine();
            in.close();
        } catch (IOException ex) {
            Log.w(TAG, "clobber ", ex);
            data = null;
        }
        return data;
    }

    public void ledon() {
        // Half of the maximum brightness (255)
        fileClobber(PATH, "128\n");
    }

    public void ledoff() {
        fileClobber(PATH, "0\n");
    }

    public boolean isLedOn() {
        // read data from file
        String s = fileClobberRead(PATH);

        // Any reading whose first character is not '0' counts as on, e.g. "128" or "255". A null
        // or empty reading counts as off.
        if (s != null && s.length() > 0)
            return s.charAt(0) != '0';
        else
            return false;
    }

    public boolean setup() {
        return true;
    }

    public void release() {
        // Releasing always leaves the LED switched off.
        ledoff();
    }

    public boolean isready() {
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    public String getError() {
        return "";
    }

    public static boolean isSupported() {
        // Supported only when the node exists and this process can write it.
        File file = new File(PATH);

        // The "passion" device is excluded
        return (file.exists() && file.canWrite() && !Build.DEVICE.equals("passion"));
    }
}
