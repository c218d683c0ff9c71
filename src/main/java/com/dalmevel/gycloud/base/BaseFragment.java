/*
 * Base for lazily created fragments: when the lazy view callback fires, it inflates the subclass
 * layout, binds annotated views, stores the context, cache, inflater and a loading dialog, and
 * then hands off to the subclass's init(). Subclasses use the shared helpers to show toasts and
 * the loading dialog, to wrap a list adapter in header/footer, load-more and empty-view layers,
 * and to prompt for login. The isRefresh flag and page counter are state that subclasses drive; of
 * the helpers, only showLoading reads isRefresh.
 */
package com.dalmevel.gycloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.wrapper.EmptyWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.LoadMoreWrapper;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.ACache;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;
import com.shizhefei.fragment.LazyFragment;

import org.xutils.x;

public abstract class BaseFragment extends LazyFragment {

    /**
     * Set twice: first in onAttach, then again from getActivity() when the view is built.
     * checkLogin casts it to Activity.
     */
    protected Context mContext;
    protected Intent mIntent;
    protected ACache aCache;


    /**
     * 当前页码
     */
    protected int page=1;
    /**
     * While true, both showLoading overloads do nothing. dismissLoading ignores this flag.
     */
    protected boolean isRefresh = false;
    protected LayoutInflater inflater;
    protected SweetAlertDialog loadingDialog;

    @Override protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // The content view has to be set before injection, because inject looks up the annotated
        // views inside it.
        setContentView(getContentViewId());
        x.view().inject(this,getContentView());
        mContext = this.getActivity();
        aCache = ACache.get(mContext);
        inflater = LayoutInflater.from(mContext);
        loadingDialog = CommonUtils.getLoadingDialog(mContext, "正在加载..");
        // Runs last, so subclass setup can use every field assigned above.
        init();
    }

    protected abstract void init();


    protected abstract int getContentViewId();



    /**
     * Toasts go through the application object, so they don't depend on mContext.
     */
    protected void showToast(String content, boolean longTime) {
        Toast.makeText(App.getInstance(), content, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }
    protected void showToast(int rid, boolean longTime) {
        Toast.makeText(App.getInstance(), rid, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }


    protected void showLoading(String loadingText){
        // Shows only if not refreshing, the dialog exists and it isn't already visible. A skipped
        // call also leaves the dialog title unchanged.
        if(!isRefresh && loadingDialog!=null && !loadingDialog.isShowing() ){
            loadingDialog.setTitleText(loadingText);
            loadingDialog.show();
        }
    }



    protected void showLoading(){
        if(!isRefresh && loadingDialog!=null && !loadingDialog.isShowing() ){
            loadingDialog.show();
        }
    }

    protected void dismissLoading(){
        if(loadingDialog!=null && loadingDialog.isShowing() ){
            loadingDialog.dismiss();
        }
    }

    /**
     * Called when the error view is tapped. It is empty by default, so subclasses override it to
     * reload.
     */
    protected  void onNetErrorRefresh(){}


    protected void setEmptyView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter){
        if(xRecyclerView!=null){
            // Layers from the inside out are header/footer, then load-more, then the empty-view
            // wrapper, which gets the default empty layout. Each call builds a fresh chain and
            // replaces the adapter on the list.
            EmptyWrapper mEmptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            mEmptyWrapper.setEmptyView(R.layout.layout_empty_view);
            xRecyclerView.setAdapter(mEmptyWrapper);
        }
    }


    protected void setEmptyView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter,int emptyLayoutId){
        if(xRecyclerView!=null){
            EmptyWrapper mEmptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            mEmptyWrapper.setEmptyView(emptyLayoutId);
            xRecyclerView.setAdapter(mEmptyWrapper);
        }
    }

    protected void setErrorView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter){
        if(xRecyclerView!=null){
            EmptyWrapper mEmptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            // Same chain as setEmptyView, but with the error layout and a click listener, so
            // tapping the error view calls onNetErrorRefresh.
            mEmptyWrapper.setEmptyView(R.layout.layout_error_view);
            mEmptyWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   //加载数据
                    onNetErrorRefresh();
                }
            });
            xRecyclerView.setAdapter(mEmptyWrapper);
        }
    }




    /**
     * Returns whether a user model exists. When none exists, it also posts a confirm dialog whose
     * confirm button opens LoginActivity. The result is returned at once, not after the dialog is
     * answered.
     */
    public boolean checkLogin(){
        UserInfoModel userInfoModel=App.getInstance().getUserInfoModel();
        if (userInfoModel==null){
            // A page's script asks from its bridge thread; the dialog is built on the UI thread.
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
            CommonUtils.getConfirmDialog(mContext, "提示", getString(R.string.my_not_login_hint), "登录", "取消", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    mIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mIntent);
                    sweetAlertDialog.dismiss();
                }
            }).show();
                }
            });
        }

        return userInfoModel!=null;
    }

    protected void setXrecyclerAttribute(XRecyclerView clv) {
        if(clv!=null){
            clv.setLayoutManager(new LinearLayoutManager(mContext));
            // Gives a vertical linear list whose pull-to-refresh header shows the last refresh
            // time.
            clv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        }
    }

    protected void destoryXrecycler(XRecyclerView clv){
        if(clv!=null){
            // Null-safe teardown for a list set up with setXrecyclerAttribute.
            clv.destroy();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps mContext valid from attach onward, before the lazy view callback sets it again.
        this.mContext=context;
    }
}
