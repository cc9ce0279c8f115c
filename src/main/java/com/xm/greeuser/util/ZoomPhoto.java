/*
 * Shrinks an image file and saves it as a JPEG in a fixed folder on external storage, returning
 * the new file's path. It first reads only the dimensions, then decodes with a sample size of the
 * longer side divided by largeNum, then scales so the longer side is at most 600 pixels. Output
 * files are named by the current second, with a numeric suffix when that name is already taken.
 */
package com.xm.greeuser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZoomPhoto {

    /**
     * Public and mutable, so a caller can change the subsampling target for all later calls.
     */
    public static int largeNum = 480;  // 大图片的最大尺寸
    public static int smallNum = 320;  // 小图片的最大尺寸
    public static int qualityNum = 75;  // 默认质量
    public static final String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Horusch/image";

    /**
     * @param strImgname 图片文件路径
     * @return 压缩后的图片存放路径
     * @throws Exception
     */
    public static String zoomPhoto(String strImgname) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strImgname, opts);

        // 设置参数以便后面使用
        opts.inJustDecodeBounds = false;
        // Example: 1440x1080 gives 1440/480 = 3; the decoder rounds the sample size down to a
        // power of two, 2, yielding 720x540.
        int iss = 1;
        try {
            if (opts.outHeight > opts.outWidth) {
                iss = opts.outHeight / largeNum;
            } else {
                iss = opts.outWidth / largeNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Images whose longer side is under 480 give 0 here; clamping to 1 means decode at full
        // size.
        if (iss < 1) {
            iss = 1;
        }
        // iss为缩放的比例
        opts.inSampleSize = iss;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap1 = BitmapFactory.decodeFile(strImgname, opts);
        int bmpWidth = bitmap1.getWidth();
        int bmpHeight = bitmap1.getHeight();
        System.out.println(bmpWidth + "BItMap" + bmpHeight);
        float scaleWidth = 1;
        // Continuing the example, 720 > 600 so scale = 600/720 ≈ 0.833, producing 600x450; a
        // 500x375 decode keeps scale 1.
        if (bmpWidth > 600 || bmpHeight > 600) {
            if (bmpWidth > bmpHeight) {
                scaleWidth = (float) 600 / bmpWidth;
            } else {
                scaleWidth = (float) 600 / bmpHeight;
            }
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bmpWidth, bmpHeight, matrix, false);
        bitmap1 = resizeBitmap;

        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File out = new File(filepath);
        if (!out.exists()) {
            out.mkdirs();
        }
        String file = filepath + "/" + fileName;
        // 同一秒内压缩的图片依次加序号, 不覆盖前一张
        for (int i = 2; new File(file).exists(); i++) {
            file = filepath + "/" + fileName + "_" + i;
        }
        try (FileOutputStream fileoutputstream = new FileOutputStream(file)) {
            if (bitmap1.compress(Bitmap.CompressFormat.JPEG, qualityNum, fileoutputstream)) {
                fileoutputstream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

}
