/*
 * Shows MyZxModel entries through three delegates. The continue delegate carries the click
 * listener passed in by the caller.
 */
package com.dalmevel.gycloud.adapter.index.flyz;

import android.content.Context;
import android.view.View;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.index.flzx.CloseDelegate;
import com.dalmevel.gycloud.delegate.index.flzx.ContinueDelegate;
import com.dalmevel.gycloud.delegate.index.flzx.NormalDelegate;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;

import java.util.List;

public class MyZxListDetailAdapter extends MultiItemTypeAdapter<MyZxModel> {
    public MyZxListDetailAdapter(Context context, List<MyZxModel> datas,View.OnClickListener continueClickListener) {
        super(context, datas);
        // The listener is set on the continue delegate before it is registered, so it is in place
        // before any row is bound.
        ContinueDelegate continueDelegate = new ContinueDelegate();
        continueDelegate.setContinueClickListener(continueClickListener);
        addItemViewDelegate(new NormalDelegate());
        addItemViewDelegate(continueDelegate);
        addItemViewDelegate(new CloseDelegate());
    }
}
