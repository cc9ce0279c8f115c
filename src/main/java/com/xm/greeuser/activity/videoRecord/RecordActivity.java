/*
 * Records a short clip through the system camera app, copies the returned video into app storage,
 * writes a JPEG thumbnail next to it and hands both paths back to the caller. onCreate starts the
 * capture only on a fresh launch. onActivityResult always ends the activity, and it sets RESULT_OK
 * with extras only after the copy and thumbnail steps get through without an exception. The video
 * and its thumbnail share one timestamp-based base name, so they sit side by side in the same
 * folder as a matched pair.
 */
package com.xm.greeuser.activity.videoRecord;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录制视频: 交给系统相机录制, 回传视频 "path" 和缩略图 "imagePath"
 */
public class RecordActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult recognise the capture result.
     */
    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated and the capture was already
        // launched, so launching again would open a second camera.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The extra is in seconds, so recording stops at 15 s.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);//短视频
        try {
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            // No installed app handles video capture; finishing without setResult leaves the
            // caller with RESULT_CANCELED.
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code, or a missing Uri skips saving and falls
        // through to finish with no result set.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File dir = getExternalFilesDir("video");
                // getExternalFilesDir returns null when external storage is unavailable, so
                // internal storage is used instead.
                if (dir == null) {
                    dir = getFilesDir();
                }
                dir.mkdirs();
                // The base name is reused for both files, e.g. video_<millis>.mp4 and
                // video_<millis>.jpg.
                String name = "video_" + System.currentTimeMillis();
                File video = new File(dir, name + ".mp4");
                copy(data.getData(), video);
                //缩略图
                String imagePath = null;
                // The thumbnail is read from the local copy because this API takes a file path,
                // not a content Uri; a null bitmap leaves imagePath null in the result.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    File image = new File(dir, name + ".jpg");
                    OutputStream out = new FileOutputStream(image);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    imagePath = image.getPath();
                }
                Intent result = new Intent();
                result.putExtra("id", 1);
                result.putExtra("path", video.getPath());
                result.putExtra("imagePath", imagePath);
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /**
     * Streams the Uri's content into the file through an 8 KB buffer until read reports end of
     * stream, replacing any existing file with that name.
     */
    private void copy(Uri uri, File file) throws Exception {
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
