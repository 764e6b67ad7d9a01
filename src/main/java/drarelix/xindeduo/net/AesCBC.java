/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, under one of two fixed key
 * and IV pairs. Each call builds a fresh Cipher through the private helper, so calls share no
 * cipher state. Encrypt output is the Base64 of the cipher bytes, and decrypt expects that same
 * Base64 form. Text becomes bytes as UTF-8 in both directions.
 */
package drarelix.xindeduo.net;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding between the app and its server, text in and out: encrypt gives the cipher
 * bytes as Base64 text, decrypt takes that text back. encryptB/decryptB use the second key pair.
 */
public class AesCBC {
    private static final String KEY = "xdd8Fq2LmZ4tRw7K";
    private static final String IV = "Vb3nQ9sJ5cYe1Hu6";
    private static final String KEY_B = "Pg6Tk1Wx9aNd4Ls2";
    private static final String IV_B = "Re8Cm3Zf7Jq5Yo0X";
    /**
     * Created lazily by getInstance without locking; the object has no fields of its own, and
     * every call reads the static constants.
     */
    private static AesCBC instance = null;

    private AesCBC() {
    }

    public static AesCBC getInstance() {
        if (instance == null) {
            instance = new AesCBC();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, KEY, IV).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, KEY, IV).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    public String encryptB(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, KEY_B, IV_B).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decryptB(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, KEY_B, IV_B).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * The key and IV are used as their UTF-8 bytes: the key's byte count picks the AES size (16,
     * 24 or 32 bytes) and the IV must be 16 bytes, or init throws.
     */
    private Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
