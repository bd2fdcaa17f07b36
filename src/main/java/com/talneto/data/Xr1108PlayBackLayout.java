/*
 * Lays out one playback window per node in a square grid of at most rowTotal cells. Each window
 * holds a vendor player that plays its node's recordings from startTime to endTime. playNodes or
 * playNode build the windows and select one; startPlayer or startAllPlayers then open the players.
 * Pause, sound, record and snapshot act on the selected window and report through the
 * PlayBackEventListener, while a 500 ms loop pushes its play time to the seek bar as long as the
 * view is attached. setAutoStop stops every window after a delay, and restartPlayback resumes them
 * from their position unless resetPlayers ran in between.
 */
package com.talneto.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.talneto.utils.Xr1108SeekTimeBar;
import com.ts.cctv.viewer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.event.ui.PlayBackFragment;
import app.player.core.PlayerSettings;

/**
 * The playback page's windows: one for each node played (up to the row total, one or two by two),
 * each playing its node's recordings in a time range with the vendor player. A tap selects a
 * window; the controls and the seek bar follow the selected one.
 */
public class Xr1108PlayBackLayout extends ViewGroup {
    private final List<Window> windows = new ArrayList<Window>();
    /**
     * Index of the window the controls act on. Every control reads windows.get(selectedIndex), so
     * it must stay within the current windows.
     */
    private int selectedIndex;
    /**
     * Upper bound on windows shown at once; onLayout keeps later windows but sets them to GONE.
     */
    private int rowTotal = 4;
    /**
     * The list set by init; playNode rebuilds the windows from it.
     */
    private List<Xr1108PlayNode> nodes = new ArrayList<Xr1108PlayNode>();
    private TDateTime startTime;
    private TDateTime endTime;
    /**
     * Stream number that play writes into every window's device id.
     */
    private int streamNo;
    private Xr1108SeekTimeBar seekBar;
    /** The windows are meant to play: cleared by resetPlayers, so a restart leaves them stopped. */
    private boolean isRun;
    /**
     * Set by the auto-stop runnable. restartPlayback replays only while it is set, then clears it.
     */
    private boolean suspended;
    private boolean isLand;
    private boolean zoomed;
    private TextView titleView;
    /**
     * A do-nothing listener by default, so windows can report before a screen registers one.
     */
    private PlayBackEventListener listener = new PlayBackEventListener() {
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Marks the grid suspended and stops every window without clearing isRun; that combination is
     * what lets restartPlayback resume them.
     */
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            suspended = true;
            for (Window window : windows) {
                window.stop();
            }
        }
    };
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!windows.isEmpty() && seekBar != null) {
                seekBar.setCurrentTime(getPlayTime());
            }
            // Reposts itself every 500 ms for as long as the view is attached, so the seek bar
            // moves about twice a second.
            handler.postDelayed(this, 500);
        }
    };
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the rest of the gesture; otherwise onSingleTapUp would
            // never be reached.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int cols = cols();
            // Maps the tap to a row-major cell. Example: 4 windows shown gives 2 columns; a tap at
            // 20% of the width and 70% of the height is row 1, column 0, so index 2.
            int index = (int) (e.getY() * cols / getHeight()) * cols + (int) (e.getX() * cols / getWidth());
            // Taps are ignored while zoomed, where the single cell always maps to 0. They are also
            // ignored on an empty cell, such as the fourth of a 2 by 2 grid that holds 3 windows.
            if (!zoomed && index < shown()) {
                select(index);
            }
            return true;
        }
    });

    /** One window: its node, the node's files in the range and its player. */
    class Window extends FrameLayout {
        final int index;
        final Xr1108PlayNode node;
        final List<TVideoFile> files;
        final PlayerSettings player;
        final ImageView image;
        final TextView text;
        boolean audio;

        Window(Context context, int index, Xr1108PlayNode node, Xr1108VideoListResult videoList) {
            super(context);
            this.index = index;
            this.node = node;
            // files stays null when no video list matches this window, and the seek bar is then
            // given null areas when the window is selected.
            files = videoList != null ? videoList.multiData : null;
            player = new PlayerSettings(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setPadding(2, 2, 2, 2);
        }

        boolean isPlaying() {
            // Status 2 is the only one counted as playing; report turns every other code into
            // text.
            return player.getStatus() == 2;
        }

        /** Plays the node's recordings from the given time to the end of the range. */
        void play(TDateTime from) {
            player.setTitle(node.xrf1108getName());
            // Rewrites the DevStreamNo value in the node's id to the layout's stream. Example:
            // with streamNo 1, an id containing DevStreamNo=0 is opened with DevStreamNo=1.
            player.open(node.xrf1108getDeviceId().replaceAll("DevStreamNo=\\d+", "DevStreamNo=" + streamNo), streamNo, image);
            // The end is always the layout's endTime and only the start varies, which lets
            // restartPlayback resume partway through the range.
            player.playRange(from, endTime, 0);
            report();
        }

        void stop() {
            // Recording is reported off before the play check, so the screen's record control is
            // cleared even for a window that is not playing.
            if (player.isRecording()) {
                listener.onRecordChanged(index, false);
            }
            // A window that is not playing is left as it is and sends no state report.
            if (isPlaying()) {
                player.stop();
                report();
            }
        }

        void report() {
            int status = player.getStatus();
            // Outside status 2 the last frame is cleared and the node name and state text take its
            // place; while playing, the text is empty.
            if (status != 2) {
                image.setImageDrawable(null);
            }
            text.setText(status == 2 ? "" : node.xrf1108getName() + "\n" + getContext().getString(Xr1108PlayLayout.stateText(status)));
            // Uses the two-argument onStateChanged, keyed by window index.
            listener.onStateChanged(index, status);
        }
    }

    public Xr1108PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    private int shown() {
        // Number of cells in use; windows beyond rowTotal never get one.
        return Math.min(windows.size(), rowTotal);
    }

    private int cols() {
        // Square grid just wide enough for the shown windows. Example: 3 shown gives ceil(sqrt 3)
        // = 2 columns and 2 rows, 5 shown gives 3, and zoomed or a single window gives 1.
        return zoomed || shown() <= 1 ? 1 : (int) Math.ceil(Math.sqrt(shown()));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // Shares the live grid's height rule: in portrait the height is 3/4 of the width unless
        // the parent fixes it.
        int height = Xr1108PlayLayout.gridHeight(width, heightSpec, isLand);
        setMeasuredDimension(width, height);
        for (Window window : windows) {
            // Every window, hidden or not, is measured at one cell's size; when zoomed, that cell
            // is the whole grid.
            window.measure(MeasureSpec.makeMeasureSpec(width / cols(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / cols(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = cols(), w = (r - l) / cols, h = (b - t) / cols;
        for (int i = 0; i < windows.size(); i++) {
            // When zoomed, every window goes to cell 0 and only the selected one is visible there;
            // otherwise window i takes cell i in row-major order.
            int cell = zoomed ? 0 : i;
            boolean visible = zoomed ? i == selectedIndex : i < shown();
            windows.get(i).setVisibility(visible ? VISIBLE : GONE);
            // Example: 2 columns in an 800 by 600 grid puts window 3 at left 400, top 300, right
            // 800 and bottom 600.
            windows.get(i).layout(cell % cols * w, cell / cols * h, cell % cols * w + w, cell / cols * h + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the progress loop, which runs for the whole attached lifetime whether or not
        // anything plays.
        handler.post(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the loop stops together with the view.
        handler.removeCallbacks(progress);
        super.onDetachedFromWindow();
    }

    /** The list that playNode finds its node in. */
    public void init(Context context, List<Xr1108PlayNode> nodes, boolean play) {
        this.nodes = nodes;
    }

    /** Windows for the nodes, each with its files (a list index-aligned with the nodes, or one node's). */
    private void buildWindows(List<Xr1108PlayNode> list, TDateTime start, TDateTime end, Xr1108SeekTimeBar bar, int stream, List<Xr1108VideoListResult> videoLists) {
        // Stops the old players before their views are dropped. This also clears isRun, so after a
        // rebuild nothing plays until startPlayer or startAllPlayers is called.
        resetPlayers();
        removeAllViews();
        windows.clear();
        startTime = start;
        endTime = end;
        seekBar = bar;
        streamNo = stream;
        for (int i = 0; i < list.size(); i++) {
            // Windows past the end of videoLists get null files. Example: 3 nodes with 2 lists
            // leave the third window without files.
            Window window = new Window(getContext(), i, list.get(i), i < videoLists.size() ? videoLists.get(i) : null);
            windows.add(window);
            addView(window);
        }
    }

    /** Puts the nodes' windows up with their files (one each, index-aligned) to play the range on the stream. */
    public void playNodes(List<Xr1108PlayNode> list, TDateTime start, TDateTime end, Xr1108SeekTimeBar bar, int stream,
                          List<Xr1108VideoListResult> videoLists, PlayBackReadyListener ready) {
        buildWindows(list, start, end, bar, stream, videoLists);
        // Selecting the first window needs at least one node and a non-null seek bar; the ready
        // listener is told only after that.
        select(0);
        ready.onReady(new PlayBackEvent());
    }

    /** Puts the node (already in the list) up with its files, selected, to play the range on the stream. */
    public void playNode(Xr1108PlayNode node, TDateTime start, TDateTime end, Xr1108SeekTimeBar bar, int stream, Xr1108VideoListResult videoList) {
        List<Xr1108VideoListResult> videoLists = new ArrayList<Xr1108VideoListResult>();
        // Builds a list aligned with the stored nodes that holds the given files at the node's own
        // position and null elsewhere. The match is by reference, not by equals.
        for (Xr1108PlayNode each : nodes) {
            videoLists.add(each == node ? videoList : null);
        }
        buildWindows(nodes, start, end, bar, stream, videoLists);
        // The node must be one of the stored list, because select reads windows.get at the index
        // that indexOf returns.
        select(nodes.indexOf(node));
    }

    public void startPlayer() {
        isRun = true;
        // Opens only the selected window, starting at the beginning of the range.
        windows.get(selectedIndex).play(startTime);
    }

    public void startAllPlayers() {
        isRun = true;
        for (Window window : windows) {
            // Opens every window, including those beyond rowTotal that onLayout hides.
            window.play(startTime);
        }
    }

    /** Makes the window the selected one: the title, the controls and the seek bar follow it. */
    private void select(int index) {
        selectedIndex = index;
        for (Window window : windows) {
            // Highlights the chosen window and dims the others through the background color that
            // shows in their 2-pixel padding.
            window.setBackgroundColor(window.index == index ? 0xFFFF8F00 : 0xFF303030);
        }
        Window window = windows.get(index);
        if (titleView != null) {
            titleView.setText(window.node.xrf1108getName());
        }
        // The seek bar's date is built from the range start without zero padding, so month 5 and
        // day 7 come out as 5 and 7.
        seekBar.setxrf1108date(startTime.iYear + "-" + startTime.iMonth + "-" + startTime.iDay);
        // Binds the seek bar to this window's player and files, so seeking and the drawn recorded
        // areas follow the selection.
        seekBar.setPlayInfo(window.player, startTime, endTime, 0);
        seekBar.setTimeArea(window.files);
        // Pushes the selected window's pause, sound and record state so the screen's buttons match
        // it.
        listener.onPauseChanged(index, window.player.isPaused());
        listener.onSoundChanged(index, window.audio);
        listener.onRecordChanged(index, window.player.isRecording());
        // A relayout is needed because a zoomed grid shows only the selected window.
        requestLayout();
    }

    private boolean noPlay() {
        // An empty grid and a selected window outside status 2 are treated alike: a toast is shown
        // and true is returned, so the controls return early.
        boolean none = windows.isEmpty() || !windows.get(selectedIndex).isPlaying();
        if (none) {
            ToastUtil.show(getContext(), R.string.noPlayxrs1108);
        }
        return none;
    }

    public void togglePause() {
        if (!noPlay()) {
            PlayerSettings player = windows.get(selectedIndex).player;
            player.pausePlay();
            // Reports the player's state after the toggle rather than assuming that it flipped.
            listener.onPauseChanged(selectedIndex, player.isPaused());
        }
    }

    public void pauseAll() {
        setPaused(true);
    }

    public void resumeAll() {
        setPaused(false);
    }

    private void setPaused(boolean paused) {
        for (Window window : windows) {
            // pausePlay flips the state rather than setting it, so only players not already in the
            // wanted state are toggled. Example: pauseAll on two windows, one already paused,
            // toggles only the other.
            if (window.player.isPaused() != paused) {
                window.player.pausePlay();
            }
        }
        if (!windows.isEmpty()) {
            // Only the selected window's state is reported, since the controls show that one.
            listener.onPauseChanged(selectedIndex, paused);
        }
    }

    /** Sound goes to the selected window alone, or off. */
    public void toggleSound() {
        if (noPlay()) {
            return;
        }
        Window selected = windows.get(selectedIndex);
        for (Window window : windows) {
            // At most one window has sound: the selected window flips and all others go off.
            // Example: if the selected window has sound, a toggle leaves every window off.
            window.audio = window == selected && !selected.audio;
        }
        listener.onSoundChanged(selectedIndex, selected.audio);
    }

    /** Saves the selected window's picture in its folder under the snapshot folder. */
    public void snapshot() throws IOException {
        if (!noPlay()) {
            Window window = windows.get(selectedIndex);
            // The route's ### separators become folders. Example: route a###b saves under snapDir
            // followed by a/b/.
            String path = window.player.saveSnapshot(AppPaths.snapDir + window.node.xrf1108getxrf1108route().replace("###", "/") + "/");
            ToastUtil.showText(getContext(), getContext().getString(R.string.image_xrs1108save_in) + path);
        }
    }

    /** Starts or ends recording the selected window into its folder under the video folder; false when it cannot. */
    public boolean toggleRecord() throws IOException {
        if (noPlay()) {
            return false;
        }
        Window window = windows.get(selectedIndex);
        String dir = AppPaths.videoDir + window.node.xrf1108getxrf1108route().replace("###", "/") + "/";
        if (window.player.isRecording()) {
            // Ending a recording shows the folder it went to; starting one shows nothing here.
            window.player.setRecording(false);
            ToastUtil.showText(getContext(), getContext().getString(R.string.video_xrs1108save_in) + dir);
        } else {
            window.player.startRecording(dir);
        }
        // Reports the player's recording state after the change; true means the command ran, not
        // that recording is on.
        listener.onRecordChanged(selectedIndex, window.player.isRecording());
        return true;
    }

    /** Stops every window. */
    public void resetPlayers() {
        // Clearing isRun makes a later restartPlayback do nothing, even after an auto-stop.
        isRun = false;
        for (Window window : windows) {
            window.stop();
        }
    }

    /** true stops every window after the delay (unless called again with false before); restartPlayback plays them on. */
    public void setAutoStop(boolean stop, int delayMs) {
        // Any pending auto-stop is cancelled first, so a new true restarts the countdown and false
        // only cancels.
        handler.removeCallbacks(autoStop);
        if (stop) {
            handler.postDelayed(autoStop, delayMs);
        }
    }

    /** Plays the windows that the auto-stop stopped on from where they were. */
    public void restartPlayback() {
        if (suspended && isRun) {
            for (Window window : windows) {
                // Each window resumes at its own player's current time, converted to a TDateTime
                // by the seek bar, and plays to the end of the range.
                window.play(Xr1108SeekTimeBar.toDateTime(window.player.getCurrentTime()));
            }
        }
        // Cleared in every case, so a second call without a new auto-stop replays nothing.
        suspended = false;
    }

    /** The time the selected window plays, in millis; 0 before any plays. */
    public long getPlayTime() {
        // The progress loop calls this every 500 ms, so selectedIndex must stay within the
        // windows.
        return windows.isEmpty() ? 0 : windows.get(selectedIndex).player.getCurrentTime();
    }

    /** Zoomed shows the selected window alone. */
    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
        // Zooming changes both cols and which windows onLayout shows, so a relayout is needed
        // rather than a redraw.
        requestLayout();
    }

    public void setRowTotal(int rowTotal) {
        this.rowTotal = rowTotal;
        // The limit changes cols and which windows are hidden, hence the relayout.
        requestLayout();
    }

    public void setxrf1108isRun(boolean run) {
        // Only sets the flag, without playing or stopping anything; the flag decides whether
        // restartPlayback resumes.
        isRun = run;
    }

    public void setxrf1108isLand(boolean land) {
        isLand = land;
        requestLayout();
    }

    /** The layout has nothing to ask of its page: the page listens to it (setxrf1108stateChangeListener). */
    public void setxrf1108fgPlayBack(PlayBackFragment fragment) {
    }

    public void setTitleView(TextView view) {
        titleView = view;
    }

    public void setxrf1108stateChangeListener(PlayBackEventListener listener) {
        this.listener = listener;
    }
}
