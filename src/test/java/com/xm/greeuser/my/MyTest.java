package com.xm.greeuser.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.jaiky.imagespickers.ImageSelectorActivity;
import com.xm.greeuser.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the my/ tests: the screen a click opens, dialogs and pickers, the photo picker, the server's state. */
abstract class MyTest extends AppTest {

    /** Clicks the view and opens the screen the app started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(View clicked, Class<T> expected) {
        clicked.performClick();
        Intent next = nextStarted();
        org.junit.Assert.assertEquals(expected.getName(), startedClass(next));
        return start(expected, next);
    }

    protected <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        return open(from.findViewById(id), expected);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button of the dialog shown last. */
    protected static void tapDialog(String button) {
        withText(dialog().getWindow().getDecorView(), button).performClick();
        settle(100);
    }

    /** Chooses the item of the picker shown last and confirms. */
    protected static void pick(String item) {
        NumberPicker wheel = find(dialog().getWindow().getDecorView());
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        tapDialog("确定");
    }

    protected static NumberPicker find(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /** The user picks one photo in the picker the host opened for its result. */
    protected void pickPhoto(Activity host) throws Exception {
        ShadowActivity.IntentForResult toSelector = shadowOf(host).getNextStartedActivityForResult();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector.intent).setup().get();
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(host).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        settle(100);
    }
}
