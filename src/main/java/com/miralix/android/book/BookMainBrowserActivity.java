/*
 * Hosts a pull-to-refresh web view for book pages, with an optional search bar in place of the
 * title bar and an optional detail bar for reading, shelving or downloading one book. initData
 * reads the launch intent, builds the bars, then after a one-second delay calls openUrl. openUrl
 * gives each URL to UrlSchemeHandler first and otherwise loads it with base request headers. The
 * web view callbacks and the back-navigation methods share historyIndex, titleHistory and the
 * backNavigation/historyPaused flags, which keep programmatic back moves and reloads from being
 * counted as new pages. Back presses move back through web history only while historyIndex exceeds
 * closeDepth; otherwise the activity finishes.
 */
package com.miralix.android.book;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.api.BookInfoRequest;
import com.miralix.android.book.api.ChapterDownloadRequest;
import com.miralix.android.book.reader.bookshelf.BookShelfManager;
import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.TextResponseInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.browser.BrowserActionListener;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.browser.ObservableScrollWebView;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.tvgeek.business.share.OnShareListener;
import com.miralix.tvgeek.business.share.ShareKeeper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BookMainBrowserActivity extends BaseActivity implements OnShareListener {

    /**
     * Bundle keys for the launch bundle, which is stored in the intent under this class's name;
     * handleIntent reads them and onClickButtonRight writes them to open a search instance.
     */
    public static String URL_KEY = "url";
    public static String CLOSE_STRING_KEY = "closeString";
    public static String IS_SEARCH_KEY = "isSearch";
    public static String IS_DETAIL_KEY = "isDetail";
    public static String RT_BTN_MODE_KEY = "rtBtnMode";

    private String startUrl;
    private MiraLixWebView webView;
    private TextView titleView;
    private ImageButton rightButton;
    private ImageButton backButton;
    private ProgressBar progressBar;
    /**
     * Mode 0 means the right title button closes the browser; updateRightButton leaves the layout
     * unchanged for it.
     */
    private final int defaultMode = 0;
    /**
     * Web history is walked back only while historyIndex is above this value. goBackSteps also
     * uses it: a two-step move needs historyIndex above 3.
     */
    private final int closeDepth = 2;
    /**
     * Number of new pages counted by doUpdateVisitedHistory. Back moves decrement it, and
     * closeBrowser resets it to 0.
     */
    private int historyIndex = 0;
    /**
     * Set before a programmatic goBack, goBackOrForward or reload so that doUpdateVisitedHistory
     * does not count the entry. onPageFinished and onReceivedError clear it.
     */
    boolean backNavigation = false;
    private String closeText;
    private TextView completeButton;

    /**
     * Shortened page titles in visit order, so a back move can restore the previous title. It is
     * created lazily in onReceivedTitle, and only when the SDK level is at least historyMinLevel.
     */
    private List<String> titleHistory = null;
    private int historyMinLevel = 19;
    /**
     * Points at the activity that most recently passed the HomeActivity check in initData.
     * onDestroy clears it only while it still points at the activity being destroyed.
     */
    private static BookMainBrowserActivity instance;
    private AlphaAnimation fadeOutAnimation;
    /**
     * True from onPageStarted until onPageFinished. While it is true, back only stops loading and
     * pull-to-refresh does not reload.
     */
    private boolean pageLoading;
    /**
     * Last finished URL, excluding the two local asset pages and the blank page, so reloadOrRetry
     * returns to real content. It starts empty.
     */
    private String lastPageUrl = "";
    /**
     * Set on every loadPage call. When it is true, finish and error callbacks fade the progress
     * bar out.
     */
    private boolean playProgressAnimation = false;
    /**
     * Stops a second network dialog from stacking on one already shown. Each dialog exit path
     * resets it.
     */
    private boolean networkDialogShown = false;
    private String blankPageUrl = "data:text/html,chromewebdata";
    /**
     * Set by back moves and cleared in onPageStarted; doUpdateVisitedHistory counts nothing while
     * it is set.
     */
    private boolean historyPaused = false;
    /**
     * A page whose URL contains either payment path hides the back and right buttons and ignores
     * the back key. Both checks use contains, so the second path matches without a leading slash.
     */
    private String payResultPath = "/android/pay/result?";
    private String payWaitPath = "android/pay/wait?type=1";

    /**
     * Right-button behaviour read from RT_BTN_MODE_KEY: 0 closes, 1 opens a search instance, 2
     * shares the book named by detailId. In mode 2 the title is also hidden.
     */
    private int mode = 0;

    private TextView readButton;
    private TextView shelfButton;
    private TextView downloadButton;
    NewsBottomShareDialog shareDialog;
    private ImageView clearSearchButton;
    private AutoCompleteTextView searchInput;
    private List<String> suggestions;
    /**
     * Book id from IS_DETAIL_KEY, defaulting to an empty string. A non-empty id shows the detail
     * bar and is the book used by read, shelf, download and share.
     */
    private String detailId;
    /**
     * Receives the swipe-back touch listener. It is the view focused at creation, or the decor
     * view when nothing has focus.
     */
    private View focusView;

    @Override
    protected int getLayoutId() {
        return R.layout.book_second_browser_layout;
    }

    /**
     * Picking a drop-down entry fills the input, moves the caret to the end and opens startUrl
     * with the raw suggestion appended. Unlike the editor-action search, it adds no keyword
     * parameter and does no URL encoding.
     */
    private class SuggestionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            suggestionSelected = true;
            String suggestion = (String) searchInput.getAdapter().getItem(position);
            searchInput.setText(suggestion);
            searchInput.setSelection(searchInput.getText().length());
            openUrl(startUrl + suggestion);
            AppUtils.hideKeyboard(BookMainBrowserActivity.this);
        }

    }

    /**
     * A non-null data URI replaces any startUrl from the bundle, because it is applied second.
     * Without a bundle, searchMode, mode and detailId keep their field defaults.
     */
    private void handleIntent(Intent intent) {
        if(null != intent){
            Bundle bundle = intent.getBundleExtra(BookMainBrowserActivity.class.getName());
            Uri uri = intent.getData();
            if(null != bundle){
                //页面跳转
                startUrl = bundle.getString(URL_KEY);
                closeText = bundle.getString(CLOSE_STRING_KEY);
                if (closeText != null) {
                    // The complete button is looked up only when a close text is given, so
                    // completeButton stays null otherwise. It takes the right button's place.
                    completeButton = (TextView) findViewById(R.id.complete_operation);
                    completeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeBrowser();
                        }
                    });
                    completeButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
                    completeButton.setText(closeText);
                }
                // Defaults when the keys are absent: search off, mode 0, and an empty detail id,
                // which keeps the detail bar hidden.
                searchMode = bundle.getBoolean(IS_SEARCH_KEY, false);
                mode = bundle.getInt(RT_BTN_MODE_KEY, defaultMode);
                detailId = bundle.getString(IS_DETAIL_KEY,"");

            }
            if (null != uri) {
                startUrl = uri.toString();
            }
        }
    }

    private boolean suggestionSelected = false;

    private void loadPage(String url, boolean playProgress) {
        // The flag is set before the scheme check, so it changes even when the URL is ignored.
        playProgressAnimation = playProgress;
        try {
            if (TextUtils.isEmpty(url)) {
                loadPage("file:///android_asset/pages/network-anomaly.html", false);
            }
            else if (url.startsWith("https") || url.startsWith("http")|| url.startsWith("file")) {
                ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(url.replace("$cbc_android", ""),
                        RequestHeaders.getBaseHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one network-error dialog at a time. Its settings button opens wireless settings and
     * keeps the browser open; its cancel button and the back key close the browser.
     */
    private void showNetworkErrorDialog() {
        try {
            if (!networkDialogShown) {
                final TextDialog dialog = new TextDialog(this);
                // 设置标题文本
                dialog.setTitle(R.string.network_error);
                // 添加提示文字
                dialog.setContentText(R.string.network_title);
                // 添加左侧按钮
                dialog.setLeftButton(R.string.setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        AppUtils.openWirelessSettings(BookMainBrowserActivity.this);
                        networkDialogShown = false;
                    }
                });
                // 添加右侧按钮
                dialog.setRightButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        closeBrowser();
                        networkDialogShown = false;
                    }
                });

                // The back key closes both the dialog and the browser, and returning true consumes
                // it. Other keys return false and keep their default handling.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        boolean isProcessed = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听按键
                            dialog.cancel();
                            closeBrowser();
                            networkDialogShown = false;
                            isProcessed = true;
                        }
                        return isProcessed;
                    }
                });

                dialog.show();
                networkDialogShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Steps back one page. historyIndex is lowered without going below zero. When titles are
     * tracked, the title at the new index minus one is shown, and entries from the new index on
     * are dropped. Example: titles [A,B,C] and index 3 give index 2, show B, and leave [A,B]. An
     * index above the list size is first clamped to size minus one.
     */
    private void goBackInHistory() {
        historyPaused = true;
        if (this.historyIndex > 0) {
            this.historyIndex = this.historyIndex - 1;
        }
        if (AppUtils.getSdkVersion() >= historyMinLevel && titleHistory != null) {
            if (this.historyIndex > 0) {
                if (this.historyIndex > titleHistory.size()) {
                    this.historyIndex = titleHistory.size() - 1;
                }
                String previousTitle = titleHistory.get(this.historyIndex - 1);
                for (int i = titleHistory.size() - 1; i >= this.historyIndex; i--) {
                    titleHistory.remove(i);
                }
                titleView.setText(previousTitle);
            }
        }
        // Marks the coming history update as a back move so that it is not counted again.
        backNavigation = true;
        ((ObservableScrollWebView) webView.getRefreshableView()).goBack();
    }

    private boolean searchMode=false;


    /**
     * Mode 1 shows the search icon and label, and mode 2 hides the title and shows share. Any
     * other mode leaves the right button as the layout set it.
     */
    private void updateRightButton() {
        if (mode == 1) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.title_button_search_normol);
            ((TextView) findViewById(R.id.sub_title_right_word)).setText(R.string.book_button_search);
        }
        else if (mode == 2) {
            titleView.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.book_share_btn);
            ((TextView) findViewById(R.id.sub_title_right_word)).setText(R.string.book_button_share);

        }
    }

    /**
     * Runs only when detailId is non-empty. A book already on the shelf disables the shelf button.
     * If that book is also a single book, the download button is disabled and the method returns
     * early. Otherwise download is enabled. With no shelf manager, both buttons keep their layout
     * state.
     */
    private void initBookDetailBar() {
        if (!AppUtils.isEmpty(detailId)) {
            findViewById(R.id.book_detail_bar).setVisibility(View.VISIBLE);
            downloadButton = (TextView) findViewById(R.id.book_download_btn);
            // Clicks on the three detail buttons are handled by onClick below.
            downloadButton.setOnClickListener(this);
            readButton = (TextView) findViewById(R.id.book_read_btn);
            readButton.setOnClickListener(this);
            shelfButton = (TextView) findViewById(R.id.book_shelf_btn);
            shelfButton.setOnClickListener(this);
            BookShelfManager bookShelfManager = ApplicationData.getBookShelfManager();
            if(null != bookShelfManager) {
                BookInfo book = bookShelfManager.findBook(detailId);
                if (null != book) {
                    shelfButton.setEnabled(false);
                    shelfButton.setText(R.string.book_detail_button_txt_shelfed);
                    if(book.isSingleBook()){
                        downloadButton.setEnabled(false);
                        downloadButton.setText(R.string.book_detail_button_txt_downloaded);
                        return;
                    }
                } else {
                    shelfButton.setEnabled(true);
                    shelfButton.setText(R.string.book_detail_button_txt_shelf);
                }
                downloadButton.setEnabled(true);
                downloadButton.setText(R.string.book_detail_button_txt_download);
            }
        }
    }

    /**
     * Swaps the title bar for an auto-complete search bar when searchMode is set. Otherwise it
     * shows the title bar and hides the search bar.
     */
    private void initSearchBar(){
        if(searchMode){
            findViewById(R.id.second_browser_title_fl).setVisibility(View.GONE);
            findViewById(R.id.second_browser_serach).setVisibility(View.VISIBLE);
            clearSearchButton = (ImageView) findViewById(R.id.ivDeleteText);
            searchInput = (AutoCompleteTextView) findViewById(R.id.etSearch);
            findViewById(R.id.btnCancelSearch).setOnClickListener(this);
            // Captures the launch URL as the search base. Searches append a keyword query to it,
            // while drop-down picks append text directly to startUrl.
            final String searchUrl = startUrl;
            suggestions = new ArrayList<String>();
            ArrayAdapter<String> searchHistoryAdapter = new ArrayAdapter<String>(BookMainBrowserActivity.this,
                    R.layout.book_item_search_content, suggestions);
            // The drop-down filters from the first typed character, using the suggestions list as
            // its adapter data.
            searchInput.setThreshold(1);
            searchInput.setAdapter(searchHistoryAdapter);
            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText("");
                }
            });
            // The send action or an Enter key event starts a search. The typed text is UTF-8
            // URL-encoded and sent as the keyword parameter, and returning true consumes the
            // action.
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 发送键或回车键触发搜索
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String searchText = null;
                        try {
                            searchText = URLEncoder.encode(searchInput.getText().toString(), "utf-8");
                        } catch (Exception e) {}
                        openUrl(searchUrl + "?keyword=" + searchText);
                        searchInput.dismissDropDown();
                        AppUtils.hideKeyboard(BookMainBrowserActivity.this);
                        return true;
                    }
                    return false;
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchInput.setHint(R.string.search_theme_hint_txt);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is shown only while there is text. An input analytics event
                    // is posted after every change.
                    clearSearchButton.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
                    AnalyticsUtil.postEvent("analytics_event", BookMainBrowserActivity.class.getName(), "EVENT_READE_INPUT_WORD");
                }
            });
            searchInput.setOnItemClickListener(new BookMainBrowserActivity.SuggestionClickListener());

            // The value is in pixels. Focus is requested so the search field is active as soon as
            // the page opens.
            searchInput.setDropDownVerticalOffset(22);
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            searchInput.requestFocusFromTouch();
        }else{
            findViewById(R.id.second_browser_title_fl).setVisibility(View.VISIBLE);
            findViewById(R.id.second_browser_serach).setVisibility(View.GONE);
        }
    }
    @Override
    protected void initView() {

    }

    /**
     * Installs swipe-back and then builds the browser only when HomeActivity.instance exists.
     * Otherwise it starts HomeActivity and finishes, and no web view is set up.
     */
    @Override
    protected void initData() {
        focusView = getWindow().getCurrentFocus();
        if (focusView == null) {
            // Nothing has focus yet while the activity is being created.
            focusView = getWindow().getDecorView();
        }
        // ACTION_DOWN records the raw x. On ACTION_MOVE, a rightward drag of more than a third of
        // the screen width runs onBackPressed with a slide-out animation and restarts the measure
        // from the current x. Example: with a third of 360 px, a drag from 100 to 470 moves 370
        // and triggers back. Returning false lets touches reach other views.
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX() - touchStartX;
                        if (x > AppUtils.getScreenWidth() / 3) {
                            onBackPressed();
                            overridePendingTransition(0, R.anim.activity_left_out);
                            touchStartX = event.getRawX();
                        }
                        break;
                }
                return false;
            }
        });


        backButton = (ImageButton) this.findViewById(R.id.sub_title_button_back);
        rightButton = (ImageButton) this.findViewById(R.id.sub_title_button_right);
        if (null != HomeActivity.instance) {
            instance = this;
            initWebView();
            // A 200 ms fade whose end hides the progress bar. Finish and error callbacks start it
            // only when playProgressAnimation is set.
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(final Animation animation) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            // handleIntent must run first, because the next three calls read searchMode, startUrl,
            // detailId and mode, which it sets.
            handleIntent(getIntent());
            initSearchBar();
            initBookDetailBar();
            updateRightButton();
            // The first real page opens after a 1000 ms delay on this thread's looper. Until then
            // the local default page loaded in initWebView is shown.
            new Handler(){
                @Override
                public void handleMessage(final Message message) {
                    openUrl(startUrl);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads the local default page, then installs the pull-to-refresh listener and the page and
     * chrome clients that keep the progress bar, title, history counters and lastPageUrl up to
     * date.
     */
    public void initWebView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.second_browser_title_pb);
        webView = (MiraLixWebView) this.findViewById(R.id.second_browser_pull_refresh_webview);
        loadPage("file:///android_asset/pages/default_page.html", false);
        webView.setPullToRefreshListener(new BrowserActionListener() {

            @Override
            public void onActionStart() {
                // A pull starts a reload of lastPageUrl only when no page is loading. Both start
                // and end turn the fade-out off.
                if (!pageLoading) {
                    reloadOrRetry();
                }
                playProgressAnimation = false;
            }

            @Override
            public void onActionEnd() {
                playProgressAnimation = false;
            }
        });
        ((ObservableScrollWebView) webView.getRefreshableView()).setWebViewClient(new WebViewClient() {
            // Counts an entry only when it is neither a back move nor a reload and history is not
            // paused. Super is called only for counted entries.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                if (!backNavigation) {
                    if (!isReload && !historyPaused) {
                        historyIndex++ ;
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }
                }
            }

            @Override
            public void onFormResubmission(WebView view, final Message dontResend,
                                           final Message resend) {
                // Form data is always sent again without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (playProgressAnimation) {
                    progressBar.startAnimation(fadeOutAnimation);
                }
                playProgressAnimation = false;
                backNavigation = false;
                // Placeholder and blank pages never become lastPageUrl, so a retry after an error
                // returns to the last real page.
                if (!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html") && !url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html") && !url.equals(blankPageUrl)) {
                    lastPageUrl = url;
                }
                // Ends any pull-refresh spinner, and clearing pageLoading lets back and refresh
                // act normally again.
                webView.onRefreshComplete();
                pageLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CommonUtils.logDebug(CommonUtils.tabKey, "MainBrowser:" + url);
                super.onPageStarted(view, url, favicon);
                historyPaused = false;
                // Payment pages hide both title buttons. Every other page makes both visible.
                if (url.contains(payResultPath) || url.contains(payWaitPath)) {
                    rightButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(0);
                pageLoading = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On error, the anomaly page loads with animation on. Because that URL is excluded
                // from lastPageUrl, a later retry still targets the page that failed.
                if (playProgressAnimation) {
                    progressBar.startAnimation(fadeOutAnimation);
                }
                backNavigation = false;
                playProgressAnimation = false;
                loadPage("file:///android_asset/pages/network-anomaly.html", true);
            }

            // Takes over every navigation and always returns true, so the web view never follows a
            // link itself. tel: links open the dialer directly below API 23. From API 23, they
            // open it only if CALL_PHONE is granted and otherwise do nothing. Any other URL goes
            // through openUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.clearFocus();
                if (url.startsWith("tel:")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                        return true;
                    }
                    int checkPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
                    if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(
                                Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } else {
                    openUrl(url);
                }
                return true;
            }
        });

        ((ObservableScrollWebView) webView.getRefreshableView()).setWebChromeClient(new WebChromeClient(){
            // The chrome client feeds load progress into the bar and the page title into the title
            // view and titleHistory.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles longer than 10 characters keep their first 9 plus "...". For example,
                // "Chapter Eleven" (14 characters) becomes "Chapter E...", and a 10-character
                // title is kept whole. Null or empty titles are not recorded but are still set on
                // the view.
                if (title != null && title.length() > 0) {
                    if (title.length() > 10) {
                        title = title.substring(0, 9) + "...";
                    }
                    if (AppUtils.getSdkVersion() >= historyMinLevel) {
                        if (titleHistory == null) {
                            titleHistory = new ArrayList<String>();
                        }
                        titleHistory.add(title);
                    }
                }
                titleView.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

    }

    /**
     * Resets the history counter and titles before finishing, so no stale history remains.
     * Exceptions are only logged.
     */
    public void closeBrowser() {
        try {
            historyIndex = 0;
            if (titleHistory != null) {
                titleHistory.clear();
                titleHistory = null;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float touchStartX;
    /**
     * Payment pages ignore back, and a loading page only stops loading. With at least three
     * counted pages and web history to return to, "rtntag=1" in the URL closes, "rtntag=2" steps
     * back two, and anything else steps back one. In every other case the activity closes.
     */
    @Override
    public void onBackPressed() {
        String url = ((ObservableScrollWebView) webView.getRefreshableView()).getUrl();
        if(url != null && (url.contains(payResultPath) || url.contains(payWaitPath))){
            return;
        }

        if (pageLoading) {
            ((ObservableScrollWebView) webView.getRefreshableView()).stopLoading();
        } else if (webView.getRefreshableView() != null
                && ((ObservableScrollWebView) webView.getRefreshableView()).canGoBack()&&historyIndex > closeDepth) {
            if (url != null && url.indexOf("rtntag=1") != -1) {
                closeBrowser();
            } else if (url.contains("rtntag=2")) {
                goBackSteps(2);
            }else {
                goBackInHistory();
            }
        } else {
            closeBrowser();
            super.onBackPressed();
        }
    }

    /**
     * Moves back by step pages only when historyIndex exceeds step plus closeDepth minus one;
     * otherwise it closes. Titles are trimmed as in goBackInHistory, but an index above the list
     * size is clamped to the size. Example: index 5, step 2 and titles [A,B,C,D,E] give index 3,
     * show C, and leave [A,B,C].
     */
    public void goBackSteps(int step) {
        historyPaused = true;
        if (this.historyIndex > step + closeDepth - 1) {
            this.historyIndex = this.historyIndex - step;
            if (AppUtils.getSdkVersion() >= historyMinLevel && titleHistory != null) {
                if (this.historyIndex > 0) {
                    if (this.historyIndex > titleHistory.size()) {
                        this.historyIndex = titleHistory.size();
                    }
                    String previousTitle = titleHistory.get(this.historyIndex - 1);
                    for (int i = titleHistory.size() - 1; i >= this.historyIndex; i--) {
                        titleHistory.remove(i);
                    }
                    titleView.setText(previousTitle);
                }
            }
            backNavigation = true;
            ((ObservableScrollWebView) webView.getRefreshableView()).goBackOrForward(-step);
        } else {
            closeBrowser();
        }
    }

    /**
     * UrlSchemeHandler gets the URL first. Its callback closes on data ending in
     * "close_popBrower", opens any other non-null data recursively, and retries on null. If it
     * does not take the URL, a forced-refresh network state first sets empty HTTP auth for that
     * state's URL, then the page loads with animation. The method returns true in every case.
     */
    public boolean openUrl(final String url) {
        boolean load = false;
        load = UrlSchemeHandler.handleUrl(this, url, new CallBackInterface() {

            @Override
            public Object callBack(Object data) {
                if (data != null) {
                    String dataString = String.valueOf(data);
                    if (dataString.endsWith("close_popBrower")) {
                        closeBrowser();
                    }
                    else {
                        openUrl(dataString);
                    }
                }
                else {
                    reloadOrRetry();
                }

                return null;
            }

        });
        if (!load) {
            final RequestOptions2 networkState = AppUtils.getNetworkState();
            if (networkState.getForceRefresh()) {
                ((ObservableScrollWebView) webView.getRefreshableView()).setHttpAuthUsernamePassword(networkState.getUrl(), "", "", "");
            }

            loadPage(url, true);


        }
        return true;
    }

    /**
     * When the network state allows progress, lastPageUrl is reloaded on the UI thread, flagged as
     * a back move so it is not counted. Otherwise the pull spinner is ended and the network dialog
     * is shown.
     */
    public void reloadOrRetry() {
        if (AppUtils.getNetworkState().getShowProgress()) {
            runOnUiThread(new Runnable() {

                public void run() {
                    backNavigation = true;
                    ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(lastPageUrl,RequestHeaders.getBaseHeaders());
                }

            });
        } else {
            webView.onRefreshComplete();
            showNetworkErrorDialog();
        }
    }
    /**
     * Forwards results to ShareKeeper so that share results reach this activity's share callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareKeeper.getInstance().performQQOrNativeShareResult(requestCode, resultCode, data);
    }

    /**
     * shareDialog is assigned only in the mode 2 share path of onClickButtonRight, before any
     * share can report back.
     */
    @Override
    public void onShareSuccess(int platform, int stCode) {
        AppUtils.showGlobalToast(getString(R.string.share_suc), true);
        shareDialog.dismiss();
    }

    @Override
    public void onShareFailed(int platform, int stCode, String message) {
        AppUtils.showGlobalToast(message, true);

    }

    @Override
    public void onCancleShare(int platform, int stCode, String message) {
        AppUtils.showGlobalToast(getString(R.string.share_cancel), true);

    }
    /**
     * Dispatches on view id. Each handled branch sets an analytics action that is posted once at
     * the end, and clicks on other ids post nothing.
     */
    @Override
    public void onClick(View view) {
        String tag = BookMainBrowserActivity.class.getName();
        String action = null;
        if (view.getId() == R.id.btnCancelSearch) {
            closeBrowser();
            action = "EVENT_READE_SEARCH_CANCEL";
        } else if (view.getId() == R.id.book_read_btn) {
            // Without reading history, the book opens at chapter 1, offset 0, with total size -1
            // and empty chapter and music ids. With history, it resumes from the saved chapter and
            // offset.
            String bookId = detailId,musicId="";
            int chapterOffset=0,chapterNum=1;
            String lastChapterId="";
            int chapterTotalSize=-1;
            BookHistoryDao bookHistoryDao = new BookHistoryDao();
            BookInfo infoBook = bookHistoryDao.getBook(bookId);
            if(infoBook!=null){
                bookId = infoBook.getBookId();
                chapterNum = infoBook.getChapterInfo().getChapterNum();
                lastChapterId = infoBook.getChapterInfo().getChapterId();
                musicId = infoBook.getMusicID();
                chapterOffset = infoBook.getChapterInfo().getChapterOffset();
                chapterTotalSize = infoBook.getChapterTotalSize();
            }
            PlaybackUtils.openBook(this, bookId, chapterNum,lastChapterId, musicId,chapterOffset, chapterTotalSize, false);
            action = "EVENT_READ_NOW";
        } else if (view.getId() == R.id.book_shelf_btn) {
            BookShelfManager bookShelfManager = ApplicationData.getBookShelfManager();
            int index=-1;
            if(null != bookShelfManager) {
                index = bookShelfManager.containsBook(detailId);
            }
            // -1 means the book is not on the shelf, and it is also kept when there is no shelf
            // manager. The book info is then fetched, and the book is moved to the top of the
            // shelf.
            if (index == -1) {
                new BookInfoRequest().loadBookInfo(detailId, new ResultCallback() {
                    @Override
                    public void callBack(Object responseData) {
                        if(null != responseData){
                            final BookInfo bookInfo = (BookInfo) responseData;
                            ApplicationData.getBookShelfManager().moveBookToTop(bookInfo);
                            AppUtils.showGlobalToast(AppUtils.getString(R.string.book_add_bookshelf_success), false);
                            shelfButton.setEnabled(false);
                            shelfButton.setText(R.string.book_detail_button_txt_shelfed);
                        }else{
                            AppUtils.showGlobalToast(AppUtils.getString(R.string.book_add_bookshelf_error_empty), false);

                        }
                    }
                });

            } else {
                AppUtils.showGlobalToast(AppUtils.getString(R.string.book_add_bookshelf_repeat), false);
            }
            action = "EVENT_ADD_BOOKSHELF";
        } else if (view.getId() == R.id.book_download_btn) {
            // The label shows downloading at once. Chapter "1" is requested; on success the book
            // is marked single, put on top of the shelf, and the button is disabled. With no book
            // info, codes 212 and 211 pick two different toasts, and the button is restored.
            downloadButton.setText(R.string.book_detail_button_txt_downloading);
            new ChapterDownloadRequest().loadChapter(this, detailId, "1", true, new ResultCallback() {
                @Override
                public void callBack(Object responseData) {
                    if (null != responseData) {
                        TextResponseInfo response = (TextResponseInfo) responseData;
                        final BookInfo bookInfo = response.getBookInfo();
                        if (null != bookInfo) {
                            BookShelfManager bookShelfManager = ApplicationData.getBookShelfManager();
                            bookInfo.setSingle(true);
                            bookShelfManager.moveBookToTop(bookInfo);
                            AppUtils.showGlobalToast(AppUtils.getString(R.string.book_download_sucessful), false);
                            downloadButton.setEnabled(false);
                            downloadButton.setText(R.string.book_detail_button_txt_downloaded);
                        } else {
                            if(response.getResponseInfo() == 212){
                                AppUtils.showGlobalToast(AppUtils.getString(R.string.book_download_order), true);
                            }else if(response.getResponseInfo() == 211){
                                AppUtils.showGlobalToast(AppUtils.getString(R.string.book_download_empty), true);
                            }
                            downloadButton.setEnabled(true);
                            downloadButton.setText(R.string.book_detail_button_txt_download);
                        }
                    }
                }
            });
            action = "EVENT_READ_DOWNLOAD";
        }
        if (action != null) {
            AnalyticsUtil.postEvent("analytics_event", tag, action);
        }
    }

    /**
     * Logs the back tap, then follows the same rules as the hardware back key.
     */
    public void onClickButtonBack(View view) {
        AnalyticsUtil.postEvent("analytics_event", BookMainBrowserActivity.class.getName(), "EVENT_READ_DETAIL_BACK");
        onBackPressed();
    }
    /**
     * Mode 0 closes. Mode 1 looks up the booksearch tab URL and opens a new instance of this
     * activity in search mode. Mode 2 fetches the book and shows a share dialog whose link is
     * AppUtils.getAddress() plus the book's share URL. Other modes do nothing and log nothing.
     */
    public void onClickButtonRight(View view) {
        if (mode == 0) {
            closeBrowser();
        }
        else {
            String tag = BookMainBrowserActivity.class.getName();
            String action = null;
            // 搜索
            if (mode == 1) {
                TabInfoDAO tabInfoDAO = new TabInfoDAO(this);
                String url = tabInfoDAO
                        .findByTitle(BookMainPresenter.BookTab.booksearch.toString()).getTabUrl();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(URL_KEY, url);
                bundle.putBoolean(IS_SEARCH_KEY, true);
                intent.putExtra(BookMainBrowserActivity.class.getName(), bundle);
                intent.setClass(BookMainBrowserActivity.this, BookMainBrowserActivity.class);
                BookMainBrowserActivity.this.startActivity(intent);
                action = "EVENT_BOOKSHELF_SEARCH";
            } else if (mode == 2) {
                BookInfoRequest request = new BookInfoRequest();
                request.loadBookInfo(detailId, new ResultCallback() {
                    @Override
                    public void callBack(Object responseData) {
                        if(null != responseData){
                            BookInfo bookInfo = (BookInfo) responseData;
                            UserInfo2 shareInfo = new UserInfo2(AppUtils.getAddress() + bookInfo.getBookShareUrl(), bookInfo.getBookCoverPicUrl(), bookInfo.getBookName(), bookInfo.getBookIntro());
                            shareDialog = new NewsBottomShareDialog(BookMainBrowserActivity.this, shareInfo);
                            shareDialog.setShareListener(BookMainBrowserActivity.this);
                            shareDialog.show();
                        }
                    }
                });

                action = "EVENT_READ_DETAIL_SHARE";
            }
            if (action != null) {
                AnalyticsUtil.postEvent("analytics_event", tag, action);
            }
        }
    }
    /**
     * Stops, destroys and detaches the inner web view. The catch also covers the redirect path in
     * initData, where webView was never set, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            WebView innerWebView = (WebView) webView.getRefreshableView();
            innerWebView.stopLoading();
            innerWebView.destroy();
            webView.removeView(innerWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }
}
