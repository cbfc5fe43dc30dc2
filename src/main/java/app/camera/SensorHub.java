/*
 * Registers this listener for up to eight fixed host sensor types and forwards their readings to
 * DriverBridge.sensorChanged. Each sensor is addressed by its position in the list of types built
 * by initSensors. The parallel arrays hold each sensor, its on/off state and its sampling delay
 * under that same index. init must run first, or setSensorEnabled is a no-op and the lookups fail.
 * Readings carry the shared session id.
 */
package app.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.galtenor.vmlib.driver.DriverBridge;

import java.util.ArrayList;

/**
 * Forwards readings of a fixed set of host sensors to the driver bridge.
 */
public class SensorHub implements SensorEventListener {
    public static SensorHub instance;
    public SensorManager sensorManager;
    /**
     * The position of a type in this list is its sensor index. onSensorChanged uses this list to
     * turn an event's type back into that index.
     */
    public ArrayList<Integer> sensorTypes;
    /**
     * states holds 0 for off and 1 for on. delays holds the sampling period in microseconds that
     * is passed to registerListener.
     */
    public int[] states, delays;
    public Sensor[] sensors;
    public long sessionId;

    public static SensorHub getInstance() {
        if (instance == null) {
            instance = new SensorHub();
        }
        return instance;
    }

    /**
     * The new delay applies only the next time the sensor is enabled. A sensor that is already
     * registered keeps its old rate.
     */
    public void setDelay(int sensorIndex, int delay) {
        delays[sensorIndex] = delay;
    }

    public void setSessionId(long value) {
        this.sessionId = value;
    }

    public final boolean isValidIndex(int sensorIndex) {
        // The bound 8 matches the length of every per-sensor array.
        return sensorIndex >= 0 && sensorIndex < 8;
    }

    public final int indexOfSensorType(int sensorType) {
        // Returns -1 for a type that is not in the list, and the caller rejects that.
        return sensorTypes.indexOf(sensorType);
    }

    public boolean hasSensor(int type) {
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    public void init() {
        final Context appContext = VirtualSpaceManager.getAppContext();
        // Assumes an app context exists. The sensor service is fetched before initSensors builds
        // the tables.
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        initSensors();
    }

    public final void initSensors() {
        if (null != sensorManager) {
            sensorTypes = new ArrayList(8);
            delays = new int[8];
            states = new int[8];
            sensors = new Sensor[8];

            // The position in this list is the sensor index used by the driver bridge.
            int[] types = new int[]{
                    Sensor.TYPE_ACCELEROMETER,
                    Sensor.TYPE_MAGNETIC_FIELD,
                    Sensor.TYPE_ORIENTATION,
                    Sensor.TYPE_TEMPERATURE,
                    Sensor.TYPE_PROXIMITY,
                    Sensor.TYPE_LIGHT,
                    Sensor.TYPE_PRESSURE,
                    Sensor.TYPE_RELATIVE_HUMIDITY};
            for (int i = 0; i < 8; i++) {
                sensorTypes.add(types[i]);
                // The result is null when the device lacks the sensor. Enabling that index then
                // only records the state.
                sensors[i] = sensorManager.getDefaultSensor(types[i]);
                // The default of 66000 µs is about 15 readings per second.
                delays[i] = 66000;
            }
        }
    }

    /**
     * Passing the current state again returns early, which avoids registering twice. The new state
     * is recorded even when the sensor is missing or the value is neither 0 nor 1.
     */
    public void setSensorEnabled(int sensorIndex, int State) {
        if (isValidIndex(sensorIndex) && null != sensorManager) {
            if (states[sensorIndex] == State) {
                return;
            }
            if (State == 0 && null != sensors[sensorIndex]) {
                sensorManager.unregisterListener(this, sensors[sensorIndex]);
            } else if (State == 1 && null != sensors[sensorIndex]) {
                sensorManager.registerListener(this, sensors[sensorIndex], delays[sensorIndex]);
            }
            states[sensorIndex] = State;
        }
    }

    /**
     * Only the id is reset. Sensors that are still enabled keep forwarding, now under session 0.
     */
    public void releaseSession(long sessionId) {
        if (this.sessionId == sessionId) {
            this.sessionId = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorIndex = indexOfSensorType(event.sensor.getType());
        if (sensorIndex >= 0 && sensorIndex < 8) {
            // For example, an accelerometer event maps to index 0 and sends its x, y and z values.
            // A light event maps to index 5 and sends its single value padded with two zeros.
            switch (sensorIndex) {
                case 0://ACCELEROMETER
                case 1://MAGNETIC_FIELD
                case 2://ORIENTATION
                    DriverBridge.sensorChanged(
                            sessionId,
                            sensorIndex,
                            event.values[0],
                            event.values[1],
                            event.values[2]);
                    break;
                case 3://TEMPERATURE
                case 4://PROXIMITY
                case 5://LIGHT
                case 6://PRESSURE
                case 7://RELATIVE_HUMIDITY
                    DriverBridge.sensorChanged(
                            sessionId,
                            sensorIndex,
                            event.values[0],
                            0,
                            0);
                    break;
                default:
                    break;
            }
        }
    }
}
