/*
 * Splash screen: a background thread waits two seconds, then opens ViewPageActivity when no
 * "version" value is stored and MainActivity otherwise. It finishes itself in both cases.
 */
package com.xm.greeuser.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.util.DeviceUtils;
import com.xm.greeuser.util.SPUtils;

public class StartActivity extends AppCompatActivity {

    private ImageView iv_start;
    private MyThread myThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initView();
        ImmersionBar.with(this).init();

        myThread = new MyThread();
        myThread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting during the two-second sleep throws InterruptedException, so the thread
        // opens no next screen.
        myThread.interrupt();
    }


    private void initView() {
        iv_start = (ImageView) findViewById(R.id.iv_start);
    }

    /**
     * Runs off the main thread, so the delay does not block the UI.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                sleep(2000);
                SPUtils.getInstance().getString("token", "");

                String version = SPUtils.getInstance().getString("version", "");
                DeviceUtils.getVersionName(StartActivity.this);

                // No stored version means first launch: show the intro pages
                if ("".equals(version)) {
                    // LoginActivity writes "version" when it is created, so the intro pages appear
                    // until that has happened once.
                    startActivity(new Intent(StartActivity.this, ViewPageActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    finish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
