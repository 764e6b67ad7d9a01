/*
 * Carries feedback text; encode serialises it with Gson as a JSON object with one content key and
 * encrypts it with NewEncryptionUtils.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 意见反馈.
 */
public class FeedData {
    private String content;

    public FeedData(String content) {
        this.content = content;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
