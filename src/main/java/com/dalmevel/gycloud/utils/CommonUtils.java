/*
 * Gathers stateless static helpers used across the app's screens. Dialog builders return
 * configured SweetAlertDialogs without showing them, so the caller calls show. The read markers
 * live in a private preferences file and decide a list title's colour. The start-up picture and
 * its version are kept together: the image goes to the files directory, and the version goes into
 * the app's ACache only once the download succeeds. Several helpers read App.getInstance(), so
 * they need the application object to exist.
 */
package com.dalmevel.gycloud.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.DslNewActivity;
import com.dalmevel.gycloud.activity.index.mm.MyydActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.module.shopping.ShoppingDetailActivity;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 公用工具：对话框、选择器、尺寸与日期换算、设备信息、已读标记，以及几个跨页面的跳转。
 */
public class CommonUtils {

    /**
     * 启动页图片的版本号在 ACache 里的 key，NewMainActivity 请求 home/getStartUp 时读它。
     */
    private static final String START_VERSION_KEY = "start_version";
    /**
     * 下载下来的启动页图片，存在应用的 files 目录下。
     */
    private static final String START_PICTURE_NAME = "start_picture";
    /**
     * 已读资讯的 id 记在这个偏好文件里。
     */
    private static final String CLICK_STATUS_FILE = "click_status";

    /********************************* 对话框 *********************************/

    /**
     * 加载中对话框：转圈加标题，没有按钮。
     */
    public static SweetAlertDialog getLoadingDialog(Context context, String title) {
        return new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(title);
    }

    /**
     * 确认对话框：确定按钮回调 listener（由调用方关闭对话框），取消按钮直接关闭。
     */
    public static SweetAlertDialog getConfirmDialog(Context context, String title, String content,
                                                    String confirmText, String cancelText,
                                                    SweetAlertDialog.OnSweetClickListener listener) {
        return new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .showCancelButton(true)
                .setConfirmClickListener(listener);
    }

    /**
     * 与 getConfirmDialog 相同，但返回键和点击对话框外部都不能关闭它，只能点按钮。
     */
    public static SweetAlertDialog getConfirmDialogUnCancel(Context context, String title, String content,
                                                            String confirmText, String cancelText,
                                                            SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog dialog = getConfirmDialog(context, title, content, confirmText, cancelText, listener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 确定和取消各有自己的回调，两个按钮都由调用方关闭对话框。
     */
    public static SweetAlertDialog getSweetAlertDialog(Context context, String title, String content,
                                                       String confirmText, String cancelText,
                                                       SweetAlertDialog.OnSweetClickListener confirmListener,
                                                       SweetAlertDialog.OnSweetClickListener cancelListener) {
        return getConfirmDialog(context, title, content, confirmText, cancelText, confirmListener)
                .setCancelClickListener(cancelListener);
    }

    /**
     * 单列选择器：每行显示 CommonModel.getPickerViewText()，确定时把选中的行号交给 listener。
     */
    public static OptionsPickerView getCommonPickerView(Context context,
                                                        OptionsPickerView.OnOptionsSelectListener listener,
                                                        String title, List<CommonModel> list) {
        OptionsPickerView<CommonModel> pickerView = new OptionsPickerView.Builder(context, listener)
                .setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Single-level picker: only the first option index passed to the listener means anything,
        // and it indexes this same list.
        pickerView.setPicker(list);
        return pickerView;
    }

    /**
     * 可滚动标签栏的统一样式：选中红色、未选深灰，选中的标签下方一条与标签同宽、2dp 高的红色指示条。
     */
    public static void setScrollIndicatorViewAttribute(Context context, ScrollIndicatorView scrollIndicatorView) {
        // Selected and unselected text share size 16, so a tab change only animates the colour.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333"))
                .setSize(16, 16));
        // The bar's height is 2dp, converted to pixels with dipToPix.
        ColorBar cb = new ColorBar(context, context.getResources().getColor(R.color.top_color), dipToPix(context, 2));
        scrollIndicatorView.setScrollBar(cb);
    }

    /********************************* 尺寸 *********************************/

    public static int dipToPix(Context context, int dip) {
        // Rounds to the nearest pixel: 2dp at density 3.0 gives 6px, and at density 1.5 gives 3px.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 像素换算成 sp，用于 TextView.setTextSize。
     */
    public static int px2sp(Context context, float px) {
        // Uses scaledDensity, so the user's font-size setting counts: 48px at 3.0 gives 16sp.
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The display metrics reflect the current orientation, so width and height swap on
        // rotation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 资源图片，已按原始大小设好边界，可直接给 setCompoundDrawables。资源 id 为 0 时返回 null。
     */
    public static Drawable getResDrawable(int resId) {
        if (resId == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(App.getInstance(), resId);
        if (drawable != null) {
            // setCompoundDrawables draws a drawable at its bounds, so a drawable with empty bounds
            // would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /********************************* 日期 *********************************/

    /**
     * 当前时间按 format 格式化，例如 "yyyy-MM-dd"。
     */
    public static String getDateStr(String format) {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 两个 "yyyy-MM-dd" 日期，第一个晚于第二个时为 true；相同或任一个解析不了时为 false。
     */
    public static boolean isDateOneBigger(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return sdf.parse(date1).getTime() > sdf.parse(date2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /********************************* 校验 *********************************/

    /**
     * 18 位身份证号的末位校验码：前 17 位按权重求和对 11 取余，对照 "10X98765432"。
     * 位数不是 18 或前 17 位不全是数字时为 false。
     */
    public static boolean checkIdNoLastNum(String idNo) {
        if (idNo == null || idNo.length() != 18) {
            return false;
        }
        // One weight for each of the first 17 digits; the 18th character is the check code.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idNo.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            // Each digit is weighted by its position: for example, a 3 in the first place adds 3 ×
            // 7 = 21.
            sum += (c - '0') * weights[i];
        }
        // The remainder indexes checkCodes: a sum of 46 gives 46 % 11 = 2, which needs 'X'.
        // toUpperCase also accepts a lowercase 'x'.
        return Character.toUpperCase(idNo.charAt(17)) == checkCodes[sum % 11];
    }

    /********************************* 设备 *********************************/

    /**
     * 请求头 device_id 用的设备标识。
     */
    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(App.getInstance());
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，例如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 是否装了包名为 packageName 的应用。
     */
    public static boolean checkApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 ask only whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 读 assets 下的文本文件（UTF-8），读不到时返回空串。
     */
    public static String getJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Decoding the whole buffer at once keeps a multi-byte UTF-8 character intact even
            // when it spans two 4096-byte reads.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /********************************* 已读标记 *********************************/

    private static SharedPreferences getClickStatusSp() {
        return App.getInstance().getSharedPreferences(CLICK_STATUS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 记下这条资讯已经点开过。
     */
    public static void setClickStatus(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The news id is the preference key and only the value true is ever written; apply saves
        // the change to disk asynchronously.
        getClickStatusSp().edit().putBoolean(id, true).apply();
    }

    /**
     * 标题颜色：点开过的资讯显示浅灰，没点开过的显示深色。
     */
    public static void setTextColor(TextView textView, String id) {
        // An empty or null id always counts as unread and gets the dark colour.
        boolean clicked = !TextUtils.isEmpty(id) && getClickStatusSp().getBoolean(id, false);
        textView.setTextColor(App.getInstance().getResources().getColor(clicked ? R.color.text_light_gray : R.color.text_dark_gray));
    }

    /********************************* 跳转 *********************************/

    /**
     * 网页是否与打开的站点同源（协议和主机相同）：登录信息、设备号和 Cookie 只交给这样的页面。
     */
    public static boolean isSameSite(String siteUrl, String pageUrl) {
        if (pageUrl == null || siteUrl == null) {
            return false;
        }
        Uri base = Uri.parse(siteUrl);
        Uri page = Uri.parse(pageUrl);
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        return baseScheme != null && baseScheme.equalsIgnoreCase(page.getScheme())
                && (baseHost == null ? page.getHost() == null : baseHost.equalsIgnoreCase(page.getHost()));
    }

    /**
     * 拨号：打开拨号盘并填好号码，由用户自己拨出。
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 读书廊（电子书屋 / 读书征文）。
     */
    public static void jumpDsl(Context context) {
        context.startActivity(new Intent(context, DslNewActivity.class));
    }

    /**
     * 普惠城商城页，地址里的 {0} 由 ShoppingDetailActivity 换成登录 token。
     */
    public static void jumpPysc(Context context) {
        ShoppingDetailActivity.start(context, "普惠城", Constant.SHOPPING_URL);
    }

    /**
     * 母婴园地
     */
    public static void goToMyxw(Context context) {
        context.startActivity(new Intent(context, MyydActivity.class));
    }

    /**
     * 用手机上的地图应用导航到这个坐标；没有地图应用时提示。
     */
    public static void goToNaviActivity(Context context, String latitude, String longitude, String address) {
        // The address is URI-encoded and put in parentheses as the map label. Latitude "30.1",
        // longitude "120.2" and no address give "geo:30.1,120.2?q=30.1,120.2".
        String label = TextUtils.isEmpty(address) ? "" : "(" + Uri.encode(address) + ")";
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + label);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // would throw when no map app is installed.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "未找到可用的地图应用", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 会员才能用的功能：工会会员（level 1）和认证会员（level 2）返回 true；
     * 其他用户返回 false，并弹出 msg 询问是否去入会，确定后打开工会通。
     * 网页 JS 接口在后台线程里调它，所以对话框放到主线程显示。
     */
    public static boolean jumpTargetFunc(final Context context, int level, final String msg) {
        if (level == 1 || level == 2) {
            return true;
        }
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                getConfirmDialog(context, "提示", msg, "去入会", "取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog is dismissed before the union page starts.
                        sweetAlertDialog.dismiss();
                        context.startActivity(new Intent(context, YwblActivity.class));
                    }
                }).show();
            }
        };
        // Dialogs must be created on the main thread, so a call from another thread is posted to
        // the main looper. Either way, the method returns false at once and does not wait for the
        // user's choice.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showDialog);
        }
        return false;
    }

    /********************************* 后台任务 *********************************/

    /**
     * 商户退出登录：清掉保存的商户信息。
     */
    public static void ClearMerchantInfo() {
        App.getInstance().removeMerchantInfo();
    }

    /**
     * 积分任务：告诉服务器当前用户完成了 type 类任务（1 为听新闻），未登录时不发送。
     */
    public static void upScore(int type) {
        // A null user model means nobody is logged in.
        if (App.getInstance().getUserInfoModel() == null) {
            return;
        }
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(Constant.SCORE_UP_URL));
        params.addBodyParameter("type", String.valueOf(type));
        // Fire-and-forget: every result, failure and error is ignored.
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * 下载启动页图片：versionCode 与已存的 "start_version" 不同时，把 showImg 下载到 files 目录的
     * start_picture，下载成功后再存新版本号，失败时下次启动重试。
     */
    public static void downStartPicture(String showImg, final String versionCode) {
        if (TextUtils.isEmpty(showImg)) {
            return;
        }
        final ACache aCache = App.getInstance().getACache();
        // versionCode must not be null. If no version is stored yet, getAsString gives null, the
        // comparison fails and the download runs.
        if (versionCode.equals(aCache.getAsString(START_VERSION_KEY))) {
            return;
        }
        File target = new File(App.getInstance().getFilesDir(), START_PICTURE_NAME);
        RequestParams params = new RequestParams(showImg);
        // A fixed path with auto-rename and auto-resume both off means each download starts fresh
        // and overwrites the same start_picture file.
        params.setSaveFilePath(target.getAbsolutePath());
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The version is saved only on success, so a failed or cancelled download leaves
                // the old version and is tried again next time.
                aCache.put(START_VERSION_KEY, versionCode);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
