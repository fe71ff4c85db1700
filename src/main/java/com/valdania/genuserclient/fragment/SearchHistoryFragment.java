/*
 * Lists saved search keywords of type 1 from SearchHistoryDao and switches to matching suggestions
 * as the user types into the host's search box. Tapping an entry fills that box, moves the cursor
 * to its end, saves the keyword and starts the search. Saving deletes any equal keyword before
 * inserting it, so each keyword is stored once. The clear button deletes every type 1 entry and
 * reloads both lists.
 */
package com.valdania.genuserclient.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.SearchDoctorActivity;
import com.valdania.genuserclient.database.SearchHistoryDao;
import com.valdania.genuserclient.model.SearchHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows type 1 search history and filtered suggestions. It must be hosted by SearchDoctorActivity,
 * because item clicks cast getActivity() to it.
 */
public class SearchHistoryFragment extends BaseFragment  {
	public ListView listView;
	public TextView clearHistoryView;
	public TextView noDataView;
	public SimpleAdapter historyAdapter;
	public SimpleAdapter suggestionAdapter;
	public ArrayList<SearchHistoryItem> historyList;
	public ArrayList<SearchHistoryItem> suggestionList;
	public SearchHistoryDao historyDao;
	
	/**
	 * Both lists are written under these keys on save and read back in onCreateView.
	 */
	public static final String historyListKey = SearchHistoryFragment.class.getName() + ".list1";
	public static final String suggestionListKey = SearchHistoryFragment.class.getName() + ".list2";
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		outState.putParcelableArrayList(historyListKey, historyList);
		outState.putParcelableArrayList(suggestionListKey, suggestionList);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_searchhistory;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView");
		View view = super.onCreateView(inflater,container,savedInstanceState);
		// historyList is read from the Bundle but replaced by loadHistoryData() just below; only
		// suggestionList keeps its saved value.
		if (savedInstanceState != null) {
			historyList = savedInstanceState.getParcelableArrayList(historyListKey);
			suggestionList = savedInstanceState.getParcelableArrayList(suggestionListKey);
			
		}
		listView = (ListView)view.findViewById(R.id.lv_searchcontent);
		clearHistoryView = (TextView)view.findViewById(R.id.tv_clear_history_record);
		noDataView = (TextView) view.findViewById(R.id.bsa_tv_nodata);
		// This must run after the views are found, because showHistory() uses listView and
		// noDataView.
		loadHistoryData();
		setupClearButton();
		
		return view;
	}
	
	public void loadHistoryData() {
		// The DAO created here is kept in historyDao, which the clear button and onKeywordChanged
		// later rely on.
		historyDao = new SearchHistoryDao(getActivity());
		historyList = historyDao.queryHistoryByType(1);
		showHistory();
	}
	
	public void setupClearButton() {
		//获取清空按钮事件
		clearHistoryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are read again after deleting so each shows its empty-data view.
				historyDao.deleteByType(1);
				historyList = historyDao.queryHistoryByType(1);
				showHistory();
				suggestionList = historyDao.queryHistoryByType(1);
				showSuggestions();
				// Hiding the list comes last, because showHistory() and showSuggestions() both
				// make it visible.
				listView.setVisibility(View.GONE);
				
			}
		});
	}
	
	//显示历史记录
	public void showHistory() {
		listView.setVisibility(View.VISIBLE);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();

		// An empty history shows only the no-data text and leaves the previous adapter and click
		// listener in place.
		if (historyList.size() != 0) {
			noDataView.setVisibility(View.GONE);
			for (SearchHistoryItem item : historyList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", item.getContent());
				data.add(map);
			}
			historyAdapter = new SimpleAdapter(getActivity(), data, R.layout.view_search_item_of_list,
		            new String[] { "content" }, new int[] { R.id.content_item });
		
			listView.setAdapter(historyAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				 
				@Override
			 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 		// The adapter rows were built from historyList in the same order, so the
			 		// clicked position indexes it directly.
			 		String keyword = historyList.get(position).getContent();
			 		((SearchDoctorActivity)getActivity()).searchInput.setText(keyword);
			 		Editable etable = ((SearchDoctorActivity)getActivity()).searchInput.getText();
			 		// Puts the cursor after the last character of the filled-in keyword.
			 		Selection.setSelection(etable, etable.length());
			 		saveSearchKeyword(keyword);
			 		((SearchDoctorActivity)getActivity()).showResult(keyword);
			 		
				}
			});
			
		}
		else {
			noDataView.setVisibility(View.VISIBLE);
		}

	}
	
	//显示搜索建议
	public void showSuggestions() {
		listView.setVisibility(View.VISIBLE);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Works like showHistory() but on suggestionList, with its own adapter and click handling.
		if (suggestionList.size() != 0) {
		noDataView.setVisibility(View.GONE);
		for (SearchHistoryItem item : suggestionList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("content", item.getContent());
			data.add(map);
		}
		suggestionAdapter = new SimpleAdapter(getActivity(), data, R.layout.view_search_item_of_list,
				new String[]{"content"}, new int[]{R.id.content_item});
		listView.setAdapter(suggestionAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
				 
			@Override
		 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 		String keyword = suggestionList.get(position).getContent();
		 		((SearchDoctorActivity)getActivity()).searchInput.setText(keyword);
		 		Editable etable = ((SearchDoctorActivity)getActivity()).searchInput.getText();
		 		Selection.setSelection(etable, etable.length());
		 		saveSearchKeyword(keyword);
		 		((SearchDoctorActivity)getActivity()).showResult(keyword);
		 		
			}
		});
		}
		else {
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A new DAO is used on each call; deleting before inserting means repeating a keyword replaces
	 * its entry instead of duplicating it.
	 */
	public void saveSearchKeyword(String keyword) {
		SearchHistoryDao searchHistoryDao = new SearchHistoryDao(getActivity());
		//先删除已有的相同记录
		searchHistoryDao.deleteHistory(1, keyword);
		//将记录关键字保存到数据库中,关键字为输入值
		searchHistoryDao.insertHistory(keyword, 1);
	}
	
	public void onKeywordChanged(String contentOnSearchBox) {
		
		// The typed text is trimmed before searching, so "  heart " looks up "heart".
		suggestionList = historyDao.searchHistory(contentOnSearchBox.toString().trim(), 1);
		// No match hides the list and shows the no-data text instead of an empty list.
		if (suggestionList.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}
		else showSuggestions();
		
	}
	
	public void onKeywordCleared() {
		// With no history, whatever the list last showed stays on screen.
		if (historyList.size() != 0) {
			showHistory();
		}
	}

}
