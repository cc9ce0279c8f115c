// Replacement of the jaiky ImageSelector library: hands on to the system's picture picker
// (ACTION_GET_CONTENT, else ACTION_PICK), copies what comes back into local files and returns their
// paths under "select_result". No view of its own.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.setType("image/*");
        get.addCategory(Intent.CATEGORY_OPENABLE);
        get.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImageSelector.getImageConfig().mutiSelect);
        try {
            startActivityForResult(get, PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
            } catch (ActivityNotFoundException e2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageConfig config = ImageSelector.getImageConfig();
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> result = config.mutiSelect ? new ArrayList<>(config.pathList) : new ArrayList<String>();
        for (int i = 0; i < uris.size(); i++) {
            String path = toPath(uris.get(i), i);
            if (path == null || result.contains(path)) continue;
            if (!config.mutiSelect) result.clear();
            if (config.mutiSelect && result.size() >= config.maxSize) break;
            result.add(path);
        }
        config.pathList = result;
        ImageSelector.showInContainer();
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
        finish();
    }

    /** file: 直接取路径；content: 复制到缓存目录 */
    private String toPath(Uri uri, int index) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            // Content URIs are copied into a new cache file ending in .jpg, whatever the picture's
            // real type. So the paths handed back are these copies, not the gallery's own files
            // that the library's picker returns.
            File out = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) fos.write(buf, 0, len);
            fos.close();
            in.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
