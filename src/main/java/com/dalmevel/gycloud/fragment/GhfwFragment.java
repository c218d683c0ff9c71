/*
 * Builds the service grid screen. init sets the header, loads the column list from
 * CommonModel.getGhfwColumnDataList and shows it four per row through IndexColumnAdapter. A tap
 * looks up the tapped entry and passes its type, not its position, to skip. skip logs an analytics
 * event and opens the matching screen. Many targets first require checkLogin to pass, and one also
 * checks the user's level.
 */
package com.dalmevel.gycloud.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.WaitingActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.gyyj.GyyjActivity;
import com.dalmevel.gycloud.activity.index.jgly.JglyActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.ldaq.LdaqActivity;
import com.dalmevel.gycloud.activity.index.lmfw.LmfwActivity;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.activity.index.rypx.RypxActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.adapter.IndexColumnAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GhfwFragment extends BaseFragment {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_back)
    TextView tvBack;
    /**
     * This is the list given to the adapter; the click handler indexes it by adapter position, so
     * both must stay the same list.
     */
    List<CommonModel> columnData;

    /**
     * Event ids for skip, indexed by type minus one: type 1 logs the first id and type 17 the
     * last.
     */
    private String[] tabEvents = {"ghfw_1", "ghfw_2", "ghfw_3", "ghfw_4", "ghfw_5", "ghfw_6", "ghfw_7", "ghfw_8", "ghfw_9", "ghfw_10", "ghfw_11","ghfw_12","ghfw_13","ghfw_14","ghfw_15","ghfw_16","ghfw_17"};

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_ghfw;
    }

    @Override
    protected void init() {
        tvTitle.setText("工会服务");
        tvBack.setVisibility(View.GONE);
        columnData = CommonModel.getGhfwColumnDataList();
        // Four columns, so 10 entries would lay out as rows of 4, 4 and 2.
        recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        IndexColumnAdapter adapter = new IndexColumnAdapter(mContext, R.layout.ghfw_column_item, columnData);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The entry's type, not the position, selects the target, so reordering the list
                // does not change where a tile leads.
                CommonModel cm = columnData.get(position);
                skip(cm.getType());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void skip(int position) {
        // Types above 17 fall outside tabEvents and log nothing: for type 18 the check 17 < 17 is
        // false.
        if (position - 1 < tabEvents.length) {
            MobclickAgent.onEvent(mContext, tabEvents[position - 1]);
        }
        // One Intent is shared by the cases that open an activity by class; the other cases use
        // static start helpers instead.
        Intent intent = new Intent();
        switch (position) {
            case 1://工会要闻
                UnionCommonListActivity.start(mContext, "工会要闻", "611", true);
                break;
            case 2:
                // checkLogin gates this case and several others; when it returns false, nothing
                // opens.
                if (checkLogin()){
                    intent.setClass(mContext, YwblActivity.class);
                    startActivity(intent);
                }
                break;
            case 3://读书廊
                // Cases 3 and 15 open WaitingActivity with only a title.
                WaitingActivity.start(mContext, "读书廊");
                break;
            case 4://就业服务
                if (checkLogin()){
                    // Web page cases pass a URL constant from Constant and a title to
                    // OtherNewsDetailActivity.
                    OtherNewsDetailActivity.start(mContext, Constant.JY_URL, "就业服务");
                }
                break;
            case 5://婚恋交友
                if (checkLogin()){
                    OtherNewsDetailActivity.start(mContext,Constant.HL_URL,"婚恋交友");
                }
                break;
            case 6:
                if (checkLogin()){
                    intent.setClass(mContext,FlyzActivity.class);
                    startActivity(intent);
                }
                break;
            case 7:
                if (checkLogin()){
                    intent.setClass(mContext,ZgxfActivity.class);
                    startActivity(intent);
                }
                break;
            case 8:
                // Cases 8, 9, 11, 12, 13, 16 and 17 open their activity without a login check.
                intent.setClass(mContext,SzgcActivity.class);
                startActivity(intent);
                break;
            case 9:
                intent.setClass(mContext,MuyIndexActivity.class);
                startActivity(intent);
                break;
            case 10://困难帮扶
                if (checkLogin()){
                    // Only users at level 1 or 2 reach KnbfActivity; any other logged-in user gets
                    // a toast instead.
                    if (App.getInstance().getUserInfoModel().getLevel() != 1 && App.getInstance().getUserInfoModel().getLevel() != 2){
                        showToast("您还不是工会会员,提交入会申请，审核通过后可提交困难帮扶",false);
                    }else {
                        intent.setClass(mContext,KnbfActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case 11:
               intent.setClass(mContext,LmfwActivity.class);
                startActivity(intent);
                break;
            case 12:
                intent.setClass(mContext,JglyActivity.class);
                startActivity(intent);
               break;
            case 13:
                intent.setClass(mContext,LdaqActivity.class);
                startActivity(intent);
                break;
            case 14://活动互动
                if (checkLogin()){
                    NewsSecondActivity.start(mContext,NewsSecondActivity.class, "活动互动", Constant.ACTIVITY_URL,"",0);
                }
                break;
            case 15://医疗健康
                WaitingActivity.start(mContext, "医疗健康");
                break;
            case 16:
                intent.setClass(mContext,RypxActivity.class);
                startActivity(intent);
                break;
            case 17:
                intent.setClass(mContext,GyyjActivity.class);
                startActivity(intent);
                break;
            case 18:
                // Types 18 and 19 have no event id, so these cases only navigate.
                UnionCommonListActivity.start(mContext, "黔工财制", "601", true);
                break;
            case 19:
                if (checkLogin()){
                    NewsSecondActivity.start(mContext,NewsSecondActivity.class, "工会福利",Constant.FULI_URL,"",0);
                }
                break;
            // Types with no case open nothing.
            default:
                break;
        }
    }
}
