/*
 * Holds the addresses of three uploaded ID images; encode serialises them with Gson, the field
 * names front_pic, back_pic and people_pic becoming the JSON keys, then encrypts the JSON with
 * NewEncryptionUtils.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 身份证照片: the URLs of the three uploaded images.
 */
public class IdPicData {
    private String front_pic;
    private String back_pic;
    private String people_pic;

    public IdPicData(String front_pic, String back_pic, String people_pic) {
        this.front_pic = front_pic;
        this.back_pic = back_pic;
        this.people_pic = people_pic;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
