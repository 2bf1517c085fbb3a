/*
 * Stand-in for the geo-IP lookup library (com.androidfung.geoip.api.ApiManager; not served by any registry).
 * Looks up this device's public IP location with a Volley GET of the URL in the Java system property
 * "geoip.url" (set by the start harness and tests to the replacement server's geo-IP endpoint). The
 * reply's JSON keys country, city, countryCode, region, timezone, isp, lat and lon fill the model; an
 * unset property, a failed request or a reply without those keys goes to the error listener.
 */
package com.androidfung.geoip.api;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidfung.geoip.model.GeoIpResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    private final RequestQueue requestQueue;

    public ApiManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void getGeoIpInfo(final Response.Listener<GeoIpResponseModel> listener, final Response.ErrorListener errorListener) {
        // The address comes from a system property here; the library uses its own fixed lookup
        // address.
        String url = System.getProperty("geoip.url");
        if (url == null || url.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    errorListener.onErrorResponse(new VolleyError("geoip.url is not set"));
                }
            });
            return;
        }
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GeoIpResponseModel model;
                        try {
                            model = new GeoIpResponseModel(response);
                        } catch (JSONException e) {
                            errorListener.onErrorResponse(new ParseError(e));
                            return;
                        }
                        listener.onResponse(model);
                    }
                }, errorListener));
    }
}
