/*
 * Runs a search screen that pairs a search box with a pull-to-refresh WebView. The intent's URL is
 * split at "keyword=": the text after it becomes the hint, and the part up to and including it
 * becomes the prefix of every search URL. Typing asks SearchSuggestTask for suggestions and shows
 * them in a dropdown. Submitting runs prefix plus encoded keyword through handleUrl, which tries
 * UrlSchemeHandler, then the in-app search scheme, then a registration check, and only then
 * loadPage. historyCount, goingBack and navigatingHistory track navigation for the back key, and
 * search history is kept newest first, capped at 30 and persisted in ListPrefsStore.
 */
package com.miralix.android.view.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.RegisterAccountTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SearchSuggestTask;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.util.ListPrefsStore;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.flowlayout.FlowLayout;
import com.miralix.android.common.flowlayout.TagAdapter;
import com.miralix.android.common.flowlayout.TagFlowLayout;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.mainpage.HomeActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SearchBrowserActivity extends BaseActivity {

    /**
     * Intent extra key read by readUrlFromIntent; initSearchViews expects its value to contain
     * "keyword=".
     */
    public static String searchUrlExtra = "search_url";
    public static String isSearchExtra = "isSearch";
    /**
     * Pull-to-refresh wrapper; the browser itself is reached through getRefreshableView cast to
     * ObservableScrollWebView.
     */
    private MiraLixWebView webView;
    /**
     * Holds the intent URL, is cut down to keywordPrefix in initSearchViews, and is loaded one
     * second later.
     */
    private String pendingUrl;
    private final int initialIndex = 0;
    /**
     * True from onPageStarted to onPageFinished; while set, back only stops loading and
     * pull-to-refresh does not reload.
     */
    private boolean pageLoading;
    /**
     * Number of history steps to go back when the current URL contains "rtntag=2".
     */
    private final int tagBackSteps = 2;
    /**
     * Set before a back navigation or reload so doUpdateVisitedHistory does not count it; cleared
     * by onPageFinished and onReceivedError.
     */
    boolean goingBack;
    private boolean pullRefreshing;
    /**
     * Keeps a single network error dialog; each of its buttons and the back key reset it.
     */
    private boolean networkErrorShown;
    /**
     * Set by goBackSteps so the resulting history update is not counted; cleared when the next
     * page starts.
     */
    private boolean navigatingHistory;
    private boolean dirty;
    /**
     * Set before text is filled in by code so the next non-empty text change does not request
     * suggestions; that change consumes it.
     */
    private boolean suppressTextWatch;
    /**
     * Set in initData after the home check; onDestroy clears it only if it still refers to this
     * activity.
     */
    private static SearchBrowserActivity instance;
    /**
     * Last finished URL other than the local default page, the network-anomaly page and blankUrl;
     * reload and pull-to-refresh load it.
     */
    private String lastUrl = "";
    private String blankUrl = "data:text/html,chromewebdata";
    /**
     * History depth counted by this class, not read from the WebView; the back key logic compares
     * it with step counts.
     */
    private int historyCount = 0;
    /**
     * Raw x of the last ACTION_DOWN on the focused view, used for the swipe-back gesture.
     */
    private float touchStartX;
    private View focusView;

    /**
     * A null intent leaves pendingUrl unchanged.
     */
    private void readUrlFromIntent(Intent intent) {
        if (intent != null) {
            pendingUrl = intent.getStringExtra(searchUrlExtra);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_browser_layout;
    }

    /**
     * 后退 step 步，历史不足时关闭页面
     */
    public void goBackSteps(int step) {
        // Worked example: step 2 with historyCount 4 gives 4 > 3, so the count drops to 2 and the
        // WebView moves back two entries; with historyCount 3 the activity closes.
        navigatingHistory = true;
        if (historyCount > step+1) {
            historyCount -= step;
            goingBack = true;
            ((ObservableScrollWebView) webView.getRefreshableView()).goBackOrForward(-step);
        } else {
            closeActivity();
        }
    }

    /**
     * Every path returns true, so shouldOverrideUrlLoading never lets the WebView follow a link
     * itself; loading always goes through loadPage.
     */
    public boolean handleUrl(final String url) {
        Log.e("TAG","url----"+url);
        // The scheme handler's callback treats a non-null result as a new URL, closing when it
        // ends with "close_popBrower" and otherwise handling it again; a null result reloads
        // lastUrl.
        if (!UrlSchemeHandler.handleUrl(SearchBrowserActivity.this, url,
                new CallBackInterface() {
                    public Object callBack(Object args) {
                        String url = null;
                        if (args != null) {
                            url = String.valueOf(args);
                            if (url.endsWith("close_popBrower"))
                                closeActivity();
                            else
                                handleUrl(url);
                        } else {
                            reloadPage();
                        }
                        return null;
                    }
                })) {
            if (url.startsWith("miralix:web_search")) {
                // The keyword is everything after the first "|"; for
                // "miralix:web_search|red%20shoes" it decodes to "red shoes" and is searched. A
                // decode failure is ignored and still returns true.
                String keyword = url.substring(url.indexOf("|") + 1);
                try {
                    keyword = URLDecoder.decode(keyword, "utf-8");
                    searchKeyword(keyword);
                } catch (Exception e) {
                }
                return true;
            } else if (!ApplicationData.globalContext.getUserManager()
                    .isRegist() && !PlaybackUtils.isTrafficMode()) {
                // An unregistered user outside traffic mode gets the registration dialog first.
                // After a successful registration the same URL is handled again.
                RegisterAccountTask regTask = new RegisterAccountTask();
                regTask.registerWithDialog(SearchBrowserActivity.this);
                regTask.setCallback(new ResultCallback() {
                    public void callBack(Object result) {
                        if (result != null) {
                            AppUtils.showGlobalToast(
                                    AppUtils.getString(R.string.register_successful),
                                    true);
                            handleUrl(url);
                        }
                    }
                });
                return true;
            }
            // When the network state asks for a forced refresh, empty HTTP auth credentials are
            // stored for the URL it names before loading.
            RequestOptions2 options = AppUtils.getNetworkState();
            if (options.getForceRefresh()) {
                ((ObservableScrollWebView)webView.getRefreshableView()).setHttpAuthUsernamePassword(options.getUrl(),"","","");
            }
            // Passes true as the user-trigger flag, unlike the startup default page.
            loadPage(url, true);
        }
        // Also reached when UrlSchemeHandler consumed the URL, so nothing is loaded then.
        return true;
    }

    /**
     * 200 ms fade from opaque to transparent, built in initData with an empty listener.
     */
    private AlphaAnimation fadeAnimation;

    @Override
    protected void initView() {
        // List of recommended keywords; submitSearch hides it and shows the WebView.
        recommendList = (RecyclerView) findViewById(R.id.rl_recommended_keyword);
        recommendList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Swipe-back: only the view focused when initData runs gets this listener, and nothing is
        // attached if none has focus.
        focusView = getWindow().getCurrentFocus();
        if (focusView != null) focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A rightward drag longer than a third of the screen width since ACTION_DOWN
                // triggers back with a left-out exit animation; on a 1080 px screen the drag must
                // exceed 360 px. After that the case falls through, resetting touchStartX to the
                // current x and returning false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float span = event.getRawX() - touchStartX;
                        if (span > AppUtils.getScreenWidth() / 3) {
                            onBackPressed();
                            overridePendingTransition(0,R.anim.activity_left_out);
                        } else return false;
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                    default:
                        return false;
                }
            }
        });
        // Finishing here returns before instance, the WebView or the search views are set up.
        if (HomeActivity.instance == null) {// 主页有可能被回收
            Intent main = new Intent();
            main.setClass(this, HomeActivity.class);
            startActivity(main);
            finish();
            return;
        }
        // Set only once the home activity is known to exist.
        instance = this;
        initWebView();
        // Must run before initSearchViews, which parses pendingUrl, and after initWebView, because
        // the delayed handleUrl there needs the WebView.
        readUrlFromIntent(getIntent());
        initSearchViews();
        // Created here with a listener whose callbacks do nothing.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(200);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

    /**
     * Sets suppressTextWatch so filling in the keyword does not start a suggestion request, moves
     * the cursor to the end, then submits.
     */
    public void searchKeyword(String keyword) {
        suppressTextWatch = true;
        searchInput.setText(keyword);
        searchInput.setSelection(searchInput.getText().length());
        submitSearch();
    }

    public void initWebView() {

        webView = (MiraLixWebView) findViewById(R.id.search_browser_pull_refresh_webview);

        // A local default page is shown until the delayed search URL from initSearchViews replaces
        // it.
        loadPage("file:///android_asset/pages/default_page.html", false);

        ((ObservableScrollWebView) webView.getRefreshableView())
                    .getSettings().setUseWideViewPort(true);
        ((ObservableScrollWebView) webView.getRefreshableView())
                    .getSettings().setLoadWithOverviewMode(true);

        // On pull: a blank lastUrl just ends the refresh; if no page is loading lastUrl is
        // reloaded; if one is loading, onPageFinished ends the refresh.
        webView.setPullToRefreshListener(new BrowserActionListener() {
            public void onActionStart() {
                if ("about:blank".equals(lastUrl))
                    webView.onRefreshComplete();
                else if (!pageLoading) {
                    reloadPage();
                }
                pullRefreshing = false;
            }

            public void onActionEnd() {
                pullRefreshing = false;
            }
        });

        ((ObservableScrollWebView) webView.getRefreshableView())
                .setWebViewClient(new WebViewClient() {

                    // Counts only new forward navigations: updates caused by goBack, goBackSteps,
                    // reloads (which set goingBack) or WebView reloads leave historyCount
                    // unchanged and skip the super call.
                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url,
                                                       boolean isReload) {
                        ((ObservableScrollWebView) webView.getRefreshableView()).copyBackForwardList();
                        if (!goingBack && !isReload && !navigatingHistory) {
                            historyCount++;
                            super.doUpdateVisitedHistory(view, url, isReload);
                        }
                    }

                    @Override
                    public void onFormResubmission(WebView view,
                                                   Message dontResend, Message resend) {
                        // Form data is always resent without asking the user.
                        resend.sendToTarget();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        pullRefreshing = false;
                        goingBack = false;
                        // Local placeholder pages are excluded so a reload or pull-to-refresh
                        // returns to the last real page.
                        if (!(url
                                .equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                                || url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html") || url
                                .equals(blankUrl))) {
                            lastUrl = url;
                        }
                        // Ends the pull-to-refresh indicator whether the load came from a pull or
                        // not.
                        webView.onRefreshComplete();
                        pageLoading = false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        navigatingHistory = false;
                        pageLoading = true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        // Any load error replaces the page with the local network-anomaly page;
                        // lastUrl keeps the last successfully finished page for a later reload.
                        goingBack = false;
                        pullRefreshing = false;
                        loadPage(
                                "file:///android_asset/pages/network-anomaly.html",
                                true);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        try {
                            if (url.startsWith("mdb://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                return true;
                            } else {
                                return handleUrl(url);
                            }
                        } catch (Exception e) {
                            // Any exception, such as no activity handling the mdb intent, still
                            // reports the URL as handled so the WebView does not load it.
                            return true;
                        }
                    }

                });

        ((ObservableScrollWebView) webView.getRefreshableView()) .setWebChromeClient(new WebChromeClient() {

            // Only forwards to the default implementation.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

    }


    /**
     * Only URLs starting with "http" or "file" are loaded; other schemes are ignored without
     * error, and exceptions are logged.
     */
    private void loadPage(String url, boolean userTrigger) {
        pullRefreshing = userTrigger;
        try {
            // An empty URL shows the network-anomaly page instead.
            if (TextUtils.isEmpty(url)) {
                loadPage("file:///android_asset/pages/network-anomaly.html",
                        false);
            } else if (url.startsWith("https") || url.startsWith("http") || url.startsWith("file")) {
                // Every "$cbc_android" token is removed before loading, and the base request
                // headers are sent with the load.
                url = url.replace("$cbc_android", "");
                ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(url,
                        RequestHeaders.getBaseHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared with suggestionAdapter; the suggestion callback refills it in place.
     */
    List<String> suggestions;
    SearchAdapter suggestionAdapter;
    private String keyword;
    /**
     * Newest first, persisted under historyKey; the tag adapter wraps this same list, so changes
     * show after notifyDataChanged.
     */
    List<String> historyTags;
    /**
     * Cap on stored history; saveSearchHistory drops the oldest entry when full.
     */
    final int historyMax = 30;
    final String historyKey = "search_tag";

    /**
     * Builds the search UI, loads stored history, splits pendingUrl into hint and keywordPrefix,
     * wires suggestions and input handling, then schedules the first page load.
     */
    private void initSearchViews() {
        clearButton = (ImageView) findViewById(R.id.ivDeleteText);
        searchInput = (AutoCompleteTextView) findViewById(R.id.etSearch);
        searchInput.requestFocus();

        searchInput.setDropDownAnchor(R.id.search_anchor);
        historyContainer = findViewById(R.id.search_history_ll);
        tagLayout = (TagFlowLayout) findViewById(R.id.id_key_word_tfl);
        historyStore = new ListPrefsStore("search_history");
        historyTags = historyStore.getList(historyKey);
        // With no stored history the container stays hidden and the tag adapter is created later
        // by updateHistoryVisibility.
        if (historyTags.size() == 0) historyContainer.setVisibility(View.GONE);
        else initHistoryTags();
        // Both buttons are handled by this activity's onClick at the end of the class.
        findViewById(R.id.btnCancelSearch).setOnClickListener(this);
        findViewById(R.id.serach_tag_delete_im).setOnClickListener(this);

        // init the URL.
        int index = pendingUrl.indexOf("keyword=");
        // Example: "a/s?keyword=shoes" gives len just past "keyword=", hint "shoes" and
        // keywordPrefix "a/s?keyword=", and pendingUrl becomes that prefix, so the first load has
        // an empty keyword.
        int len = index + "keyword=".length();
        String hint = pendingUrl.substring(len);
        keywordPrefix = pendingUrl.substring(0, len);
        pendingUrl = keywordPrefix;

        // The dropdown can appear after a single typed character.
        searchInput.setThreshold(1);
        suggestions = new ArrayList();
        suggestionAdapter = new SearchAdapter(this, suggestions);
        searchInput.setAdapter(suggestionAdapter);
        final SearchSuggestTask searchTask = new SearchSuggestTask(this);
        // A null result keeps the previous suggestions; a non-null list replaces the shared list's
        // contents, and an empty one clears it.
        searchTask.setCallback(new ResultCallback() {

            @Override
            public void callBack(Object result) {
                if (result != null) {
                    List newSuggests = (List) result;
                    if (newSuggests.size() > 0) {
                        suggestions.clear();
                        suggestions.addAll(newSuggests);
                    } else {
                        suggestions.clear();
                    }
                    suggestionAdapter.setSuggestions(suggestions);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }

        });
        // The keyword from the intent URL is shown as the hint; submitSearch searches it while the
        // hint has not been reset.
        if (!AppUtils.isEmpty(hint)) searchInput.setHint(hint);
        // Clearing the text triggers afterTextChanged with length 0, which hides this button and
        // shows the history.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Both the IME send action and a hardware Enter key submit.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // An empty box shows search history again and clears the keyword used for
                // highlighting.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    updateHistoryVisibility();
                    keyword = "";
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Suggestions are requested only for text the user typed; filled-in text
                    // consumes the suppress flag instead.
                    if (!suppressTextWatch) {
                        searchTask.requestSuggest(searchInput.getText()
                                .toString());
                    } else suppressTextWatch = false;
                    // Stored for SearchAdapter, which highlights this text in each suggestion.
                    keyword = searchInput.getText()
                            .toString();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit restores the default hint, which makes submitSearch use the typed text
                // rather than the URL's keyword.
                searchInput.setHint(R.string.search_theme_hint_txt);
            }
        });
        searchInput.setOnItemClickListener(new SuggestionClickListener());
        // The no-argument Handler posts to the current thread's looper; after one second the
        // prefix URL is loaded through handleUrl.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleUrl(pendingUrl);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    private AutoCompleteTextView searchInput;
    private ImageView clearButton;
    private RecyclerView recommendList;
    private View historyContainer;
    private TagFlowLayout tagLayout;
    String keywordPrefix;
    ListPrefsStore historyStore;
    TagAdapter historyAdapter;

    /**
     * Runs the search, hides the dropdown, keyboard, history and recommendation list, saves the
     * keyword and shows the WebView.
     */
    private void submitSearch() {
        String keyword;
        // While the hint is the default text the trimmed input is searched; otherwise the intent's
        // hint keyword is searched and also put into the box.
        if (searchInput.getHint().toString().equals(AppUtils.getString(R.string.search_theme_hint_txt))) {
            keyword = searchInput.getText().toString().trim();
        } else {
            keyword = searchInput.getHint().toString().trim();
            searchInput.setText(keyword);
        }
        // Blank input after trimming does nothing.
        if (keyword.length() == 0) return;
        historyContainer.setVisibility(View.GONE);
        // The keyword is URL-encoded, so "red shoes" becomes "red%20shoes" after the prefix.
        handleUrl(keywordPrefix + Uri.encode(keyword));
        searchInput.dismissDropDown();
        AppUtils.hideKeyboard(this);
        // History is saved even when handleUrl shows the registration dialog instead of loading.
        saveSearchHistory(keyword);
        recommendList.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the history container only when tags exist, creating the tag adapter the first time.
     */
    private void updateHistoryVisibility() {
        if (historyTags.size() != 0) {
            historyContainer.setVisibility(View.VISIBLE);
            if (historyAdapter == null) initHistoryTags();
            historyAdapter.notifyDataChanged();
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Moves a repeated keyword to the front instead of duplicating it, then persists the whole
     * list.
     */
    private void saveSearchHistory(String keyword) {
        // Example: a full list of 30 without "x" loses its last entry, then "x" goes to index 0,
        // keeping 30 entries.
        if (!historyTags.contains(keyword)) {
            if (historyTags.size() >= historyMax) {
                historyTags.remove(historyTags.size() - 1);
            }
        } else {
            int deleteIndex = -1;
            for (int i = 0; i < historyTags.size(); i++) {
                if (keyword.equals(historyTags.get(i))) deleteIndex = i;
            }
            historyTags.remove(deleteIndex);
        }
        // Newest entries are always at index 0.
        historyTags.add(0, keyword);
        historyStore.saveList(historyKey, historyTags);
    }

    /**
     * Limits the tag layout to three lines; tapping a tag fills the box with that tag and submits
     * it.
     */
    public void initHistoryTags() {
        historyContainer.setVisibility(View.VISIBLE);
        tagLayout.setMaxLineNum(3);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchInput.setText(historyTags.get(position));
                submitSearch();
                return true;
            }
        });
        // The adapter wraps historyTags itself, so later list changes appear after
        // notifyDataChanged.
        historyAdapter = new TagAdapter<String>(historyTags) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                TextView textView = (TextView) m_inflater.inflate(R.layout.search_history_item, tagLayout, false);
                textView.setText(keyword);
                return textView;
            }
        };
        tagLayout.setAdapter(historyAdapter);
    }

    /**
     * Resets the counted history before finishing; exceptions from finish are logged.
     */
    public void closeActivity() {
        try {
            historyCount = 0;
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the network state's getShowProgress is true, lastUrl is reloaded on the UI thread with
     * goingBack set so the reload is not counted; otherwise the refresh ends and the network
     * dialog appears.
     */
    public void reloadPage() {
        if (AppUtils.getNetworkState().getShowProgress()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goingBack = true;
                    ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(lastUrl, RequestHeaders.getBaseHeaders());
                }
            });
        } else {
            webView.onRefreshComplete();
            showNetworkErrorDialog();
        }
    }

    /**
     * The counter never drops below zero.
     */
    private void goBack() {
        if (historyCount > 0) historyCount--;
        goingBack = true;
        ((ObservableScrollWebView) webView.getRefreshableView()).goBack();
    }

    /**
     * Back first stops a loading page; with more than two counted entries it closes on the default
     * page, goes back two steps on "rtntag=2" URLs, and goes back one step otherwise; else it
     * closes.
     */
    @Override
    public void onBackPressed() {
        String currentUrl = ((ObservableScrollWebView) webView
                .getRefreshableView()).getUrl();
        if (pageLoading) {
            ((ObservableScrollWebView)webView.getRefreshableView()).stopLoading();
        } else if (webView.getRefreshableView() != null
                && ((ObservableScrollWebView) webView.getRefreshableView()).canGoBack() && historyCount > 2) {
            // Example: with historyCount 3 on an "rtntag=2" URL, goBackSteps(2) finds 3 is not
            // greater than 3 and closes the activity.
            if (currentUrl != null && currentUrl
                    .indexOf("file:///android_asset/pages/default_page.html") != -1) {
                closeActivity();
            } else if (currentUrl.contains("rtntag=2")) goBackSteps(tagBackSteps);
            else goBack();
        } else {
            // closeActivity runs before the default handling, which also finishes.
            closeActivity();
            super.onBackPressed();
        }
    }

    /**
     * The settings button opens wireless settings; cancel and the back key close the activity.
     */
    private void showNetworkErrorDialog() {
        try {
            if (!networkErrorShown) {
                final TextDialog dialog = new TextDialog(this);
                dialog.setTitle(R.string.network_error);
                dialog.setContentText(R.string.network_title);
                dialog.setLeftButton(R.string.setting, new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                        AppUtils.openWirelessSettings(SearchBrowserActivity.this);
                        networkErrorShown = false;
                    }
                });
                dialog.setRightButton(R.string.cancel,
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                                closeActivity();
                                networkErrorShown = false;
                            }
                        });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            closeActivity();
                            networkErrorShown = false;
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
                // Set only after show, so an exception while building the dialog leaves it unset.
                networkErrorShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both header buttons simply close the screen.
     */
    public void onClickButtonBack(View v) {
        closeActivity();
    }

    public void onClickButtonRight(View v) {
        closeActivity();
    }

    /**
     * Stops, destroys and detaches the inner WebView, logging any exception, before the instance
     * reference is cleared.
     */
    @Override
    protected void onDestroy() {
        try {// 删除WebView容器
            WebView innerWebView = (WebView) webView.getRefreshableView();
            innerWebView.stopLoading();
            innerWebView.destroy();
            webView.removeView(innerWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Skips clearing when a newer instance has already replaced this one.
        if (instance == this) instance = null;
        super.onDestroy();
    }


    /**
     * Fills the box with the chosen suggestion without triggering a new suggestion request, places
     * the cursor at the end and submits.
     */
    private class SuggestionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            suppressTextWatch = true;
            String keyword = (String) searchInput.getAdapter().getItem(pos);
            searchInput.setText(keyword);
            searchInput.setSelection(searchInput.getText().length());
            submitSearch();
        }
    }

    /**
     * The cancel button submits the search; the delete icon clears history both in memory and in
     * storage.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancelSearch) {
            submitSearch();
        } else if (v.getId() == R.id.serach_tag_delete_im) {
            // Clears the same list the tag adapter wraps, then notifies it.
            historyContainer.setVisibility(View.GONE);
            historyTags.clear();
            historyStore.remove(historyKey);
            historyAdapter.notifyDataChanged();
        }
    }

    /**
     * Dropdown adapter for suggestions; it starts with the activity's shared list and switches to
     * the filter's copy after each filtering pass.
     */
    public class SearchAdapter extends BaseAdapter implements Filterable {
        private List<String> items;
        private LayoutInflater inflater;
        private Activity activity;
        private ArrayList<String> originalItems;
        private SuggestionFilter filter;

        /**
         * The list is kept by reference, so refills by the suggestion callback are visible until
         * filtering replaces it.
         */
        public SearchAdapter(Activity activity, List<String> items) {
            this.items = items;
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        /**
         * Replaces the list reference only; the caller must call notifyDataSetChanged.
         */
        public void setSuggestions(List<String> suggestions) {
            items = suggestions;
        }

        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new SuggestionFilter();
            return filter;
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through ViewHolder and colors the first match of the current keyword;
         * matching is case-sensitive.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_search_content, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.main_title_dialog_layout_search);
                holder.dividerView = convertView.findViewById(R.id.search_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String suggest = items.get(position);
            // Example: keyword "ap" in "grape" gives start 2 and end 4, so "ap" gets the highlight
            // color.
            int start = suggest.indexOf(SearchBrowserActivity.this.keyword);
            if (start == -1) {
                holder.titleView.setText(suggest);
            } else {
                SpannableString highlight = new SpannableString(suggest);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FC7013"));
                int e = start + SearchBrowserActivity.this.keyword.length();
                highlight.setSpan(span, start, e, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.titleView.setText(highlight);
            }
            return convertView;
        }

        /**
         * AutoCompleteTextView runs this filter on each text change; performFiltering runs on a
         * worker thread and publishResults on the UI thread.
         */
        private class SuggestionFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Each filtering takes a fresh snapshot of the items, and the result is built
                // from that snapshot.
                originalItems = new ArrayList<String>(items);
                // Every item is copied whatever the constraint, so the dropdown shows the server
                // suggestions as given.
                ArrayList<String> filterList;
                if (constraint != null && constraint.length() != 0) {
                    String filterString = constraint.toString().toLowerCase();
                    ArrayList<String> originalList = originalItems;
                    int count = originalList.size();
                    filterList = new ArrayList<String>(count);
                    for (int i = 0; i < count; i++) {
                        filterList.add(originalList.get(i));
                    }
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                } else {
                    filterResults.values = originalItems;
                    filterResults.count = originalItems.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter now holds the copy; an empty result invalidates the list so the
                // dropdown closes.
                items = (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else notifyDataSetInvalidated();
            }
        }

        /**
         * Caches the row's views so reused rows skip findViewById.
         */
        class ViewHolder {
            TextView titleView;
            View dividerView;
        }
    }
}
