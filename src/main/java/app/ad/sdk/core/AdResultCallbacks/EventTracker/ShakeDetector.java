/*
 * Accelerometer listener that subclasses extend to react to a shake: register() subscribes at UI
 * delay, and onSensorChanged computes the magnitude of each reading, calling onShake() and
 * unsubscribing once it exceeds the threshold, so register() must be called again to detect
 * another shake.
 */
package app.ad.sdk.core.AdResultCallbacks.EventTracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class ShakeDetector implements SensorEventListener {
    public SensorManager sensorManager;
    /**
     * The initializer value is always replaced by the constructor argument.
     */
    public int threshold = 19;

    public ShakeDetector(Context context, int threshold) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.threshold = threshold;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            // Example: values (3, 4, 12) give sqrt(9+16+144) = 13, below a threshold of 19; a
            // device at rest still reads about 9.8 from gravity.
            double magnitude = Math.sqrt(Math.pow(values[0], 2) + Math.pow(values[1], 2) + Math.pow(values[2], 2));
            // Fire once when the acceleration magnitude exceeds the threshold, then stop listening
            if (magnitude > threshold) {
                onShake();
                unregister();
            }
        }
    }

    public abstract void onShake();


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void register() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }


}
