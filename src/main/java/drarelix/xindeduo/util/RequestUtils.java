/*
 * Sends three UserApi requests built by ServiceFactory. Each runs on a new thread and delivers its
 * reply on the main thread. Results go back through GlobalUtil and through broadcasts with fixed
 * action names that other components receive. If ServiceFactory returns null, the request is
 * skipped with no feedback, and transport errors go to BaseSubscriber.onError.
 */
package drarelix.xindeduo.util;

import android.content.Intent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import drarelix.xindeduo.net.BaseSubscriber;
import drarelix.xindeduo.net.ServiceFactory;
import drarelix.xindeduo.net.api.response.AmountData;
import drarelix.xindeduo.net.api.response.CreditRespData;
import drarelix.xindeduo.net.api.response.ResponseData;
import drarelix.xindeduo.net.api.service.UserApi;
import drarelix.xindeduo.net.model.LoanItemData;

public class RequestUtils {
    /**
     * Does nothing unless the user is logged in.
     */
    public static void getCreditInfo(){
        if(GlobalUtil.isLogin()){
            final UserApi service= ServiceFactory.createNewRetrofitService(UserApi.class,GlobalUtil.getContext());
            if(service!=null)
                service.getAllItem(GlobalUtil.getToken())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseData<List<CreditRespData>>>(){
                            @Override
                            public void onNext(ResponseData<List<CreditRespData>> baseRespData) {

                                if(baseRespData.success){

                                    // The list must be stored and the status recomputed before the
                                    // broadcast, so receivers of "uploadCreditItems" see both
                                    // updated.
                                    GlobalUtil.creditItems=baseRespData.data;
                                    GlobalUtil.checkStatus();
                                    GlobalUtil.getContext().sendBroadcast(new Intent("uploadCreditItems"));
                                }else{
                                    // A reply with success false only shows the server message as
                                    // a short toast.
                                    ToastUtil.shortShow(baseRespData.msg);
                                }
                            }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
                        });

        }

    }
    /**
     * The page number is sent as a string with a fixed first argument of "0". Logged-in users also
     * send their token.
     */
    public static void loadMoreLoan(String page){

        final UserApi service= ServiceFactory.createNewRetrofitService(UserApi.class,GlobalUtil.getContext());

        // One subscriber serves both request branches below.
        BaseSubscriber<ResponseData<LoanItemData>> result=
                new BaseSubscriber<ResponseData<LoanItemData>>() {
                    @Override
                    public void onNext(ResponseData<LoanItemData> loanItemDataResponseData) {
                        if(loanItemDataResponseData.success){

                            Intent intent=new Intent("updateList");
                            // A non-empty page is appended and the broadcast carries 101. An empty
                            // page leaves the list as it is and carries 105; for example, 10 items
                            // plus an empty page stay at 10.
                            if(loanItemDataResponseData.data.getData().size()>0){
                                GlobalUtil.loanItemDatas.addAll(loanItemDataResponseData.data.getData());
                                intent.putExtra("extra",GlobalUtil.CODE_REFRESH_SUCCESS);  //发送码值刷新具体的list
                            }else{
                                intent.putExtra("extra",GlobalUtil.CODE_REFRESH_FAILED);
                            }
                            GlobalUtil.getContext().sendBroadcast(intent);
                        }else{
                            ToastUtil.shortShow(loanItemDataResponseData.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                };


        if(GlobalUtil.isLogin()){

            if(service!=null)
                service.getBranch("0",page,GlobalUtil.getToken())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result);
        }else{
            if(service!=null)
                service.getBranch("0",page)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result);
        }
    }

    /**
     * There is no login check, so the token sent may be null.
     */
    public static void updateAmount(){
        final UserApi service= ServiceFactory.createNewRetrofitService(UserApi.class,GlobalUtil.getContext());
        if(service!=null)
            service.getAmount("1",GlobalUtil.getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseData<AmountData>>(){
                        @Override
                        public void onNext(ResponseData<AmountData> baseRespData) {

                            // Checks the inner data's success flag rather than the outer one. On
                            // failure it does nothing.
                            if(baseRespData.data.isSuccess()){
                                // The limit becomes a string by concatenation, so 5000 is stored
                                // as "5000".
                                String sAmount=""+baseRespData.data.getData().getFqlimit();
                                GlobalUtil.setAmount(sAmount);
                                GlobalUtil.getContext().sendBroadcast(new Intent("updateAmount"));
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
    }
}
