// Stand-in for the camera vendor SDK's video player: one connection to one channel of a device. It
// decodes no video. open() connects to the stand-in device that the connect params name (CloudData:
// a wrong user or password, an offline or unknown device give that state instead of a picture)
// and, while it plays, draws a plain frame into its ImageView once a second: a solid colour of the
// channel with its title, the stream and the time. saveSnapshot writes that frame as a JPEG file.
// Recordings are this stand-in's own format, a text file (named .mp4, as the app names videos):
// the line "XR1108-REC", then one line per frame, "<time millis>\t<colour hex>\t<stream>\t<title>".
// openFile plays such a file back, one frame a second, with the times it recorded.
package app.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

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
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerSettings {
    public static final String RECORD_HEAD = "XR1108-REC";
    /** getStatus: 0 ready, 2 playing, 3 connect failed, 4 stopped, -102 wrong user or password, -112 offline. */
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
        int check = CloudData.check(connParams);
        status = check == 0 ? 2 : check == -1 ? 3 : check;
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
            frameTime = System.currentTimeMillis();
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
        paused = false;
        status = 4;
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

    /** Bytes of picture received so far. */
    public long getDataCount() {
        return dataCount;
    }
}
