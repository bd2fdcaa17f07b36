/*
 * Lists the files in the snapshot and video directories on a background thread into the static
 * images list, then a handler on the main thread binds the grid and starts ThumbnailTask, which
 * fills in bitmaps entry by entry. The menu button copies the adapter's selection flags into the
 * entries and runs DeleteTask, which deletes those files and reloads the list. Tapping a picture
 * opens ImageXr1108View, which reads this same static list by position; tapping a video opens the
 * player. The progress dialog shown in onCreate is dismissed only by the handler's load messages.
 */
package com.talneto.activity;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talneto.adapter.ImageAdapter;
import com.talneto.data.AppPaths;
import com.talneto.data.DevThumbnailInfo;
import com.talneto.present.component.LoadingDialog;
import com.talneto.utils.ImageUtils;
import com.talneto.utils.FileUtils;
import com.ts.cctv.viewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of snapshot and recording files from the snapshot and video directories; the static list
 * is replaced on every onCreate.
 */
public class ImageXr1108Resource extends AppCompatActivity {

	
	/**
	 * Static so that ImageXr1108View can reach it; each entry's umid holds the full path, ip holds
	 * the bare file name, and favorite marks a video.
	 */
	public static List<DevThumbnailInfo> images;
	private Handler handler;
	private final int MSG_LOAD_OK = 8888;
	private final int MSG_LOAD_FAIL = 8889;
	private ProgressDialog progressDialog;
	private ImageAdapter adapter;	
	private boolean selectMode = false;//选择布局
	private Button menuButton;
	LoadingDialog deleteDialog;
	private Button backButton;
	private GridView gridView;
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Appends an entry with the given bitmap (null while loading), path, display name and video
	 * flag.
	 */
	public void addImage(Bitmap snapshot, String fileName, String name, boolean isVideo) {
		DevThumbnailInfo info = new DevThumbnailInfo();
		info.snapshot = snapshot;
		info.umid = fileName;
		info.ip = name;
		info.favorite = isVideo;
		images.add(info);
	}
	
	/**
	 * Returns the first entry whose path equals the argument ignoring case, or null when none
	 * does.
	 */
	public DevThumbnailInfo findImage(String path) {
		for (int i=0; i<images.size(); i++) {
			DevThumbnailInfo info = images.get(i);
			if (info.umid.equalsIgnoreCase(path)) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Appends to images without clearing, so callers clear first; results reach the UI only
	 * through handler messages. A snapshot directory that cannot be made posts MSG_LOAD_FAIL
	 * and adds nothing.
	 */
	public void loadImages() {

		if(!FileUtils.createDir(AppPaths.snapDir)) {
			handler.sendEmptyMessage(MSG_LOAD_FAIL);
			return;
		}
		List<String> fileNameList = FileUtils.listFiles(AppPaths.snapDir);
		// Snapshots are added before recordings, so the grid shows pictures first.
		fileNameList.addAll(FileUtils.listFiles(AppPaths.videoDir));
		// Stops adding entries once the activity is destroyed, though the load message is still
		// sent.
		for (int i = 0; i < fileNameList.size() && !isDestroyed(); i++) {

			String fileName = fileNameList.get(i);
			// The name is the text after the last "/", or the whole path when there is none
			// (lastIndexOf gives -1, so substring starts at 0); any path containing "mp4", such as
			// "clip.mp4", is marked as video.
			addImage(null, fileName, fileName.substring(fileName.lastIndexOf("/")+1), fileName.contains("mp4"));			
		}
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_OK;
		handler.sendMessage(msg);
	}
	
	/**
	 * Keeps the directory listing off the main thread; results come back through handler messages.
	 */
	class LoadThread extends Thread {
		public void run() {
			loadImages();
		}
	}
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views.
	 */
	class MessageHandler extends Handler {
		public void handleMessage(Message msg) {

			if (msg.what == MSG_LOAD_OK) {
				// A new adapter is built on every load message, including the reload after a
				// delete.
				adapter = new ImageAdapter(ImageXr1108Resource.this, images, screenWidth, screenHeight);

				if (images.size() == 0) {
					Toast.makeText(ImageXr1108Resource.this, R.string.none_xrs1108files, Toast.LENGTH_SHORT).show();
				}
				gridView = findViewById(R.id.menuxrid1108gridView);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new ItemClickListener());
				
				adapter.setSelectable(selectMode);

				progressDialog.dismiss();
				// Thumbnails are decoded only after the grid is bound, because ThumbnailTask
				// notifies this adapter after each entry.
				new ThumbnailTask().execute();
			} 
			else if (msg.what == MSG_LOAD_FAIL) {
				Toast.makeText(ImageXr1108Resource.this, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_xr1108_limage_list);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
				
		// Replaces the shared list on every onCreate, so a viewer opened later sees only this
		// load.
		images = new ArrayList<DevThumbnailInfo>();
		handler = new MessageHandler();
		
		backButton = findViewById(R.id.xrid1108back_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		menuButton = findViewById(R.id.menuxrid1108btn1);
		menuButton.setOnClickListener(new ButtonClickListener());

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(this.getString(R.string.loading_xrs1108list));
			progressDialog.setMessage(this.getString(R.string.wait_xrs1108list));
		}
		// Shown before the load thread starts; the handler dismisses it on both success and
		// failure.
		progressDialog.show();
		
		new LoadThread().start();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {			
          // The position is passed as an index into images, and the "images" extra tells the
          // viewer to read this static list rather than the fragment's list.
          if(!images.get(position).favorite)
		{		Intent intent = new Intent(ImageXr1108Resource.this, ImageXr1108View.class);
	             intent.putExtra("position", position);
	             intent.putExtra("images", true);
	             startActivity(intent);
		}
		else
		{
			String fileName = images.get(position).getUmid();
			playVideo(fileName);
		}
		}
	}
	
	public void openImage(String fileName) {
		System.out.println("文件名："+fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "image/*");
		startActivity(intent);
	}
	
	/**
	 * Both branches go to the one local-video player, VideoXr1108Playback (also named
	 * VideoPlayXr1108back2).
	 */
	public void playVideo(String fileName) {
		if(fileName.contains("_new")) {
			Intent intent = new Intent(this, VideoXr1108Playback.class);
			intent.putExtra("fileName", fileName);
			System.out.println("发过去的的：：~~~！~"+fileName);
			startActivity(intent);
		}else {

			Intent intent = new Intent(this, VideoXr1108Playback.class);
			intent.putExtra("fileName", fileName);
			System.out.println("发过去的的：：~~~！~"+fileName);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Sets the flag and then notifies the adapter so the grid redraws on return, for
			// example after the viewer deleted a file.
			adapter.needRefresh = true;
			adapter.notifyDataSetChanged();
		}
	}
	
	public class DeleteTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Each selected file is deleted; onPostExecute then clears the list on the UI thread and
		 * rebuilds it from disk.
		 */
		protected Boolean doInBackground(Void... params) {
			for (int i=0; i<images.size(); i++) {
				if (images.get(i).selected) {
					deleteImage(i);
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread, so loadImages runs there too, and its
			// MSG_LOAD_OK rebuilds the adapter and restarts thumbnail loading.
			deleteDialog.dismiss();
			Toast.makeText(ImageXr1108Resource.this, ImageXr1108Resource.this.getString(R.string.delete_xrs1108success), Toast.LENGTH_SHORT).show();
			
			images.clear();
			loadImages();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		protected void onPreExecute() {
			// The loading dialog is created once and reused by later deletes.
			if (deleteDialog == null) {
				deleteDialog = new LoadingDialog(ImageXr1108Resource.this);
			}
			deleteDialog.show();
			super.onPreExecute();
		}
	}
	
	public boolean deleteImage(int index) {

		System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
		// umid holds the full path; the result is what File.delete reports.
		File fileToDelete = new File(images.get(index).umid);
		return fileToDelete.delete();
	}

	public class ButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch(v.getId()) {
			
			case R.id.xrid1108back_btn:
				finish();
				break;
			case R.id.menuxrid1108btn1:
				boolean selected = false;
				// When the adapter is null the loop does not run, selected stays false, and the
				// user gets the select hint instead of a delete.
				for (int i=0; adapter != null && i<adapter.selectedItems.length; i++) {
					// Copies each selection flag onto the matching entry by index so that
					// DeleteTask can find the chosen files in images.
					images.get(i).selected = adapter.selectedItems[i];

					if (adapter.selectedItems[i]) {
						selected = true;
					}
				}
				if (selected) {
					new DeleteTask().execute();
				}
				else {
					Toast.makeText(ImageXr1108Resource.this, R.string.tips_xrs1108select, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	public class ThumbnailTask extends AsyncTask<Void, Void, Void> {
		Bitmap placeHolder;
		@Override
		protected Void doInBackground(Void... params) {
			for (int i=0; i<images.size(); i++) {
				DevThumbnailInfo info = images.get(i);
				// Videos whose file is gone keep a null snapshot; other entries are decoded from
				// their path.
				if (info.favorite) {
					File file = new File(info.umid);
					if (file.exists()) {
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(info.umid, MediaStore.Video.Thumbnails.MICRO_KIND);
						if (bitmap == null) {
							// The placeholder is decoded once per task and shared by every video
							// with no thumbnail.
							if (placeHolder == null) {
								placeHolder = BitmapFactory.decodeResource(ImageXr1108Resource.this.getResources(), 
										R.drawable.main_category_recordimg_xrc1108_);
							}
							info.snapshot = placeHolder;
						}
						else {
							info.snapshot = bitmap;
						}
					}
				}
				else {
					info.snapshot = ImageUtils.decodeFile(info.umid);
				}
				// Publishes after every entry so the grid fills in as thumbnails arrive rather
				// than all at the end.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread, where notifying the adapter is allowed.
			adapter.notifyDataSetChanged();
		}
	}
	

}
