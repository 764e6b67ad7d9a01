/*
 * Retrofit interface for the user endpoints, each a POST returning an RxJava Observable that the
 * caller subscribes to. Apart from getIdentifyCode, register, login and the first getAllCategory
 * and getBranch, every call sends a token field beside its other fields. Retrofit tells the
 * overloads apart by argument count, and each declared return type tells Gson how to read the
 * body.
 */
package drarelix.xindeduo.net.api.service;

import java.util.List;

import drarelix.xindeduo.net.api.response.AmountData;
import drarelix.xindeduo.net.api.response.AttentionData;
import drarelix.xindeduo.net.api.response.BaseRespData;
import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.net.api.response.LoanDetailRespData;
import drarelix.xindeduo.net.api.response.MessageData;
import drarelix.xindeduo.net.api.response.MidLoanData;
import drarelix.xindeduo.net.api.response.RecommendData;
import drarelix.xindeduo.net.api.response.RegisterRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.model.LoanCategoryData;
import drarelix.xindeduo.net.model.LoanItemData;
import drarelix.xindeduo.net.model.UrlResponse;
import drarelix.xindeduo.net.model.User;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * 用户接口. "data" is a request object's encode(); a null field is left out of the form.
 */
public interface UserApi {
    /**
     * Answers with only the bare success flag and message, so no payload type is declared.
     */
    @FormUrlEncoded
    @POST("user/getIdentifyCode")
    Observable<BaseRespData> getIdentifyCode(@Field("data") String data);

    @FormUrlEncoded
    @POST("user/register")
    Observable<ResponseData<RegisterRespData>> register(@Field("data") String data);

    /**
     * On success the User payload holds access_token and the user's mobile.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<ResponseData<User>> login(@Field("data") String data);

    @FormUrlEncoded
    @POST("user/forget")
    Observable<BaseRespData> forget(@Field("data") String data, @Field("token") String token);

    @FormUrlEncoded
    @POST("user/location")
    Observable<BaseRespData> location(@Field("data") String data, @Field("token") String token);

    @POST("user/getAllCategory")
    Observable<ResponseData<List<LoanCategoryData>>> getAllCategory();

    @FormUrlEncoded
    @POST("user/getAllCategory")
    Observable<ResponseData<List<LoanCategoryData>>> getAllCategory(@Field("token") String token);

    /**
     * category_id and page are strings in the form, so callers turn numbers into text first; the
     * overload below adds a token.
     */
    @FormUrlEncoded
    @POST("user/getBranch")
    Observable<ResponseData<LoanItemData>> getBranch(@Field("category_id") String categoryId, @Field("page") String page);

    @FormUrlEncoded
    @POST("user/getBranch")
    Observable<ResponseData<LoanItemData>> getBranch(@Field("category_id") String categoryId, @Field("page") String page, @Field("token") String token);

    /**
     * Same parameters and answer type as the token form of getBranch, on its own path.
     */
    @FormUrlEncoded
    @POST("user/matchingLoan")
    Observable<ResponseData<LoanItemData>> matchingLoan(@Field("category_id") String categoryId, @Field("page") String page, @Field("token") String token);

    /**
     * Token comes before id here, and both are Strings, so swapped arguments still compile and
     * send each value under the other's name.
     */
    @FormUrlEncoded
    @POST("user/getDetail")
    Observable<ResponseData<LoanDetailRespData>> getDetail(@Field("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST("user/getRecommend")
    Observable<ResponseData<RecommendData>> getRecommend(@Field("token") String token, @Field("id") String id);

    /**
     * token comes before data, the reverse of uploadApply below; a swap at the call site compiles
     * and sends the fields under the wrong names.
     */
    @FormUrlEncoded
    @POST("user/uploadClick")
    Observable<BaseRespData> uploadClick(@Field("token") String token, @Field("data") String data);

    @FormUrlEncoded
    @POST("user/uploadApply")
    Observable<BaseRespData> uploadApply(@Field("data") String data, @Field("token") String token);

    @FormUrlEncoded
    @POST("user/getColloList")
    Observable<ResponseData<AttentionData>> getColloList(@Field("token") String token);

    @FormUrlEncoded
    @POST("user/getMidLoan")
    Observable<ResponseData<MidLoanData>> getMidLoan(@Field("token") String token);

    /**
     * The payload is a plain list of credit items, each with an id, status and optional page url.
     */
    @FormUrlEncoded
    @POST("user/getAllItem")
    Observable<ResponseData<List<CreditRespData>>> getAllItem(@Field("token") String token);

    /**
     * type is a free string sent as a form field; the limit comes back in the payload's fqlimit.
     */
    @FormUrlEncoded
    @POST("user/getAmount")
    Observable<ResponseData<AmountData>> getAmount(@Field("type") String type, @Field("token") String token);

    @FormUrlEncoded
    @POST("user/uploadId")
    Observable<BaseRespData> uploadId(@Field("data") String data, @Field("token") String token);

    // used by CreditContactActivity
    @FormUrlEncoded
    @POST("user/uploadContact")
    Observable<BaseRespData> uploadContact(@Field("data") String data, @Field("token") String token);

    // used by BaseActivity.UpdataImage
    @Multipart
    @POST("user/uploadImage")
    Observable<ResponseData<UrlResponse>> uploadImage(@Part MultipartBody.Part file, @Part("token") RequestBody token);

    @FormUrlEncoded
    @POST("user/getMessage")
    Observable<ResponseData<MessageData>> getMessage(@Field("token") String token);

    @FormUrlEncoded
    @POST("user/feedBack")
    Observable<BaseRespData> feedBack(@Field("data") String data, @Field("token") String token);
}
