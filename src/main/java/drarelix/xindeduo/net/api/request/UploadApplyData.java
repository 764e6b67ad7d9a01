/*
 * Holds one product id; encode turns it into a JSON object with an id key and encrypts that with
 * NewEncryptionUtils.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 申请 and 点击: the product id.
 */
public class UploadApplyData {
    private String id;

    public UploadApplyData(String id) {
        this.id = id;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
