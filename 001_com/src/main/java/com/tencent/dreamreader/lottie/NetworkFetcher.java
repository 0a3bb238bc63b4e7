/*
 * Fetches network resources for the Lottie extension library. ʻ(value, callback) stores the
 * callback and starts an asynchronous GET built from value.ʻ() and value.ʽ(). Every outcome of
 * that request comes back through handleResponse, which turns the result code into one of three
 * calls on the callback. The callback field is shared by all requests of one instance, so a later
 * ʻ call sends any pending response to the newer callback.
 */
package com.tencent.dreamreader.lottie;

import com.tencent.renews.network.base.command.RequestCallback;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.renews.network.util.NetworkUtils2;

public class NetworkFetcher implements com.airbnb.lottie.ext.network.b.a_2 {
    private com.airbnb.lottie.ext.network.b.b_2 callback;
    private RequestCommand request;

    @Override
    public void ʻ(com.airbnb.lottie.ext.network.a_2 value, com.airbnb.lottie.ext.network.b.b_2 callback) {
        this.callback = callback;
        startRequest(value);
    }

    @Override
    public boolean ʽ() {
        return NetworkUtils2.isConnected();
    }

    @Override
    public void ʻ() {

    }

    @Override
    public void ʻ(Exception exception) {
    }

    @Override
    public void ʻ(Throwable throwable) {

    }

    @Override
    public void ʼ() {

    }

    /**
     * If building or starting the command throws, the error is printed and passed to
     * callback.ʻ(Exception) at once, so the caller still learns of the failure.
     */
    private void startRequest(com.airbnb.lottie.ext.network.a_2 value) {
        try {
            request = new RequestCommand.GetRequestBuilder<>(value.ʻ(), value.ʽ())
                    .setDelayed(true)
                    .setSynchronous(false)
                    .setCallback(new RequestCallback() {
                        // All three callbacks funnel into handleResponse; the result code, not
                        // which callback fired, decides what the library is told.
                        @Override
                        public void onSuccess(RequestCommand command, RequestResult result) {
                            handleResponse(result);
                        }

                        @Override
                        public void onFinish(RequestCommand command, RequestResult result) {
                            handleResponse(result);
                        }

                        @Override
                        public void onFailure(RequestCommand command, RequestResult result) {
                            handleResponse(result);
                        }
                    })
                    .newCommand();
            request.start();
        } catch (Exception e) {
            e.printStackTrace();
            callback.ʻ(e);

        }
    }

    private void handleResponse(RequestResult result) {
        if (null == callback) {
            return;
        }

        // STATUS_OK wraps stream, length and URL; either cancel code calls the no-argument ʻ();
        // any other code becomes an Exception carrying the result message. The long content length
        // is narrowed to int, so it must fit in an int to keep its value.
        switch (result.getCode()) {
            case STATUS_OK:
                com.airbnb.lottie.ext.d response = new com.airbnb.lottie.ext.d(result.getStream(), (int) result.getContentLength(), result.getCommand().getUrlString());
                callback.ʻ(response);
                break;
            case USER_CANCELLED:
            case SYSTEM_CANCELLED:
                callback.ʻ();
                break;
            default:
                callback.ʻ(new Exception(result.getMessage()));
                break;
        }
    }
}
