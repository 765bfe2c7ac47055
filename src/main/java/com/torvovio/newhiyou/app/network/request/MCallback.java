/*
 * Base for request callbacks: onSuccess parses the raw response, sends code 0 to success and any
 * other code to cError and then onError, and swallows every exception, including ones thrown by
 * those overrides.
 */
package com.torvovio.newhiyou.app.network.request;

public abstract class MCallback {

    public MCallback() {
    }

    public void onStart() {
    }

    public void onSuccess(final String response) {

        try {
            Entity model = Parsers.getResult(response);
            // A null parse result ends the call silently, so neither success nor the error hooks
            // run.
            if (model == null)
                return;

            savaToken(model);

            if (model.getCode() == 0) {//请求成功
                success(response);
            } else {//逻辑层错误
                cError(model, response);
                onError(model.getCode(), model.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(int code, String message) {
    }

    public void cError(Entity entity, String response) {
    }


    private void savaToken(Entity entity) {
    }

    public void onFinshed() {
    }

    public abstract void success(String response);

}
