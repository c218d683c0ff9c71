/*
 * Builds a message box with a title, text and confirm and cancel buttons, or a progress box with
 * only a spinner, on a white rounded card. The constructor inflates the layout, draws the card and
 * shows or hides views by type. Chained setters then fill in texts, visibility, listeners and an
 * attached object before show(). Both buttons go through onClick, which passes the click to the
 * matching listener or closes the dialog when no listener is set.
 */
package com.dalmevel.gycloud.view.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevel.gycloud.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮；加载类型显示转圈和标题，不显示按钮。
 * 点击确定/取消时回调对应的监听，没有设置监听时直接关闭对话框。
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * 普通提示
     */
    public static final int NORMAL_TYPE = 0;
    /**
     * 警告提示，标题上方显示"!"
     */
    public static final int WARNING_TYPE = 3;
    /**
     * 加载中，显示转圈和标题，没有按钮
     */
    public static final int PROGRESS_TYPE = 5;

    private final TextView mTitleTextView;
    private final TextView mContentTextView;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;
    private Object mObject;

    public SweetAlertDialog(Context context) {
        // Delegates with NORMAL_TYPE. That type, like any value other than PROGRESS_TYPE and
        // WARNING_TYPE, keeps the layout's default views.
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        Window window = getWindow();
        // getWindow can return null, so the transparent background is set only when a window
        // exists. It lets the rounded card below show its corners.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 8 dp is converted to pixels for this screen, so the corner looks the same at every
        // density.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        findViewById(R.id.sweet_alert_root).setBackground(background);

        mTitleTextView = findViewById(R.id.sweet_alert_title);
        mContentTextView = findViewById(R.id.sweet_alert_content);
        mConfirmButton = findViewById(R.id.sweet_alert_confirm);
        mCancelButton = findViewById(R.id.sweet_alert_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The progress box hides the whole button row, so neither click listener can be reached in
        // it.
        if (alertType == PROGRESS_TYPE) {
            findViewById(R.id.sweet_alert_progress).setVisibility(View.VISIBLE);
            findViewById(R.id.sweet_alert_buttons).setVisibility(View.GONE);
        } else if (alertType == WARNING_TYPE) {
            findViewById(R.id.sweet_alert_warning).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题，为空时不显示
     */
    public SweetAlertDialog setTitleText(String text) {
        mTitleTextView.setText(text);
        mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 内容，为空时不显示
     */
    public SweetAlertDialog setContentText(String text) {
        mContentTextView.setText(text);
        mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    /**
     * 是否显示取消按钮，默认不显示
     */
    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        // Kept until replaced, and null restores closing on click. A listener that is set replaces
        // the dismiss, so it must close the dialog itself.
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * 附带一个对象，点击回调里用getObject取回
     */
    public SweetAlertDialog setObject(Object object) {
        // Any object; the dialog only holds it and never reads it.
        mObject = object;
        return this;
    }

    public Object getObject() {
        return mObject;
    }

    @Override
    public void onClick(View v) {
        // Every view other than the confirm button goes to the cancel listener; the cancel button
        // is the only other view registered.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            // The listener receives this dialog so it can call getObject or dismiss it.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
