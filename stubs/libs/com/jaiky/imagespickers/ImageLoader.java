// Replacement of the jaiky ImageSelector library (com.jaiky.imagespickers): how the app loads a picture into a view.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
