package app.device;

import android.provider.Settings;

import fensano.application.nursing.MyApplication;

import java.util.Date;

public class UniqueIdGenerator {
    /**
     * Read once when the class loads, so the device id is fixed for the whole process.
     */
    private static final String androidId = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);

    /**
     * Not synchronized, so ids made on different threads at once can share a counter value.
     */
    private static long counter = 0;

    // Builds an id from the device id, the current time and a running counter
    public static String nextId() {
        Date date = new Date();
        String str = androidId + "_" + new Date().getTime() + "_" + (counter++);
        return str;
    }

    public static String getAndroidId() {
        return androidId;
    }
}
