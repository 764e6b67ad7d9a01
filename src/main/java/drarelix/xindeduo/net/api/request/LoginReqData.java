/*
 * Holds the login phone and password; encode serialises both with Gson and returns the
 * NewEncryptionUtils ciphertext, so the form carries only the encrypted JSON.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 登录.
 */
public class LoginReqData {
    private String phone;
    private String password;

    public LoginReqData(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
