/*
 * Runs the last page of a membership application hosted by WyrhFormActivity, sharing that
 * activity's RhFormModel with the other pages. init restores saved values into the views through
 * loadData, then wires the unit-name field so that a search action queries matching unions and any
 * edit clears the chosen orgId. A union id arrives either from a row in the inline result list or
 * from a result returned by QueryUnitActivity or QueryUnitOtherActivity, and in both paths the id
 * is set after the name text. saveInfo copies the screen back into the model before going back or
 * submitting. submit posts the model fields plus orgId and the typed unit name as one application
 * request.
 */
package com.dalmevel.gycloud.fragment.indexColumn.wyrh;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.QueryUnitActivity;
import com.dalmevel.gycloud.activity.index.ywbl.QueryUnitOtherActivity;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.adapter.index.ywbl.ZhQueryUnionAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.index.wyrh.RhFormModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RhFormFragmentThree extends BaseFragment {

    @ViewInject(R.id.rv_units)
    RecyclerView rv_units;

    @ViewInject(R.id.rh_person_container_ll)
    LinearLayout personContainerLl;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.rh_add_person_rl)
    RelativeLayout addPersonRl;

    /**
     * Its text and tag hold the name and id saved as spdwName and spdwId; in this class only
     * loadData fills them.
     */
    @ViewInject(R.id.rh_spdw)
    TextView tvSpdw;

    /**
     * Specialty text, restored from and saved to the model's tc value and sent as specialty.
     */
    @ViewInject(R.id.rh_tc)
    EditText etTc;

    /**
     * Unit name field that drives the search, enables the submit button and is sent as applyInfo;
     * editing it drops any selected orgId.
     */
    @ViewInject(R.id.rh_dqdw)
    EditText etDqdw;

    @ViewInject(R.id.rh_submit)
    Button rhSubmit;

    @ViewInject(R.id.rh_query_unit_empty_ll)
    LinearLayout emptyLl;

    /**
     * Latest search result, reassigned on every successful query; the item click listener reads
     * this field at click time, so positions index the current list.
     */
    private List<CommonModel> queryList;
    private ZhQueryUnionAdapter queryAdapter;
    RhFormModel model;

    public static final String KEY_NAME = "org_name";
    public static final String KEY_ID = "org_id";

    /**
     * Id of the union picked from a list. It starts empty, is reset by every edit of etDqdw and is
     * posted as orgId, so a typed name without a pick submits an empty id.
     */
    private String orgId = "";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_rh_form_three;
    }

    @Override
    protected void init() {
        tvTitle.setText("入会");
        rv_units.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires the host to be WyrhFormActivity; the model belongs to that activity,
        // so values written by saveInfo outlive this fragment.
        model = ((WyrhFormActivity) getActivity()).getFormModel();
        // loadData runs before the listeners below are attached, so restoring the unit name
        // neither clears orgId nor triggers checkEmpty; loadData calls checkEmpty itself for that
        // reason.
        loadData();

        etDqdw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideSoftInput(etDqdw);
                    queryUnion(etDqdw.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });
        etDqdw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including a programmatic setText, discards the previously selected
                // union id.
                orgId = "";
                checkEmpty();
            }
        });
    }

    //单位名称不为空时才可提交
    private void checkEmpty() {
        // Only the unit name decides; for example, a name typed with no union picked still enables
        // submit, with orgId empty.
        if (!TextUtils.isEmpty(etDqdw.getText().toString())) {
            rhSubmit.setEnabled(true);
            rhSubmit.setBackgroundResource(R.drawable.submit_btn_bg);
        } else {
            rhSubmit.setEnabled(false);
            rhSubmit.setBackgroundResource(R.mipmap.submit_btn_bg_gray);
        }
    }

    private void submit() {
        // saveInfo runs first so the contact list and specialty sent below reflect the rows on
        // screen, not what the model held on entry.
        showLoading("正在提交..");
        saveInfo();
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/memberApply"));
        params.addBodyParameter("name", model.getName());
        params.addBodyParameter("sex", model.getSex());
        //BirthdayTxt
        params.addBodyParameter("birthday", "");
        //MobilePhoneTxt
        params.addBodyParameter("phone", model.getPhone());
        params.addBodyParameter("nation", model.getMz());
        params.addBodyParameter("education", model.getXl());
        params.addBodyParameter("degree", model.getXw());
        params.addBodyParameter("identificationType", "1");
        //CardTxt
        params.addBodyParameter("identificationNum", model.getCard());
        //zzmmTxt
        params.addBodyParameter("politicalStatus", model.getZzmm());
        //hkdzTxt
        params.addBodyParameter("domicileCode", model.getHkszd());
        //hkmxdzTxt
        params.addBodyParameter("domicileDetail", "");
        //xjdzTxt
        params.addBodyParameter("presentAddressCode", model.getXjdz());
        //xjmxdzTxt
        params.addBodyParameter("presentAddressDetail", model.getJtdz());
        params.addBodyParameter("unitName", "");
        params.addBodyParameter("orgId", orgId);
        params.addBodyParameter("applyInfo", etDqdw.getText().toString());
        params.addBodyParameter("position", model.getZw());
        params.addBodyParameter("curriculumVitae", model.getGzjl());
        params.addBodyParameter("specialty", model.getTc());
        //遍历添加数据关系，名字，电话号码
        if (model.getPersonList() != null && model.getPersonList().size() > 0) {
            // Contacts are numbered from 1, so list index i-1 maps to key suffix i.
            for (int i = 1; i <= model.getPersonList().size(); i++) {
                RhFormModel.Person person = model.getPersonList().get(i - 1);
                params.addBodyParameter("emergencyContactRelation" + i, person.getGx());
                params.addBodyParameter("emergencyContactName" + i, person.getName());
                params.addBodyParameter("emergencyContactPhone" + i, person.getPhone());
            }
            //添加进默认
            if (model.getPersonList().size() == 1) {
                params.addBodyParameter("emergencyContactRelation" + 2, "");
                params.addBodyParameter("emergencyContactName" + 2, "");
                params.addBodyParameter("emergencyContactPhone" + 2, "");
                params.addBodyParameter("emergencyContactRelation" + 3, "");
                params.addBodyParameter("emergencyContactName" + 3, "");
                params.addBodyParameter("emergencyContactPhone" + 3, "");
            } else if (model.getPersonList().size() == 2) {
                params.addBodyParameter("emergencyContactRelation" + 3, "");
                params.addBodyParameter("emergencyContactName" + 3, "");
                params.addBodyParameter("emergencyContactPhone" + 3, "");
            }
        } else {
            // With no contacts all three suffixes are sent empty, so the body carries at least
            // suffixes 1 to 3 in every case.
            params.addBodyParameter("emergencyContactRelation" + 1, "");
            params.addBodyParameter("emergencyContactName" + 1, "");
            params.addBodyParameter("emergencyContactPhone" + 1, "");

            params.addBodyParameter("emergencyContactRelation" + 2, "");
            params.addBodyParameter("emergencyContactName" + 2, "");
            params.addBodyParameter("emergencyContactPhone" + 2, "");

            params.addBodyParameter("emergencyContactRelation" + 3, "");
            params.addBodyParameter("emergencyContactName" + 3, "");
            params.addBodyParameter("emergencyContactPhone" + 3, "");
        }
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // On success the hosting activity is finished, which closes the whole form rather
                // than just this page.
                showToast("提交成功，请耐心等待审核", false);
                getActivity().finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                // A server-side rejection shows the message field of the response and keeps the
                // form open for correction.
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    /**
     * One handler serves all annotated view ids; the two query-unit buttons differ only in the int
     * passed to QueryUnitOtherActivity.start.
     */
    @Event({R.id.tv_back, R.id.rh_last, R.id.rh_query_unit_dfgh, R.id.rh_query_unit_cygh, R.id.rh_add_person_rl, R.id.rh_submit, R.id.rh_spdw, R.id.tv_dw_search})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.rh_query_unit_dfgh:
                QueryUnitOtherActivity.start(getActivity(), 0);
                break;
            case R.id.rh_query_unit_cygh:
                QueryUnitOtherActivity.start(getActivity(), 1);
                break;
            // Back and rh_last behave the same: the screen is saved into the model before the host
            // navigates back, so entered contacts and specialty survive the return.
            case R.id.tv_back:
                //click to prev
                saveInfo();
                ((WyrhFormActivity) getActivity()).goBack();
                break;
            case R.id.rh_add_person_rl:
                //添加人员
                addPersonItem();
                break;
            case R.id.tv_dw_search:
                CommonUtils.hideSoftInput(etDqdw);
                queryUnion(etDqdw.getText().toString());
                break;
            // A blank or whitespace-only name stops here with a toast; otherwise the trimmed name
            // is passed as the unitName extra.
            case R.id.rh_spdw:
                //请求网络数据选择
                if (TextUtils.isEmpty(etDqdw.getText().toString().trim())) {
                    showToast("请输入单位名称", false);
                    return;
                }
                // The result comes back to this fragment's onActivityResult under
                // RH_QUERY_UNIT_REQUEST_CODE.
                mIntent = new Intent(mContext, QueryUnitActivity.class);
                mIntent.putExtra("unitName", etDqdw.getText().toString().trim());
                startActivityForResult(mIntent, QueryUnitActivity.RH_QUERY_UNIT_REQUEST_CODE);
                break;
            case R.id.rh_last:
                //保存数据到全局表单
                saveInfo();
                //表单全局保存到上一步
                ((WyrhFormActivity) getActivity()).goBack();
                break;
            case R.id.rh_submit:
                //提交
                submit();
                break;
            default:
                break;
        }

    }

    //添加一个数据项，填充保存的model数据
    private void addPersonItem(List<RhFormModel.Person> list) {
        // Restores one row per saved contact, or adds a single blank row when the list is null or
        // empty.
        if (list != null && list.size() > 0) {
            for (RhFormModel.Person person : list) {
                View childView = LayoutInflater.from(mContext).inflate(R.layout.rh_add_person_item, personContainerLl, false);
                ((TextView) childView.findViewById(R.id.rh_person_name)).setText(person.getName());
                ((TextView) childView.findViewById(R.id.rh_person_gx)).setText(person.getGx());
                ((TextView) childView.findViewById(R.id.rh_person_lxfs)).setText(person.getPhone());
                personContainerLl.addView(childView);
            }
        } else {
            View childView = LayoutInflater.from(mContext).inflate(R.layout.rh_add_person_item, personContainerLl, false);
            personContainerLl.addView(childView);
        }
        // The add button hides once more than two rows exist, so a third row makes it GONE; a
        // restored list longer than three still adds every row.
        if (personContainerLl.getChildCount() > 2) {
            addPersonRl.setVisibility(View.GONE);
        } else {
            addPersonRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one blank contact row per tap; because the button disappears at three rows, tapping
     * alone cannot go past three.
     */
    private void addPersonItem() {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.rh_add_person_item, personContainerLl, false);
        personContainerLl.addView(childView);
        if (personContainerLl.getChildCount() > 2) {
            addPersonRl.setVisibility(View.GONE);
        } else {
            addPersonRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, as is an OK result that carries no Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A union chosen on QueryUnitActivity (20) or QueryUnitOtherActivity (22). The name
                // is set before the id so afterTextChanged does not clear the id.
                case QueryUnitActivity.RH_QUERY_UNIT_REQUEST_CODE:
                case 22:
                    if (data != null) {
                        etDqdw.setText(data.getStringExtra(KEY_NAME));
                        orgId = data.getStringExtra(KEY_ID);
                        checkEmpty();
                        hiddenResultArea();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides both the result list and the empty-result notice once a union is chosen.
     */
    public void hiddenResultArea() {
        rv_units.setVisibility(View.GONE);
        emptyLl.setVisibility(View.GONE);
    }

    private void loadData() {
        // Each view is restored only from non-empty model values, so the layout defaults stay
        // otherwise.
        if (!TextUtils.isEmpty(model.getTc())) {
            etTc.setText(model.getTc());
        }
        if (!TextUtils.isEmpty(model.getDqdw())) {
            etDqdw.setText(model.getDqdw());
        }
        if (model.getPersonList() != null && model.getPersonList().size() > 0) {
            addPersonItem(model.getPersonList());
        }
        if (!TextUtils.isEmpty(model.getSpdwName())) {
            tvSpdw.setText(model.getSpdwName());
            // The tag carries the id so saveInfo can read it back together with the name.
            tvSpdw.setTag(model.getSpdwId());
        }
        checkEmpty();
    }

    private void saveInfo() {
        //人员
        List<RhFormModel.Person> personList = new ArrayList<>();
        // Rows are read in on-screen order, which becomes the contact suffix order in submit;
        // every row is kept, including blank ones.
        for (int i = 0; i < personContainerLl.getChildCount(); i++) {
            View view = personContainerLl.getChildAt(i);
            EditText etName = view.findViewById(R.id.rh_person_name);
            EditText etGx = view.findViewById(R.id.rh_person_gx);
            EditText lxfs = view.findViewById(R.id.rh_person_lxfs);
            RhFormModel.Person person = new RhFormModel.Person();
            person.setName(etName.getText().toString());
            person.setGx(etGx.getText().toString());
            person.setPhone(lxfs.getText().toString());
            personList.add(person);
        }
        model.setPersonList(personList);
        //特长
        model.setTc(etTc.getText().toString());
        //所属单位
        if (!TextUtils.isEmpty(tvSpdw.getText().toString())) {
            // Name and id are overwritten only when the text is non-empty, so an empty field keeps
            // the earlier model values.
            model.setSpdwName(tvSpdw.getText().toString());
            model.setSpdwId(tvSpdw.getTag().toString());
        }
        model.setDqdw("");
    }

    private void queryUnion(String text) {
        showLoading("正在查找..");
        // The keyword goes into the query string of a GET request; an empty field is sent as an
        // empty keyword rather than being rejected.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getOrgName"));
        params.addQueryStringParameter("keyword", text);
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                loadUnionData(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }
        });
    }

    private void loadUnionData(JSONObject result) {
        if (result != null) {
            // Parsing the data array is left to CommonModel; a null result leaves the current
            // views unchanged.
            queryList = CommonModel.getRhUnionListAsJson(result.optJSONArray("data"));
            if (queryList.size() > 0) {
                emptyLl.setVisibility(View.GONE);
                rv_units.setVisibility(View.VISIBLE);
                // The adapter and its click listener are built once; later searches push the new
                // list through setNewData.
                if (queryAdapter == null) {
                    queryAdapter = new ZhQueryUnionAdapter(mContext, R.layout.zh_query_list_item, queryList);
                    rv_units.setAdapter(queryAdapter);
                    queryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // The same order holds here: setText fires the watcher, which would
                            // blank an id that had been assigned first.
                            etDqdw.setText(queryList.get(position).getTitle());
                            orgId = queryList.get(position).getId();
                            hiddenResultArea();
                            checkEmpty();
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } else {
                    queryAdapter.setNewData(queryList);
                }
            } else {
                // An empty match list replaces the result list with the empty notice.
                emptyLl.setVisibility(View.VISIBLE);
                rv_units.setVisibility(View.GONE);
            }
        }
    }
}
