/*
 * Shows the about page bundled in the app's assets in a WebView, with JavaScript off and zoom
 * allowed; the back button closes the screen.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

import java.util.Locale;

public class Xr1108Help extends AppCompatActivity {
	private Button backButton;

	/**
	 * Builds a tag such as en-US from the default locale; a locale with no country gives en-.
	 */
	private String getLocaleTag() {
		Locale locale = Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(),locale.getCountry());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_xr1108_about);

    	backButton = (Button) findViewById(R.id.xrid1108back_btn);


    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});	

		WebView webview = (WebView) findViewById(R.id.xrid1108webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(true);
		webview.loadUrl("file:///android_asset/about.html");
	}
}
