/*
 * Loads a URL passed in the launching intent into an embedded WebView with JavaScript on, showing
 * a progress bar while pages load. The back key and the left icon both step back through the
 * WebView history and close the activity when there is nothing left. The right icon closes the
 * activity at once.
 */
package cn.dradedex.runlake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 嵌入式浏览器组件,用于展示使用服务端动态链接展示相应内容
 */
public class WebActivity extends Activity {
	private ImageView iv_left_icon;
	private ImageView iv_right_icon_finish;
	private TextView tv_center_text;
	private ProgressBar pb_web;
	private WebView wv_main;
	private String url;
	private Context context;
	private WebClickListener webClickListener;

	/**
	 * The "url" extra is read back in initEvent; no other extras are used.
	 */
	public static void actionStart(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;
		initView();
		initEvent();
	}

	private void initEvent() {
		webClickListener = new WebClickListener();
		iv_left_icon.setOnClickListener(webClickListener);
		iv_right_icon_finish.setOnClickListener(webClickListener);
		// getStringExtra returns null when the extra is missing, and that value is passed straight
		// to loadUrl.
		url = getIntent().getStringExtra("url");
		wv_main.getSettings().setJavaScriptEnabled(true);
		wv_main.setWebChromeClient(new MyWebChromeClient());
		// A plain WebViewClient keeps link navigation inside this view rather than handing it to
		// an external browser.
		wv_main.setWebViewClient(new WebViewClient());
		wv_main.loadUrl(url);
	}

	private void initView() {
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		iv_right_icon_finish = (ImageView) findViewById(R.id.iv_right_icon_finish);
		tv_center_text = (TextView) findViewById(R.id.tv_center_text);
		pb_web = (ProgressBar) findViewById(R.id.pb_web);
		wv_main = (WebView)findViewById(R.id.wv_main);
	}

	@Override
	public void onBackPressed() {
		webViewGoBack();
	}

	/**
	 * Shared by the back key and the left icon, so both follow the same history-then-finish rule.
	 */
	private void webViewGoBack() {
		if(wv_main.canGoBack()){
			wv_main.goBack();
		}else{
			finish();
		}
	}

	/**
	 * Below 100 the bar is shown with the current value, for example 40; at 100 it is hidden.
	 */
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(newProgress != 100){
				pb_web.setVisibility(View.VISIBLE);
				pb_web.setProgress(newProgress);
			}else if(newProgress ==100){
				pb_web.setVisibility(View.GONE);
			}
		}
	}
	
	private class WebClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left_icon:
				webViewGoBack();
				break;
			case R.id.iv_right_icon_finish:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources along with the activity.
		wv_main.destroy();
	}
}
