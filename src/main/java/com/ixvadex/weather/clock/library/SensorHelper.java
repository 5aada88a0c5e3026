package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetStyleInspector;

/**
 * Readings of the device's ambient sensors for widgets and the notification: temperature (°C),
 * relative humidity (%) and pressure (hPa), last values received.
 */
public class SensorHelper {

    public static double primaryValue;
    public static double secondaryValue;
    public static double tertiaryValue;

    private static final int[] SENSOR_TYPES = {Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_PRESSURE};

    private static SensorEventListener sensorEventListener;
    private static boolean isAnySensorPresent;
    private static boolean isReadingReceived;

    /**
     * A style without sensor elements may always refresh. One with them starts listening and may
     * refresh once a first reading has arrived, or at once when the device has none of the sensors.
     */
    public static boolean isWidgetWithSensorOkToRefresh(Context context, WidgetStyle widgetStyle) {
        if (!WidgetStyleInspector.containsSensors(widgetStyle)) {
            return true;
        }
        startListening(context);
        return isReadingReceived || !isAnySensorPresent;
    }

    private static void startListening(Context context) {
        if (sensorEventListener != null) {
            return;
        }
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                    primaryValue = event.values[0];
                } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                    secondaryValue = event.values[0];
                } else {
                    tertiaryValue = event.values[0];
                }
                isReadingReceived = true;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        for (int sensorType : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(sensorType);
            if (sensor != null) {
                isAnySensorPresent = true;
                sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }
}
