/*
 * Plays back a remote device's recordings over a time range handed in by intent, with a seek bar,
 * snapshots and local recording. onCreate reads the device id and range, resolves the device node
 * to build the snapshot and recording directories, and opens the player into an ImageView.
 * startSearch then shows a loading dialog and runs searchRecords on a background thread, which
 * fills videoFiles and reports the result through the handler. When files are found,
 * startProgressUpdates starts playback and a polling thread that, until running is cleared, posts
 * seek bar and orientation updates to the main thread every 500 ms. onDestroy clears running and
 * releases the player.
 */
package com.talneto.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.player.core.PlayerSettings;
import app.event.ui.SearchRecordFragment;
import playback.record.search.RecordSearchSession;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.talneto.data.AppPaths;
import com.talneto.data.Xr1108PlayNode;
import com.talneto.data.ToastUtil;
import com.talneto.present.component.DateTimePickerDialog;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.DeviceNodes;
import com.talneto.utils.FileUtils;
import com.talneto.utils.ImageUtils;
import com.talneto.utils.Xr1108SeekTimeBar;
import com.ts.cctv.viewer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteXr1108Play extends AppCompatActivity implements View.OnClickListener{
    ImageButton playButton;
    ImageButton snapButton;
    Xr1108SeekTimeBar seekBar;
    private String currentId;
    private LoadingDialog progressDialog;
    /**
     * Codes that searchRecords sends to the handler; each one ends the loading dialog.
     */
    private static final int MSG_FILES_FOUND = 2;
    private static final int MSG_NOT_FOUND_EXIT = 3;
    private static final int MSG_NOT_FOUND = 4;
    private TDateTime startTime;
    private TDateTime endTime;
    private DateTimePickerDialog pickerDialog;
    private TextView titleView;
    private String imageDir;
    private String videoDir;
    private Xr1108Application app;
    public static final byte STATE_STOPPED = 0;
    public static final byte STATE_PLAYING = 1;
    public static final byte STATE_PAUSED = 2;
    public static final byte STATE_FAST = 4;
    public static final byte STATE_SLOW = 3;
    private int recordMode;
    public static final int DEFAULT_MODE = 0;
    private PlayerSettings player;
    private ImageView videoView;
    private List<TVideoFile> videoFiles;
    /**
     * Static, so it is shared by every instance and keeps its last value across screens; only
     * initTimeRange writes it.
     */
    public static long startTimeMillis;
    /**
     * Volatile because the polling thread reads it while the main thread writes it; the handler
     * also checks it so the player is not released twice after onDestroy.
     */
    private volatile boolean running = true;
    /**
     * This Handler is built with the main thread's looper, so the search thread can report back
     * through it and the UI work stays on the main thread. Every message dismisses the progress
     * dialog first. MSG_NOT_FOUND keeps the screen open, while MSG_NOT_FOUND_EXIT also finishes
     * it. Files found after onDestroy start nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            progressDialog.dismiss();
            switch (msg.what)
            {
                case MSG_FILES_FOUND:
                    if (!isDestroyed())
                        startProgressUpdates();
                    break;
                case MSG_NOT_FOUND:
                    ToastUtil.show(RemoteXr1108Play.this,R.string.not_xrs1108found_record);
                    if(running){
                        player.release();
                        running =false;
                    }
                    break;
                case MSG_NOT_FOUND_EXIT:
                    ToastUtil.show(RemoteXr1108Play.this,R.string.not_xrs1108found_record);
                    if(running){
                        player.release();
                        running =false;
                    }
                    RemoteXr1108Play.this.finish();
                    break;
            }
        }
    };
    /**
     * Copies each listed field into a new TVideoFile, so each list entry is its own object rather
     * than the instance returned by nextFile.
     */
    public  TVideoFile copyVideoFile(TVideoFile source){
        TVideoFile videofile=new TVideoFile();
        videofile.Channel= source.Channel;
        videofile.eday = source.eday;
        videofile.ehour = source.ehour;
        videofile.emonth = source.emonth;
        videofile.eminute = source.eminute;
        videofile.esecond = source.esecond;
        videofile.eyear = source.eyear;
        videofile.FileName = source.FileName;
        videofile.nFileSize = source.nFileSize;
        videofile.nFileType = source.nFileType;
        videofile.nParam1 = source.nParam1;
        videofile.nParam2 = source.nParam2;
        videofile.sday = source.sday;
        videofile.shour = source.shour;
        videofile.smonth = source.smonth;
        videofile.sminute = source.sminute;
        videofile.ssecond = source.ssecond;
        videofile.syear = source.syear;
        return videofile;
    }
    /**
     * Only day, hour, minute and second enter the sum, each difference weighted by its length in
     * seconds. Example: start day 5 at 23:59:50, end day 6 at 00:00:10 gives 86400 − 82800 − 3540
     * − 40 = 20 seconds.
     */
    public int getDurationSeconds(TVideoFile vf){
        int sh = vf.shour;
        int sm = vf.sminute;
        int ss = vf.ssecond;
        int eh = vf.ehour;
        int em = vf.eminute;
        int es =   vf.esecond;
        int sd = vf.sday;
        int ed = vf.eday;
        return (ed-sd)*3600*24 + (eh - sh)*3600 + (em - sm)*60 + (es- ss);
    }
    /**
     * Three outcomes: status 6 stops the player and returns; otherwise any play state of 1 or 2 is
     * released first, and a new range is played only when the status is 2, 0, 3 or −10. Any other
     * status returns without playing.
     */
    public void startPlayback(){
        if (player.getStatus()==6){
            player.stop();
            playButton.setImageResource(R.drawable.playview_playimg_xrc1108_);
            return;
        }else{
            // Releasing here means playRange below starts from a released player instead of one
            // still in play state 1 or 2.
            if (player.getPlayState() == 1 || player.getPlayState() == 2){
                player.release();
            }
            if (player.getStatus() == 2||player.getStatus() == 0|| player.getStatus() == 3 || player.getStatus() == -10){
                // The seek bar is given the same player, range and offset 0 that playRange uses,
                // so its position matches what is played.
                seekBar.setxrf1108date(formatDateTime(startTime));
                seekBar.setPlayInfo(player,startTime,endTime,0);
                player.playRange(startTime,endTime,0);
                playButton.setImageResource(R.drawable.playview_playimg_xrc1108_);
                System.out.println("-------------播放-----------------");
            }else{
                return;
            }
        }
    }
    /**
     * Runs on the thread from startSearch and touches no views; every outcome reaches the UI
     * through one handler message. A non-positive start result closes the screen, zero files keeps
     * it open, and any files start playback.
     */
    public void searchRecords(String deviceId) {
        // The list is reused and cleared, so a repeated search does not append to the previous
        // results; the seek bar later receives this same list.
        if(videoFiles == null){
            videoFiles = new ArrayList<TVideoFile>();
        }else{
            videoFiles.clear();
        }
        DeviceNodes.lastDeviceId = deviceId;
        RecordSearchSession session = new RecordSearchSession(this);
        Date_Time start = toDateTime(startTime);
        Date_Time end = toDateTime(endTime);
        // The "eventType" extra, or 255: all record event types
        long ret = session.startSearch(deviceId,start,end,0,0,0,getIntent().getIntExtra("eventType", 255));
        // When the search does not start, the exit message dismisses the dialog, releases the
        // player and finishes the activity.
        if (ret <= 0) {
            handler.sendEmptyMessage(MSG_NOT_FOUND_EXIT);
            return;
        }
        TVideoFile videofile;
        // Drains the session until nextFile returns null; the printed line carries the duration
        // from getDurationSeconds.
        while ((videofile = session.nextFile()) != null) {
            videoFiles.add(copyVideoFile(videofile));
            String starttime = videofile.shour+":"+videofile.sminute+":"+videofile.ssecond;
            String endtime = videofile.ehour+":"+videofile.eminute+":"+videofile.esecond;
            String fileresult = "videofilename is:"+videofile.FileName+" "+videofile.nFileSize+" "+starttime+"--"+endtime+"  时长："+getDurationSeconds(videofile);
            System.out.println(fileresult);
        }
        System.out.println("查找结点结束");
        // The session is stopped before the result message is sent, so the handler never sees a
        // search still in progress.
        session.stopSearch();
        if(videoFiles.size() == 0){
            handler.sendEmptyMessage(MSG_NOT_FOUND);
        }else{
            handler.sendEmptyMessage(MSG_FILES_FOUND);
        }
    }
    /**
     * No zero padding: year 2024, month 3, day 5 gives "2024-3-5".
     */
    public String formatDateTime(TDateTime dateTime) {
      return  dateTime.iYear + "-" + dateTime.iMonth + "-" + dateTime.iDay;

    }
    /**
     * Exceptions from recording and snapshots are caught and printed here, so a storage failure
     * does not leave the click handler.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnxrid1108record:
                try {
                    toggleRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnxrid1108play:
                // A play state of 2 pauses and shows the pause icon; every other state goes
                // through startPlayback and its status checks.
                if (player.getPlayState() == 2){
                    player.pausePlay();
                    playButton.setImageResource(R.drawable.playview_puaseimg_xrc1108_);
                }else{
                    startPlayback();
                }
                break;
            case R.id.btnxrid1108snap:
                try {
                    takeSnapshot();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.xrid1108back_btn:
                finish();
                break;
        }
    }
    /**
     * Landscape hides the title and bottom bars, goes full screen and stretches the video with
     * FIT_XY; any other orientation restores the bars and FIT_CENTER. The polling loop only
     * requests sensor orientation while the play state is 2.
     */
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.xrid1108title_layout).setVisibility(View.GONE);
            findViewById(R.id.bottomxrid1108layout).setVisibility(View.GONE);
            setFullScreen(true);
            this.videoView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            findViewById(R.id.xrid1108title_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomxrid1108layout).setVisibility(View.VISIBLE);
            setFullScreen(false);
            this.videoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        super.onConfigurationChanged(newConfig);
    }
    /**
     * initTimeRange must run before startSearch, because searchRecords converts startTime and
     * endTime into the search bounds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_xr1108_lremote_play);
        app = (Xr1108Application) getApplicationContext();
        seekBar = (Xr1108SeekTimeBar) findViewById(R.id.xrid1108seekbar);
        playButton = (ImageButton) findViewById(R.id.btnxrid1108play);
        snapButton = (ImageButton) findViewById(R.id.btnxrid1108snap);
        titleView = (TextView) findViewById(R.id.tvxrid1108title);
        currentId = getIntent().getStringExtra("currentId");
        videoView = (ImageView) findViewById(R.id.imgLivexrid1108);
        playButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        findViewById(R.id.btnxrid1108record).setOnClickListener(this);
        findViewById(R.id.xrid1108back_btn).setOnClickListener(this);
        initTimeRange();
        player = new PlayerSettings(RemoteXr1108Play.this);
        Xr1108PlayNode node = DeviceNodes.findNode(app.getRawPlayNodes(),currentId);
        // Without a matching node the screen finishes before any directory is built or search
        // starts; onDestroy still releases the player created above.
        if (node == null) {
            this.finish();
            return;
        }
        // Each "###" in the node's route becomes a path separator; for example, route "a###b"
        // gives the snapshot directory plus "a/b/".
        imageDir = buildImagePath(node.xrf1108getxrf1108route());
        videoDir = buildVideoPath(node.xrf1108getxrf1108route());
        player.open(currentId, 1,  videoView);
        startSearch();
    }
    protected void onDestroy() {
        // Clearing running first ends the polling loop after its current sleep and makes later
        // not-found messages skip a second release.
        running = false;
        player.release();
        super.onDestroy();
    }
    protected void onPause() {
        super.onPause();
    }
    protected void onResume() {
        super.onResume();
    }
    /**
     * Narrows each field: year and month to short, day, hour, minute and second to byte; calendar
     * values stay within those ranges.
     */
    public Date_Time toDateTime(TDateTime dateTime) {
        Date_Time dt = new Date_Time();
        dt.year = (short) dateTime.iYear;
        dt.month = (short) dateTime.iMonth;
        dt.day = (byte) dateTime.iDay;
        dt.hour = (byte) dateTime.iHour;
        dt.minute = (byte) dateTime.iMinute;
        dt.second = (byte) dateTime.iSecond;
        return dt;
    }
    /**
     * Switches both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, on for full screen and off
     * otherwise.
     */
    public void setFullScreen(boolean full) {
        final Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        if (!full) {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(winParams);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            return;
        }
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        win.setAttributes(winParams);
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public String buildImagePath(String imageroute) {
        String newroute = AppPaths.snapDir + imageroute.replace("###","/")+"/";
        System.out.println("图片地址："+newroute);
        return  newroute;
    }
    public String buildVideoPath(String videoroute) {
        String newroute = AppPaths.videoDir + videoroute.replace("###","/")+"/";
        System.out.println("录像地址："+newroute);
        return  newroute;
    }
    /**
     * The range comes with the intent ("startTime", "endTime"). Seconds are
     * forced to "00", and iMonth goes straight into MM, which SimpleDateFormat reads as 1–12. For
     * example, month 3, day 5, 9:07 ends in "0305090700". On ParseException the static
     * startTimeMillis keeps its earlier value.
     */
    void initTimeRange() {
        // Both extras must be present, since the formatting below reads their fields and the catch
        // handles only ParseException.
        startTime = (TDateTime) getIntent().getSerializableExtra("startTime");
        endTime = (TDateTime) getIntent().getSerializableExtra("endTime");
        try {
            Calendar starttime = Calendar.getInstance();
            String starttimestr = startTime.iYear+ String.format("%02d", startTime.iMonth)+String.format("%02d", startTime.iDay)+String.format("%02d", startTime.iHour)+String.format("%02d", startTime.iMinute)+"00";
            starttime.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(starttimestr));
            startTimeMillis= starttime.getTimeInMillis();
        }catch (ParseException e) {
            e.printStackTrace();
        }
        this.app = (Xr1108Application) getApplicationContext();
    }
    /**
     * Each storage check failure shows a toast and returns before the player is touched; other
     * exceptions go to the caller.
     */
    public void takeSnapshot() throws Exception {
        if (!ImageUtils.isSdCardAvailable()) {
            Toast.makeText(this, R.string.sdcard_xrs1108unavaible, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FileUtils.createDir(imageDir)) {
            Toast.makeText(this, R.string.snapxrs1108_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        player.saveSnapshot(imageDir);
        player.setSnapFlag(true);
        ToastUtil.showText(this, getString(R.string.image_xrs1108save_in) + imageDir);
    }
    /**
     * Returns false only when a storage check fails, true once recording has been switched.
     * Stopping clears the flag and reports the directory; starting passes the directory first,
     * then sets the flag.
     */
    public boolean toggleRecord() throws Exception {
        if (!ImageUtils.isSdCardAvailable()) {
            Toast.makeText(this, R.string.sdcard_xrs1108unavaible, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!FileUtils.createDir(videoDir)) {
            Toast.makeText(this, R.string.snapxrs1108_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (this.player.isRecording()) {
            this.player.setRecording(false);
            Toast.makeText(this, getString(R.string.video_xrs1108save_in) + videoDir, Toast.LENGTH_SHORT).show();
        } else {
            this.player.startRecording(videoDir);
            this.player.setRecording(true);
        }
        return true;
    }
    /**
     * The dialog is created once and reused on later searches; the handler dismisses it when the
     * search thread reports back.
     */
    public void startSearch() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessageRes(R.string.search_xrs1108hint);
        }
        progressDialog.show();
        new Thread() {
            public void run() {
                searchRecords(currentId);
            }
        }
        .start();
    }
    /**
     * Called on the main thread from the handler. running is set true again before the loop
     * starts, and the seek bar gets the file list to show the recorded spans.
     */
    public void startProgressUpdates(){
        startPlayback();
        running = true;
        seekBar.setTimeArea(videoFiles);
        new Thread() {

            public void run() {
                while (running) {
                    // Views may only change on the main thread, so each tick posts its work there;
                    // exceptions in the posted block are swallowed so one failed read ends neither
                    // that block nor the loop.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                long secondTime = player.getCurrentTime();
                                seekBar.setCurrentTime(secondTime);
                                if(player.getPlayState() == 2){
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                }else{
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            } catch (Exception exception) {
                            }
                        }
                    });
                    try {
                        // Gives about two updates per second; running is checked after each sleep,
                        // so the loop ends within one sleep after it is cleared.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
