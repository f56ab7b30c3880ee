/*
 * Tells whether the device has a step counter sensor, the sensor StepService listens to.
 */
package com.norvalio.tasly.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 计步传感器检测
 */
public class StepCountCheckUtil {

    /**
     * @return 设备带有计步传感器时为 true
     */
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts as having no sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
