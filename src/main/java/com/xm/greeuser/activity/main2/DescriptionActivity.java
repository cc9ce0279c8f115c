/*
 * Collects a service-request description made of text, picked images, recorded MP3 clips and
 * recorded videos, then uploads the images and audio and passes the returned server URLs on to
 * YuYueXinXiActivity. onCreate reads one of two sets of extras, chosen by the "id" extra, and
 * clears the audio directory. The next button starts an asynchronous upload chain: MyCallBack
 * counts the returned URLs, starts the audio uploads only once every image URL has arrived, and
 * opens the next screen when the last list is complete. Recording runs in a popup whose tap starts
 * and stops MP3Recorder. updateBell then rescans the audio directory and rebuilds both the list
 * view and voicesPathlist, which uploads and deletions index into.
 */
package com.xm.greeuser.activity.main2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.videoRecord.RecordActivity;
import com.xm.greeuser.adapter.CustomBellAdapter;
import com.xm.greeuser.adapter.VideoAdapter;
import com.xm.greeuser.util.Bell;
import com.xm.greeuser.util.EncodeUtils;
import com.xm.greeuser.util.FileUtil;
import com.xm.greeuser.util.GlideLoader;
import com.xm.greeuser.util.RecordUtil;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.util.ZoomPhoto;
import com.xm.greeuser.view.MyGridView;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionActivity extends BaseActivity implements View.OnClickListener, CustomBellAdapter.OnClick {

    private ScrollView scroll_view;
    private RelativeLayout rl_next;
    private ImageView iv_add_img;
    /**
     * Request code handed to the image selector; onActivityResult matches it to read the
     * "select_result" path list.
     */
    public static final int REQUEST_CODE = 123;
    private ImageConfig imageConfig;
    private LinearLayout llContainer;
    private ImageView iv_luyin;
    private PopupWindow ppw;
    private ImageView iv_back;
    private TextView tv_page_title;
    private EditText ed_miao;
    private ImageView iv_record;
    private TextView tv_title;
    LinearLayout ll_record;
    private MP3Recorder mRecorder;
    RecordUtil mRecorduUtil;

    /**
     * Directory under external storage where mRecorderStart writes numbered MP3 files; it is
     * created on demand.
     */
    public static final String AUDIO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Horusch/audio";
    private ImageView iv_volume;
    /**
     * Local paths of the selected images; its size is the count MyCallBack waits for before it
     * moves on to the audio uploads.
     */
    private ArrayList<String> path = new ArrayList<>();
    private String videoPath;
    Bell bell = null;

    Handler mHandler = new Handler();
    private MyListView lv_luyin;

    /**
     * dataName, plid, ppid and typeid are read from the intent only when id is 1, and forwarded
     * only in that case.
     */
    private String dataName = "";//选择的服务
    private int plid = 0;
    private int ppid = 0;
    private int typeid = 0;
    private String imagePath;
    private String miao = "";
    private CustomBellAdapter adapter;
    private boolean isRecordIng = false;
    private MyGridView gv_video;
    private TextView line;
    /**
     * Chooses which extras onCreate reads and which startActivity forwards; for a value other than
     * 1 or 2 neither switch matches, so startActivity opens nothing.
     */
    int id = 0;

    /**
     * Rebuilt by updateBell from each directory scan, in the same order as recordlist; uploads,
     * deletions and onDestroy all read paths from it.
     */
    private ArrayList<String> voicesPathlist = new ArrayList<>();//本地未上传的音频路径列表

    /**
     * Both URL lists are cleared at the start of each upload round and filled in the order the
     * server responses arrive.
     */
    private ArrayList<String> imgRemotUrlList = new ArrayList<>();//上传图片的服务器url
    private ArrayList<String> voicesRemotUrlList = new ArrayList<>();//上传音频的服务器url
    private boolean imgBoolean = false;
    private boolean voiceBoolean = false;
    /**
     * Starting number for the next recording's file name; it is raised after every recorder is
     * created, even when mRecorderStart had to probe for a free number.
     */
    private int numName = 1;//录音的名字排序，避免录音重名。
    private StringBuffer imgbuffer;
    private StringBuffer voicesBuffer;
    /**
     * Each entry maps "videoPath" and "imagePath"; the list is shared with VideoAdapter, so every
     * change is followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> video = new ArrayList<>();
    private String resocePath = "";
    private String recordPath = "";
    private List<Bell> recordlist = new ArrayList<>();
    private List<String> temprecordlist = new ArrayList<>();

    /**
     * Elapsed recording seconds shown by updateThread; it is reset to 1 whenever a recording
     * starts.
     */
    private int recordTime = 1;
    private TextView tv_record_time;
    private VideoAdapter videoAdapter;
    private String serviceStatus;
    private String serviceId;
    private String ppId;
    private String money;
    private Handler handler = new Handler();
    /**
     * Shows the current seconds value, increments it, and reschedules itself 1000 ms later until
     * removeCallbacks stops it. The first run shows secToTime(1) and leaves recordTime at 2.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            tv_record_time.setText(StringUtils.secToTime(recordTime));
            recordTime++;
            handler.postDelayed(updateThread, 1000);
        }
    };
    /**
     * Set on the first 800 or 801 response so that several parallel upload callbacks open
     * LoginActivity only once.
     */
    private boolean isTimeOUT = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        // id 1 carries the chosen service fields; id 2 carries an existing service's id, status,
        // ppId and money as strings.
        switch (id) {
            case 1:
                dataName = intent.getStringExtra("dataName");//选择的服务
                plid = intent.getIntExtra("plid", 0);
                ppid = intent.getIntExtra("ppid", 0);
                typeid = intent.getIntExtra("typeid", 0);
                break;
            case 2:
                serviceStatus = intent.getStringExtra("serviceStatus");
                serviceId = intent.getStringExtra("serviceId");
                ppId = intent.getStringExtra("ppId");
                money = intent.getStringExtra("money");
                break;
        }

        // Clears earlier recordings from RecordUtil.AUDIO_DIR before the views are built, so this
        // screen starts with no leftover audio.
        deleteDir();
        initView();
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("需求描述");
        rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        rl_next.setOnClickListener(this);

        iv_add_img = (ImageView) findViewById(R.id.iv_add_img);
        iv_add_img.setOnClickListener(this);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        iv_luyin = (ImageView) findViewById(R.id.iv_luyin);

        lv_luyin = (MyListView) findViewById(R.id.lv_luyin);
        // The empty header and footer views take item positions in the list, so positions reported
        // by the list's own click listener shift by one.
        lv_luyin.addFooterView(new View(this));// 给listView设置尾部和头部
        lv_luyin.addHeaderView(new View(this));
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        iv_volume = (ImageView) findViewById(R.id.iv_volume);
        mRecorduUtil = new RecordUtil();
        ed_miao = (EditText) findViewById(R.id.ed_miao);
        lv_luyin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {


            }
        });
        iv_luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPopuwindow2();
            }
        });
        iv_shipin = (ImageView) findViewById(R.id.iv_shipin);
        iv_shipin.setOnClickListener(this);
        gv_video = (MyGridView) findViewById(R.id.gv_video);

        videoAdapter = new VideoAdapter(video, this);
        gv_video.setAdapter(videoAdapter);
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
    }

    private ImageView iv_shipin;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_img:
                moreimg();
                break;
            case R.id.iv_shipin:
                Intent intent = new Intent(this, RecordActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_next:
                // When images have already been picked, the path list is reread from the
                // selector's current config and replaces the list set in onActivityResult.
                if (path.size()>0){
                    path=ImageSelector.getImageConfig().getPathList();
                }
                miao = ed_miao.getText().toString().trim();
                // A description that is empty after trimming blocks the whole submission with a
                // toast.
                if ("".equals(miao)) {
                    toast("服务描述不能为空");
                    return;
                }
                // Clearing both lists lets the callbacks of this round count from zero, so a
                // repeated tap cannot reuse URLs from an earlier attempt.
                imgRemotUrlList.clear();
                voicesRemotUrlList.clear();
                // Images go first; the audio upload is only started here when there are no images,
                // otherwise MyCallBack starts it after the last image URL arrives. With nothing to
                // upload, the next screen opens at once.
                if (path.size() == 0) {
                    if (voicesPathlist.size() == 0) {
                        startActivity();
                    } else {
                        UploadBaseimage(voicesPathlist, 2, "mp3");
                        Log.e("录音数量", "--" + voicesPathlist.size());
                    }

                } else {//图片不为空
                    UploadBaseimage(path, 1, "jpg");//1代表上传的是图片、
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes every file in RecordUtil.AUDIO_DIR, empties each direct subdirectory before deleting
     * it, and then deletes the directory itself, because File.delete only removes empty
     * directories.
     */
    public static void deleteDir() {
        File dir = new File(RecordUtil.AUDIO_DIR);
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                for (File f : file.listFiles()) f.delete();
                file.delete();
            }
        }
        dir.delete();
    }


    /**
     * Opens the multi-select picker with at most 8 images, seeded with the current path list so
     * earlier picks stay selected, and shows thumbnails in llContainer. The result comes back to
     * onActivityResult under REQUEST_CODE.
     */
    private void moreimg() {
        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                .titleBgColor(getResources().getColor(R.color.titleBlue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(8)
                .setContainer(llContainer, 3, true)
                .pathList(path)
                .filePath("/temp")
                .showCamera()
                .requestCode(REQUEST_CODE)
                .build();

        ImageSelector.open(this, imageConfig);


    }

    private void single() {
        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                .titleBgColor(getResources().getColor(R.color.titleBlue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .setContainer(llContainer)
                .requestCode(REQUEST_CODE)
                .build();
        ImageSelector.open(this, imageConfig);
    }

    /**
     * Called only once the uploads finish or when there is nothing to upload, so the lists passed
     * on hold server URLs rather than local paths. The id 2 branch also forwards money.
     */
    private void startActivity() {
        Intent intent = new Intent(this, YuYueXinXiActivity.class);
        switch (id) {
            case 1:
                intent.putExtra("id", 1);
                intent.putExtra("dataName", dataName);
                intent.putExtra("plid", plid);
                intent.putExtra("ppid", ppid);
                intent.putExtra("typeid", typeid);
                intent.putExtra("miaoshu", miao);
                intent.putStringArrayListExtra("pathlist", imgRemotUrlList);
                intent.putStringArrayListExtra("voicesPathlist", voicesRemotUrlList);
                startActivity(intent);
                break;
            case 2:
                intent.putExtra("id", 2);
                intent.putExtra("ppId", ppId);
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("serviceStatus", serviceStatus);
                intent.putExtra("miaoshu", miao);
                intent.putStringArrayListExtra("pathlist", imgRemotUrlList);
                intent.putStringArrayListExtra("voicesPathlist", voicesRemotUrlList);
                intent.putExtra("money", money);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result replaces the whole path list instead of appending to it.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            path = data.getStringArrayListExtra("select_result");
        }
        // Request code 2 is the RecordActivity launch from onClick; each returned video and its
        // preview image become one new grid entry.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {//录制的视频
            Map<String, String> map = new HashMap<>();
            map.put("videoPath", data.getStringExtra("path"));
            map.put("imagePath", data.getStringExtra("imagePath"));
            video.add(map);
            videoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears recordlist and voicesPathlist, rescans the audio directory, hides the list when
     * nothing is found, and otherwise builds a fresh adapter. It then copies each Bell path, so
     * two files on disk give two rows and two entries in voicesPathlist in the same order.
     */
    private void updateBell() {//更新自定义铃声列表
        if (recordlist != null) {
            recordlist.clear();
        }
        if (voicesPathlist.size() > 0) {
            voicesPathlist.clear();
        }
        List<Bell> data = new FileUtil().getCustomBell(RecordUtil.AUDIO_DIR);
        if (data != null) {
            recordlist.addAll(data);
        }
        if (recordlist == null || recordlist.size() == 0) {
            lv_luyin.setVisibility(View.GONE);
        } else {
            lv_luyin.setVisibility(View.VISIBLE);
            adapter = new CustomBellAdapter(recordlist, this);
            adapter.setOnItemClick(this);
            lv_luyin.setAdapter(adapter);
            for (int i = 0; i < recordlist.size(); i++) {
                voicesPathlist.add(recordlist.get(i).getBellPath());
            }
        }

    }

    private void updateVolume(int volume) {//更新音量图标

        switch (volume) {
            case 1:
                iv_volume.setImageResource(R.drawable.p1);
                break;
            case 2:
                iv_volume.setImageResource(R.drawable.p2);
                break;
            case 3:
                iv_volume.setImageResource(R.drawable.p3);
                break;
            case 4:
                iv_volume.setImageResource(R.drawable.p4);
                break;
            case 5:
                iv_volume.setImageResource(R.drawable.p5);
                break;
            case 6:
                iv_volume.setImageResource(R.drawable.p6);
                break;
            case 7:
                iv_volume.setImageResource(R.drawable.p7);
                break;
        }

    }

    @Override
    public void OnItemClick(View v, final int i) {
        switch (v.getId()) {
            case R.id.iv_delete:
                final File file = new File(voicesPathlist.get(i));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否删除?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (file.delete()) {
                            Toast.makeText(DescriptionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            updateBell();

                        }
                    }
                });
                builder.show();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and closes any open recording before deleting every listed audio file,
        // whether or not it was uploaded.
        handler.removeCallbacks(updateThread);
        mRecorderStop();

        if (voicesPathlist != null && voicesPathlist.size() > 0) {
            for (int i = 0; i < voicesPathlist.size(); i++) {
                File file = new File(voicesPathlist.get(i));
                file.delete();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();

        // An id 1 intent may carry a recorded video in "path". Removing that extra after adding
        // the entry stops a later onStart from adding the same video again.
        if (intent.getIntExtra("id", 0) == 1 && intent.getStringExtra("path") != null) {
            videoPath = intent.getStringExtra("path");
            imagePath = intent.getStringExtra("imagePath");
            Map<String, String> map = new HashMap<>();
            map.put("videoPath", videoPath);
            map.put("imagePath", imagePath);
            video.add(map);
            intent.removeExtra("path");
        }
        videoAdapter.notifyDataSetChanged();

    }


    /**
     * The popup and its listeners are built only on the first call and reused afterwards; later
     * calls only reset the time text, dim the window and show it again.
     */
    private void showPopuwindow2() {//显示录音动画界面
        if (ppw == null) {
            int width;
            int height;
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();

            View view = LayoutInflater.from(this).inflate(
                    R.layout.record, null, false);

            iv_record = (ImageView) view.findViewById(R.id.iv_record);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_record_cancel);
            tv_title = (TextView) view.findViewById(R.id.tv_record_title);
            tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_record_ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm stops the timer, and only when a recording path has been set does it
                    // clear that path, stop the recorder and rescan the list.
                    isRecordIng = false;
                    ppw.dismiss();
                    handler.removeCallbacks(updateThread);
                    if (StringUtils.isTrimEmpty(recordPath)) {

                    } else {
                        recordPath = "";
                        mRecorderStop();
                        updateBell();
                    }
                    Glide.with(DescriptionActivity.this).load(R.drawable.luyinone).into(iv_record);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isRecordIng = false;
                    ppw.dismiss();
                    // While a recording is running, cancel rescans and deletes the file at the
                    // last position of voicesPathlist; if that list is empty, it stops the
                    // recorder and deletes the whole audio directory. In every case it then stops
                    // the timer and the recorder and rescans again.
                    if (luyining) {
                        updateBell();
                        if (voicesPathlist.size() > 0) {
                            File file = new File(voicesPathlist.get(voicesPathlist.size() - 1));
                            file.delete();
                        } else {
                            mRecorderStop();
                            deleteDir();
                        }
                    }
                    handler.removeCallbacks(updateThread);
                    mRecorderStop();
                    updateBell();
                    Glide.with(DescriptionActivity.this).load(R.drawable.luyinone).into(iv_record);
                    updateBell();
                }
            });

           width = LinearLayout.LayoutParams.MATCH_PARENT;
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ppw = new PopupWindow(view, width, height, true);
            ppw.setAnimationStyle(R.style.luyin_anim_style);// popunwindow

            // 动画效果
            ppw.setFocusable(false);
            ppw.setTouchable(true);
            recordPath = "";
            iv_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap resets the counter to 1, starts the ticking runnable and the
                    // recorder, and shows the animated image. The next tap stops both, dismisses
                    // the popup and rescans so the new file appears in the list.
                    if (!isRecordIng) {
                        isRecordIng = true;
                        tv_title.setText("点击停止录音");
                        recordTime = 1;
                        handler.post(updateThread);
                        mRecorderStart();
                        Glide.with(DescriptionActivity.this).load(R.drawable.luyingif).asGif().into(iv_record);
                    } else {
                        isRecordIng = false;
                        ppw.dismiss();
                        mRecorderStop();
                        handler.removeCallbacks(updateThread);
                        updateBell();
                        Glide.with(DescriptionActivity.this).load(R.drawable.luyinone).asGif().into(iv_record);

                    }
                }
            });
        }


        // Each showing dims the activity window to half alpha; the dismiss listener restores full
        // alpha, the title text and the still image.
        tv_record_time.setText("00:00");
        backgroundAlpha(0.5f);
        ppw.setBackgroundDrawable(new BitmapDrawable());
        ppw.showAtLocation(iv_luyin, Gravity.BOTTOM, 50, 0);
        ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                tv_title.setText("点击开始录音");
                Glide.with(DescriptionActivity.this).load(R.drawable.luyinone).into(iv_record);

            }
        });

    }

    private void mRecorderStart() {
        // The file name joins the fixed prefix with numName. If that file exists, numbers are
        // tried from 2 upward until a free one is found: with numName 1 and files numbered 1 and 2
        // present, the loop settles on 3.
        recordPath = AUDIO_DIR + "/" + "录音" + numName + ".mp3";
        File file = new File(AUDIO_DIR);
        if (!file.exists())
            file.mkdirs();

        file = new File(recordPath);

        // 判断文件是否存在，存在则换一个序号
        if (file.exists()) {
            int i = 2;
            while (true) {
                recordPath = AUDIO_DIR + "/" + "录音" + i + ".mp3";
                file = new File(recordPath);
                if (!file.exists()) {
                    break;
                }
                i++;
            }
        }

        try {
            mRecorder = new MP3Recorder(file);
            numName++;
            if (mRecorder != null) {
                mRecorder.start();
                Log.e("mRecorder-----", "------------start");
                // luyining is raised only after start returns without an IOException; the cancel
                // handler checks it to decide whether a file has to be discarded.
                luyining = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean luyining = false;

    /**
     * Does nothing when no recorder exists. Nulling the field and clearing luyining means repeated
     * calls from confirm, cancel and onDestroy stop the recorder only once.
     */
    private void mRecorderStop() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
            Log.e("mRecorder-----", "------------stop");
            luyining = false;
        }
    }


    /**
     * Sends one POST per file without waiting for earlier ones, so responses can arrive in any
     * order. requestId travels as the OkHttp request id and tells MyCallBack whether an image (1)
     * or an audio clip (2) came back. Images are passed through ZoomPhoto before encoding, while
     * audio is sent as raw bytes. The body is a JSON object with the Base64 "file" and the "type",
     * and the stored token goes in a header.
     */
    private void UploadBaseimage(List<String> PathList, int requestId, String type) {//上传图片或录音
        for (int i = 0; i < PathList.size(); i++) {
            try {
                String token = SPUtils.getInstance().getString("token");
                JSONObject object = new JSONObject();
                if (requestId == 1) {
                    object.put("file", getImgBase64(ZoomPhoto.zoomPhoto(PathList.get(i))));
                } else {
                    object.put("file", getImgBase64(PathList.get(i)));
                }

                object.put("type", type);

                final String json = String.valueOf(object);
                OkHttpUtils
                        .postString()
                        .tag(this)
                        .url("https://203.0.113.10:8088/apiUpload/baseimage")
                        .id(requestId)
                        .addHeader("token", token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json)
                        .build()
                        .execute(new DescriptionActivity.MyCallBack());

            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private StringBuffer getVoiceBase64(String path) { //转base64
        voicesBuffer = new StringBuffer();
        String base64 = EncodeUtils.base64Encode2String(getBytes(path));
        voicesBuffer.append(base64);
        return voicesBuffer;
    }

    /**
     * Reads the whole file, Base64-encodes it and returns it in a new StringBuffer that also
     * replaces the imgbuffer field.
     */
    private StringBuffer getImgBase64(String path) { //转base64
        imgbuffer = new StringBuffer();
        String base64 = EncodeUtils.base64Encode2String(getBytes(path));
        imgbuffer.append(base64);
        return imgbuffer;
    }

    //根据路径得到byte[]
    private byte[] getBytes(String filePath) {
        // Copies the file in 1000-byte chunks into memory; it returns null when the file is
        // missing or a read fails.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;

    }

    /**
     * Changes the alpha of the whole activity window; the popup code uses it to dim the screen
     * behind it and to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Handles every upload response; the OkHttp id tells image results (1) apart from audio
     * results (2).
     */
    class MyCallBack extends BaseActivity.MyStringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Only logs the error; no URL is added, so the count for that round never reaches its
            // target and the next screen is not opened.
            super.onError(call, e, id);

            Log.e("call", "id=" + id + "msg=" + e);
        }


        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            try {
                // The response must hold "httpCode", and "retCode" and "fileUrl" on success. Any
                // other shape is caught as a JSONException and adds nothing.
                JSONObject object = new JSONObject(response);
                int httpCode = object.getInt("httpCode");
                if (httpCode == 200) {
                    int retCode = object.getInt("retCode");
                    if (retCode == 1) {//上传成功
                        switch (id) {
                            case 1:
                                String remotUrl = object.getString("fileUrl");

                                imgRemotUrlList.add(remotUrl);

                                // Completion is detected by count: with three images, the third
                                // successful response starts the audio uploads, or opens the next
                                // screen when there are no recordings.
                                if (imgRemotUrlList.size() == path.size()) {
                                    toast("图片全部上传成功");
                                    if (voicesPathlist.size() != 0) {
                                        UploadBaseimage(voicesPathlist, 2, "mp3");
                                        Log.e("开始上传录音", "数量" + voicesPathlist.size());
                                    } else {
                                        startActivity();
                                    }

                                }
                                break;

                            case 2:
                                String remotUrl1 = object.getString("fileUrl");

                                voicesRemotUrlList.add(remotUrl1);

                                // The audio list finishes the same way; once every recorded clip
                                // has a URL, the collected lists are forwarded.
                                if (voicesRemotUrlList.size() == voicesPathlist.size()) {
                                    toast("录音上传成功");
                                    startActivity();

                                }
                                break;
                        }
                    }

                }

                // 800 and 801 are handled as a need to log in again, and isTimeOUT limits this to
                // one LoginActivity launch however many uploads report it.
                if (httpCode == 801 || httpCode == 800) {
                    if (!isTimeOUT) {
                        startActivity(new Intent(DescriptionActivity.this, LoginActivity.class));
                    }
                    isTimeOUT = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable mPollTask = new Runnable() {
        public void run() {
            int amp = mRecorduUtil.getVolume();
            Log.d("volume", "" + amp);
            updateVolume(amp);
            mHandler.postDelayed(mPollTask, 100);//100毫秒刷新
        }
    };
}
