/*
 * Asks for an SMS code: Gson writes the type and phone into JSON, and encode encrypts that through
 * NewEncryptionUtils for a request's data field.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 验证码: type is "register" or "find-password".
 */
public class GetVerifyCodeData {
    private String type;
    private String phone;

    public GetVerifyCodeData(String type, String phone) {
        this.type = type;
        this.phone = phone;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
