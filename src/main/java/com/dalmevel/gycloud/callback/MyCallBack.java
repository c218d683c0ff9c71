/*
 * Splits an xUtils cache-capable callback into cached and network deliveries. onCache stores the
 * cached result and forwards it. onSuccess then passes null to onNetWorkData when the network
 * result equals that stored value, so subclasses can skip redrawing unchanged data.
 */
package com.dalmevel.gycloud.callback;

import org.xutils.common.Callback;

public abstract class  MyCallBack<ResultType> implements Callback.CacheCallback<ResultType> {

    private ResultType resultData = null;

    public ResultType getResultData(){
        return resultData;
    }

    @Override
    public boolean onCache(ResultType result) {
        this.resultData = result;
        onCacheData(result);
        // Returning false tells xUtils not to trust the cache, so the network request still runs
        // and onSuccess follows.
        return false;
    }

    @Override
    public void onSuccess(ResultType result) {
        if(result.equals(resultData)){
            onNetWorkData(null);
        }else{
            onNetWorkData(result);
        }
    }

    @Override
    public abstract void onError(Throwable ex, boolean isOnCallback);

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    public abstract void onCacheData(ResultType result);
    public abstract void onNetWorkData(ResultType result);
}
