/*
 * Shows one picture scaled to the screen width, with wrap-around previous/next, a counter and a
 * delete dialog. If a static cached drawable is set, onCreate shows it directly and never builds
 * the list, so previous/next do nothing. Otherwise a thread builds the list, remaps the position,
 * decodes and scales the bitmap, and posts MSG_REFRESH. The handler then shows the bitmap,
 * attaches a fresh zoom helper with zoom off and updates the counter. Touches before a picture
 * appears re-show the wait toast; after that they go to the zoom helper.
 */
package com.talneto.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.event.ui.FileListFragment;

import com.talneto.data.DevThumbnailInfo;
import com.talneto.utils.ImageUtils;
import com.talneto.utils.ImageZoomHelper;
import com.talneto.utils.FileUtils;
import com.ts.cctv.viewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-image viewer with wrap-around previous/next over a list of its own that holds only the
 * non-video entries of FileListFragment.files, or of ImageXr1108Resource.images when that grid
 * opened it (extra "images").
 */
public class ImageXr1108View extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

	private static int MSG_REFRESH = 0;

	/**
	 * Null until the loading thread fills it; previous, next and delete index into this list
	 * through currentIndex.
	 */
	private List<DevThumbnailInfo> images;
	private int currentIndex;
	private Bitmap currentBitmap;
	private float screenWidth;
	private Toast toast;

	private ImageView imageView;
	private Button lastButton;//上一张
	private Button nextButton;//下一张
	private Button backButton;
private ImageZoomHelper zoomHelper;

	private TextView counterText;//显示多少张图片

	/**
	 * Static, so it outlives an instance until onDestroy clears it; setCachedDrawable fills it
	 * from outside.
	 */
	private static Drawable cachedDrawable = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				imageView.setImageBitmap(currentBitmap);
				zoomHelper = ImageZoomHelper.attach(imageView);
				zoomHelper.zoomEnabled = false;
				// The counter is 1-based, so index 0 of 5 shows "1/5".
				counterText.setText((currentIndex+1) +"/"+ images.size());
			}
		}
	};

	public static Drawable getCachedDrawable()
	{
		return cachedDrawable;
	}
	public static void setCachedDrawable(Drawable drawable)
	{
		cachedDrawable = drawable;
	}
		
	public void onCreate(Bundle savedInstanceState) {		    
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
			setContentView(R.layout.lay_xr1108_image_viewer);

			currentIndex = getIntent().getIntExtra("position", 0);
			imageView = findViewById(R.id.imgxrid1108);
			imageView.setOnTouchListener(this);
			counterText = findViewById(R.id.xrid1108number_photos);

			backButton = findViewById(R.id.xrid1108back_btn);
			lastButton = findViewById(R.id.lastxrid1108photo);
			nextButton = findViewById(R.id.nextxrid1108photo);
			lastButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			backButton.setOnClickListener(this);

			DisplayMetrics dm = new DisplayMetrics();  
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
					
			toast = Toast.makeText(ImageXr1108View.this, this.getResources().getString(R.string.wait_xrs1108list), Toast.LENGTH_SHORT);	
			if(cachedDrawable!=null)
			{
				imageView.setImageDrawable(cachedDrawable);
				zoomHelper = ImageZoomHelper.attach(imageView);
			}
			else
			{
				toast.show();
				new Thread() {
				public void run() {

					List<DevThumbnailInfo> files = getIntent().getBooleanExtra("images", false) ? ImageXr1108Resource.images : FileListFragment.files;
					if (files==null) {
						return;
					}

						// Maps the incoming position, which counts videos, to an index in this
						// pictures-only list; for example, with [video, pic, pic] and position 2,
						// the list becomes [pic, pic] and currentIndex becomes 1.
						images = new ArrayList<DevThumbnailInfo>();
					int realIndex = 0;
						for (int i=0; i<files.size(); i++) {
							if (files.get(i).favorite) {
								continue;
							}
							if (i==currentIndex) {
								currentIndex = realIndex;
							}
							if (images.add(files.get(i))) {
								realIndex++;
							}
						}
						if (images.isEmpty()) {
							return;
						}
							currentBitmap = ImageUtils.loadBitmap(images.get(currentIndex).umid);
					// screenWidth is a float, so the height keeps the aspect ratio: a 640x480
					// picture on a 1080-wide screen gives 1080/640*480 = 810, so the result is
					// 1080x810.
					currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int)screenWidth, (int)(screenWidth/currentBitmap.getWidth()*currentBitmap.getHeight()), false);

					try
					{
						// Waits 500 ms before posting the refresh; an interrupt skips the refresh
						// and the picture never appears.
						sleep(500);
						handler.sendEmptyMessage(MSG_REFRESH);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}

				}
					
				}.start();
			
				
			}
		}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.xrid1108back_btn:

				finish();

				break;

			case R.id.lastxrid1108photo://显示上一张

				showPrevious();
				break;

			case R.id.nextxrid1108photo://显示下一张

				showNext();
				break;

			default:
				break;

		}
	}

	protected void onDestroy() {
		// Clears the static drawable so that the next viewer loads from the list instead.
		cachedDrawable = null;
		if(zoomHelper!=null)
			zoomHelper.release();
			imageView.setImageDrawable(null);
			if (currentBitmap!=null) {
				currentBitmap.recycle();
			}
			super.onDestroy();

	}

	protected void onPause() {
		super.onPause();
		
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	public void onStop() {
		super.onStop();
		
	}
	
	public boolean onTouch(View v, MotionEvent event) {

		// With nothing shown yet, each press cancels and re-shows the wait toast.
		if (imageView.getDrawable() == null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toast!=null) {
				toast.cancel();
			}
			toast.show();
		}
		else if (imageView.getDrawable() != null) {
			if (v.getId() == R.id.imgxrid1108) {
				zoomHelper.onTouchEvent(v, event);
			}
		}
		// Consumes every touch event so the image view never passes it on.
		return true;
	}
	
	public void doNothing() {
		
	}

	public void confirmDelete() {
		if (images.size()>0) {
			new AlertDialog.Builder(ImageXr1108View.this)
			.setTitle(this.getResources().getString(R.string.xrs1108delete))
			.setMessage(images.get(currentIndex).getUmid())
			.setPositiveButton(this.getResources().getString(R.string.xrs1108positive), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					// The entry is removed from this viewer's own list only, not from the list it
					// was copied from.
					if (FileUtils.deleteFile(images.get(currentIndex).getUmid())) {
						if (images.size() == 1) {
							Toast.makeText(ImageXr1108View.this, R.string.none_xrs1108files, Toast.LENGTH_SHORT).show();
							images.remove(currentIndex);
							currentBitmap = null;
							ImageXr1108View.this.finish();
						}
						else {
							images.remove(currentIndex);
							// Deleting the first picture shows the one that moved into index 0;
							// otherwise the index steps back, so deleting index 2 of 3 shows index
							// 1.
							if (currentIndex == 0) {
								currentBitmap = ImageUtils.loadBitmap(images.get(currentIndex).umid);
								currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int)screenWidth, (int)(screenWidth/currentBitmap.getWidth()*currentBitmap.getHeight()), false);
							}
							else {
								currentIndex = currentIndex - 1;
								currentBitmap = ImageUtils.loadBitmap(images.get(currentIndex).umid);
								currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int)screenWidth, (int)(screenWidth/currentBitmap.getWidth()*currentBitmap.getHeight()), false);
							}
						}
						handler.sendEmptyMessage(MSG_REFRESH);
						
					}
				}
			})
			.setNegativeButton(this.getResources().getString(R.string.cancelxrs1108), null).show();
		}
	}

	/**
	 * Wraps from the first image to the last; showNext wraps from the last to the first. Both do
	 * nothing while there is no list of images.
	 */
	public void showPrevious() {
		if (images == null || images.isEmpty()) {
			return;
		}
		if (currentIndex != 0) {
			currentIndex--;
		}
		else {
			currentIndex = images.size()-1;
		}
		// Decodes and scales exactly as onCreate does, then lets the handler show the picture and
		// update the counter.
		currentBitmap = ImageUtils.loadBitmap(images.get(currentIndex).umid);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int)screenWidth, (int)(screenWidth/currentBitmap.getWidth()*currentBitmap.getHeight()), false);

		handler.sendEmptyMessage(MSG_REFRESH);		
	}

	public void showNext() {
		if (images == null || images.isEmpty()) {
			return;
		}
		// At the last index it wraps to 0, so with 3 pictures index 2 goes to 0.
		if (currentIndex != images.size()-1) {
			currentIndex++;
		}
		else {
			currentIndex = 0;
		}
		currentBitmap = ImageUtils.loadBitmap(images.get(currentIndex).umid);
		currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int)screenWidth, (int)(screenWidth/currentBitmap.getWidth()*currentBitmap.getHeight()), false);

		handler.sendEmptyMessage(MSG_REFRESH);    
	}
	
}
