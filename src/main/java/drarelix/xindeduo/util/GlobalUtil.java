/*
 * Holds app-wide state in two forms. Some values are persisted through SpUtils under fixed keys:
 * token, phone, login flag, location, amount, user status, and the loan categories and advertising
 * stored as Gson JSON. Others are plain static fields that last only as long as the process: the
 * context, the new-version URL, the temporary photo path, the screen size and the in-memory credit
 * and loan lists. RequestUtils fills creditItems and loanItemDatas from network replies, then
 * calls checkStatus, which derives the persisted user status from the credit list. setContext has
 * to run before getContext is used, since ToastUtil and RequestUtils pass that value straight to
 * Android calls.
 */
package drarelix.xindeduo.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.net.model.Advertising;
import drarelix.xindeduo.net.model.LoanCategoryData;
import drarelix.xindeduo.net.model.LoanItemData;

public class GlobalUtil {
    private static Context sContext;

    //上传本地图片 1:相机 2:相册
    public static final int REQ_CODE_CAMERA = 0x1;  //打开相机取照片
    public static final int REQ_CODE_PICTURE = 0x2;  //打开相册选择照片
    //首页是否可申请贷款
    public static boolean isCanLoanMore = true;
    //页面刷新码
    public static final int CODE_REFRESH_SUCCESS = 101;
    public static final int CODE_REFRESH_FAILED = 105;
    // 是否有新版本的链接，如果有此变量就标示有新版本
    private static String sNewVersionUrl;
    public static String tempName;  //在上传照片时将照片的路径临时记录下来，根据拍照返回的接口回调返回的请求码和将此值进行一些操作。
    public static int deviceWidth;
    public static int deviceHeight;

    /**
     * RequestUtils.getCreditInfo replaces this whole list with each successful reply, and
     * checkStatus reads it.
     */
    public static List<CreditRespData> creditItems = new ArrayList<>();

    public static List<LoanCategoryData> loanCategoryDatas = new ArrayList<>();

    /**
     * RequestUtils.loadMoreLoan appends each non-empty page here, so the list grows across pages
     * instead of being replaced.
     */
    public static List<LoanItemData.DataBean> loanItemDatas = new ArrayList<>();

    /**
     * These strings are the SpUtils storage names, so renaming one makes values saved under the
     * old name unreachable.
     */
    private static final String KEY_TOKEN = "app_token";
    private static final String KEY_SD_TOKEN = "app_sd_token";
    private static final String KEY_MODEL = "phone_modle";//手机型号 + "V" + android版本号， 如：XIAOMI 2S V5.0.1
    private static final String KEY_IMEI = "phone_imei";
    private static final String KEY_PHONE = "app_phone";    //手机号
    private static final String KEY_ISLOGIN = "app_islogin";    //是否已经登陆
    private static final String KEY_LAT = "app_lat";    //经纬度
    private static final String KEY_LNG = "app_lng";
    private static final String KEY_AVATAR = "app_avatar";    //头像

    private static final String KEY_AMOUNT = "app_amount";    //额度


    private static final String KEY_USER_STATUS = "app_user_status";    //用户状态


    private static final String KEY_LOAN= "key_loan";    //贷款分类列表
    private static final String KEY_ADVERTIS= "advertis";    //广告

    /**
     * Reads the status that checkStatus writes, which is 2 or 3.
     */
    public static int getCurrentStatus(){
        return SpUtils.getInt( KEY_USER_STATUS);
    }
    public static void setCurrentStatus(int currentStatus){
        SpUtils.putInt(KEY_USER_STATUS,currentStatus);
    }


    /**
     * Stores the list as one JSON string, and GetLoan parses it back.
     */
    public static void SetLoan(List<LoanCategoryData> list){
        SpUtils.putString(KEY_LOAN,new Gson().toJson(list));

    }
    public static List<LoanCategoryData> GetLoan(){
        String loanls= SpUtils.getString(KEY_LOAN,null);
        if(loanls!=null){
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LoanCategoryData objects rather than generic maps. When nothing has been stored, the
            // method returns null instead.
            return   new Gson().fromJson(loanls,new TypeToken<List<LoanCategoryData>>(){}.getType());
        }else{
            return  null;
        }
    }

    public  static  void SetAdvertis(Advertising advertising){
        SpUtils.putString(KEY_ADVERTIS,new Gson().toJson(advertising));
    }

    public static Advertising GetAdvertis(){
        String an=SpUtils.getString(KEY_ADVERTIS,null);
        if(an!=null){
            return  new Gson().fromJson(an,Advertising.class);
        }else{
            return  null;
        }

    }
    /**
     * This flag and getmajia share the literal key "majia", and it reads as false until it is
     * first set.
     */
    public static void setmjia(boolean maji){
        SpUtils.putBoolean("majia",maji);
    }
    public static boolean getmajia(){
        return SpUtils.getBoolean("majia",false);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static String getsNewVersionUrl() {
        return sNewVersionUrl;
    }

    public static void setsNewVersionUrl(String sNewVersionUrl) {
        GlobalUtil.sNewVersionUrl = sNewVersionUrl;
    }

    /**
     * Like the other string getters here, it returns null when no value has been stored.
     */
    public static String getToken() {
        return SpUtils.getString(KEY_TOKEN, null);
    }


    public static void setToken(String token) {
        SpUtils.putString(KEY_TOKEN, token);
    }

    public static String getModel() {
        return SpUtils.getString(KEY_MODEL, null);
    }


    public static void setModel(String token) {
        SpUtils.putString(KEY_MODEL, token);
    }

    public static String getSDToken() {
        return SpUtils.getString(KEY_SD_TOKEN, null);
    }


    public static void setSDToken(String token) {
        SpUtils.putString(KEY_SD_TOKEN, token);
    }


    public static String getIMEI() {
        return SpUtils.getString(KEY_IMEI, null);
    }


    public static void setIMEI(String token) {
        SpUtils.putString(KEY_IMEI, token);
    }


    public static String getPhone() {

        return SpUtils.getString(KEY_PHONE, null);
    }


    public static void setPhone(String phone) {
        SpUtils.putString(KEY_PHONE, phone);
    }

    public static boolean isLogin(){
        return SpUtils.getBoolean(KEY_ISLOGIN,false);
    }

    public static void setLogin(boolean isLogin) {
        SpUtils.putBoolean(KEY_ISLOGIN,isLogin);
    }



    /**
     * dp 转换成 px
     *
     * @param dpValue
     *            dp 值
     * @return px 值
     */
    public static int dp2px(int dpValue) {
        // Uses the system display metrics, and the cast truncates: 3 dp at density 1.5 gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }


    /**
     * sp 转换成 px
     *
     * @param spValue
     *            sp 值
     * @return px 值
     */
    public static int sp2px(int spValue) {
        // Sp conversion uses the scaled density, so the user's font-size setting changes the
        // result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Expects at least two elements, latitude at index 0 and longitude at index 1, and narrows
     * each to float, which loses precision.
     */
    public static void setLocation(double[] doubles){
        SpUtils.putFloat(KEY_LAT, (float) doubles[0]);
        SpUtils.putFloat(KEY_LNG, (float) doubles[1]);
    }

    public static String getLocation(){
        float lat= SpUtils.getFloat(KEY_LAT,0);
        float lng=SpUtils.getFloat(KEY_LNG,0);
        // Longitude comes first: lat 30.5 and lng 114.3 give "114.3,30.5", and with nothing stored
        // the result is "0.0,0.0".
        return   lng+","+lat;
    }

    public static String getAvatar() {
        return SpUtils.getString(KEY_AVATAR, null);
    }


    public static void setAvatar(String url) {
        SpUtils.putString(KEY_AVATAR, url);
    }

    public static String getTempName() {
        return tempName;
    }

    public static void setTempName(String tempName) {
        GlobalUtil.tempName = tempName;
    }

    public static String getAmount() {
        return SpUtils.getString(KEY_AMOUNT, null);
    }


    public static void setAmount(String amount) {
        SpUtils.putString(KEY_AMOUNT, amount);
    }

    /**
     * Sets status 2 if any credit item has status 1, otherwise 3. For example, statuses [0,1,0]
     * give 2, and an empty list gives 3.
     */
    public static void checkStatus(){
        boolean isBaseInfo=false;
        for(CreditRespData data:GlobalUtil.creditItems){
            if(data.getStatus()==1){
                isBaseInfo=true;
                break;
            }
        }
        if(isBaseInfo){
            GlobalUtil.setCurrentStatus(2);
        }else{
            GlobalUtil.setCurrentStatus(3);
        }
    }
}
