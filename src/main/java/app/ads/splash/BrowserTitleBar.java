/*
 * Builds a browser title bar from an inflated layout and drives a WebView bound through
 * bindWebView. It holds an address input, clear button, favicon, action button and progress bar.
 * State shared across the listeners is homeUrl, currentUrl, progress and editing. Page events come
 * in through setCurrentUrl, updateProgress and setFavicon. The user starts editing by tapping the
 * address, loads a normalized URL with Enter or Search, and leaves editing by touching the page.
 * progress decides both the action button's label and what a tap on it does. goBack calls the
 * WebView directly, so it needs bindWebView first.
 */
package app.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.sdk.R;

import java.util.regex.Pattern;

/**
 * TitleView管理<br/>
 */
public class BrowserTitleBar {
	/** 刷新进度条 */
	public ProgressBar progressBar;
	/** TitleView界面 */
	public View titleView;
	/** 地址内容View */
	public EditText addressInput;
	/** 显示浏览器当前访问地址清除 */
	public ImageView clearButton;
	/** 网站icon图标 */
	public ImageView faviconView;
	/** TitleView界面显示的页面加载状态控制 */
	public TextView actionButton;
	/**
	 * Its application context inflates the layout; the context itself is passed to each keyboard
	 * show or hide call.
	 */
	public Context context;
	/** 首页网址 */
	public String homeUrl;
	/** HTML加载页面地址 */
	public String currentUrl;
	/** 当前加载进度 */
	public int progress;
	/**
	 * True while the user edits the address; address updates then leave the input untouched.
	 * Set on tap-up, cleared on Enter or Search or when restoreAddress ends the edit.
	 */
	public boolean editing;
	/** 承载HTML5的webView */
	public WebView webView;

	/**
	 * Progress starts at 0, so the action button does nothing until updateProgress raises it above
	 * 5.
	 */
	public BrowserTitleBar(Context context) {
		homeUrl = "";
		currentUrl = "";
		progress = 0;
		editing = false;
		this.context = context;
		initViews();
	}

	/**
	 * TitleView的注册事件和所有设置;<br/>
	 */
	public final void initViews() {

		// 加载TitleView界面
		titleView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.lx_web_title, null);
		// 找到TitleView网页显示地址控件
		addressInput = (EditText) titleView.findViewById(R.id.web_inputer);
		addressInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (addressInput == null) {
					return false;
				}
				// Only tap-up starts editing; taps during an edit only move the cursor. Returning false
				// lets the EditText still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP && !editing) {
					// Editing opens with homeUrl, not currentUrl, fully selected, so typing
					// replaces it.
					focusAddressInput();
					editing = true;
				}
				return false;
			}
		});
		// 注册TitleView上输入网址事件，执行相应的跳转
		addressInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					// Only a key-down of Enter or Search acts; the listener returns false either
					// way, so the EditText still handles every key.
					if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
						// 实现访问界面跳转网页
						if (webView != null) {
							// Without a bound WebView nothing loads, but the keyboard still hides
							// and editing ends.
							webView.loadUrl(normalizeUrl(BrowserTitleBar.this.addressInput.getText().toString()));
						}
						KeyboardUtils.hideSoftKeyboard(BrowserTitleBar.this.context, addressInput);
						editing = false;
					}
				} catch (Exception e) {
					// Failures while loading or hiding the keyboard are printed and swallowed, so
					// key handling continues.
					e.printStackTrace();
				}
				return false;
			}

		});
		// 找到清除按钮
		clearButton = (ImageView) titleView.findViewById(R.id.h5_address_clr);
		// 注册清除按钮事件，单击，把EditText内容设置为空，搜索框清空
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text neither ends editing nor changes currentUrl.
				addressInput.setText("");
			}

		});
		// 找到网站图标控件
		faviconView = (ImageView) titleView.findViewById(R.id.web_title_favicon);
		// 找到TitleView的刷新/取消按钮
		actionButton = (TextView) titleView.findViewById(R.id.h5_title_action);
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView == null) {
					return;
				}
				// Uses the same thresholds as updateProgress: above 98 the label reads 刷新 and a
				// tap loads homeUrl, not currentUrl. From 6 to 98 it reads 取消 and a tap goes back,
				// and at 5 or below a tap does nothing.
				if (progress > 98) {// 刷新
					webView.loadUrl(homeUrl);
				} else if (progress > 5) {// 取消
					webView.goBack();
				}
			}
		});

		// 找到进度条控件
		progressBar = (ProgressBar) titleView.findViewById(R.id.progress);
	}

	/**
	 * 绑定WebView并设置其触摸监听<br/>
	 */
	public void bindWebView(WebView webView) {
		this.webView = webView;
		// 地址输入框有焦点时，触摸WebView会恢复地址并隐藏键盘，且消费该触摸事件
		this.webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the address has focus, a page touch restores the address and is consumed,
				// so the page never receives it; otherwise the WebView handles it normally.
				if (addressInput.hasFocus()) {
					restoreAddress();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 过滤掉URL中中文;<br/>
	 * @param url URL地址
	 * @return 过滤后的URL地址
	 */
	public final String stripChinese(String url){
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		String result = p.matcher(url).replaceAll("");
		return result;
	}
	
	/** 恢复显示当前页面地址，退出编辑并隐藏键盘 */
	public final void restoreAddress() {
		addressInput.setText(currentUrl);
		addressInput.clearFocus();
		// Focus from a plain touch is turned off; the next tap-up re-enables it through
		// focusAddressInput.
		addressInput.setFocusableInTouchMode(false);
		editing = false;
		KeyboardUtils.hideKeyboardFromActivity(context);
	}

	/** 进入地址编辑状态：显示首页地址、全选并弹出键盘 */
	public final void focusAddressInput() {
		addressInput.setFocusableInTouchMode(true);
		addressInput.requestFocus();
		addressInput.setText(homeUrl);
		addressInput.selectAll();
		KeyboardUtils.showSoftKeyboard(context, addressInput);
	}

	/** 补全输入的网址：缺少点号的www域名补上点号，缺少协议时加上http:// */
	public final String normalizeUrl(String url) {
		String tmpUrl = stripChinese(url);
		if (tmpUrl.startsWith("www") && !url.startsWith("wwwcom") && !url.startsWith("wwwcn") && !url.startsWith("wwwnet") && !url.startsWith("wwworg")
				&& !tmpUrl.startsWith("www.")) {
			if(tmpUrl.endsWith("com")){
				StringBuilder sb = new StringBuilder(url);
				sb.replace(0, 3, "www.");
				url = sb.toString().replaceFirst("com$", ".com");
			}else if(tmpUrl .endsWith("cn")){
				StringBuilder sb = new StringBuilder(url);
				sb.replace(0, 3, "www.");
				url = sb.toString().replaceFirst("cn$", ".cn");
			}else if(tmpUrl.endsWith("net")){
				StringBuilder sb = new StringBuilder(url);
				sb.replace(0, 3, "www.");
				url = sb.toString().replaceFirst("net$", ".net");
			}else if(tmpUrl.endsWith("org")){
				StringBuilder sb = new StringBuilder(url);
				sb.replace(0, 3, "www.");
				url = sb.toString().replaceFirst("org$", ".org");
			}
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		return url;
	}

	/**
	 * 更改当前加载页面的地址<br/>
	 * 
	 * @param url 当前页面地址
	 */
	public void setCurrentUrl(String url) {
		// A null url is ignored and the previous address is kept.
		if ((addressInput == null) || (url == null)) {
			return;
		}
		currentUrl = url;
		// During an edit the url is only stored, so the user's typing survives until
		// restoreAddress shows it.
		if (!editing) {
			restoreAddress();
		}
	}

	/**
	 * 设置首页url;
	 * @param url 指定webview首页地址
	 */
	public void setHomeUrl(String url) {
		// A null url leaves the previous home address, initially empty.
		if (url != null) {
			homeUrl = url;
		}
	}

	/**
	 * 设置网站图标;<br/>
	 * @param icon 指定显示的网站图标
	 */
	public void setFavicon(Bitmap icon) {
		// A null icon hides the favicon view instead of keeping the old image.
		if (faviconView == null || icon == null) {
			if (faviconView != null) {
				faviconView.setVisibility(View.GONE);
			}
			return;
		}
		faviconView.setImageBitmap(icon);
		faviconView.setVisibility(View.VISIBLE);
	}

	/**
	 * TitleVew返回键响应操作<br/>
	 * 
	 * @return 是否执行了后退
	 */
	public boolean goBack() {
		// Returns false without moving when there is no back history.
		boolean canGoBack = webView.canGoBack();
		if (canGoBack) {
			webView.goBack();
		}
		return canGoBack;
	}

	public void updateProgress(int newProgress) {
		progress = newProgress;
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
		// At 5 or below the label keeps its previous text.
		if (progress > 98) {//刷新
			actionButton.setText("刷新");
		} else if (progress > 5) { //取消
			actionButton.setText("取消");
		}
	}
}
