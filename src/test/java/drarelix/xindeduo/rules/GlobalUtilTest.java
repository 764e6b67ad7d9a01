package drarelix.xindeduo.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import drarelix.xindeduo.AppTestBase;
import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.net.model.LoanCategoryData;
import drarelix.xindeduo.util.GlobalUtil;

public class GlobalUtilTest extends AppTestBase {

    @Test
    public void statusIsTwoWhileAnyItemIsPendingElseThree() {
        assertEquals(2, statusFor("[{\"id\":6,\"status\":2},{\"id\":7,\"status\":1},{\"id\":13,\"status\":3}]"));
        assertEquals(3, statusFor("[{\"id\":6,\"status\":2},{\"id\":7,\"status\":3}]"));
    }

    @Test
    public void storedValuesAreAbsentUntilSetThenComeBack() {
        assertNull(GlobalUtil.GetLoan());
        assertNull(GlobalUtil.GetAdvertis());
        assertEquals("0.0,0.0", GlobalUtil.getLocation());
        GlobalUtil.SetLoan(Collections.singletonList(new LoanCategoryData(2, "分期", "http://x/cat-2.png", 0)));
        assertEquals("分期", GlobalUtil.GetLoan().get(0).getTitle());
        assertEquals(2, GlobalUtil.GetLoan().get(0).getId());
    }

    private static int statusFor(String items) {
        GlobalUtil.creditItems = new Gson().fromJson(items, new TypeToken<List<CreditRespData>>() { }.getType());
        GlobalUtil.checkStatus();
        return GlobalUtil.getCurrentStatus();
    }
}
