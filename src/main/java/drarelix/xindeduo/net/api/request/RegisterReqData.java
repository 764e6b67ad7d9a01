package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 注册 and 找回密码: the new password, the phone and its SMS code.
 */
public class RegisterReqData {
    private String password;
    private String phone;
    private String code;

    public RegisterReqData(String password, String phone, String code) {
        this.password = password;
        this.phone = phone;
        this.code = code;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
