/*
 * Retrofit interface for the app-level endpoints. Each is a POST returning an RxJava Observable of
 * ResponseData. GetAppClick sends encrypted data and a token as form fields, and the other two
 * send an empty body.
 */
package drarelix.xindeduo.net.api.service;

import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.response.VersionData;
import drarelix.xindeduo.net.model.Advertising;
import drarelix.xindeduo.net.model.UrlResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 应用接口: advertising and version.
 */
public interface AppApi {
    @FormUrlEncoded
    @POST("app/GetAppClick")
    Observable<ResponseData<UrlResponse>> GetAppClick(@Field("data") String data, @Field("token") String token);

    // used by MainActivity.loadData
    @POST("app/getAdvertising")
    Observable<ResponseData<Advertising>> getAdvertising();

    // used by UpdateManager.ToastUtilsShow
    @POST("app/getNewestVersion")
    Observable<ResponseData<VersionData>> getNewestVersion();
}
