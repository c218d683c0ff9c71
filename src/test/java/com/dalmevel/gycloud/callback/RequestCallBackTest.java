/*
 * Checks how RequestCallBack routes a parsed answer: onSuccess hands it to onSuccessBack or
 * onFailBack by its "code", and onError goes to onRequestError. The anonymous subclass records
 * each hook's call as text, so one string comparison checks both the branches taken and their
 * order.
 */
package com.dalmevel.gycloud.callback;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The server's "code" decides the branch: 200 succeeds, anything else fails, a transport error errs. */
public class RequestCallBackTest {
    /**
     * JUnit 4 makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<String> calls = new ArrayList<>();
    private final RequestCallBack callBack = new RequestCallBack() {
        @Override
        public void onSuccessBack(JSONObject result) {
            calls.add("success " + result.optString("message"));
        }

        @Override
        public void onFailBack(JSONObject result) {
            calls.add("fail " + result.optInt("code"));
        }

        @Override
        public void onRequestError(Throwable ex) {
            calls.add("error " + ex.getMessage());
        }
    };

    @Test
    public void routesByCode() throws Exception {
        callBack.onSuccess(new JSONObject("{\"code\":200,\"message\":\"ok\"}"));
        // A code sent as the text "200" is routed like the number 200.
        callBack.onSuccess(new JSONObject("{\"code\":\"200\",\"message\":\"as text\"}"));
        callBack.onSuccess(new JSONObject("{\"code\":201,\"message\":\"toggled off\"}"));
        callBack.onSuccess(new JSONObject("{\"code\":100,\"message\":\"login\"}"));
        callBack.onError(new RuntimeException("offline"), false);
        assertEquals("[success ok, success as text, fail 201, fail 100, error offline]", calls.toString());
    }

    @Test
    public void answerWithoutCodeReachesNeitherBranch() throws Exception {
        callBack.onSuccess(new JSONObject("{\"message\":\"no code\"}"));
        // No "code" field reaches neither hook, so the list stays empty.
        assertEquals("[]", calls.toString());
    }
}
