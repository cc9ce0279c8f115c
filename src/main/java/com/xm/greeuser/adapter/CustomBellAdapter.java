/*
 * Lists Bell audio clips with each clip's name and length, and plays a clip when its start icon is
 * tapped while moving that row's progress bar and elapsed-time label. GetFilePlayTime reads each
 * length once with MediaPlayer, and timeList caches it by position. getView keeps per-position
 * references to each row's bar, time label and start icon, so the Handler can reach the row that
 * is playing. A start tap creates the shared RecordUtil and schedules MyTimerTask, which posts a
 * message every 50 ms. The Handler updates the row stored in Position and, once the clip ends,
 * resets the icons and drops the timer, task and player.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.util.Bell;
import com.xm.greeuser.util.RecordUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomBellAdapter extends BaseAdapter {

    List<Bell> list;
    Context context;
    /**
     * Clip lengths in whole seconds, e.g. 65400 ms gives 65. An entry is appended only when
     * MediaPlayer opens the file, so its indexes can fall behind those of timeList.
     */
    List<Integer> currList = new ArrayList<>();
    /**
     * Holds one "mm:ss" length per list position, or "error" for a clip that MediaPlayer could not
     * open.
     */
    List<String> timeList = new ArrayList<>();
    /**
     * View references are kept by position: each bind sets its position's entry to the row view
     * that now shows that item, so a recycled row is found at the item it shows.
     */
    List<ProgressBar> prossBarList=new ArrayList<>();
    List<TextView> textViewsList=new ArrayList<>();
    List<ImageView> imageViewList=new ArrayList<>();
    OnClick onItemClick;
    /**
     * The Handler cancels this and sets it to null when a clip ends; a start tap then creates a
     * new one, because a cancelled Timer cannot schedule again.
     */
    private Timer mTimer = new Timer();
    private MyTimerTask myTimerTask;
    private RecordUtil mRecorduUtil;
    /**
     * A value of 1 hides each row's delete icon; any other value shows it.
     */
    private int page = 0;
    /**
     * Row of the most recent start tap. The Handler reads it to choose the bar and label to
     * update, and the stop branch reads it to choose the icon to reset.
     */
    private int Position;

    public CustomBellAdapter(List<Bell> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Clears cached durations so they are measured again for the new list. The view lists are kept;
     * each bind sets its position's entry again.
     */
    public void setList(List<Bell> list) {
        this.list = list;
        this.timeList.clear();
        this.currList.clear();
    }

    /**
     * Removes one position from the view caches and from timeList, so later entries shift down and
     * stay aligned with a list that had the same item removed; currList is left unchanged. pos
     * must be a valid index in all four lists, or an IndexOutOfBoundsException is thrown.
     */
    public void clear(int pos){
        prossBarList.remove(pos);
        textViewsList.remove(pos);
        imageViewList.remove(pos);
        timeList.remove(pos);
    }

    public void setPage(int page) {
        this.page = page;
    }



    public void setOnItemClick(OnClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params on the root of item_bell are not applied to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bell, null);
            holder.tvBell = (TextView) convertView.findViewById(R.id.tv_bell_item);
            holder.right = (TextView) convertView.findViewById(R.id.tv_right);
            holder.left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Grows the lists with placeholders until position is a valid index, e.g. a first bind at
        // position 3 adds four entries, so the set calls below have a slot to write to.
        while (imageViewList.size() <= position) {
            prossBarList.add(holder.bar);
            textViewsList.add(holder.left);
            imageViewList.add(holder.iv_start);
        }
        prossBarList.set(position, holder.bar);
        textViewsList.set(position, holder.left);
        imageViewList.set(position, holder.iv_start);
        // The delete icon's visibility is set on every bind, so a recycled row always matches the
        // current page.
        if (page == 1) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }

        Bell bell = list.get(position);
        holder.tvBell.setText(bell.getBellName());
        while (timeList.size() <= position){
            // Opens the file with MediaPlayer to read its length, once per item. The label on the
            // next line reads the cached entry by position.
            timeList.add(GetFilePlayTime(new File(list.get(timeList.size()).getBellPath())));
        }
        holder.right.setText(""+timeList.get(position));//音频时长集合

        //铃声删除按钮的点击
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // position is captured at bind time, so the callback receives the item this
                    // row showed when it was last bound.
                    onItemClick.OnItemClick(view, position);
            } });

        holder.iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is created lazily, because the Handler sets it back to null when a
                // clip ends and the next tap needs a fresh one.
                if (mRecorduUtil==null){mRecorduUtil=new RecordUtil();}

                if (list.size()>0){
                    // If any clip is playing, the tap stops it and resets the icon of the row
                    // stored in Position, whichever row was tapped; otherwise it starts this row's
                    // clip and the timer.
                    if (mRecorduUtil.isPlaying()){
                        mRecorduUtil.stopPlay();
                        Glide.with(context).load(R.mipmap.start).into(imageViewList.get(Position));//更换图标
                    }else {
                        Glide.with(context).load(R.mipmap.stop).into(imageViewList.get(position));//更换图标
                        mRecorduUtil.startPlay(list.get(position).getBellPath(),false);//播放音频
                        if (mTimer==null){mTimer=new Timer();}
                        myTimerTask=new MyTimerTask();//实例化timertask

                        // The task runs at once and then every 50 ms on the Timer's thread; it
                        // only posts to the Handler, which does the view updates.
                        mTimer.schedule(myTimerTask,0,50);
                    }
                }
                // Set after either branch, so a stop tap also moves Position to the tapped row.
                Position=position;
            }
        });
        return convertView;
    }

    /**
     * Adds the duration in ms to the time parsed from "00:00" and formats the result as "mm:ss",
     * e.g. 65400 ms gives "01:05". Minutes wrap after 59, so a clip of 61 minutes shows "01:00".
     * The player is released right after its duration is read.
     */
    private String GetFilePlayTime(File file) {
        String dateFormat = "error";
        try {
            SimpleDateFormat sy1 = new SimpleDateFormat("mm:ss");
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(file.toString()));
            Date date = sy1.parse("00:00");
            if (mediaPlayer != null) {
                date.setTime(mediaPlayer.getDuration() + date.getTime());
                dateFormat = sy1.format(date);
                //获取总时长
                currList.add(mediaPlayer.getDuration()/1000);
                mediaPlayer.release();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat;
    }

    //解析时间
    private String DateFormat(long time){
        String dateFormat = "error";
        try {
            SimpleDateFormat sy1 = new SimpleDateFormat("mm:ss");
            Date date = sy1.parse("00:00");
            date.setTime(time);
            dateFormat = sy1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat;
    }
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the adapter, which is where the view updates run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            long pos = 0;//当前播放的位置
            int mposition = 0;
            int duration = 0;

            if (mRecorduUtil != null) {
                mposition = mRecorduUtil.getCurrentPosition();
                duration = mRecorduUtil.getDuration();
            }
            if (duration > 0) {
                //进度条百分比计算
                pos  = mposition * 100 / duration;
                prossBarList.get(Position).setProgress((int) pos);
                textViewsList.get(Position).setText(DateFormat(mposition));//显示时间

                // The last tick may arrive below 100, or after the clip has ended. Reaching 99 or
                // no longer playing counts as finished, and the bar is then forced to 100.
                if (pos>=99 || !mRecorduUtil.isPlaying()){
                    //播放结束更改任务
                    prossBarList.get(Position).setProgress(100);//播放结束直接变成播放最大值
                    // Every cached start icon is reset, not only the playing row's, since rows may
                    // have been tapped since playback began.
                    for (int i=0;i<imageViewList.size();i++){
                        Glide.with(context).load(R.mipmap.start).into(imageViewList.get(i));//设置播放图标
                    }

                    //销毁
                    mTimer.cancel();
                    mTimer=null;
                    myTimerTask.cancel();
                    myTimerTask=null;
                    // Playback is stopped before the reference is dropped, so the next tap creates
                    // a new RecordUtil in an idle state.
                    mRecorduUtil.stopPlay();
                    mRecorduUtil=null;
                }
            }
        }
    };



    class ViewHolder {
        TextView tvBell, left, right;
        ImageView delete, iv_start;
        ProgressBar bar;

    }

    /**
     * Receives delete-icon taps with the row position they were bound to.
     */
    public interface OnClick {
        void OnItemClick(View view, int position);
    }

    /**
     * Sends a tick while a clip is playing, and one more once it has stopped or ended, so the
     * Handler can finish it; then no more.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mRecorduUtil != null && mRecorduUtil.isPlaying()) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(0);
                cancel();
            }
        }
    }

}
