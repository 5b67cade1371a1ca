/*
 * Holds a geographic point as a latitude and longitude, with optional address, address description
 * and number text, and lets Android pass it between components as a Parcel. Only the two
 * coordinates cross the parcel. writeToParcel writes latitude and then longitude, and the private
 * Parcel constructor reads them back in that same order. After a round trip the three string
 * fields are therefore back at their empty-string defaults. toString also gives only the
 * coordinates.
 */
package pe.com.renlerel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanLocationPlaces implements Parcelable {

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances;
     * createFromParcel hands the parcel to the private constructor, and newArray only allocates an
     * empty typed array.
     */
    public static final Creator<BeanLocationPlaces> CREATOR = new Creator<BeanLocationPlaces>() {
        public BeanLocationPlaces createFromParcel(Parcel in) {
            return new BeanLocationPlaces(in);
        }

        public BeanLocationPlaces[] newArray(int size) {
            return new BeanLocationPlaces[size];
        }
    };
    private double mLatitude;
    private double mLongitude;
    /**
     * The strings start as "" rather than null, so getters return "" unless a constructor or
     * setter stores something else, null included.
     */
    private String mAddress = "";
    private String mAddressDesc = "";
    private String mNumber = "";

    public BeanLocationPlaces() {
    }

    public BeanLocationPlaces(double mLatitude, double mLongitude) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
    }

    public BeanLocationPlaces(double mLatitude, double mLongitude, String mAddress) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mAddress = mAddress;
    }

    public BeanLocationPlaces(double mLatitude, double mLongitude, String mAddress, String number) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mAddress = mAddress;
        setmNumber(number);
    }

    /**
     * Reads must follow the write order in writeToParcel; both values are doubles, so swapping
     * them would silently swap latitude and longitude instead of failing.
     */
    private BeanLocationPlaces(Parcel in) {
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors or other special
        // contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(mLatitude);
        parcel.writeDouble(mLongitude);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    @Override
    public String toString() {
        // The leading "" makes + build a string instead of adding the two doubles; for example,
        // latitude -12.05 and longitude -77.04 give "-12.05,-77.04".
        return "" + mLatitude + "," + mLongitude;
    }

    public String getAddressDesc() {
        return mAddressDesc;
    }

    public void setmAddressDesc(String mAddressDesc) {
        this.mAddressDesc = mAddressDesc;
    }

    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

}
