/*
 * Collects a new or follow-up legal consultation. The user picks one of eight fixed categories in
 * a three-column grid and types a question, and submitZx posts both to law/ask. Nothing in this
 * class sets zxId to a non-empty value; when it is set from outside, the post is a follow-up, the
 * category is locked and askId is added. After a successful post, the host's consultation list is
 * refreshed.
 */
package com.dalmevel.gycloud.fragment.indexColumn.flyz;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.flyz.FlzxActivity;
import com.dalmevel.gycloud.adapter.index.flyz.ZxzxTypeAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.GridDividerItemDecoration;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ZxzxFragment extends BaseFragment {

	@ViewInject(R.id.recycler)
	RecyclerView recycler;
	@ViewInject(R.id.zxzx_et_content)
	EditText etContent;

	ZxzxTypeAdapter typeAdapter;
	List<CommonModel> cmList;

	/**
	 * -1 means no category is chosen. Otherwise it holds the selected entry's type code, 1 to 8,
	 * which is sent as consultType.
	 */
	public int selectType=-1;

	//追问的咨询id
	public String zxId="";

	public int continueZxType=1;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_zxzx;
	}

	@Override
	protected void init() {
		recycler.setLayoutManager(new GridLayoutManager(mContext,3));
		recycler.addItemDecoration(new GridDividerItemDecoration(CommonUtils.dipToPix(mContext,10), -1));

		cmList=new ArrayList<>();
		// Grid position follows insertion order, so position 0 is type 1 and position 7 is type 8.
		cmList.add(new CommonModel("离婚纠纷",1));
		cmList.add(new CommonModel("交通事故",2));
		cmList.add(new CommonModel("医疗事故",3));
		cmList.add(new CommonModel("工伤纠纷",4));
		cmList.add(new CommonModel("劳动争议",5));
		cmList.add(new CommonModel("借款纠纷",6));
		cmList.add(new CommonModel("合同纠纷",7));
		cmList.add(new CommonModel("其他",8));
		typeAdapter=new ZxzxTypeAdapter(mContext,R.layout.flyz_zxzx_type_item, cmList);
		recycler.setAdapter(typeAdapter);

		typeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// During a follow-up the category is fixed and a tap only shows a toast. Otherwise
				// every flag is cleared first, so exactly one entry ends up selected.
				if (!TextUtils.isEmpty(zxId)){
					showToast("追问问题咨询类型不可修改",false);
				} else {
					for (CommonModel cm:cmList){
						cm.setSelect(false);
					}
					cmList.get(position).setSelect(true);
					selectType = cmList.get(position).getType();
					typeAdapter.setNewData(cmList);
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	/**
	 * 提交咨询
	 */
	private void submitZx(){
		// The category is checked before the content. Empty text is rejected, but whitespace-only
		// text passes.
		if (-1==selectType){
			showToast("请选择要咨询的类型", false);
		} else if (TextUtils.isEmpty(etContent.getText().toString())){
			showToast("请输入您要咨询的问题", false);
		} else {
			showLoading("正在提交..");
			RequestParams params=new RequestParams(WebUtils.getRequestUrl("law/ask"));
			params.addBodyParameter("consultType",""+selectType);
			params.addBodyParameter("askContent",etContent.getText().toString());
			params.addBodyParameter("askType","0");
			// askId is sent only for follow-ups and ties the question to the earlier consultation.
			if (!TextUtils.isEmpty(zxId)){
				params.addBodyParameter("askId",zxId);
			}
			WebUtils.doPost(params, new RequestCallBack(){
				@Override
				public void onSuccessBack(JSONObject result) {
					dismissLoading();
					showToast("提交成功，请耐心等待",false);
					etContent.setText("");
					// After a follow-up, zxId, selectType and all flags are reset so the next post
					// is a new question. After a new question, the chosen category stays selected.
					if (!TextUtils.isEmpty(zxId)){
						zxId="";
						selectType=-1;
						for (CommonModel cm:cmList){
							cm.setSelect(false);
						}
						typeAdapter.setNewData(cmList);
					}
					( (FlzxActivity)getActivity()).refreshZxList();
				}

				@Override
				public void onFailBack(JSONObject result) {
					dismissLoading();
					// Shows the server's message field from the failure response.
					showToast(result.optString("message"), false);
				}

				@Override
				public void onRequestError(Throwable ex) {
					dismissLoading();
					showToast(R.string.network_error, false);
				}
			});
		}
	}

	@Event(R.id.zxzx_btn_submit)
	private void click(View v){
		switch (v.getId()){
			case R.id.zxzx_btn_submit:
				submitZx();
				break;
		}
	}

	/**
	 * Marks only the entry whose type equals zxType, so 3 highlights the third category, and a
	 * value outside 1 to 8 leaves none marked. selectType is not changed here.
	 */
	public void refreshAdapter(int zxType){
		for (CommonModel cm:cmList){
			if (zxType==cm.getType()){
				cm.setSelect(true);
			} else {
				cm.setSelect(false);
			}
		}
		typeAdapter.setNewData(cmList);
	}

}
