/*
 * Keeps a pool of at least 16 player windows, one per node of a shared list plus empty spares, and
 * shows one page of pageSize of them in a square grid. init or loadNodes attach the list and
 * select a window. playCurrentPage plays the shown page and stops every other window, and swipes
 * or setOnePageNum change the page and play it when isRun is set. Controls for sound, pause,
 * recording, snapshots, stream, talk and PTZ act on players[selectedIndex] and report through the
 * PlayBackEventListener. setStopped and resumePlay suspend every window after a delay and replay
 * the page later, unless stopAll has cleared isRun.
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

import com.Player.web.request.ConnectInfo;
import com.talneto.present.component.Xr1108PageIndicatorView;
import com.ts.cctv.viewer.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.event.ui.PlayFragment;
import app.player.core.PlayerSettings;

/**
 * The live view's windows: one per node of its list (at least 16), shown a page of 1, 4, 9 or 16
 * at a time. Each window plays its node's channel with the vendor player; the selected one takes
 * the controls. A tap selects a window, a sideways swipe turns the page.
 */
public class Xr1108PlayLayout extends ViewGroup {
    public interface OnShowListener {
        void onToolbarShow(boolean isShow);

        void onPtzShow(boolean isShow);

        void onTalkShow(boolean isShow);
    }

    /**
     * Read by callers and set by selectCanvas; every control indexes players with it.
     */
    public int selectedIndex;
    /**
     * Empty until init or loadNodes builds windows, so controls must not be called before then.
     * The array only ever grows.
     */
    public PlayWindow[] players = new PlayWindow[0];
    private List<Xr1108PlayNode> nodes;
    /**
     * Windows per page. The grid uses its rounded square root as the column count, so 1, 4, 9 and
     * 16 fill the grid exactly.
     */
    private int pageSize = 4;
    private int page;
    /** The page is meant to play: cleared by stopAll, so a resume leaves it stopped. */
    private boolean isRun;
    /**
     * Set by autoStop; resumePlay replays only while it is set, then clears it.
     */
    private boolean suspended;
    private boolean isLand;
    private PlayFragment fgPlay;
    private Xr1108PageIndicatorView indicator;
    private Handler refreshHandler;
    private TextView titleView;
    private PlayBackEventListener listener = new PlayBackEventListener() {
    };
    /**
     * Receives taps as (tapped index, current selection); the tap itself selects nothing here.
     */
    private IntPairListener canvasSelectListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            suspended = true;
            for (PlayWindow window : players) {
                window.stop();
            }
        }
    };
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int cols = cols();
            // Page offset plus a row-major cell. Example: on page 1 of 4-window pages, a tap in
            // the bottom-left cell gives 4 + 1*2 + 0 = 6.
            int index = page * pageSize + (int) (e.getY() * cols / getHeight()) * cols + (int) (e.getX() * cols / getWidth());
            // Taps beyond the array, or with no listener set, are dropped.
            if (index < players.length && canvasSelectListener != null) {
                canvasSelectListener.onIntPair(index, selectedIndex);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            // A leftward fling (negative x velocity) goes to the next page and a rightward one to
            // the previous page.
            int next = page + (vx < 0 ? 1 : -1);
            // Only mostly horizontal flings that stay within the page range count, so the first
            // and last pages do not wrap.
            if (Math.abs(vx) > Math.abs(vy) && next >= 0 && next < pageCount()) {
                page = next;
                // page has already moved, so the first window of the new page is selected and
                // shown even with showPage false.
                selectCanvas(page * pageSize, false);
                // Plays the new page and stops the old one only when playback is meant to run.
                if (isRun) {
                    playCurrentPage();
                }
            }
            return true;
        }
    });

    /** One window: its node, its connect params and its player. */
    public class PlayWindow extends FrameLayout {
        /**
         * The raw device id as given, kept so setMediaStreamType can rebuild connectInfo for
         * another stream.
         */
        public String deviceHandle;
        public ConnectInfo connectInfo = new ConnectInfo();
        final int index;
        final PlayerSettings player;
        final ImageView image;
        final TextView text;
        Xr1108PlayNode node;
        String name;
        String route;
        int streamNo;
        boolean audio;
        boolean talking;
        /** The open talk session's mode (0 device, 1 radio, 2 front end), -1 none. */
        int talkMode = -1;

        PlayWindow(Context context, int index) {
            super(context);
            this.index = index;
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

        public Xr1108PlayNode getPlayNode() {
            return node;
        }

        /** The channel to play; reconnect plays it again at once if it plays. */
        public void setPlayParams(String name, String deviceId, String route, int streamNo, boolean reconnect) {
            this.name = name;
            this.deviceHandle = deviceId;
            this.route = route;
            this.streamNo = streamNo;
            // The device id with its DevStreamNo replaced by the chosen stream, parsed into the
            // connect params that play uses. Example: stream 1 turns DevStreamNo=0 into
            // DevStreamNo=1.
            connectInfo = ConnectInfo.changetoConnectInfo(deviceId.replaceAll("DevStreamNo=\\d+", "DevStreamNo=" + streamNo));
            // Reopens at once only when asked to and already playing; otherwise the new params
            // wait for the next play.
            if (reconnect && isPlaying()) {
                play();
            }
        }

        void setNode(Xr1108PlayNode node, int streamMode) {
            // Stops the window first, so reassigning windows always stops any that were playing.
            stop();
            this.node = node;
            // A blank ConnectInfo replaces the old one, so an empty window keeps no params from
            // its previous device.
            connectInfo = new ConnectInfo();
            if (node != null) {
                setPlayParams(node.xrf1108getName(), node.xrf1108getDeviceId(), node.xrf1108getxrf1108route(),
                        streamMode >= 0 ? streamMode : node.dev_stream_no, false);
            }
            text.setText("");
        }

        boolean isPlaying() {
            return player.getStatus() == 2;
        }

        void play() {
            // Windows without a node, such as the spares up to 16, ignore play.
            if (node != null) {
                player.setTitle(name);
                player.open(connectInfo.connParams, streamNo, image);
                report();
            }
        }

        void stop() {
            if (player.isRecording()) {
                listener.onRecordChanged(index, false);
            }
            if (isPlaying()) {
                player.stop();
                report();
            }
            // Every stop clears talking but keeps talkMode, so the talk session outlives a replay.
            talking = false;
        }

        void report() {
            int status = player.getStatus();
            // Status 2 means playing and gets no text; any other status becomes the text of a
            // string resource.
            String state = status == 2 ? "" : getContext().getString(stateText(status));
            if (status != 2) {
                image.setImageDrawable(null);
            }
            text.setText(state.isEmpty() ? "" : name + "\n" + state);
            // The live variant of onStateChanged, with the name, the state text and show type 0.
            listener.onStateChanged(index, status, name, state, 0);
        }
    }

    /** The text of a player state that is not playing. */
    static int stateText(int status) {
        // Codes 4, -102, -112 and -144 map to their own texts; every other status falls back to
        // the connect-fail text.
        return status == 4 ? R.string.stopxrs1108 : status == -102 ? R.string.xrs1108passworderro : status == -112
                ? R.string.camera_xrs1108offline : status == -144 ? R.string.not_support_subxrs1108 : R.string.connect_xrs1108fail;
    }

    public Xr1108PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    private int cols() {
        // Rounded square root of the page size: 1 gives 1, 4 gives 2, 9 gives 3 and 16 gives 4.
        return (int) Math.round(Math.sqrt(pageSize));
    }

    private int pageCount() {
        // Pages needed for the nodes, rounded up and never below 1. Example: 5 nodes at 4 per page
        // gives (5+3)/4 = 2.
        return Math.max(1, (nodes.size() + pageSize - 1) / pageSize);
    }

    /** A window grid's height: in portrait, unless its parent fixes it, 3/4 of its width (at most what it is offered). */
    static int gridHeight(int width, int heightSpec, boolean isLand) {
        int height = MeasureSpec.getSize(heightSpec);
        // Landscape, or an exact parent height, keeps the offered height unchanged.
        if (!isLand && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // AT_MOST caps 3/4 of the width at the offered height; UNSPECIFIED takes 3/4 of the
            // width. Example: width 1080 gives 810, or 700 if at most 700 is offered.
            height = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? Math.min(height, width * 3 / 4) : width * 3 / 4;
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = gridHeight(width, heightSpec, isLand);
        setMeasuredDimension(width, height);
        for (PlayWindow window : players) {
            window.measure(MeasureSpec.makeMeasureSpec(width / cols(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / cols(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = cols(), w = (r - l) / cols, h = (b - t) / cols;
        // Only the current page's windows get positions; selectCanvas sets the others to GONE, and
        // the last page may fill fewer cells.
        for (int i = 0; i < pageSize && page * pageSize + i < players.length; i++) {
            players[page * pageSize + i].layout(i % cols * w, i / cols * h, i % cols * w + w, i / cols * h + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public void init(Context context, List<Xr1108PlayNode> nodes, int selected, boolean play) {
        this.nodes = nodes;
        // -1 gives each window its node's own stream number.
        buildWindows(-1);
        // A negative selection falls back to the first window; showPage moves to the page that
        // holds it.
        selectCanvas(Math.max(selected, 0), true);
        if (play) {
            playCurrentPage();
        }
    }

    /** A window for each node (at least 16), each given its node's channel on the stream (-1: the node's own). */
    private void buildWindows(int streamMode) {
        // At least 16, so every page size up to 16 has windows to lay out even when there are few
        // nodes.
        int count = Math.max(16, nodes.size());
        if (players.length < count) {
            // Existing windows and their players are reused; only the missing ones are created and
            // added as children.
            PlayWindow[] more = Arrays.copyOf(players, count);
            for (int i = players.length; i < count; i++) {
                addView(more[i] = new PlayWindow(getContext(), i));
            }
            players = more;
        }
        for (int i = 0; i < players.length; i++) {
            // Every window is reassigned and setNode stops it, so a rebuild always leaves the grid
            // stopped.
            players[i].setNode(i < nodes.size() ? nodes.get(i) : null, streamMode);
        }
    }

    public void loadNodes(Context context, List<Xr1108PlayNode> nodes, boolean play, int streamMode, PlayBackReadyListener ready) {
        this.nodes = nodes;
        buildWindows(streamMode);
        // A new list always starts on the first page.
        page = 0;
        if (nodes.size() == 1) {
            // A single node switches to one window per page; more nodes keep the current page
            // size.
            pageSize = 1;
        }
        selectCanvas(0, true);
        if (play) {
            playCurrentPage();
        }
        // ready is called after any playback has been started.
        ready.onReady(new PlayBackEvent());
    }

    /** Plays the windows of the page with a node and stops the others. */
    public void playCurrentPage() {
        isRun = true;
        for (PlayWindow window : players) {
            // Page membership by index. Example: pageSize 4 on page 1 shows windows 4 to 7.
            boolean shown = window.index / pageSize == page;
            // Windows already playing keep running, and windows off the page are stopped, so only
            // one page plays at a time.
            if (shown && !window.isPlaying()) {
                window.play();
            } else if (!shown) {
                window.stop();
            }
        }
    }

    /** Puts the node (if it is not in the list yet) in its window and selects it. */
    public void addPlayNode(Xr1108PlayNode node, int streamMode) {
        int index = 0;
        // Matches by device id rather than by object, so the same channel is never added twice.
        while (index < nodes.size() && !nodes.get(index).xrf1108getDeviceId().equals(node.xrf1108getDeviceId())) {
            index++;
        }
        if (index == nodes.size()) {
            // Appends to the very list given to init or loadNodes; index then points at the new
            // last entry.
            nodes.add(node);
        }
        // The rebuild reassigns and stops every window, and nothing here plays them again.
        buildWindows(streamMode);
        selectCanvas(index, true);
    }

    public void startCurrent() {
        isRun = true;
        players[selectedIndex].play();
    }

    public void setIsAudio(boolean on) {
        // Sets the flag without the playing check that toggleSound makes, and leaves other
        // windows' flags alone.
        players[selectedIndex].audio = on;
        listener.onSoundChanged(selectedIndex, on);
    }

    public void toggleSound() {
        PlayWindow selected = players[selectedIndex];
        if (noPlay()) {
            return;
        }
        for (PlayWindow window : players) {
            // Sound goes to the selected window alone, or off. Example: if the selected window has
            // sound, a toggle leaves every window off.
            window.audio = window == selected && !selected.audio;
        }
        listener.onSoundChanged(selectedIndex, selected.audio);
    }

    public void togglePause() {
        if (!noPlay()) {
            players[selectedIndex].player.pausePlay();
            listener.onPauseChanged(selectedIndex, players[selectedIndex].player.isPaused());
        }
    }

    private boolean noPlay() {
        // Toasts when the selected window is not in status 2; the status is read again for the
        // return value.
        if (!isPlaying()) {
            ToastUtil.show(getContext(), R.string.noPlayxrs1108);
        }
        return !isPlaying();
    }

    /** Starts or ends recording the selected window into its folder under the video folder; false when it cannot. */
    public boolean toggleRecord() {
        PlayWindow window = players[selectedIndex];
        if (noPlay()) {
            return false;
        }
        // The folder is built from the window's route, with its ### separators turned into
        // subfolders under the video folder.
        String dir = AppPaths.videoDir + window.route.replace("###", "/") + "/";
        try {
            if (window.player.isRecording()) {
                window.player.setRecording(false);
                ToastUtil.showText(getContext(), getContext().getString(R.string.video_xrs1108save_in) + dir);
            } else {
                window.player.startRecording(dir);
            }
        } catch (IOException e) {
            ToastUtil.show(getContext(), R.string.snapxrs1108_fail);
            return false;
        }
        listener.onRecordChanged(selectedIndex, window.player.isRecording());
        return true;
    }

    /** Saves the selected window's picture in its folder under the snapshot folder. */
    public void snapshot() throws IOException {
        PlayWindow window = players[selectedIndex];
        if (!noPlay()) {
            String path = window.player.saveSnapshot(AppPaths.snapDir + window.route.replace("###", "/") + "/");
            ToastUtil.showText(getContext(), getContext().getString(R.string.image_xrs1108save_in) + path);
        }
    }

    public void startAll() {
        playCurrentPage();
    }

    public void stopAll() {
        // Clearing isRun stops resumePlay, flings and page changes from starting playback again.
        isRun = false;
        for (PlayWindow window : players) {
            window.stop();
        }
    }

    public void stopChannel(int index, Handler done) {
        players[index].stop();
        // done receives an empty message 0 once the stop has returned.
        done.sendEmptyMessage(0);
    }

    public void playChannel(int index) {
        players[index].play();
    }

    public boolean isPlaying() {
        return players[selectedIndex].isPlaying();
    }

    /** true stops every window after the delay (unless called again with false before); resumePlay plays them again. */
    public void setStopped(boolean stop, int delayMs) {
        // Any pending auto-stop is cancelled first; a new true restarts the delay and false only
        // cancels.
        handler.removeCallbacks(autoStop);
        if (stop) {
            handler.postDelayed(autoStop, delayMs);
        }
    }

    public void resumePlay() {
        if (suspended && isRun) {
            // Replays the current page live, not from where each window stopped.
            playCurrentPage();
        }
        // Cleared either way, so a second resume without a new auto-stop does nothing.
        suspended = false;
    }

    public void setMediaStreamType(int type) {
        PlayWindow window = players[selectedIndex];
        // Keeps the name, device id and route, changes only the stream, and reconnects at once if
        // the window is playing.
        window.setPlayParams(window.name, window.deviceHandle, window.route, type, true);
    }

    public int getStreamType() {
        return players[selectedIndex].streamNo;
    }

    public void setOnePageNum(int count) {
        pageSize = count;
        // Recomputes the page from the selection so the selected window stays shown. Example:
        // selection 6 with count 4 lands on page 1.
        selectCanvas(selectedIndex, true);
        if (isRun) {
            playCurrentPage();
        }
        // Needs the fragment given to setxrf1108fgPlay, so that setter must run first.
        fgPlay.checkPageRadio(count);
    }

    /** One window a page, showing the given one. */
    public void setOnePageOneNum(int index) {
        // Set first, so setOnePageNum turns to this window's page, which at size 1 is the window's
        // own index.
        selectedIndex = index;
        setOnePageNum(1);
    }

    /** Makes the window the selected one (showPage: and shows its page); the controls follow it. */
    public void selectCanvas(int index, boolean showPage) {
        selectedIndex = index;
        if (showPage) {
            page = index / pageSize;
        }
        for (PlayWindow window : players) {
            // Shows only the current page's windows and highlights the selected one through its
            // padding.
            window.setVisibility(window.index / pageSize == page ? VISIBLE : GONE);
            window.setBackgroundColor(window.index == index ? 0xFFFF8F00 : 0xFF303030);
        }
        PlayWindow selected = players[index];
        // A spare window without a node leaves the title as it was.
        if (titleView != null && selected.node != null) {
            titleView.setText(selected.name);
        }
        if (indicator != null) {
            indicator.setPages(pageCount(), page);
        }
        // Syncs the screen's controls with the new selection; unlike report, the state text here
        // is empty.
        listener.onStateChanged(index, selected.player.getStatus(), selected.name, "", 0);
        listener.onPauseChanged(index, selected.player.isPaused());
        listener.onSoundChanged(index, selected.audio);
        listener.onRecordChanged(index, selected.player.isRecording());
        requestLayout();
    }

    public boolean isTalking() {
        return players[selectedIndex].talking;
    }

    /** Talks into the selected window's device while on, in its open talk session; a device that fails says so. */
    public void setTalking(boolean on) {
        PlayWindow window = players[selectedIndex];
        // With no open session (talkMode -1) the player is not called and the status counts as 0.
        // With a session open, talk starts in its mode when turned on while playing; otherwise
        // talk(-1) ends it.
        int status = window.talkMode < 0 ? 0 : window.player.talk(on && window.isPlaying() ? window.talkMode : -1);
        // Only status 2 counts as talking. Example: mode 1, playing, talk returns -112: talking
        // stays false and the offline text is shown.
        window.talking = on && window.isPlaying() && status == 2;
        // Turning talk off, or status 0 from having no session, shows no toast.
        if (on && status != 0 && status != 2) {
            ToastUtil.show(getContext(), stateText(status));
        }
        listener.onTalkChanged(selectedIndex, window.talking);
    }

    /** Opens a talk session in the given mode (0 device, 1 radio, 2 front end). */
    public void startTalk(int channel, int talkType) {
        // Only stores the mode on the selected window; setTalking uses it when talk is turned on.
        players[selectedIndex].talkMode = talkType;
    }

    /** Opens a talk session with a device that knows only device talk. */
    public void startLegacyTalk() {
        players[selectedIndex].talkMode = 0;
    }

    /** Push-to-talk mode: off ends the talk session of every window. */
    public void setPPT(boolean on) {
        for (PlayWindow window : players) {
            if (!on) {
                // Only windows with an open session get talk(-1); then every window's mode and
                // talking flag are reset. Turning the mode on changes nothing.
                if (window.talkMode >= 0) {
                    window.player.talk(-1);
                }
                window.talkMode = -1;
                window.talking = false;
            }
        }
    }

    public void ptzControl(int code, int speed) {
        players[selectedIndex].player.ptzControl(code, speed);
    }

    public void setxrf1108isRun(boolean run) {
        isRun = run;
    }

    public List<Xr1108PlayNode> getxrf1108nodeList() {
        return nodes;
    }

    public void setxrf1108isLand(boolean land) {
        isLand = land;
        requestLayout();
    }

    /** Shows the windows again and tells the refresh handler. */
    public void refresh() {
        // showPage true returns the grid to the selected window's page.
        selectCanvas(selectedIndex, true);
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public long getDataCount() {
        long count = 0;
        for (PlayWindow window : players) {
            // Adds up the data counts of every window's player, spares included.
            count += window.player.getDataCount();
        }
        return count;
    }

    public void setxrf1108fgPlay(PlayFragment fragment) {
        fgPlay = fragment;
    }

    public void setxrf1108pageIndicatorView(Xr1108PageIndicatorView view) {
        indicator = view;
    }

    public void setxrf1108refreshListhandler(Handler handler) {
        refreshHandler = handler;
    }

    public void setTitleView(TextView view) {
        titleView = view;
    }

    /** This layout shows no toolbar, PTZ or talk bar of its own, so it has nothing to tell the listener. */
    public void setxrf1108showListener(OnShowListener listener) {
    }

    public void setxrf1108stateChangeListener(PlayBackEventListener listener) {
        this.listener = listener;
    }

    public void setxrf1108canvasSelectListener(IntPairListener listener) {
        canvasSelectListener = listener;
    }
}
