/*
 * Adapts raw responses to a typed JSONObject listener. The body is parsed here on the main thread,
 * and parse errors are folded into onError.
 */
package com.tcy365.m.cthttp.listener;

import com.tcy365.m.cthttp.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonListener extends BaseListener {
    private final Listener<JSONObject> listener;

    public JsonListener(Listener<JSONObject> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        JSONObject jsonObject;
        try {
            // A body that is not a JSON object, such as "[]" or plain text, lands in the catch.
            jsonObject = new JSONObject(response.body);
        } catch (JSONException e) {
            // In that case the code is the HTTP status, e.g. 200, not -1; this tells a bad body
            // apart from a network failure.
            listener.onError(response.statusCode, e, response);
            return;
        }
        listener.onSuccess(jsonObject, response);
    }

    @Override
    public void onFailure(int code, Exception e, BaseResponse response) {
        listener.onError(code, e, response);
    }
}
