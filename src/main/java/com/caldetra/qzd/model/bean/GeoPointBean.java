/*
 * Describes one place so it can travel between Android components as a Parcelable: city and area
 * codes, text labels, and a latitude and longitude pair. Four constructors fill growing subsets of
 * the fields and leave the rest null; the empty constructor also leaves lat and lon at 0.0.
 * writeToParcel and CREATOR must agree on field order. CREATOR rebuilds every object through the
 * nine-argument constructor, so each written field is restored.
 */
package com.caldetra.qzd.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoPointBean implements Parcelable {
    private String cityCode;

    private String building;

    private String address;

    private String snippet;

    private double lat;

    private double lon;
    //拼音名称
    private String firstChar;




    //区域编码
    private String adCode;

    //上级区域编码
    private String parentId;


    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * Leaves all strings null and lat and lon at 0.0. By its coordinates alone, a point built this
     * way cannot be told apart from one really at 0,0.
     */
    public GeoPointBean() {
    }

    public GeoPointBean(String cityCode, String building, String address, String snippet,
                        double lat, double lon) {
        super();
        this.cityCode = cityCode;
        this.building = building;
        this.address = address;
        this.snippet = snippet;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Here firstChar is the last parameter, but in the eight-argument constructor it comes after
     * adCode. Both are String, so swapping them at a call site still compiles and stores each
     * value in the other field.
     */
    public GeoPointBean(String cityCode, String building, String address, String snippet,
                        double lat, double lon, String firstChar) {
        super();
        this.cityCode = cityCode;
        this.building = building;
        this.address = address;
        this.snippet = snippet;
        this.lat = lat;
        this.lon = lon;
        this.firstChar = firstChar;
    }

    public GeoPointBean(String cityCode, String building, String address, String snippet,
                        double lat, double lon,String adCode,String firstChar) {
        super();
        this.cityCode = cityCode;
        this.building = building;
        this.address = address;
        this.snippet = snippet;
        this.lat = lat;
        this.lon = lon;
        this.adCode = adCode;
        this.firstChar = firstChar;
    }

    /**
     * CREATOR uses this constructor. Its parameter order puts snippet before lat and lon, while
     * the parcel puts lat and lon before snippet. CREATOR bridges the two by reading into named
     * locals first.
     */
    public GeoPointBean(String cityCode, String building, String address, String snippet,
                        double lat, double lon, String adCode, String firstChar, String parentId) {
        super();
        this.cityCode = cityCode;
        this.building = building;
        this.address = address;
        this.snippet = snippet;
        this.lat = lat;
        this.lon = lon;
        this.adCode = adCode;
        this.firstChar = firstChar;
        this.parentId = parentId;
    }

    /**
     * Reads must follow the exact order and types used in writeToParcel: three strings, two
     * doubles, then four strings. Shifting any one read misaligns every later field.
     */
    public static final Creator<GeoPointBean> CREATOR = new Creator<GeoPointBean>() {
        @Override
        public GeoPointBean createFromParcel(Parcel source) {
            String cityCode = source.readString();
            String building = source.readString();
            String address = source.readString();
            double lat = source.readDouble();
            double lon = source.readDouble();
            String snippet = source.readString();
            String firstChar = source.readString();
            String adCode = source.readString();
            String parentId = source.readString();
            return new GeoPointBean(cityCode, building, address, snippet, lat, lon, adCode, firstChar, parentId);
        }

        @Override
        public GeoPointBean[] newArray(int size) {
            return new GeoPointBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(building);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(snippet);
        dest.writeString(firstChar);
        dest.writeString(adCode);
        dest.writeString(parentId);
    }
}
