/*
 * Five plain fields with a getter and setter each, and no logic. Any value set is read back
 * unchanged.
 */
package pe.com.selnelia.bean;

/**
 * The parts of a location kept in the preferences as JSON.
 */
public class BeanLocationLite {

    /**
     * A long whose unit and epoch are whatever the caller passes; nothing here converts it.
     */
    private long time;
    /**
     * float, while the coordinates below are double.
     */
    private float accuracy;
    private String provider;
    private double latitude;
    private double longitude;

    public float getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
