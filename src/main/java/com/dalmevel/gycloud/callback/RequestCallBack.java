/*
 * Routes xUtils JSON responses by their integer "code" field: 200 goes to onSuccessBack, any other
 * value to onFailBack, and request failures to onRequestError. When it is built with an
 * XRecyclerView, both load-more and refresh are marked complete after a parsed response or an
 * error, so the list's loading indicators stop.
 */
package com.dalmevel.gycloud.callback;

import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract class RequestCallBack implements Callback.CommonCallback<JSONObject> {

    private XRecyclerView xRecyclerView;

    /**
     * With no list bound, the completion calls are skipped.
     */
    public RequestCallBack(){

    }

    public RequestCallBack(XRecyclerView xRecyclerView){
        this.xRecyclerView=xRecyclerView;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            if(result.getInt("code") == 200){
                onSuccessBack(result);
            }else{
                onFailBack(result);
            }
            // Completion runs after the subclass callback, whichever branch was taken.
            if(xRecyclerView!=null){
                xRecyclerView.loadMoreComplete();
                xRecyclerView.refreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onRequestError(ex);
        if(xRecyclerView!=null){
            xRecyclerView.loadMoreComplete();
            xRecyclerView.refreshComplete();
        }

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    public abstract void onSuccessBack(JSONObject result);
    public abstract void onFailBack(JSONObject result);
    public abstract void onRequestError(Throwable ex);
}
