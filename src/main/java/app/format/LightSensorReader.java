/*
 * Averages ambient light readings taken between a start call and a stop call, through one shared
 * instance from getInstance. start clears earlier readings and registers for the default light
 * sensor at the fastest rate. Each onSensorChanged appends the event's first value, and
 * stopAndGetAverage unregisters and returns the mean. A start call must come first, since the
 * sensor manager is set only there.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class LightSensorReader implements SensorEventListener {
    private static LightSensorReader instance;
    List<Float> lightValues  = new ArrayList<Float>();
    private SensorManager sensorManager=null;
    private Sensor lightSensor=null;

    public static LightSensorReader getInstance() {
        if (instance == null) {
            instance = new LightSensorReader();
        }
        return instance;
    }

    public void start(Activity activity) {
        lightValues.clear();
        sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(this,lightSensor,SensorManager.SENSOR_DELAY_FASTEST);
    }

    public float stopAndGetAverage() {
        sensorManager.unregisterListener(this);
        double value = 0;
        for(float d : lightValues) {
            value += d;
        }
        // With no readings collected, 100 is returned instead of dividing by zero.
        if (lightValues.size() > 0) {
            return (float) (value / lightValues.size());
        } else {
            return 100;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float light_value = event.values[0];
        lightValues.add(light_value);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
