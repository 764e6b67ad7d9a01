/*
 * Wraps AesCBC in Base64 layers. encrypt Base64-encodes the UTF-8 bytes of the input, passes that
 * text to AesCBC, then Base64-encodes the UTF-8 bytes of the AES result, and decrypt undoes these
 * steps in reverse order. The B variants follow the same path through AesCBC's encryptB and
 * decryptB. Any exception is printed and the method returns an empty string, so a caller cannot
 * tell a failure from empty output. The encoder and decoder are static fields, set by the
 * constructor and recreated in each method if still null.
 */
package drarelix.xindeduo.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import drarelix.xindeduo.net.AesCBC;

public class NewEncryptionUtils {
    private static NewEncryptionUtils instance = null;
    private static BASE64Encoder base64Encoder;
    private static BASE64Decoder base64Decoder;

    private NewEncryptionUtils() {
        super();
        base64Encoder = new BASE64Encoder();
        base64Decoder = new BASE64Decoder();
    }

    /**
     * The single instance is created on the first call.
     */
    public static NewEncryptionUtils getInstance() {
        if (instance == null) {
            instance = new NewEncryptionUtils();
        }
        return instance;
    }

    /**
     * 加密
     */
    public String encrypt(String str) {
        if (base64Encoder == null) {
            base64Encoder = new BASE64Encoder();
        }

        // Stays empty if any step throws.
        String encript = "";
        try {
            String encode = base64Encoder.encode(str.getBytes("UTF-8"));
            encript = base64Encoder.encode(AesCBC.getInstance().encrypt(encode).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encript;

    }
    /**
     * 解密
     */
    public  String  decrypt(String str) {
        if (base64Decoder == null) {
            base64Decoder = new BASE64Decoder();
        }

        String decript = "";
        try {
            // The outer Base64 layer is removed first to get the AesCBC text. The AesCBC output is
            // then Base64-decoded again to recover the original UTF-8 string.
            String decode = new String(new BASE64Decoder().decodeBuffer(str), "utf-8");//二次解码
            decript = new String(base64Decoder.decodeBuffer(AesCBC.getInstance().decrypt(decode)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decript;
    }


    /**
     * This method is static, so it can run before any getInstance call has set the encoder, which
     * is why it creates the encoder when it is null.
     */
    public static String encryptB(String str) {
        if (base64Encoder == null) {
            base64Encoder = new BASE64Encoder();
        }

        String encript ="";
        try {
            String encode = base64Encoder.encode(str.getBytes("UTF-8"));
            encript = base64Encoder.encode(AesCBC.getInstance().encryptB(encode).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encript;

    }
    public String decryptB(String str) {
        if (base64Decoder == null) {
            base64Decoder = new BASE64Decoder();
        }
        String decript ="";
        try {
            String decode = new String(new BASE64Decoder().decodeBuffer(str), "utf-8");//二次解码
            decript = new String(base64Decoder.decodeBuffer(AesCBC.getInstance().decryptB(decode)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decript;
    }

}
