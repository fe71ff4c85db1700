/*
 * Hosts a doctor search screen that swaps one content area between a search-history fragment and a
 * result fragment. The public flags historyShown and resultShown record which fragment is in
 * place: showHistory and showResult set them, and the text watcher and click handler branch on
 * them. A search from history saves the keyword through SearchHistoryDao and opens results. A
 * search while results are shown reruns the query in the current result fragment. Typing while
 * results are shown switches back to history, and pulling up on the result list loads more entries
 * after the last one loaded.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.database.SearchHistoryDao;
import com.valdania.genuserclient.fragment.SearchDoctorFragment;
import com.valdania.genuserclient.fragment.SearchHistoryFragment;
import com.my.androidlib.util.ToastUtil;

public class SearchDoctorActivity extends FragmentActivity implements View.OnClickListener{
    public EditText searchInput;
    protected ImageView searchButton;
    protected ImageView clearButton;
    protected ImageView finishButton;
    protected SearchHistoryFragment historyFragment;
    protected SearchDoctorFragment resultFragment;
    /**
     * Bundle keys for the two view flags, prefixed with the class name to keep them apart from
     * other keys in the same Bundle.
     */
    public static final String historyFlagKey = SearchDoctorActivity.class.getName() + ".ishistory";
    public static final String resultFlagKey = SearchDoctorActivity.class.getName() + ".isresult";
    /**
     * These flags record which fragment fills the content area; showHistory and showResult each
     * set one true and the other false, so at most one is true.
     */
    public boolean historyShown;
    public boolean resultShown;

    private Context context;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(historyFlagKey, historyShown);
        outState.putBoolean(resultFlagKey, resultShown);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);

        context = this;

        // The flags are restored here, but showHistory a few lines below sets historyShown true
        // and resultShown false again, so onCreate ends with the history fragment in place either
        // way.
        if (savedInstanceState != null) {
            historyShown = savedInstanceState.getBoolean(historyFlagKey);
            resultShown = savedInstanceState.getBoolean(resultFlagKey);
        }

        searchInput = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
        searchButton = (ImageView) findViewById(R.id.iv_search);

        // Runs before the text watcher is bound, so historyFragment exists before any
        // onTextChanged call uses it.
        showHistory();
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        bindTextWatcher();

        //监听回车键(虚拟键盘的回车键)
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchDoctorActivity.this.onClick(searchButton);//回车触发事件
                }
                // Returning false leaves the editor action unconsumed, so the default handling of
                // the key still runs after the search.
                return false;
            }
        });
    }

    public void showHistory() {
        // A new fragment is created on every call and replaces whatever is in fl_content;
        // historyFragment always points at the newest one.
        historyFragment = new SearchHistoryFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, historyFragment);
        transaction.commit();
        historyShown = true;
        resultShown = false;
    }

    public void showResult(final String keyword) {
        resultFragment = new SearchDoctorFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, resultFragment);
        transaction.commit();
        // Requests the first page with "0" in place of a last id; onClick reruns a search with
        // these same arguments, while the pull-up handler passes a real id with 2 and 1 swapped to
        // 1 and 2.
        resultFragment.search(keyword,"0" ,2,1);
        resultFragment.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
                // Paging uses the userId of the last loaded entry, e.g. with 20 entries loaded it
                // passes entry 19's userId; on an empty list nothing is requested.
                if(resultFragment.dataList.size() != 0) {
                    String lastId = resultFragment.dataList.get(resultFragment.dataList.size() - 1).getUserId();
                    resultFragment.search(keyword, lastId, 1, 2);
                }
            }
        });
        resultShown = true;
        historyShown = false;
    }

    public void bindTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While history is shown, each edit forwards the trimmed keyword to the history
                // fragment, or clears it when the text is empty, and the clear button is visible
                // only for non-empty text.
                if (historyShown) {
                    if (!TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.VISIBLE);
                        historyFragment.onKeywordChanged(searchInput.getText().toString().trim());
                    } else {
                        clearButton.setVisibility(View.GONE);
                        historyFragment.onKeywordCleared();
                    }
                } else if (resultShown) {
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.GONE);
                        showHistory();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                        showHistory();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                if (historyShown) {
                    // An empty or all-whitespace keyword only shows a toast; nothing is saved or
                    // searched.
                    if (searchInput.getText().toString().trim() == null || searchInput.getText().toString().trim().length() == 0) {
                        ToastUtil.show(context, "请输入搜索内容");
                    } else {
                        SearchHistoryDao dao = new SearchHistoryDao(context);
                        dao.deleteHistory(1,searchInput.getText().toString().trim());
                        dao.insertHistory(searchInput.getText().toString().trim(), 1);
                        showResult(searchInput.getText().toString().trim());
                    }
                } else if (resultShown) {
                    // From the result view the current fragment is reused, and the query is rerun
                    // from the first page with the trimmed text.
                    resultFragment.search(searchInput.getText().toString().trim(),"0" ,2,1);
                }
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_clear:
                // setText(null) fires the text watcher first, which shows or refreshes history and
                // hides the clear button; the checks below then read the flags as the watcher left
                // them, so history ends up shown in either case.
                searchInput.setText(null);
                if (resultShown) {
                    showHistory();
                }
                if (historyShown) {
                    showHistory();
                }
                break;
        }
    }
}
