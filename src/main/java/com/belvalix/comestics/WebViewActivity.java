/*
 * Shows a web page from the intent's URL extra, with the app typeface on a fixed header title and
 * a back button that finishes the screen.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

/**
 * Shows the page given in the extra "WebViewActivity.URL" under the app's header.
 */
public class WebViewActivity extends Activity {
	public static final String EXTRA_URL = "WebViewActivity.URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		TextView title = (TextView) findViewById(R.id.title_header);
		title.setTypeface(CosmeticsApplication.sTypeface);
		title.setText("妆众点");
		((ImageButton) findViewById(R.id.back_button_header)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		// Scripts are turned on so pages that depend on them run inside the view.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(EXTRA_URL);
		// Without the extra, the view stays blank instead of being given a null URL.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
