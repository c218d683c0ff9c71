/*
 * Multi-type adapter for Information items. It registers the ListNewDelegate variants with the
 * base and forwards two row actions to an optional XmtListOperateListener. The Sp delegate's share
 * click passes on the Information stored as the clicked view's tag. The delegate 8 close click
 * passes an int read from the knbf_item_tag2 tag and the Information from the knbf_item_tag1 tag.
 * Both handlers read the listener field at click time, so setListener may come after construction,
 * and clicks before then are ignored.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate0;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate1;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate2;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate3;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate4;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate5;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate6;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate7;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate8;
import com.dalmevel.gycloud.delegate.common.ListNewDelegate9;
import com.dalmevel.gycloud.delegate.common.ListNewDelegateSp;
import com.dalmevel.gycloud.delegate.common.ListNewDelegateTxw;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class XmtListAdapter extends MultiItemTypeAdapter<Information> {

    private XmtListOperateListener listener;

    public XmtListAdapter(Context context, List<Information> datas) {
        super(context, datas);
        addItemViewDelegate(new ListNewDelegate0());
        addItemViewDelegate(new ListNewDelegate1());
        addItemViewDelegate(new ListNewDelegate2());
        addItemViewDelegate(new ListNewDelegate3());
        addItemViewDelegate(new ListNewDelegate4());
        addItemViewDelegate(new ListNewDelegate5());
        addItemViewDelegate(new ListNewDelegate6());
        addItemViewDelegate(new ListNewDelegate7());
        // Sp is created here but registered only after Txw and after its share listener is
        // attached.
        ListNewDelegateSp sp = new ListNewDelegateSp();
        addItemViewDelegate(new ListNewDelegateTxw());
        sp.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.spItemShare((Information) v.getTag(), v);
                }
            }
        });
        addItemViewDelegate(sp);
        ListNewDelegate8 listNewDelegate8 = new ListNewDelegate8();
        listNewDelegate8.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The tag goes through toString and parseInt, so its text must be a decimal
                    // int. For example, an Integer 3 gives "3" and then 3; any other text throws
                    // NumberFormatException.
                    listener.adClose(Integer.parseInt(v.getTag(R.integer.knbf_item_tag2).toString()),
                            (Information) v.getTag(R.integer.knbf_item_tag1));
                }
            }
        });
        addItemViewDelegate(listNewDelegate8);
        // Delegate 9 is the only one built with the Context.
        addItemViewDelegate(new ListNewDelegate9(context));
    }

    public void setListener(XmtListOperateListener listener) {
        this.listener = listener;
    }

    /**
     * Row-action callbacks. adClose receives the position taken from the row's tag together with
     * the item itself.
     */
    public interface XmtListOperateListener{
        void spItemShare(Information cm, View v);
        void adClose(int annPosition, Information item);
    }
}
