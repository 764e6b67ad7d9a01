/*
 * Round-trips four texts (a login body, a Chinese feedback body, an empty string and a long
 * repeated string) through two encryption pairs: encrypt/decrypt on the shared instance and
 * encryptB/decryptB. For each text, neither pair's output equals the text or the other pair's
 * output. The cross checks, in which one pair's output goes through the other pair's decryption,
 * apply only to non-empty text.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import drarelix.xindeduo.util.NewEncryptionUtils;

public class EncryptionTest {

    @Test
    public void bothPairsRoundTripAndStayApart() {
        NewEncryptionUtils utils = NewEncryptionUtils.getInstance();
        String[] texts = {"{\"phone\":\"13800000001\",\"password\":\"secret1\",\"code\":\"123456\"}",
                "{\"content\":\"这个应用很好用，但是希望审核再快一点！谢谢。\"}", "", "信得多".repeat(40)};
        for (String text : texts) {
            String a = utils.encrypt(text);
            String b = NewEncryptionUtils.encryptB(text);
            assertNotEquals(text, a);
            assertNotEquals(a, b);
            assertEquals(text, utils.decrypt(a));
            assertEquals(text, utils.decryptB(b));
            if (!text.isEmpty()) {
                assertNotEquals(text, utils.decrypt(b));
                assertNotEquals(text, utils.decryptB(a));
            }
        }
    }
}
