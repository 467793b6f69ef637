/*
 * Search screen: an AutoCompleteTextView drives a suggestion drop-down fed by SuggestionLoader,
 * while one container swaps between SuggestFragment and HistoryFragment. Each edit goes through
 * afterTextChanged, which sets the action button label and clear icon and requests suggestions;
 * the loader callback refills the shared suggestions list behind the adapter. The action button,
 * the IME send or Enter key, and drop-down item clicks all funnel into search(), which writes the
 * text without starting a new load, passes the keyword to SuggestFragment, and then calls
 * finishSearch to hide the drop-down and keyboard and show HistoryFragment. onCreate must read the
 * extra before initViews, because the hint uses keyword, and must run initSuggestions before
 * bindListeners, because the text listener needs the adapter and loader.
 */
package com.miralix.android.view.browser.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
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
import com.miralix.android.common.util.KeyboardUtils;
import com.miralix.android.view.browser.search.SuggestCallback;
import com.miralix.android.view.browser.search.SuggestionLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */

public class SearchActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private AutoCompleteTextView searchInput;
    private ImageView clearButton;
    private TextView actionButton;
    /**
     * Hint keyword taken from the "normalKey" intent extra; it is null when the extra is absent.
     */
    private String keyword;
    private HistoryFragment historyFragment;
    private SuggestFragment suggestFragment;
    /**
     * Set only when showFragment actually commits; onBackPressed compares against it.
     */
    private Fragment currentFragment;
    private SuggestionLoader suggestionLoader;
    /**
     * True only while setInputText runs, so afterTextChanged can skip the suggestion load for text
     * written by code.
     */
    private boolean settingInputText;

    private List<String> suggestions;
    private SuggestAdapter suggestAdapter;

    private void readKeywordExtra() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("normalKey");
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A null or already added fragment commits nothing and leaves currentFragment unchanged.
        if (fragment != null) {
            if (!fragment.isAdded()) {
                transaction.replace(R.id.fragment_result, fragment).commit();
                currentFragment = fragment;
            }
        }
    }

    private void applyQuery(String query) {
        if (suggestFragment != null) {
            suggestFragment.setKeyword(query);
        }
    }

    private void initViews() {
        searchInput = (AutoCompleteTextView) findViewById(R.id.actv_search);
        clearButton = (ImageView) findViewById(R.id.iv_cancle_search);
        actionButton = (TextView) findViewById(R.id.tv_gosearch);
        searchInput.setDropDownAnchor(R.id.view_show_search_tips);
        searchInput.requestFocus();
        searchInput.setHint(keyword);
        initFragments();
    }

    private void setInputText(String text) {
        if (!TextUtils.isEmpty(text)) {
            settingInputText = true;
            // The false argument turns off drop-down filtering for this programmatic text.
            searchInput.setText(text, false);
            settingInputText = false;
        }
    }

    private void initFragments() {
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        if (suggestFragment == null) {
            suggestFragment = new SuggestFragment();
        }
        showFragment(suggestFragment);
    }

    private void initSuggestions() {
        suggestions = new ArrayList<>();
        suggestAdapter = new SuggestAdapter(SearchActivity.this, suggestions);
        searchInput.setAdapter(suggestAdapter);
        // A threshold of 1 starts filtering from the first typed character.
        searchInput.setThreshold(1);
        suggestionLoader = new SuggestionLoader(SearchActivity.this);
        suggestionLoader.setCallback(new SuggestCallback() {
            @Override
            public void callBack(Object resObj) {
                // A null result keeps the old suggestions, while an empty list clears them. The
                // cast assumes the loader delivers a list of strings.
                if (resObj != null) {
                    List<String> sugs = (List<String>) resObj;
                    if (sugs.size() > 0) {
                        suggestions.clear();
                        suggestions.addAll(sugs);
                    } else {
                        suggestions.clear();
                    }
                    Log.e("TAG", "测试数据--" + suggestions.size());
                    // The adapter receives the same list instance that this callback mutates.
                    suggestAdapter.setData(suggestions);
                    suggestAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindListeners() {
        actionButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnItemClickListener(this);
    }

    private void performSearch() {

        // The label reads "取消" only while the box is empty (set in afterTextChanged), so the
        // button then acts as back.
        if (actionButton.getText().toString().equals("取消")) {
            SearchActivity.this.onBackPressed();
        } else {
            String text = searchInput.getText().toString();
            search(SearchSource.INPUT, text);
        }
    }

    private void resetSearch() {
        showFragment(suggestFragment);
        searchInput.setHint(keyword);
        searchInput.setText("");
        clearButton.setVisibility(View.GONE);
    }

    public void search(int fromId, String keyword) {
        // Only typed and hint searches reject an empty keyword with a toast; the other sources
        // skip this check.
        if (fromId == SearchSource.INPUT || fromId == SearchSource.HINT) {
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "搜索词不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            // A non-empty setInputText runs afterTextChanged, but neither filters nor starts a
            // new suggestion load for the same text.
            setInputText(keyword);
            applyQuery(keyword);
        } else if (fromId == SearchSource.HOT_WORD || fromId == SearchSource.HISTORY) {
            setInputText(keyword);
            applyQuery(keyword);
        } else if (fromId == SearchSource.SUGGESTION) {
            // For suggestions, the fragment gets the keyword before the text is written into the
            // box.
            applyQuery(keyword);
            setInputText(keyword);
        }
        // Runs for every fromId, including values that match none of the branches above.
        finishSearch(fromId, keyword);
    }

    @Override
    public void afterTextChanged(Editable e) {
        String keyword = searchInput.getText().toString();
        // The adapter keyword is updated on every change, including a change to empty.
        suggestAdapter.setKeyword(keyword);
        if (e.length() == 0) {
            actionButton.setText("取消");
            clearButton.setVisibility(View.GONE);
        } else {
            actionButton.setText("搜索");
            clearButton.setVisibility(View.VISIBLE);
            // For example, typing "ab" loads suggestions for "ab", but search() writing "abc"
            // through setInputText does not.
            if (!settingInputText) {
                suggestionLoader.load(keyword);
            }
        }
    }

    public void finishSearch(final int fromId, String keyword) {
        Log.e("TAG", "搜索来自哪儿：" + fromId);
        Log.e("TAG", "搜索热词：" + keyword);
        if (searchInput != null) {
            searchInput.dismissDropDown();
        }
        KeyboardUtils.hideKeyboard(this);
        // historyFragment is non-null here because initFragments created it in onCreate.
        historyFragment.search(keyword);
        showFragment(historyFragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onBackPressed() {
        // From history, back returns to suggestions. From suggestions, the activity closes only if
        // canGoBack is true. In every other case the press is swallowed, and the "取消" button
        // follows these same rules.
        if (historyFragment != null && currentFragment == historyFragment && historyFragment
                .canGoBack()) {
            showFragment(suggestFragment);
        } else if (suggestFragment != null && currentFragment == suggestFragment && suggestFragment
                .canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancle_search:
                resetSearch();
                break;
            case R.id.tv_gosearch:
                performSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        readKeywordExtra();
        initViews();
        initSuggestions();
        bindListeners();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Triggers on the IME send action or on any non-null key event whose code is Enter.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() ==
                KeyEvent
                        .KEYCODE_ENTER)) {
            int fromId;
            String keyword;
            // With an empty box, the search uses the hint, which is normally the extra keyword. A
            // missing hint becomes "", which search() rejects with a toast.
            if (actionButton.getText().toString().equals("取消")) {
                fromId = SearchSource.HINT;
                CharSequence hint = searchInput.getHint();
                keyword = hint == null ? "" : hint.toString();
            } else {
                fromId = SearchSource.INPUT;
                keyword = searchInput.getText().toString();
            }
            search(fromId, keyword);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is trimmed before searching, so surrounding spaces never reach
        // search().
        String str = parent.getAdapter().getItem(position).toString().trim();
        search(SearchSource.SUGGESTION, str);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The hint is reset to the extra keyword on every text change.
        searchInput.setHint(keyword);
    }
}
