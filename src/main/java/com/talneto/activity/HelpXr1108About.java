/*
 * Shows a help page from the app's bundled assets in a WebView with JavaScript off and zoom
 * allowed, picking the page by the default locale's language-country tag. A back button closes the
 * activity.
 */
package com.talneto.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ts.cctv.viewer.R;

import java.util.Locale;

public class HelpXr1108About extends AppCompatActivity {
	private Button backButton;

	/**
	 * Builds a tag such as "zh-CN" from the default locale; a locale with no country gives "zh-",
	 * which matches neither Chinese branch.
	 */
	private String getLocaleTag() {
		Locale locale= Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(), locale.getCountry() );
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_xr1108_lhelp_about);
		backButton = findViewById(R.id.xrid1108back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = findViewById(R.id.xrid1108webView);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setSupportZoom(true);

		// Both Chinese tags load the root index page, and every other tag loads the page under
		// english.
		if(getLocaleTag().equals("zh-CN"))
		{
			webView.loadUrl("file:///android_asset/index.html");
		}else if(getLocaleTag().equals("zh-TW"))
		{
			webView.loadUrl("file:///android_asset/index.html");

		}
		else
		{
			webView.loadUrl("file:///android_asset/english/index.html");
		}
	}
}
