/*
 * Watches the device light sensor while scanning. resume registers this object for light readings
 * when a sensor exists. pause or shutdown unregisters it. Each reading is stored in lastLux, and
 * reset sets it back to -1, meaning no reading.
 */
package cn.lanlavo.international.zxing.decode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 扫描时监听环境光：resume() 开始、pause()/shutdown() 停止，reset() 清掉上次读数
 */
public final class AmbientLightManager implements SensorEventListener {

    private final SensorManager sensorManager;
    /**
     * -1 marks "no reading yet". A real sensor reading replaces it.
     */
    private float lastLux = -1f;

    public AmbientLightManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void resume() {
        // Without a sensor service or a light sensor, nothing is registered and no readings
        // arrive.
        Sensor lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            // Unregistering this listener from all sensors ends every registration made by resume,
            // however many times resume ran.
            sensorManager.unregisterListener(this);
        }
    }

    public void shutdown() {
        pause();
    }

    public void reset() {
        lastLux = -1f;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a light sensor, the first value is the ambient light level in lux.
        lastLux = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
