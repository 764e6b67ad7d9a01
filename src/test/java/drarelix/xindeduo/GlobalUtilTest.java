/*
 * Checks how checkStatus derives the current status from creditItems: a list holding a status-1
 * item gives 2, and lists holding only status 2 and 3 items, or none, give 3.
 */
package drarelix.xindeduo;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.util.GlobalUtil;

public class GlobalUtilTest extends AppTestBase {

    @Test
    public void statusIsTwoWhileAnyItemIsPendingElseThree() {
        assertEquals(2, statusFor("[{\"id\":6,\"status\":2},{\"id\":7,\"status\":1},{\"id\":13,\"status\":3}]"));
        assertEquals(3, statusFor("[{\"id\":6,\"status\":2},{\"id\":7,\"status\":3}]"));
        assertEquals(3, statusFor("[]"));
    }

    private static int statusFor(String items) {
        // The anonymous TypeToken subclass carries the List<CreditRespData> element type, so Gson
        // builds CreditRespData objects.
        GlobalUtil.creditItems = new Gson().fromJson(items, new TypeToken<List<CreditRespData>>() { }.getType());
        GlobalUtil.checkStatus();
        return GlobalUtil.getCurrentStatus();
    }
}
