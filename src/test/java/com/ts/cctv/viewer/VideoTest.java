/*
 * Records two seconds of a camera's live view and finds the recording in the image browser. It
 * then plays the recording back, checking the frames against the file, pause and resume, the end
 * of playback, a replay from the start and the back button. Last, it opens a file that does not
 * play. The main looper is paused, so later() is what lets the player's once-a-second frame ticks
 * run.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneto.activity.ImageXr1108Resource;
import com.talneto.activity.VideoXr1108Playback;
import com.talneto.activity.Xr1108Home;
import com.talneto.data.AppPaths;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics make Canvas really draw pixels, which the getPixel and sameAs checks below
 * compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest extends AppTest {

    @Test
    public void playsARecordingOfTheLiveViewWithPauseAndBack() throws Exception {
        Xr1108Home home = LiveTest.home();
        LiveTest.play(home, "Front door");
        click(home, R.id.btnxrid1108record);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000); // the frames keep the clock's time: one a second
            // Runs the tick due in that second, which draws one more frame and writes it to the
            // recording.
            later(1000);
        }
        click(home, R.id.btnxrid1108record);
        // Takes the first file of the folder named by device and channel, so that folder must hold
        // only this recording.
        File video = new File(AppPaths.videoDir + "Yard DVR/Front door").listFiles()[0];
        String colour = Files.readAllLines(video.toPath()).get(1).split("\t")[1];

        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108image);
        ImageXr1108Resource images = next(home, ImageXr1108Resource.class);
        GridView grid = images.findViewById(R.id.menuxrid1108gridView);
        // The grid fills asynchronously; the wait ends once its one item, the recording, is
        // listed.
        FilesTest.waitFor(() -> grid.getAdapter() != null && grid.getCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoXr1108Playback player = next(images, VideoXr1108Playback.class);
        assertEquals(video.getName(), ((TextView) player.findViewById(R.id.tvxrid1108title)).getText().toString());
        Bitmap first = frame(player);
        // The hex is parsed as a long and then cast, because an opaque colour such as ff336699
        // exceeds Integer.MAX_VALUE and Integer.parseInt would throw. Pixel (2, 2) lies left of
        // the text, which starts at x 16, so it shows the plain colour.
        assertEquals((int) Long.parseLong(colour, 16), first.getPixel(2, 2));
        later(1000);
        Bitmap second = frame(player);
        assertFalse(second.sameAs(first));

        click(player, R.id.xrid1108play_btn);
        assertEquals(player.getString(R.string.start_remote_xrs1108play), button(player));
        // While the player is paused, three seconds of ticks leave the picture unchanged.
        later(3000);
        assertTrue(frame(player).sameAs(second));
        click(player, R.id.xrid1108play_btn);
        assertEquals(player.getString(R.string.pause_xrs1108), button(player));
        later(1000);
        assertFalse(frame(player).sameAs(second));
        // Two more seconds read past the last recorded frame, so playback has ended and the button
        // shows play again.
        later(2000);
        assertEquals(player.getString(R.string.start_remote_xrs1108play), button(player));
        // Pressing play after the end plays the file again from its first frame.
        click(player, R.id.xrid1108play_btn);
        assertTrue(frame(player).sameAs(first));
        click(player, R.id.xrid1108back_btn);
        assertTrue(player.isFinishing());

        File junk = FilesTest.recording("junk.mp4");
        player = start(VideoXr1108Playback.class, new Intent().putExtra("fileName", junk.getPath()));
        assertEquals(player.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_PLAY_FAIL), toast());
        assertEquals(player.getString(R.string.start_remote_xrs1108play), button(player));
    }

    static Bitmap frame(VideoXr1108Playback player) {
        ImageView view = player.findViewById(R.id.xrid1108video_view);
        // Copies the bitmap because the player redraws one reused bitmap for every frame; without
        // a copy, a kept frame would change with the next one and sameAs would always match.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    static String button(VideoXr1108Playback player) {
        return ((Button) player.findViewById(R.id.xrid1108play_btn)).getText().toString();
    }

    static void later(long millis) {
        // Advances the paused main looper's clock, running every message due within that time,
        // such as the player's ticks posted a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
