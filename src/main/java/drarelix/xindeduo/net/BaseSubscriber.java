package drarelix.xindeduo.net;

import android.util.Log;

import rx.Subscriber;

/**
 * 请求的订阅者: errors are logged; onNext is the caller's.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseSubscriber", "request failed", e);
    }
}
