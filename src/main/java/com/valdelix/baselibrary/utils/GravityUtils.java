package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdelix.baselibrary.widgets.RockerView;

/** Drives a stick from the phone's tilt, held in landscape. */
public class GravityUtils implements SensorEventListener {

    /** Gravity along an axis, in m/s², that takes the stick to its end. */
    private static final float FULL_TILT = 5f;

    private final SensorManager sensorManager;
    private RockerView rockerView;

    public GravityUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** False when the device has no accelerometer. */
    public boolean startGravityControl(RockerView rocker) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        rockerView = rocker;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    /** Stops following the tilt and puts the stick back in the middle. */
    public void closeGravityControl() {
        sensorManager.unregisterListener(this);
        rockerView.setXV(rockerView.getMaxX() / 2);
        rockerView.setYV(rockerView.getMaxY() / 2);
        rockerView.Refresh();
    }

    /** In landscape a tilt to the right raises values[1], a tilt forward lowers values[0]. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        rockerView.setXV(toStick(event.values[1], rockerView.getMaxX()));
        rockerView.setYV(toStick(-event.values[0], rockerView.getMaxY()));
        rockerView.Refresh();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static int toStick(float tilt, int max) {
        return Math.max(0, Math.min(max, Math.round(max / 2f + tilt / FULL_TILT * max / 2f)));
    }
}
