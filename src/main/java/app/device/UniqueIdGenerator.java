package app.device;

import android.provider.Settings;

import fensano.application.nursing.MyApplication;

import java.util.Date;

public class UniqueIdGenerator {
    /**
     * Read once, on first use, so the device id is fixed for the whole process.
     */
    private static String androidId = null;

    /**
     * Not synchronized, so ids made on different threads at once can share a counter value.
     */
    private static long counter = 0;

    // Builds an id from the device id, the current time and a running counter
    public static String nextId() {
        Date date = new Date();
        String str = getAndroidId() + "_" + new Date().getTime() + "_" + (counter++);
        return str;
    }

    public static String getAndroidId() {
        if (androidId == null) androidId = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }
}
