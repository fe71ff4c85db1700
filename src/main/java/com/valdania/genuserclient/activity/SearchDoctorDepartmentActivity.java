/*
 * Runs a department search scoped to one hospital, swapping a history fragment and a result
 * fragment in one content area. The hospital id arrives as an intent extra under hospitalIdKey on
 * a fresh start and from saved state after a restore, and every result search is sent with it.
 * historyShown and resultShown are set by showHistory and showResult, and the text watcher and
 * performSearch branch on them. A search from history records the keyword and opens results.
 * Editing the text while results are up returns to history.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.valdania.genuserclient.fragment.SearchHistoryFragment2;
import com.valdania.genuserclient.fragment.SearchResultFragment;
import com.valdania.lzbaseapp.base.BaseFragmentActivity;
import com.my.androidlib.util.ToastUtil;

public class SearchDoctorDepartmentActivity extends BaseFragmentActivity implements View.OnClickListener{
    public EditText searchInput;
    private ImageView searchButton;
    private ImageView clearButton;
    private SearchHistoryFragment2 departmentFragment;
    private SearchResultFragment resultFragment;
    /**
     * The hospital this search is scoped to; it is passed to every SearchResultFragment search and
     * kept across restores.
     */
    private String hospitalId;
    private boolean resultShown;
    private boolean historyShown;
    private Context context;
    public static final String historyFlagKey = SearchDoctorDepartmentActivity.class.getName() + ".isHistory";
    public static final String resultFlagKey = SearchDoctorDepartmentActivity.class.getName() + ".isResult";
    /**
     * Callers put the hospital id into the starting intent under this same key, which onCreated
     * reads when there is no saved state.
     */
    public static final String hospitalIdKey = SearchDoctorDepartmentActivity.class.getName() + ".hosId";


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // hospitalId is written here so a restore keeps the id first read from the intent.
        outState.putString(hospitalIdKey, hospitalId);
        outState.putBoolean(historyFlagKey, historyShown);
        outState.putBoolean(resultFlagKey, resultShown);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_search2);
        context = this;

        searchInput = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        ImageView finishButton = (ImageView) findViewById(R.id.iv_finish);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        TextView searchView = (TextView) findViewById(R.id.tv_search);

        searchView.setOnClickListener(this);
        // Installs the history fragment before the watcher is bound, so departmentFragment is set
        // before any onTextChanged call uses it.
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
                    SearchDoctorDepartmentActivity.this.onClick(searchButton);//回车触发事件
                }
                // Returning false leaves the editor action unconsumed, so default key handling
                // still runs after the search.
                return false;
            }
        });
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // On a restore, hospitalId is read back from the saved state.
        if (savedInstanceState != null) {
            hospitalId = savedInstanceState.getString(hospitalIdKey);
            historyShown = savedInstanceState.getBoolean(historyFlagKey);
            resultShown = savedInstanceState.getBoolean(resultFlagKey);
        }else{
            // On a fresh start the id comes only from the intent; without that extra, hospitalId
            // is null and is passed to the search as null.
            hospitalId = getIntent().getStringExtra(hospitalIdKey);
        }
    }

    public void showHistory() {
        // Each call builds a new fragment that replaces the current one, and departmentFragment
        // tracks the newest instance.
        departmentFragment = new SearchHistoryFragment2();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, departmentFragment);
        transaction.commit();
        historyShown = true;
        resultShown = false;
    }

    public void showResult(final String name) {
        resultFragment = new SearchResultFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fl_content, resultFragment);
        transaction.commit();
        // Runs the replace at once so resultFragment is attached before search is called on it;
        // without this the commit is only scheduled.
        supportFragmentManager.executePendingTransactions();
        resultFragment.search(hospitalId,name);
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
                // While history is shown, non-empty text is trimmed and forwarded to the fragment
                // and the clear button is shown; empty text hides the button and clears the
                // fragment's keyword.
                if (historyShown) {
                    if (!TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.VISIBLE);
                        departmentFragment.onKeywordChanged(searchInput.getText().toString().trim());
                    } else {
                        clearButton.setVisibility(View.GONE);
                        departmentFragment.onKeywordCleared();
                    }
                } else if (resultShown) {
                    // With results up, any edit returns to a fresh history fragment; the branches
                    // differ only in the clear button's visibility.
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
            // The search icon and the search text both lead to performSearch, as does the keyboard
            // search action through onClick.
            case R.id.tv_search:
                performSearch();
                break;

            case R.id.iv_finish:
                finish();
                break;

            case R.id.iv_clear:
                // Clearing fires the watcher, which already shows history when results were up;
                // showHistory then replaces it once more with a fresh fragment, so history is
                // shown either way.
                searchInput.setText(null);
                showHistory();
                break;
        }
    }

    private void performSearch() {
        if (historyShown) {
            // Whitespace-only input counts as empty and only raises the toast.
            if (searchInput.getText().toString().trim().length() == 0) {
                ToastUtil.show(context, getString(R.string.toast_input_search_content));
            } else {
                // Uses the shared instance from getInstance rather than a new DAO per search.
                SearchHistoryDao dao = SearchHistoryDao.getInstance(context);
                dao.deleteHistory(1,searchInput.getText().toString().trim());
                dao.insertHistory(searchInput.getText().toString().trim(), 1);
                showResult(searchInput.getText().toString().trim());
            }
        } else if (resultShown) {
            // From the result view the existing fragment reruns the search with the same
            // hospitalId and the current trimmed text.
            resultFragment.search(hospitalId,searchInput.getText().toString().trim());
        }
    }
}
