package com.norvevio.blackdating.http;

import android.util.Log;

import com.galbeto.datinglibrary.bean.BaseBean;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that sorts every answer into success, error or failure, and then always calls
 * onFinish.
 * <p>
 * A 2xx answer goes to onSuccess with the parsed body. Any other status goes to onError with the
 * error body read as a BaseBean (code and message); a 403 means the access token is no longer
 * valid, so a token refresh starts first. A network failure or a cancelled call goes to onFailure.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {

    private static final String TAG = "CustomCallBack";

    /**
     * HTTP status the server gives to an expired or unknown access token.
     */
    private static final int CODE_INVALID_TOKEN = 403;

    private static final Gson GSON = new Gson();

    /**
     * Called with the parsed body of a 2xx answer. The body is null when the answer had none.
     */
    public abstract void onSuccess(Call<T> call, T result);

    /**
     * Called for any answer outside 2xx. The bean is never null; when the error body cannot be
     * read as JSON, it carries only the HTTP status text as its message.
     */
    public abstract void onError(BaseBean bean);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response.body());
        } else {
            BaseBean errorBean = parseError(response);
            if (response.code() == CODE_INVALID_TOKEN) {
                RestClient.refreshToken();
            }
            onError(errorBean);
        }
        onFinish(call);
    }

    /**
     * Subclasses that override this call super first; it logs the cause and then runs onFinish.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "request failed", t);
        onFinish(call);
    }

    /**
     * Runs once after onSuccess, onError or onFailure. Does nothing here.
     */
    public void onFinish(Call<T> call) {
    }

    /**
     * Reads the error body as {"code":..., "message":...}.
     */
    private BaseBean parseError(Response<T> response) {
        BaseBean bean = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                bean = GSON.fromJson(errorBody.string(), BaseBean.class);
            } catch (Exception e) {
                Log.e(TAG, "unreadable error body, HTTP " + response.code(), e);
            }
        }
        if (bean == null) {
            bean = new BaseBean();
            bean.setMessage(response.message());
        }
        return bean;
    }
}
