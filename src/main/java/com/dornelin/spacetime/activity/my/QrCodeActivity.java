/*
 * Shows a chat QR code for a user or group, built from the intent extras id, image, name, isGroup
 * and userName. The payload is a small JSON object with tag, code and otherMsg. It is
 * AES-encrypted, and the encrypted text is drawn by QrCodeEncoder. A second code, with the
 * launcher icon as logo, encodes a fixed download page. The more button opens a QrCodeDialog,
 * which is given the root layout.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.aes.AES;
import com.dornelin.qrcodelibrary.QrCodeEncoder;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.dialog.QrCodeDialog;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 二维码界面
 */
public class QrCodeActivity extends BaseActivity {

    private ImageView qrCodeView;
    private ImageView downloadCodeView;

    private TextView nameView;
    private TextView closeView;
    private TextView hintView;
    private TextView userNameView;
    private ImageView avatarView;
    private ImageView shareButton;

    private LinearLayout shareLayout;
    private QrCodeDialog shareDialog;

    /**
     * 构建二维码内容
     *
     * @param code id
     * @param isGroup 是否群聊
     * @return 二维码内容
     */
    private String buildQrCodeText(String code, boolean isGroup) {
        // The tag is "chat_Group" or "chat_User". For example, user id "42" gives tag chat_User,
        // code 42 and an empty otherMsg.
        String tag = "chat_" + (isGroup ? "Group" : "User");
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        params.put("code", code);
        params.put("otherMsg", "");

        String s = new JSONObject(params).toString();
        // The JSON is turned into bytes with the platform default charset and encrypted. The code
        // holds the encrypted text, so a scanner must decrypt it with the same AES instance.
        return AES.getInstance().encrypt(s.getBytes());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void initView() {
        avatarView = findView(R.id.avatar_iv);
        qrCodeView = findView(R.id.qr_code_iv);

        nameView = findView(R.id.name_tv);
        closeView = findView(R.id.close_tv);
        hintView = findView(R.id.hint_tv);
        userNameView = findView(R.id.user_name_tv);

        shareButton = findView(R.id.more_iv);
        shareLayout = findView(R.id.root_layout);
        downloadCodeView = findViewById(R.id.download_code_iv);
    }

    @Override
    public void initData() {
        // No network request runs on this screen, so the loading view is hidden at once.
        hideLoadingView();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String image = intent.getStringExtra("image");
        String name = intent.getStringExtra("name");

        String qrCode = buildQrCodeText(id, intent.getBooleanExtra("isGroup", false));
        // Decrypts the payload again only to log it, which lets the readable JSON be checked.
        logMessage("QrCodeActivity", "-----------qrCode = " + AES.getInstance().decrypt(qrCode));
        qrCodeView.setImageBitmap(QrCodeEncoder.createQrCode(qrCode));

        // 生成二维码下载
        String qrCodeDownload = "http://download.example/views/app/download.html";
        // The launcher icon is passed in as the logo of the download code.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        downloadCodeView.setImageBitmap(QrCodeEncoder.createQrCodeWithLogo(qrCodeDownload, logo));


        nameView.setText(name);
        ImageLoader.load(this, avatarView, image, R.mipmap.ic_avatar);
        // isGroup is read with a default of false. Groups get hint 3 and no user name line; users
        // get hint 2 and the qr_code_hint_4 text followed by userName.
        hintView.setText(getString(intent.getBooleanExtra("isGroup", false) ?
                R.string.qr_code_hint_3 : R.string.qr_code_hint_2));
        if (intent.getBooleanExtra("isGroup", false)) {
            userNameView.setVisibility(View.GONE);
        } else {
            userNameView.setText(getString(R.string.qr_code_hint_4) + getIntent().getStringExtra("userName"));
        }

        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.mipmap.iv_bottom_more_dialog);

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        closeView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.close_tv:
                finish();
                break;
            case R.id.more_iv:
                if (shareDialog == null) {
                    // Created once with the root layout and reused on later taps.
                    shareDialog = new QrCodeDialog(this, shareLayout);
                }
                shareDialog.show();
                break;
        }
    }

    @Override
    public void onMessage(Message message, int i, Object o) {
    }
}
