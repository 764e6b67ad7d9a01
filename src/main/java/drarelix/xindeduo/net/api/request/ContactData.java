/*
 * Carries an emergency contact's name and phone; encode writes them as Gson JSON and encrypts that
 * with NewEncryptionUtils for a request's data field.
 */
package drarelix.xindeduo.net.api.request;

import com.google.gson.Gson;

import drarelix.xindeduo.util.NewEncryptionUtils;

/**
 * 紧急联系人.
 */
public class ContactData {
    private String name;
    private String phone;

    public ContactData(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String encode() {
        return NewEncryptionUtils.getInstance().encrypt(new Gson().toJson(this));
    }
}
