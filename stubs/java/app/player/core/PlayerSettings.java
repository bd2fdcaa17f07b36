// Stand-in for the camera vendor SDK's video player: one connection to one channel of a device. It
// decodes no video. open() connects to the stand-in device that the connect params name (CloudData:
// a wrong user or password, an offline or unknown device, or the sub stream of a device whose
// "sub_stream" is false give that state instead of a picture)
// and, while it plays, draws a plain frame into its ImageView once a second: a solid colour of the
// channel with its title, the stream and the time. saveSnapshot writes that frame as a JPEG file.
// Recordings are this stand-in's own format, a text file (named .mp4, as the app names videos):
// the line "XR1108-REC", then one line per frame, "<time millis>\t<colour hex>\t<stream>\t<title>".
// openFile plays such a file back, one frame a second, with the times it recorded. playRange plays
// the device's recordings of the channel (its "records" in the data) in a time range, a second of
// recording a second, skipping the gaps; the frames show the recorded time. PTZ commands and talk
// are kept in the stand-in device's state.
package app.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.TDateTime;
import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.CloudData;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlayerSettings {
    public static final String RECORD_HEAD = "XR1108-REC";
    /** getStatus: 0 ready, 2 playing, 3 connect failed, 4 stopped, -102 wrong user or password, -112 offline, -144 no sub stream. */
    private int status;
    private boolean paused;
    private String connParams;
    private int streamNo;
    private int colour;
    private long frameTime;
    private long dataCount;
    private String title;
    private ImageView view;
    private Bitmap frame;
    private Writer recording;
    private BufferedReader playback;
    /** The recorded spans (start and end millis) still to play of a range, null when no range plays. */
    private List<long[]> spans;
    private long position;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            nextFrame();
        }
    };

    public PlayerSettings(Context context) {
    }

    /** Connects to the channel that the connect params name, on the given stream (0 main, 1 sub), and plays it. */
    public void open(String connParams, int streamNo, ImageView view) {
        stop();
        this.connParams = connParams;
        this.streamNo = streamNo;
        this.view = view;
        status = reach(connParams);
        if (status == 2 && streamNo == 1 && Boolean.FALSE.equals(CloudData.device(connParams).getBoolean("sub_stream"))) {
            status = -144;
        }
        ConnectInfo info = ConnectInfo.changetoConnectInfo(connParams);
        if (title == null) {
            title = info.DevId + " " + info.DevChNo;
        }
        colour = Color.HSVToColor(new float[]{Math.floorMod(info.DevId.hashCode() + info.DevChNo * 67, 360), 0.5f, 0.7f});
        nextFrame();
    }

    /** Plays a recording of this player's format. */
    public void openFile(String path, ImageView view) throws IOException {
        stop();
        this.view = view;
        playback = new BufferedReader(new FileReader(path));
        status = RECORD_HEAD.equals(playback.readLine()) ? 2 : 3;
        nextFrame();
    }

    private void nextFrame() {
        handler.removeCallbacks(tick);
        if (status != 2) {
            return;
        }
        if (!paused) {
            if (playback != null) {
                String line;
                try {
                    line = playback.readLine();
                } catch (IOException e) {
                    line = null;
                }
                if (line == null) {
                    stop();
                    return;
                }
                String[] fields = line.split("\t", 4);
                frameTime = Long.parseLong(fields[0]);
                colour = (int) Long.parseLong(fields[1], 16);
                streamNo = Integer.parseInt(fields[2]);
                title = fields[3];
            } else if (spans != null) {
                if (spans.isEmpty()) {
                    return;
                }
                frameTime = position;
                position += 1000;
                if (position >= spans.get(0)[1]) {
                    spans.remove(0);
                    if (!spans.isEmpty()) {
                        position = Math.max(position, spans.get(0)[0]);
                    }
                }
            } else {
                frameTime = System.currentTimeMillis();
            }
            draw();
        }
        handler.postDelayed(tick, 1000);
    }

    private void draw() {
        if (frame == null) {
            frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(colour);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        canvas.drawText(title, 16, 100, paint);
        paint.setTextSize(20);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(frameTime))
                + (streamNo == 0 ? "  main" : "  sub"), 16, 150, paint);
        dataCount += frame.getByteCount();
        view.setImageBitmap(frame);
        view.invalidate();
        writeFrame();
    }

    private void writeFrame() {
        try {
            if (recording != null) {
                recording.write(frameTime + "\t" + Integer.toHexString(colour) + "\t" + streamNo + "\t" + title + "\n");
                recording.flush();
            }
        } catch (IOException e) {
            setRecording(false);
        }
    }

    /** The name the frames show. */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    /** Pauses or resumes the picture. */
    public void pausePlay() {
        paused = !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        setRecording(false);
        try {
            if (playback != null) {
                playback.close();
            }
        } catch (IOException e) {
        }
        playback = null;
        spans = null;
        paused = false;
        status = 4;
    }

    /** Ends the connection. */
    public void release() {
        stop();
        status = 0;
    }

    /**
     * Plays the device's recordings of the opened channel from start to end (from the first one in
     * the range on), connecting again; a recording goes on.
     */
    public void playRange(TDateTime start, TDateTime end, int mode) {
        handler.removeCallbacks(tick);
        paused = false;
        status = reach(connParams);
        if (status != 2) {
            return;
        }
        long from = millis(start), to = millis(end);
        spans = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object item : CloudData.list(CloudData.device(connParams), "records")) {
            JSONObject record = (JSONObject) item;
            try {
                long s = format.parse(record.getString("start")).getTime(), e = format.parse(record.getString("end")).getTime();
                if (record.getIntValue("channel") == ConnectInfo.changetoConnectInfo(connParams).DevChNo && s < to && e > from) {
                    spans.add(new long[]{Math.max(s, from), Math.min(e, to)});
                }
            } catch (ParseException e) {
            }
        }
        Collections.sort(spans, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        position = spans.isEmpty() ? to : spans.get(0)[0];
        nextFrame();
    }

    private static long millis(TDateTime time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.iYear, time.iMonth - 1, time.iDay, time.iHour, time.iMinute, time.iSecond);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 1 while the live picture is open (also when its stream is missing: the device is reached and
     * its recordings can play), 2 while a range plays, 3 while it is paused, 4 once it has played to
     * its end, 0 otherwise.
     */
    public int getPlayState() {
        if (spans == null) {
            return (status == 2 || status == -144) && playback == null ? 1 : 0;
        }
        return status != 2 ? 0 : spans.isEmpty() ? 4 : paused ? 3 : 2;
    }

    /** The time of the frame shown, in millis. */
    public long getCurrentTime() {
        return frameTime;
    }

    /** Snapshots are written at once by saveSnapshot, so the vendor's request for the next frame has nothing left to do here. */
    public void setSnapFlag(boolean on) {
    }

    /** Saves the current frame as a JPEG file in the folder; its path. */
    public String saveSnapshot(String dir) throws IOException {
        new File(dir).mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpeg");
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Records the frames from now on into a new file in the folder. */
    public void startRecording(String dir) throws IOException {
        new File(dir).mkdirs();
        recording = new FileWriter(new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4"));
        recording.write(RECORD_HEAD + "\n");
        writeFrame();
    }

    /** false ends the recording. */
    public void setRecording(boolean on) {
        try {
            if (!on && recording != null) {
                recording.close();
            }
        } catch (IOException e) {
        }
        if (!on) {
            recording = null;
        }
    }

    public boolean isRecording() {
        return recording != null;
    }

    /** Sends a PTZ command to the camera (code 0 stops); the stand-in device keeps the last one. */
    public void ptzControl(int code, int speed) {
        if (status == 2) {
            JSONObject ptz = new JSONObject();
            ptz.put("channel", ConnectInfo.changetoConnectInfo(connParams).DevChNo);
            ptz.put("code", code);
            ptz.put("speed", speed);
            CloudData.device(connParams).put("ptz", ptz);
        }
    }

    /**
     * Talks into the channel in the mode (0 device, 1 radio, 2 front end) while the stand-in device
     * keeps it as its "talk"; -1 ends the talk. The device's state: 2 when it could be reached, else
     * its failure as getStatus gives it.
     */
    public int talk(int mode) {
        int state = reach(connParams);
        if (state == 2 && mode < 0) {
            CloudData.device(connParams).remove("talk");
        } else if (state == 2) {
            JSONObject talk = new JSONObject();
            talk.put("channel", ConnectInfo.changetoConnectInfo(connParams).DevChNo);
            talk.put("mode", mode);
            CloudData.device(connParams).put("talk", talk);
        }
        return state;
    }

    /** The state of a connection to the device that the connect params name: 2 when it can be reached, else its failure. */
    private static int reach(String connParams) {
        int check = CloudData.check(connParams);
        return check == 0 ? 2 : check == -1 ? 3 : check;
    }

    /** Bytes of picture received so far. */
    public long getDataCount() {
        return dataCount;
    }
}
