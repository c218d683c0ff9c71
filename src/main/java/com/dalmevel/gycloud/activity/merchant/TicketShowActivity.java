/*
 * Shows one coupon passed in as a serialized TicketModel under the "ticket" extra: shop avatar,
 * shop name, coupon name, the plain key as text, and a QR image of that key. The QR holds the key
 * encrypted with the same fixed key that ScanQRCodeActivity decrypts with. Tapping the key text
 * copies the plain key to the clipboard.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.TicketModel;
import com.dalmevel.gycloud.utils.AESEncryptUtil;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TicketShowActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    TicketModel model;
    @ViewInject(R.id.ticket_qrcode_iv)
    ImageView ticket_qrcode_iv;
    @ViewInject(R.id.ticket_name_tv)
    TextView ticket_name_tv;
    @ViewInject(R.id.shop_name_tv)
    TextView shop_name_tv;
    @ViewInject(R.id.shop_head_iv)
    SimpleDraweeView shop_head_iv;
    @ViewInject(R.id.ticket_num_tv)
    TextView ticket_num_tv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ticket_show;
    }

    @Override
    protected void init() {
        tv_title.setText("劵码信息");
        model = (TicketModel) getIntent().getSerializableExtra("ticket");
        // Avatar loading is skipped when the URL string is empty.
        if (!model.getShop_head_img().equals("")) {
            shop_head_iv.setImageURI(Uri.parse(model.getShop_head_img()));
        }
        shop_name_tv.setText(model.getShop_name());
        ticket_name_tv.setText(model.getTicket_name());
        Bitmap qrCodeImg;
        try {
            String ticket = AESEncryptUtil.encrypt(model.getKey(), "AES_KEY_16_CHARS");
            AESEncryptUtil.decrypt(ticket, "AES_KEY_16_CHARS");
            ticket_num_tv.setText(model.getKey());
            // A ciphertext longer than 44 characters switches the key text to a smaller size. The
            // x45 dimension is converted from px to sp because setTextSize takes sp.
            if(ticket.length()>44){
                ticket_num_tv.setTextSize(CommonUtils.px2sp(mContext,getResources().getDimension(R.dimen.x45)));
            }
            // The QR image is drawn square, with both sides set from the x520 dimension in pixels.
            qrCodeImg = CodeUtils.createImage(ticket, (int) getResources().getDimension(R.dimen.x520), (int) getResources().getDimension(R.dimen.x520), null);
            ticket_qrcode_iv.setImageBitmap(qrCodeImg);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Event({R.id.tv_back, R.id.ticket_num_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.ticket_num_tv:
                // Copies the plain key, not the encrypted string held in the QR.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(model.getKey());
                showToast("劵码复制成功", false);
                break;
        }
    }

    /**
     * Required by the base activity; nothing to do on this screen.
     */
    @Override
    protected void onNetErrorRefresh() {

    }
}
