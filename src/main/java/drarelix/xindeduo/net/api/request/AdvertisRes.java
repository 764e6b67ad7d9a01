package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 广告点击: the place tapped, "app-0", "banner-N" or "logo-N".
 */
public class AdvertisRes {
    private String place;

    public AdvertisRes(String place) {
        this.place = place;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
