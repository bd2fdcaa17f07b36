/*
 * Shows a grid of locally stored snapshots and video files, lets the user flag entries and delete
 * them, and opens an entry in an image viewer or a video player. onCreateView calls loadFiles,
 * which shows a progress dialog and runs loadFileList on a worker thread. loadFileList rebuilds
 * the static files list from the snapshot and video directories and posts a message to
 * FileListHandler, which binds a new ImageAdapter to the grid and starts ThumbnailTask to fill in
 * bitmaps. Deleting copies the adapter's selection flags into each entry's online field, and
 * DeleteFilesTask removes the flagged files and reloads the list. Each entry keeps its path in
 * umid, its display name in ip and its video flag in favorite.
 */
package app.event.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talneto.activity.ImageXr1108View;
import com.talneto.activity.VideoXr1108Playback;
import com.talneto.activity.Xr1108Application;
import com.talneto.adapter.ImageAdapter;
import com.talneto.data.AppPaths;
import com.talneto.data.DevThumbnailInfo;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.FileUtils;
import com.talneto.utils.ImageUtils;
import com.ts.cctv.viewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of snapshots and recordings found in AppPaths.snapDir and videoDir. files and firstLoad are static, so
 * every instance shares one list, and only the first view created in the process or in an instance
 * loads it from disk. Deleting files reloads the list.
 */
public class FileListFragment extends Fragment {
        private Xr1108Application app;

        private DrawerLayout drawerLayout;


        private GridView gridView;

        private FragmentActivity activity;
        /**
         * Shared by every instance and replaced with a new list on each loadFileList call, so an
         * adapter built earlier keeps the old list object; the MSG_FILES_LOADED branch builds a
         * new adapter for this reason.
         */
        public static List<DevThumbnailInfo> files;
        private Handler handler;
        private ProgressDialog progressDialog;
        /**
         * Static, so after the first load any later instance reuses the list unless its own
         * adapter is still null; nothing in this class sets it back to true.
         */
        public static boolean firstLoad = true;
        private Button backButton;
        private Button menuButton;
        private ImageAdapter adapter;
        LoadingDialog loadingDialog;
        private View rootView;
        /**
         * Sent by loadFileList once the list is built; handled on the main thread by
         * FileListHandler.
         */
        private final int MSG_FILES_LOADED = 8888;

        /**
         * Sent by loadFileList when the snapshot directory cannot be created; the handler then
         * only shows a toast and closes the progress dialog.
         */
        private final int MSG_DIR_FAILED = 8889;

        /**
         * Applied to each new adapter in the MSG_FILES_LOADED branch.
         */
        private boolean selectionMode = false;

        /**
         * Set from the display metrics in initView and passed to every ImageAdapter so it can size
         * the grid cells.
         */
        private int screenWidth = 0;
        private int screenHeight = 0;


        public FileListFragment() {

        }

        /**
         * id is an index into the current files list, and an index out of range throws. The result
         * is File.delete's own result; a missing file or a failed delete returns false.
         */
        public boolean deleteFile(int id) {
                System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
                File f = new File(files.get(id).umid);
                return f.delete();
        }

        /**
         * Shared by the back button and the delete button; the back button id and the menu button
         * id both open the drawer from the start edge, and only when setDrawerLayout has supplied
         * one.
         */
        public class ButtonClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {

                        switch (v.getId()) {
                                default:
                                        break;
                                case R.id.xrid1108back_btn:
                                        if (drawerLayout != null) {
                                                FileListFragment.this.drawerLayout.openDrawer(Gravity.START);
                                        }
                                        break;
                                case R.id.xrid1108menu_btn:
                                        if (drawerLayout != null) {
                                                FileListFragment.this.drawerLayout.openDrawer(Gravity.START);
                                        }
                                        break;
                                case R.id.menuxrid1108btn1:
                                        if (adapter == null)
                                                return;

                                        boolean deleteable = false;
                                        // Copies each selection flag into the entry's online field
                                        // by index, so selectedItems must be no longer than files;
                                        // the delete task later reads online, not the adapter.
                                        for (int i = 0; i < adapter.selectedItems.length; i++) {
                                                files.get(i).online = adapter.selectedItems[i];
                                                if (adapter.selectedItems[i]) {
                                                        deleteable = true;
                                                }
                                        }
                                        // With nothing selected no task starts and only a hint
                                        // toast appears.
                                        if (deleteable) {
                                                new DeleteFilesTask().execute();
                                        } else {
                                                Toast.makeText(activity, R.string.tips_xrs1108select, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                        }
                }
        }

        /**
         * Deletes the flagged files off the main thread. onPostExecute empties files and
         * rebuilds the list from disk on the main thread, so the grid shows what remains. The
         * success toast does not depend on individual delete results.
         */
        public class DeleteFilesTask extends AsyncTask<Void, Void, Boolean> {

                @Override
                protected Boolean doInBackground(Void... arg0) {

                        // Each flagged entry is deleted by its index, and the list is not changed
                        // during the loop, so indexes stay valid; a failed delete does not stop
                        // the loop.
                        for (int i = 0; i < files.size(); i++) {
                                if (files.get(i).online) deleteFile(i);
                        }
                        return Boolean.TRUE;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                        // The list is emptied first, and loadFileList then replaces it with a
                        // fresh list read from disk. Here that runs on the main thread and posts
                        // MSG_FILES_LOADED, which rebuilds the adapter and restarts thumbnail
                        // loading.
                        files.clear();
                        loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.delete_xrs1108success), Toast.LENGTH_SHORT).show();
                        loadFileList();
                        super.onPostExecute(result);
                }

                @Override
                protected void onPreExecute() {
                        // The dialog is created lazily on the first delete and reused afterwards;
                        // onPostExecute relies on it existing.
                        if (loadingDialog == null)
                                loadingDialog = new LoadingDialog(activity);
                        loadingDialog.show();
                        super.onPreExecute();
                }
        }

        /**
         * Runs once per instance because onCreateView keeps rootView. The Handler is created here
         * on the thread running onCreateView, so messages that LoadFilesThread sends are handled
         * on the UI thread.
         */
        protected void initView(LayoutInflater inflater, ViewGroup container) {

                rootView = inflater.inflate(R.layout.lay_xr1108_limage_list, container, false);

                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;

                handler = new FileListHandler();

                backButton = (Button) rootView.findViewById(R.id.xrid1108back_btn);
                // The back button is restyled and relabelled as a menu button, and its click opens
                // the drawer.
                backButton.setBackgroundResource(R.drawable.playview_menuimg_xrc1108_);
                backButton.setText(R.string.home_xrs1108menu);
                backButton.setOnClickListener(new ButtonClickListener());


                // menuButton is bound to the delete button id, so a click runs the delete branch
                // of ButtonClickListener.
                menuButton = (Button) rootView.findViewById(R.id.menuxrid1108btn1);
                menuButton.setOnClickListener(new ButtonClickListener());
        }


        /**
         * Entries with favorite false open ImageXr1108View with only the grid position as an
         * extra; video entries go to playVideo with the stored path.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                        DevThumbnailInfo devFileInfo = files.get(position);
                        if (!devFileInfo.favorite) {
                                Intent intent = new Intent(activity, ImageXr1108View.class);
                                intent.putExtra("position", position);
                                startActivity(intent);
                        } else {
                                playVideo(devFileInfo.getUmid());
                        }

                }
        }

        /**
         * Linear search that compares paths ignoring case; returns the first match, or null when
         * no entry matches.
         */
        public DevThumbnailInfo findItem(String path) {
                for (int i = 0; i < files.size(); i++) {
                        DevThumbnailInfo info = files.get(i);
                        if (info.umid.equalsIgnoreCase(path)) {
                                return info;
                        }
                }
                return null;
        }

        /**
         * loadFileList passes a null bitmap; ThumbnailTask fills in snapshot later.
         */
        public void addItem(Bitmap bitmap, String path, String name, boolean isVideo) {
                DevThumbnailInfo devFileInfo = new DevThumbnailInfo();
                devFileInfo.snapshot = bitmap;
                devFileInfo.umid = path;
                devFileInfo.ip = name;
                devFileInfo.favorite = isVideo;
                files.add(devFileInfo);
        }

        /**
         * The dialog is built once, cannot be cancelled, and is dismissed by FileListHandler in
         * both message branches.
         */
        void loadFiles() {
                if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle(getString(R.string.loading_xrs1108list));
                        progressDialog.setMessage(getString(R.string.wait_xrs1108list));
                }
                progressDialog.show();
                new LoadFilesThread().start();
        }

        class LoadFilesThread extends Thread {
                @Override
                public void run() {
                        loadFileList();
                }
        }

        class FileListHandler extends Handler {

                @Override
                public void handleMessage(Message msg) {

                        // MSG_FILES_LOADED is sent by loadFileList on success.
                        // MSG_DIR_FAILED means the snapshot folder could not be created.
                        switch (msg.what) {
                                case MSG_FILES_LOADED:
                                        adapter = new ImageAdapter(activity, files, screenWidth, screenHeight);
                                        if (files.size() == 0) {
                                                Toast.makeText(activity, R.string.none_xrs1108files, Toast.LENGTH_SHORT).show();
                                        }

                                        // The grid is looked up again on each load, and the new
                                        // adapter and click listener replace the old ones.
                                        gridView = (GridView) rootView.findViewById(R.id.menuxrid1108gridView);
                                        gridView.setAdapter(adapter);

                                        gridView.setOnItemClickListener(new ItemClickListener());
                                        adapter.setSelectMode(selectionMode);

                                        progressDialog.dismiss();

                                        // Thumbnails start only after the new adapter is bound, so
                                        // the progress updates refresh the adapter now on screen.
                                        new ThumbnailTask().execute();
                                        break;

                                case MSG_DIR_FAILED:
                                        Toast.makeText(activity, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        break;

                                default:
                                        break;
                        }
                        super.handleMessage(msg);
                }
        }


        /**
         * Fills in each entry's snapshot in list order off the main thread and calls
         * publishProgress after each one, so the grid redraws as thumbnails arrive.
         */
        public class ThumbnailTask extends AsyncTask<Void, Void, Void> {
                Bitmap defaultBitmap;

                protected Void doInBackground(Void... arg0) {
                        for (int i = 0; i < files.size(); i++) {
                                DevThumbnailInfo info = files.get(i);
                                if (info.favorite) {
                                        if (new File(info.umid).exists()) {
                                                // Only for video entries whose file still exists;
                                                // otherwise snapshot stays null. A null micro
                                                // thumbnail is replaced by a fallback drawable that
                                                // is decoded once per task and shared by every such
                                                // entry.
                                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(info.umid, MediaStore.Video.Thumbnails.MICRO_KIND);
                                                if (bitmap == null) {
                                                        if (defaultBitmap == null)
                                                                defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.main_category_recordimg_xrc1108_);
                                                        info.snapshot = defaultBitmap;
                                                } else {
                                                        info.snapshot = bitmap;
                                                }
                                        }
                                } else {
                                        // Non-video entries are loaded through
                                        // ImageUtils.loadBitmap whatever their type.
                                        info.snapshot = ImageUtils.loadBitmap(info.umid);
                                }

                                publishProgress();

                        }
                        return null;
                }

                protected void onProgressUpdate(Void... values) {
                        super.onProgressUpdate(values);
                        // Runs on the main thread after each entry, so the adapter sees the
                        // snapshots written so far.
                        adapter.notifyDataSetChanged();
                }

        }


        /**
         * Called from LoadFilesThread on a worker thread, or from DeleteFilesTask on the main
         * thread. When the snapshot directory cannot be created, files stays a new empty list and
         * only MSG_DIR_FAILED is sent.
         */
        public void loadFileList() {
                files = new ArrayList<>();
                if (!FileUtils.createDir(AppPaths.snapDir)) {
                        handler.sendEmptyMessage(MSG_DIR_FAILED);
                        return;
                }
                List<String> fileNames = FileUtils.listFiles(AppPaths.snapDir);
                // The list from listFiles must accept additions. Snapshots come first and videos
                // second, and the grid keeps that order.
                fileNames.addAll(FileUtils.listFiles(AppPaths.videoDir));
                for (int i = 0; i < fileNames.size(); i++) {
                        String path = fileNames.get(i);
                        // The name is the text after the last slash; for example "/a/b/c.jpg"
                        // gives "c.jpg", and a path without a slash gives the whole path, since
                        // lastIndexOf returns -1. Any path containing "mp4" anywhere is treated as
                        // a video.
                        addItem(null, path, path.substring(path.lastIndexOf("/") + 1), path.contains("mp4"));
                }
                Message msg = Message.obtain();
                msg.what = MSG_FILES_LOADED;
                handler.sendMessage(msg);
        }


        /**
         * Hands the file to any app that handles ACTION_VIEW for an image type.
         */
        public void openImage(String path) {
                System.out.println("文件名：" + path);
                Intent imageIntent = new Intent(Intent.ACTION_VIEW);
                imageIntent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                startActivity(imageIntent);
        }


        public void playVideo(String path) {


                // Both branches open the one local-video player, VideoXr1108Playback (also
                // named VideoPlayXr1108back2), with the path as "fileName".
                if (path.contains("_new")) {
                        Intent intent = new Intent(activity, VideoXr1108Playback.class);
                        intent.putExtra("fileName", path);
                        System.out.println("发过去的的：：~~~！~" + path);
                        startActivity(intent);
                } else {
                        Intent intent = new Intent(activity, VideoXr1108Playback.class);
                        intent.putExtra("fileName", path);
                        System.out.println("发过去的的：：~~~！~" + path);
                        startActivity(intent);
                }
        }


        /**
         * Without a drawer layout the back and menu clicks do nothing.
         */
        public void setDrawerLayout(DrawerLayout layout) {
                this.drawerLayout = layout;
        }

        /**
         * The activity is captured before super.onCreate; the cast assumes the application object
         * is an Xr1108Application.
         */
        @Override
        public void onCreate(Bundle bundle) {
                this.activity = getActivity();
                app = (Xr1108Application) (activity.getApplicationContext());

                super.onCreate(bundle);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
                if (rootView == null)
                        initView(inflater, container);

                // A view can have only one parent, so the reused rootView is detached from its old
                // container before it is returned again.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                        parent.removeView(rootView);
                }

                // firstLoad is cleared right away even though loading finishes later, so views
                // this instance creates afterwards keep the existing grid.
                if (firstLoad || adapter == null) {
                        loadFiles();
                        firstLoad = false;
                }
                return rootView;
        }


}
