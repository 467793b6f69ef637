/*
 * Runs the search screen: an input with a suggestion dropdown above a container that shows either
 * the keyword page or the result page. Every search source ends in performSearch, which hands the
 * keyword to the result fragment and switches to it. The sources are typed input, the search
 * button, a suggestion, and history or hot words reported through doSearch. Typing updates the
 * adapter's highlight and asks SearchSuggestTask for suggestions, whose callback refills the
 * shared list. Back returns from results to the keyword page and leaves the activity only from
 * there.
 */
package com.miralix.android.view.mainpage.serch;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SearchSuggestTask;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMVPActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    private AutoCompleteTextView searchInput;
    private TextView searchTextView;
    private ImageView clearButton;

    private String defaultKeyword; // 默认搜索热词

    private SearchKeywordFragment homeFragment; // 搜索主Fragment
    private SearchResultFragment resultFragment; // 搜索结果页
    private Fragment currentFragment; // 当前显示中的Fragment

    private List<String> suggestions;
    private SearchSuggestAdapter suggestAdapter;
    private SearchSuggestTask suggestLoader;

    /**
     * 切换到指定Fragment显示
     */
    private void switchFragment(Fragment fragment) {
        // The page is replaced only when it is not yet added, so switching to the page already
        // shown does nothing and leaves currentFragment unchanged. Because replace removes the
        // other page, switching back to it later works.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null && !fragment.isAdded()) {
            transaction.replace(R.id.fragment_result, fragment).commit();
            currentFragment = fragment;
        }
    }

    /**
     * 通知搜索主页最新的搜索历史
     */
    private void notifyHomeFragment(String searchKeyword) {
        if (homeFragment != null) {
            homeFragment.saveHistory(searchKeyword);
        }
    }

    /**
     * 将搜索词填入输入框
     */
    private void setInputText(String searchKeyword) {
        // An empty keyword leaves the current text in place. setText fires this activity's
        // TextWatcher, so afterTextChanged also requests suggestions for the filled-in keyword.
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchInput.setText(searchKeyword);
        }
    }

    private void initSuggestions() {
        suggestions = new ArrayList<>();
        suggestAdapter = new SearchSuggestAdapter(this);
        searchInput.setAdapter(suggestAdapter);
        // A threshold of 1 lets the dropdown open after the first typed character.
        searchInput.setThreshold(1);
        suggestLoader = new SearchSuggestTask(this);
        suggestLoader.setCallback(new ResultCallback() {

            @Override
            public void callBack(Object obj) {
                // A null result keeps the previous suggestions, while an empty list clears them.
                if (obj == null) {
                    return;
                }

                List<String> result = (List<String>) obj;
                if (result.size() > 0) {
                    suggestions.clear();
                    suggestions.addAll(result);
                } else {
                    suggestions.clear();
                }

                // The adapter receives the same list object every time. setItems also drops the
                // adapter's filter snapshot, so the next filter pass copies the new suggestions.
                suggestAdapter.setItems(suggestions);
                suggestAdapter.notifyDataSetChanged();
            }

        });
    }

    private void initFragments() {
        // Each page is created once per activity instance and reused by every later switch.
        if (homeFragment == null) {
            homeFragment = new SearchKeywordFragment(); // 搜索页
        }
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment(); // 搜索结果页
        }
        // 默认打开homeFragment
        switchFragment(homeFragment);
    }

    /**
     * 重置搜索组件到初始状态
     */
    private void resetSearch() {
        switchFragment(homeFragment);
        // Setting the text to empty triggers afterTextChanged, which also hides the clear button
        // and sends no suggestion request.
        searchInput.setHint(defaultKeyword);
        searchInput.setText("");
        clearButton.setVisibility(View.GONE);
    }

    /**
     * 检查输入框内容
     */
    private String getSearchKeyword() {
        // Falls back from the typed text to the hint, then to defaultKeyword. For example, an
        // empty input with hint "news" returns "news"; with no text and no hint, the result is
        // defaultKeyword, which may be null.
        CharSequence cs = searchInput.getText();
        if (!TextUtils.isEmpty(cs)) {
            return cs.toString();
        }

        cs = searchInput.getHint();
        if (TextUtils.isEmpty(cs)) {
            cs = null;
        }
        if (!TextUtils.isEmpty(cs)) {
            return cs.toString();
        }

        return defaultKeyword;
    }

    /**
     * 根据搜索来源对输入框做处理
     *
     * @param from    搜索来源，取值见 SearchSource
     * @param keyword 指定的关键字
     */
    public void doSearch(int from, String keyword) {
        // Only button and keyboard searches reject an empty keyword with a toast. The other
        // sources, and any unknown source value, go straight on to performSearch.
        if (from == SearchSource.SEARCH_BUTTON || from == SearchSource.KEYBOARD) {
            // 点击搜索、点击输入法搜索
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "搜索词不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            setInputText(keyword);
            notifyHomeFragment(keyword);
        } else if (from == SearchSource.HISTORY || from == SearchSource.HOT_WORD) {
            // 点击搜索历史，点击热点搜索
            setInputText(keyword);
            notifyHomeFragment(keyword);
        } else if (from == SearchSource.SUGGESTION) {
            // 点击联想
            notifyHomeFragment(keyword);
            setInputText(keyword);
        }
        performSearch(from, keyword);
    }

    public void performSearch(int from, String keyword) {
        Log.e("TAG", "搜索来自哪儿：" + from);
        Log.e("TAG", "搜索热词：" + keyword);
        if (searchInput != null) {
            // Closes the dropdown that setInputText may have reopened, then hides the keyboard.
            searchInput.dismissDropDown();
        }

        AppUtils.hideKeyboard(this);
        // The keyword reaches the result fragment before it is shown. If that fragment's web view
        // is not bound yet, search only stores the keyword, and the fragment's loadData loads it
        // later.
        resultFragment.search(keyword);
        switchFragment(resultFragment);
    }
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The "normalKey" extra becomes the default hint and the last fallback in
        // getSearchKeyword.
        defaultKeyword = intent.getStringExtra("normalKey");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_search;
    }

    @Override
    protected void initViews() {
        searchInput = (AutoCompleteTextView) findViewById(R.id.actv_search);
        searchTextView = (TextView) findViewById(R.id.tv_search);
        clearButton = (ImageView) findViewById(R.id.iv_cancle_search);
        searchInput.setDropDownAnchor(R.id.view_show_search_tips);
        searchInput.requestFocus();
        searchInput.setHint(defaultKeyword);
        initFragments();
        initSuggestions();
    }

    @Override
    protected void initData() {
        searchTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {

    }


    /**
     * 返回键的行为在搜索组件中需要有些变化
     */
    @Override
    public void onBackPressed() {
        // SearchResultFragment.onBackPressed first stops loading or steps its web view back, and it
        // always returns true. So back on the result page also switches to the keyword page. The
        // activity only finishes from the keyword page, and only when that page's onBackPressed
        // returns true; otherwise back does nothing.
        if (this.resultFragment != null
                && this.currentFragment == this.resultFragment) {
            // 搜索结果页，返回键应该回到初始页
            if (this.resultFragment.onBackPressed()) {
                switchFragment(homeFragment);
                return;
            }
        } else if (this.homeFragment != null
                && currentFragment == this.homeFragment) {
            if (this.homeFragment.onBackPressed()) {
                super.onBackPressed();
                return;
            }
        }
    }

    /**
     * 软键盘发送键或回车键
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A soft keyboard reports IME_ACTION_SEND with a null event, while a hardware Enter
        // arrives as a down event and an up event. Only the null or down case searches, but both
        // are consumed, so Enter does not reach the input.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                String searchKeyword = getSearchKeyword();
                doSearch(SearchSource.KEYBOARD, searchKeyword);
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-applies the default hint on every edit, so clearing the text shows defaultKeyword
        // again.
        searchInput.setHint(defaultKeyword); // 初始化hint文字
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = searchInput.getText().toString();
        if (suggestAdapter != null) {
            suggestAdapter.setHighlightKeyword(keyword);
        }
        // Empty text hides the clear button and sends no request, so the adapter keeps its last
        // suggestions.
        if (s.length() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            suggestLoader.requestSuggest(keyword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle_search:
                resetSearch();
                break;
            case R.id.tv_search:
                String searchKeyword = getSearchKeyword();
                doSearch(SearchSource.SEARCH_BUTTON, searchKeyword);
                break;
            default:
                break;
        }
    }

    public void back(View v) {
        // Routes the view click through onBackPressed, so it follows the same page rules as the
        // back key.
        onBackPressed();
    }

    /**
     * 联想下拉列表项点击处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is trimmed before searching, so leading and trailing spaces in a
        // suggestion are dropped.
        String text = parent.getAdapter().getItem(position).toString().trim();
        doSearch(SearchSource.SUGGESTION, text);
    }

}
