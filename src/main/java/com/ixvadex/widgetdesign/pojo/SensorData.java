package com.ixvadex.widgetdesign.pojo;

/**
 * Readings of the device's ambient sensors for the sensor elements of a style: temperature (°C),
 * relative humidity (%) and pressure (hPa).
 */
public class SensorData {

    public final double temperature;
    public final double humidity;
    public final double pressure;

    public SensorData(double temperature, double humidity, double pressure) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.pressure = pressure;
    }
}
