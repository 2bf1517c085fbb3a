/*
 * Stand-in for the geo-IP lookup library's reply (com.androidfung.geoip.model.GeoIpResponseModel).
 */
package com.androidfung.geoip.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoIpResponseModel {

    private final String country, city, countryCode, region, timezone, isp;
    private final double latitude, longitude;

    public GeoIpResponseModel(JSONObject json) throws JSONException {
        country = json.getString("country");
        city = json.getString("city");
        countryCode = json.getString("countryCode");
        region = json.getString("region");
        timezone = json.getString("timezone");
        isp = json.getString("isp");
        latitude = json.getDouble("lat");
        longitude = json.getDouble("lon");
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRegion() {
        return region;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getIsp() {
        return isp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
