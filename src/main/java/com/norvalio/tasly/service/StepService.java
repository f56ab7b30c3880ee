/*
 * Counts steps since the service started by subtracting the first hardware step counter reading
 * from each later one, and hands out a Messenger on bind through which clients ask for the count.
 * The sensor listener is registered only in onStartCommand, so the count grows only if the service
 * has been started, not merely bound; without a step counter sensor it stays 0.
 */
package com.norvalio.tasly.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norvalio.tasly.BaseConfig;

import org.xutils.common.util.LogUtil;

/**
 * 计步服务：统计服务启动后计步传感器记下的步数；客户端发来 MSG_FROM_CLIENT 时以 MSG_FROM_SERVER 回复步数
 */
public class StepService extends Service implements SensorEventListener {
    private SensorManager sensorManager;
    private float firstCount = -1; // 服务启动后传感器第一次给出的累计步数
    private int steps;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BaseConfig.MSG_FROM_CLIENT) {
                Message reply = Message.obtain(null, BaseConfig.MSG_FROM_SERVER);
                Bundle bundle = new Bundle();
                // The count goes under the NATIVE_STEPS_YESTERDAY key, which BroadcastService
                // reads back.
                bundle.putInt(BaseConfig.NATIVE_STEPS_YESTERDAY, steps);
                reply.setData(bundle);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    LogUtil.e("回复步数失败", e);
                }
            }
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from registering the listener twice.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; a new instance
        // has firstCount reset, so counting restarts from zero.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter reports a running total, so the first reading becomes the baseline;
        // example: first event 1200, a later event 1250, steps becomes 50.
        if (firstCount < 0) {
            firstCount = event.values[0];
        }
        steps = (int) (event.values[0] - firstCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
