/*
 * Shows the user's cached name and a QR code of the cached phone number, drawn locally with ZXing
 * at 400 by 400 pixels. If no phone is cached, it shows a toast and leaves the image empty.
 */
package com.xm.greeuser.activity.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码：以手机号生成
 */
public class DbarcodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_erweima;
    private TextView tv_page_title, tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbarcode);
        ImmersionBar.with(this).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("我的二维码");
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        String phone = SPUtils.getInstance().getString("mobileNumber");
        tv_name.setText(SPUtils.getInstance().getString("name"));
        // Checked before encoding, because the cached value may be null or empty.
        if (phone == null || "".equals(phone)) {
            toast("未获取到用户信息");
            return;
        }
        iv_erweima.setImageBitmap(createQRCode(phone, 400));
    }

    @Override
    protected int load() {
        return 0;
    }

    /**
     * 生成二维码图片
     */
    private Bitmap createQRCode(String content, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Sets UTF-8 for the content and a quiet-zone margin of one module.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The buffer is row-major ARGB, and each pixel is opaque black for a set module or
            // opaque white otherwise. At size 400, the pixel at x=3, y=2 lands at index 803.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // Returning null leaves the image view blank when encoding fails.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
