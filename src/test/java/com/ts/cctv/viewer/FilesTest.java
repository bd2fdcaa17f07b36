/*
 * Robolectric tests of the saved-files screens: the files grid on the home screen, the image list
 * reached from More, deleting marked files, and the photo viewer. Each test writes real JPEGs into
 * AppPaths.snapDir and dummy recordings into AppPaths.videoDir. It then signs in again so the
 * files page reads them, and drives the UI with the page, click and next helpers. waitFor lets
 * background loading finish by alternating sleeps with looper idling. The static
 * FileListFragment.files list is read directly to check what the grid holds.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talneto.activity.ImageXr1108Resource;
import com.talneto.activity.ImageXr1108View;
import com.talneto.activity.VideoXr1108Playback;
import com.talneto.activity.Xr1108Home;
import com.talneto.data.AppPaths;
import com.talneto.data.DevThumbnailInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.event.ui.FileListFragment;

/**
 * Native graphics mode, so that JPEG encoding, decoding and getPixel work on real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest extends AppTest {
    /**
     * Home screen of the current sign-in; it is replaced whenever a test signs in again, so the
     * helpers always act on the latest one.
     */
    Xr1108Home home;

    @Before
    public void signIn() {
        // Every test starts signed in with the same account.
        home = signIn("demo", "demo1234");
    }

    /** The files page loads once a sign-in: log out from More and sign in again. */
    void signInAgain() {
        page(home, R.string.home_xrs1108more);
        click(home, R.id.morexrid1108logout);
        home = signIn("demo", "demo1234");
    }

    @Test
    public void filesPageListsPhotosAndRecordingsAndMoreSaysWhenThereAreNone() throws Exception {
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108image);
        next(home, ImageXr1108Resource.class);
        // With no files yet, opening the image list is expected to toast the no-files message.
        waitFor(() -> home.getString(R.string.none_xrs1108files).equals(toast()));

        photo(AppPaths.snapDir + "a.jpg", Color.RED);
        // photo creates the parent folder, so this checks that photos in subfolders of the
        // snapshot folder are listed too.
        photo(AppPaths.snapDir + "cam/b.jpg", Color.GREEN);
        File video = recording("rec1.mp4");
        // The files are written after the first sign-in, so a fresh sign-in is needed before the
        // files page shows them.
        signInAgain();
        GridView grid = openFilesPage();
        assertEquals(3, grid.getCount());
        // The expected order is the two photos, then the recording; each entry's name is compared
        // through its ip field.
        DevThumbnailInfo a = FileListFragment.files.get(0), b = FileListFragment.files.get(1), rec = FileListFragment.files.get(2);
        assertEquals("a.jpg b.jpg rec1.mp4", a.ip + " " + b.ip + " " + rec.ip);
        // The thumbnail keeps the photo's 40 pixel width.
        assertEquals(40, a.snapshot.getWidth());
        assertTrue(rec.favorite);
        // The recording holds only zero bytes, so its thumbnail is expected to be a fixed
        // placeholder colour.
        assertEquals(0xFFC62828, rec.snapshot.getPixel(1, 1));

        // Tapping the recording starts the playback screen, with the file's full path as the
        // fileName extra.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoXr1108Playback.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.getPath(), intent.getStringExtra("fileName"));

        assertEquals("Menu", ((TextView) home.findViewById(R.id.xrid1108back_btn)).getText().toString());
        click(home, R.id.xrid1108back_btn);
        DrawerLayout drawer = home.findViewById(R.id.xrid1108drawer);
        // 50 steps of 20 ms give the drawer one second of simulated time to finish sliding open.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll(); // what each frame's drawing does while the drawer slides
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void deleteRemovesTheMarkedFilesAndAsksForAMarkFirst() throws Exception {
        File a = photo(AppPaths.snapDir + "a.jpg", Color.RED);
        File b = photo(AppPaths.snapDir + "b.jpg", Color.GREEN);
        File rec = recording("rec1.mp4");
        signInAgain();
        GridView grid = openFilesPage();
        click(home, R.id.menuxrid1108btn1);
        // Delete with nothing marked only toasts the select hint and removes nothing.
        assertEquals(home.getString(R.string.tips_xrs1108select), toast());

        View mark = grid.getChildAt(2).findViewById(R.id.cbxrid1108mark);
        // The marks stay hidden until a long click puts the grid into marking mode.
        assertEquals(View.GONE, mark.getVisibility());
        // The long click is expected to mark the first photo as well, since a.jpg is deleted below
        // although its box is never clicked.
        grid.getChildAt(0).performLongClick();
        idle();
        // The mark is looked up again after the long click, so the check sees the row's current
        // view.
        mark = grid.getChildAt(2).findViewById(R.id.cbxrid1108mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        click(home, R.id.menuxrid1108btn1);
        // Deleting reloads the grid; the wait ends when only b.jpg is left.
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 1);
        assertEquals(home.getString(R.string.delete_xrs1108success), toast());
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(rec.exists());
    }

    @Test
    public void photoViewerShowsTheTappedPhotoWrapsAroundAndZooms() throws Exception {
        photo(AppPaths.snapDir + "a.jpg", Color.RED);
        photo(AppPaths.snapDir + "b.jpg", Color.GREEN);
        recording("rec1.mp4");
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108image);
        ImageXr1108Resource resource = next(home, ImageXr1108Resource.class);
        GridView grid = resource.findViewById(R.id.menuxrid1108gridView);
        waitFor(() -> grid.getAdapter() != null);
        // The image list holds only photos, so position 1 is b.jpg and the viewer counts 2
        // pictures, not 3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ImageXr1108View viewer = next(resource, ImageXr1108View.class);
        assertShows(viewer, "2/2", Color.GREEN);
        // Next on the last photo wraps around to the first.
        click(viewer, R.id.nextxrid1108photo);
        assertShows(viewer, "1/2", Color.RED);
        click(viewer, R.id.lastxrid1108photo);
        assertShows(viewer, "2/2", Color.GREEN);
        click(viewer, R.id.lastxrid1108photo);
        // Two steps back from 2/2 go to 1/2 and then wrap back to 2/2.
        click(viewer, R.id.lastxrid1108photo);
        assertShows(viewer, "2/2", Color.GREEN);

        ImageView image = viewer.findViewById(R.id.imgxrid1108);
        // The shown bitmap is scaled to the screen width.
        assertEquals(viewer.getResources().getDisplayMetrics().widthPixels, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        float fit = scale(image);
        touch(image, MotionEvent.ACTION_DOWN, 100, 300);
        // The second finger goes down 100 px from the first, with pointer index 1 packed into the
        // action.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 200, 300);
        touch(image, MotionEvent.ACTION_MOVE, 50, 300, 250, 300);
        // Spreading the fingers from 100 px apart to 200 px doubles the scale.
        assertEquals(2 * fit, scale(image), 0.01);
        touch(image, MotionEvent.ACTION_MOVE, 140, 300, 160, 300);
        // Pinching to 20 px apart would give a tenth of the scale, but the viewer is expected to
        // stop at the fit scale.
        assertEquals(fit, scale(image), 0.01);

        signInAgain();
        GridView page = openFilesPage();
        page.performItemClick(page.getChildAt(0), 0, 0);
        // The files page opens the viewer too, here at the first photo.
        assertShows(next(home, ImageXr1108View.class), "1/2", Color.RED);
    }

    GridView openFilesPage() throws Exception {
        page(home, R.string.home_xrs1108files);
        GridView grid = home.findViewById(R.id.menuxrid1108gridView);
        // The wait covers every entry's thumbnail, not only the adapter, so the thumbnail checks
        // see loaded bitmaps.
        waitFor(() -> grid.getAdapter() != null && FileListFragment.files.stream().allMatch(f -> f.snapshot != null));
        return grid;
    }

    /**
     * Checks the counter text and the colour at the middle of the shown picture.
     */
    static void assertShows(ImageXr1108View viewer, String counter, int color) throws Exception {
        TextView number = viewer.findViewById(R.id.xrid1108number_photos);
        waitFor(() -> counter.equals(number.getText().toString()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgxrid1108)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Each channel is rounded to 0 or 255 because JPEG shifts colours slightly: a pixel of
        // (254, 3, 1) becomes (255, 0, 0), which equals Color.RED.
        assertEquals(color, Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255));
    }

    /**
     * Reads the horizontal scale from the view's image matrix.
     */
    static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    static void touch(View view, int action, float... xy) {
        // The arguments come in x, y pairs, one pair per finger; an odd extra value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order, so id 0 is the first finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All times are 0 and both precisions are 1; only the action and the pointers matter to
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A real JPEG of one colour, 40 x 30. */
    static File photo(String path, int color) throws Exception {
        File file = new File(path);
        // Creates any missing folders, so a path such as cam/b.jpg works.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 keeps the single colour close enough for assertShows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A file in the video folder; no picture can be taken from it. */
    static File recording(String name) throws Exception {
        File file = new File(AppPaths.videoDir + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes: the file exists and has a size but holds no video.
            out.write(new byte[64]);
        }
        return file;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 2000 rounds of a 10 ms sleep, about 20 seconds, each followed by idling the
        // main looper so posted results are handled.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails with "timed out" if the condition is still false after the last round.
        assertTrue("timed out", done.call());
    }

    @Test
    public void aNewHomeScreenListsTheFilesAgain() throws Exception {
        photo(AppPaths.snapDir + "a.jpg", Color.RED);
        signInAgain();
        assertEquals(1, openFilesPage().getCount());
        // A second home screen, made without logging out, must still list the file.
        home = signIn("demo", "demo1234");
        assertEquals(1, openFilesPage().getCount());
    }

    @Test
    public void deleteWithoutASnapshotFolderAsksForAMark() throws Exception {
        File snap = new File(AppPaths.snapDir);
        // Replaces the snapshot folder with a plain file of the same name, so the folder cannot be
        // created or read.
        snap.delete();
        snap.getParentFile().mkdirs();
        snap.createNewFile();
        page(home, R.string.home_xrs1108more);
        click(home, R.id.rlxrid1108image);
        ImageXr1108Resource resource = next(home, ImageXr1108Resource.class);
        // The image list is expected to toast this error text.
        waitFor(() -> "无法创建访问SD卡内容".equals(toast()));
        click(resource, R.id.menuxrid1108btn1);
        // Delete still answers with the select hint when nothing could be listed.
        assertEquals(home.getString(R.string.tips_xrs1108select), toast());
    }

    @Test
    public void viewerOfAGivenPictureZoomsAndKeepsItOnNextAndPrevious() throws Exception {
        BitmapDrawable picture = new BitmapDrawable(home.getResources(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The viewer gets a picture through its static cache and is started without any file list.
        ImageXr1108View.setCachedDrawable(picture);
        try {
            ImageXr1108View viewer = start(ImageXr1108View.class, new Intent(home, ImageXr1108View.class));
            ImageView image = viewer.findViewById(R.id.imgxrid1108);
            // A touch comes first, then next and previous; with only the cached picture, these
            // must leave it shown.
            touch(image, MotionEvent.ACTION_DOWN, 100, 300);
            click(viewer, R.id.nextxrid1108photo);
            click(viewer, R.id.lastxrid1108photo);
            assertEquals(picture, image.getDrawable());
        } finally {
            // The cache is cleared in finally because it is static and would leak into later
            // tests.
            ImageXr1108View.setCachedDrawable(null);
        }
    }
}
