package drarelix.xindeduo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import drarelix.xindeduo.R;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on the server's address: the "server_url" setting of this run,
 * else the server_url string resource.
 */
public class ServiceFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * @return null when the device has no network
     */
    public static <T> T createNewRetrofitService(Class<T> clazz, Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl(context))
                .client(CLIENT)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(clazz);
    }

    /**
     * The server's address, ending in "/".
     */
    public static String baseUrl(Context context) {
        return System.getProperty("server_url", context.getString(R.string.server_url));
    }
}
