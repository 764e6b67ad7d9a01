/*
 * Carries a token and a position; Gson writes the fields as token, lng and lat, and encode
 * encrypts that JSON with NewEncryptionUtils, so callers pass longitude before latitude.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 定位: longitude first, as GlobalUtil.getLocation gives it.
 */
public class LocationReqData {
    private String token;
    private double lng;
    private double lat;

    public LocationReqData(String token, double lng, double lat) {
        this.token = token;
        this.lng = lng;
        this.lat = lat;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
