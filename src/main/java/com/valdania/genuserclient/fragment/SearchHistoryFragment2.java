/*
 * Shows the stored search history of type 1 and filters it as the user types in the host screen.
 * loadHistory reads the entries from SearchHistoryDao into historyList; onKeywordChanged copies
 * the entries containing the keyword into resultList, and onKeywordCleared brings the full history
 * back. showList turns either list into SimpleAdapter rows. Tapping a row fills the host's search
 * box, saves the keyword and asks the host to show results. The host activity must be a
 * SearchDoctorDepartmentActivity, since the row click casts to it.
 */
package com.valdania.genuserclient.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.SearchDoctorDepartmentActivity;
import com.valdania.genuserclient.database.SearchHistoryDao;
import com.valdania.genuserclient.model.SearchHistoryItem;
import com.valdania.lzbaseapp.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryFragment2 extends BaseFragment {
    /**
     * Bundle keys for the two lists, both prefixed with SearchHistoryFragment's class name.
     */
    private static final String HISTORY_LIST_KEY = SearchHistoryFragment.class.getName() + ".list1";
    private static final String RESULT_LIST_KEY = SearchHistoryFragment.class.getName() + ".list2";
    private ListView listView;
    private TextView clearHistoryView;
    private TextView noDataView;
    private ArrayList<SearchHistoryItem> historyList;
    private ArrayList<SearchHistoryItem> resultList;
    private SimpleAdapter listAdapter;

    /**
     * Row data for listAdapter: one map per shown item holding its text under "content"; each
     * showList call rebuilds it.
     */
    private List<Map<String, Object>> list;

    private SearchHistoryDao historyStore;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /*
          保存历史纪录状态
         */
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(HISTORY_LIST_KEY, historyList);
        outState.putParcelableArrayList(RESULT_LIST_KEY, resultList);
    }

    private int getLayoutId() {
        /*
          骨架
         */
        return R.layout.fragment_searchhistory2;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId(), container, false);
        setupDelegate(view, savedInstanceState);
        // The restored historyList is replaced right after by loadHistory's database query; only
        // resultList keeps its saved contents.
        if (savedInstanceState != null) {
            historyList = savedInstanceState.getParcelableArrayList(HISTORY_LIST_KEY);
            resultList = savedInstanceState.getParcelableArrayList(RESULT_LIST_KEY);
        }

        listView = (ListView) view.findViewById(R.id.lv_search_content);
        clearHistoryView = (TextView) view.findViewById(R.id.tv_clear_history_record);
        noDataView = (TextView) view.findViewById(R.id.bsa_tv_no_data);
        // loadHistory runs after the views are found, since showHistory sets listView and
        // noDataView visibility.
        loadHistory();
        bindClearButton();
        return view;
    }

    private void loadHistory() {
        /*
          获取搜索历史记录
         */
        historyStore = SearchHistoryDao.getInstance(getActivity());
        historyList = historyStore.queryHistoryByType(1);
        showHistory();
    }

    private void bindClearButton() {
        /*
          清除搜索历史记录，并改变listView显示
         */
        clearHistoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored entries, the in-memory lists and the row data are all emptied in the
                // same tap, so the list goes blank without another database read.
                historyStore.deleteByType(1);
                historyList.clear();
                if (resultList != null)
                    resultList.clear();
                if (list != null) {
                    list.clear();
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                }
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showHistory() {
        /*
          显示搜索历史记录
         */
        showList(historyList);
    }

    private void showResults() {
        showList(resultList);
    }

    private void showList(final ArrayList<SearchHistoryItem> items) {
        /*
          显示源列表数据
         */
        listView.setVisibility(View.VISIBLE);
        // A null or empty list hides listView and shows the no-data text instead.
        if (items != null && !items.isEmpty()) {
            list = new ArrayList<>();
            noDataView.setVisibility(View.GONE);
            for (SearchHistoryItem item : items) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", item.getContent());
                list.add(map);
            }
            // Each map's "content" value is shown in the R.id.content_item view of its row.
            listAdapter = new SimpleAdapter(getActivity(), list, R.layout.view_search_item_of_list2,
                    new String[]{"content"}, new int[]{R.id.content_item});
            listView.setAdapter(listAdapter);
            // The listener captures items, so a tap at position p reads items.get(p); rows were
            // built in the same order, so p points at the tapped entry.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String src = items.get(position).getContent();
                    ((SearchDoctorDepartmentActivity) getActivity()).searchInput.setText(src);
                    Editable etext = ((SearchDoctorDepartmentActivity) getActivity()).searchInput.getText();
                    // Moving the cursor to the end of the filled text lets the user keep typing
                    // after it.
                    Selection.setSelection(etext, etext.length());
                    // The keyword is saved before the host runs the search.
                    saveKeyword(src);
                    ((SearchDoctorDepartmentActivity) getActivity()).showResult(src);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void saveKeyword(String keyword) {
        /*
          保存搜索历史记录
         */
        SearchHistoryDao dao = SearchHistoryDao.getInstance(getActivity());
        // Deleting before inserting keeps a keyword stored once: picking "cardiology" twice leaves
        // one entry, not two.
        dao.deleteHistory(1, keyword);
        dao.insertHistory(keyword, 1);
    }

    public void onKeywordChanged(String keyword) {
        /*
          显示搜索结果
         */
        if (TextUtils.isEmpty(keyword)) {
            // An empty or null keyword changes nothing; whatever list was shown stays.
            return;
        }

        if (resultList == null) {
            resultList = new ArrayList<>();
        } else {
            resultList.clear();
        }

        for (SearchHistoryItem item : historyList) {
            String str = item.getContent();
            // Matching is a case-sensitive substring test: keyword "heart" keeps "heart surgery"
            // and "chest and heart" but not "Heart". Entries with null content are skipped.
            if (str != null && str.contains(keyword))
                resultList.add(item);
        }

        // With no match the list is hidden and the no-data text shown; the old rows stay in the
        // adapter behind it.
        if (resultList.isEmpty()) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            showResults();
        }
    }

    public void onKeywordCleared() {
        // The full history is shown again only if it has been loaded.
        if (historyList != null)
            showHistory();
    }
}
