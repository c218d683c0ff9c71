/*
 * Lets the user pick and order exactly 12 news channels. The upper DragGrid holds the subscribed
 * channels and the lower OtherGridView holds the rest. init fills the upper grid from the list App
 * holds, then queryColumnInfo loads the server's own and recommended channels into the grids.
 * Tapping a cell in either grid adds its channel to the other grid and flies a bitmap snapshot of
 * the cell to that grid's last visible cell. Only when the animation ends is the copy revealed and
 * the original dropped, and isMove blocks new taps meanwhile. The close button saves through
 * editComplete.
 */
package com.dalmevel.gycloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.dragview.DragGrid;
import com.dalmevel.gycloud.view.dragview.OtherGridView;
import com.dalmevel.gycloud.view.dragview.adapter.DragAdapter;
import com.dalmevel.gycloud.view.dragview.adapter.OtherAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ColumnEditActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.column_edit_tv)
    private TextView editTv;
    @ViewInject(R.id.drag_view)
    DragGrid dragGrid;
    @ViewInject(R.id.un_drag_view)
    OtherGridView otherGrid;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * Channels not in the upper grid, backing otherAdapter; queryColumnInfo appends to it without
     * clearing it first.
     */
    private ArrayList<ColumnEditModel> unSignedList = new ArrayList<ColumnEditModel>();
    /**
     * Replaced in init by the list App returns, so the ArrayList created here is never shown.
     */
    private ArrayList<ColumnEditModel> dragList = new ArrayList<ColumnEditModel>();
    /**
     * Exact channel count the close button demands; the add check in onItemClick compares with the
     * literal 12 instead of this field.
     */
    private int maxColumnSize = 12;
    DragAdapter dragAdapter;
    OtherAdapter otherAdapter;
    /**
     * True from the tap until the flying copy's animation ends. onItemClick ignores taps until then, so
     * two moves cannot overlap.
     */
    boolean isMove = false;

    /**
     * Request code that start passes to startActivityForResult, so the caller can match this
     * screen's result.
     */
    public static final int COLUMN_EDIT = 1201;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_column_edit;
    }


    public static void start(Activity act){
        Intent intent = new Intent(act,ColumnEditActivity.class);
        act.startActivityForResult(intent,COLUMN_EDIT);
    }

    @Override
    protected void init() {

        tvTitle.setText("栏目订阅");
        tv_back.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.column_edit_colse,0);

        // From here dragList is whatever list App returns; queryColumnInfo later clears and
        // refills that same list for a logged-in user.
        dragList = App.getInstance().getColumnEditModels();//获取栏目列表

        dragAdapter = new DragAdapter(mContext,dragList);
        // onItemClick admits only position > getNotEditCount() - 1, so with 3 here taps on indexes
        // 0 to 2 of the upper grid do nothing.
        dragAdapter.setNotEditCount(3);//设置前三个不可编辑（排序）
        dragGrid.setAdapter(dragAdapter);

        otherAdapter = new OtherAdapter(mContext,unSignedList);//未关注栏目
        otherGrid.setAdapter(otherAdapter);

        dragGrid.setOnItemClickListener(this);
        otherGrid.setOnItemClickListener(this);

        queryColumnInfo();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.tv_right})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Closing needs exactly 12 channels; with 11 or 13 the toast asks for 12 and the
                // screen stays open.
                if(dragAdapter.getChannnelLst().size()!=maxColumnSize) {
                    showToast("请选择12个栏目",false);
                    return;
                }
                // editComplete runs before finish so App already holds the new list when this
                // screen closes.
                editComplete();
                finish();
                break;
        }
    }

    /**
     * 获取栏目类别
     */
    public void queryColumnInfo() {
        String url = WebUtils.getRequestUrl("information/getChannel");
        RequestParams requestParams = new RequestParams(url);
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                try {
                    JSONObject jsonObjectData = result.getJSONObject("data");
                    JSONArray  jsonArrayOwn = jsonObjectData.getJSONArray("own");
                    JSONArray  jsonArrayRecommend = jsonObjectData.getJSONArray("recommend");

                    ArrayList<ColumnEditModel> recommModels  = ColumnEditModel.getColumnEditModels(jsonArrayRecommend);
                    ArrayList<ColumnEditModel> myModels  = ColumnEditModel.getColumnEditModels(jsonArrayOwn);

                    // A logged-in user gets the server's own list as the upper grid and every
                    // recommended channel below. Otherwise the locally stored list stays on top,
                    // and both server lists are filtered against it by code.
                    if(App.getInstance().getUserInfoModel() != null) {
                        dragList.clear();
                        dragList.addAll(myModels);
                        dragAdapter.setListDate(dragList);
                        dragAdapter.notifyDataSetChanged();

                        unSignedList.addAll(recommModels);
                    }else{
                        for(ColumnEditModel temp:recommModels) {
                            if(!exist(temp.getCode(), dragList))//未关注栏目
                                unSignedList.add(temp);
                        }
                        // Own channels missing from the local list are each inserted at index 0,
                        // so they come first and reversed: own [A, B] gives [B, A, then the
                        // recommended ones].
                        for(ColumnEditModel temp:myModels) {
                            if(!exist(temp.getCode(), dragList))//未关注栏目
                                unSignedList.add(0, temp);
                        }
                    }
                    otherAdapter.setListDate(unSignedList);
                    otherAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                try {
                    showToast(result.getString("message"),false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error,false);
            }
        });
    }
    
    //栏目是否存在于某一list
    public boolean exist(String code,ArrayList<ColumnEditModel> tempList){
        for(ColumnEditModel temp:tempList){
            if(temp.getCode().equals(code))
                return true;
        }
        return false;
    }

    /**
     * 点击完成之后请求接口保存
     */
    public void editComplete(){
        // App receives the list even for a guest; only a logged-in user also has it posted to the
        // server.
        ArrayList<ColumnEditModel>  arrayList = dragAdapter.getChannnelLst();
        App.getInstance().setColumnEditModels(arrayList);
        if(App.getInstance().getUserInfoModel() == null)
            return;
        String url = WebUtils.getRequestUrl("information/addChannel");
        RequestParams requestParams = new RequestParams(url);
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the codes with commas and no trailing one: codes 3, 7 and 9 give 3,7,9, and an
        // empty list gives an empty ids value.
        for(int i=0;i<arrayList.size();i++){
           if(i==arrayList.size()-1)
               stringBuilder.append(arrayList.get(i).getCode());
           else
               stringBuilder.append(arrayList.get(i).getCode()).append(",");
        }
        requestParams.addBodyParameter("ids", stringBuilder.toString());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                System.out.print("保存成功:"+result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

        // isMove is set before the delayed post, so any tap during the 50 ms wait or the 300 ms
        // flight is dropped.
        if(isMove)
            return;
        switch (parent.getId()){
            case R.id.drag_view:
                if(position > (dragAdapter.getNotEditCount() - 1)){
                    final ImageView moveImageView = getView(view);
                    if(moveImageView !=null){
                        TextView newTextView = view.findViewById(R.id.tv_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final ColumnEditModel channel = ((DragAdapter)parent.getAdapter()).getItem(position);//获取点击的频道内容
                        // The channel is appended to the lower grid at once, after
                        // setVisible(false), so that grid has a last cell to fly to;
                        // setVisible(true) and a refresh follow in onAnimationEnd.
                        otherAdapter.setVisible(false);
                        //添加到最后一个
                        otherAdapter.addItem(channel);
                        isMove = true;
                        // The 50 ms delay lets the grid lay out the newly added item before its
                        // last visible child is measured as the end point.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getChildAt returns null when there is no such child; the
                                // exception then abandons the move and clears isMove so taps work
                                // again.
                                try{
                                    int[] endLocation = new int[2];
                                    //获取终点的坐标
                                    otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView,startLocation,endLocation,channel,dragGrid);
                                    // The item actually leaves the upper grid through
                                    // dragAdapter.remove() in onAnimationEnd, after
                                    // setRemove(position) here.
                                    dragAdapter.setRemove(position);
                                }catch(Exception e){ isMove = false; }
                            }
                        },50L);
                    }
                }
                break;
            case R.id.un_drag_view:
                // At 12 channels adding is refused and the toast below is shown instead.
                if(  dragAdapter.getChannnelLst().size()<12) {
                    final ImageView moveImageView = getView(view);
                    if(moveImageView !=null){
                        TextView newTextView = view.findViewById(R.id.tv_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final ColumnEditModel channel = ((OtherAdapter)parent.getAdapter()).getItem(position);
                        dragAdapter.setVisible(false);
                        dragAdapter.addItem(channel);
                        isMove = true;
                        new Handler().postDelayed(new Runnable(){
                            public void run(){
                                try{
                                    int[] endLocation = new int[2];
                                    dragGrid.getChildAt(dragGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation, endLocation, channel, otherGrid);
                                    // Mirror of the upper-grid case: otherAdapter.remove() in
                                    // onAnimationEnd takes the item out of the lower grid.
                                    otherAdapter.setRemove(position);
                                }catch(Exception e){ isMove = false; }
                            }
                        },50L);
                    }
                }else
                    this.showToast("栏目数量不能超过12个", false);
                    break;
        }
    }

    /**
     * Builds the flying copy: the drawing cache is destroyed and rebuilt so it shows the cell's
     * current look, taken as a Bitmap, then caching is switched off, and the bitmap goes into a
     * new ImageView that no layout holds yet.
     */
    private ImageView getView(View view){
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Puts moveView into a fresh overlay layer at initLocation and slides it from startLocation to
     * endLocation over 300 ms. clickGridView tells which grid was tapped, and so which adapter is
     * revealed and which loses the item at the end; moveChannel is not read.
     */
    private void MoveAnim(View moveView,int[] startLocation,int[] endLocation,ColumnEditModel moveChannel,GridView clickGridView){
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup,moveView,initLocation);
        // Arguments run fromX, toX, fromY, toY, so x goes from start[0] to end[0] and y from
        // start[1] to end[1], as offsets from the view's laid-out position.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0],endLocation[0],startLocation[1],endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter is false so the copy does not stay at the end point after the animation.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                // Removes the copy, then its overlay layer from the decor view, so no extra views
                // remain after each move.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // A tap in the upper grid moved a channel down: the lower grid's new cell is shown
                // and the upper grid drops the tapped one. Otherwise the roles swap.
                if((clickGridView instanceof DragGrid)){
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    dragAdapter.remove();
                }else{
                    dragAdapter.setVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    otherAdapter.remove();//拉出的这个地方不用add只需要拖走就行
                }
                isMove = false;
            }
        });
    }

    /**
     * Adds the view to the overlay layer and offsets it with left and top margins, so it sits
     * initLocation pixels from the layer's top-left corner.
     */
    private View getMoveView(ViewGroup viewGroup,View view,int[] initLocation){
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * A full-window LinearLayout added on top of the decor view, so the flying copy draws above
     * both grids. A new one is added for every move and removed when its animation ends.
     */
    private ViewGroup getMoveViewGroup(){
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }
}
