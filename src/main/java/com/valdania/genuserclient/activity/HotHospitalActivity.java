/*
 * Shows hot hospitals in a two-column grid and opens a hospital's intro screen, passing its id,
 * when an item is tapped. The item size is computed from the screen width in initLayout, before
 * any adapter is built. Once the download service is ready the list is fetched, unless a restored
 * instance already holds one. The fetched list is saved across recreation.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.valdania.api.request.TokenRequestBase;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.adapter.ItemArrayAdapter;
import com.valdania.api.model.HospitalInfo;
import com.valdania.genuserclient.api2.HotHospitalListApi;
import com.valdania.genuserclient.response.HospitalListResponse;
import com.valdania.genuserclient.view.HotHospitalItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

public class HotHospitalActivity extends BaseActivity implements View.OnClickListener
{

	public static final String HOTLIST_KEY = HotHospitalActivity.class.getName() + ".hotlist";

	private ItemArrayAdapter hospitalAdapter;


	/**
	 * Null until a reply arrives or a saved list is restored.
	 */
	private ArrayList<HospitalInfo> hospitals;

	private GridView gridView;
	private Context context;
	/**
	 * Pixel size of each grid cell, set by computeItemSize and passed to every adapter.
	 */
	private int itemWidth, itemHeight;
	
	@Override
	protected boolean needsDownloadService()
	{
		return true;
	}

	@Override
	protected void initLayout()
	{
		context = this;
		setContentView(R.layout.activity_hospital_hot);
		gridView = (GridView)findViewById(R.id.gv_hot_hosptal);
		computeItemSize();
	}

	@Override 
	protected void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_hothospital);

		if (savedInstanceState != null)
		{
			hospitals = savedInstanceState.getParcelableArrayList(HOTLIST_KEY);
		}
	}

	@Override
	protected int getWaitViewId()
	{
		return R.id.horizontal_pbr;
	}

	@Override
	protected void onServiceReady()
	{
		super.onServiceReady();
		// A restored instance that saved a list shows it and does not fetch it again.
		if (!restored || hospitals == null)
		{
			loadHotHospitals();
		}
		else
		{
			showHospitals();
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result)
	{
		super.onRequestFinished(request, result);

		// Both branches take getHospitalList, so the grid is rebuilt after every reply, whether or
		// not handleResponse succeeded.
		HospitalListResponse response = new HospitalListResponse();
		if (response.handleResponse(this, result))
		{
			hospitals = response.getHospitalList();
		}
		else 
		{
			hospitals = response.getHospitalList();
		}
		showHospitals();
	}

	// 按屏幕宽度计算两列网格中每项的尺寸
	private void computeItemSize()
	{
		Point size = new Point();
		AndroidUtils.getScreenSize(this, size);
		int dpi_m = resources.getDimensionPixelSize(R.dimen.act_h_margin);
		// Three margins (left, middle, right) are taken from the width, e.g. a width of 1080 with
		// margin 30 gives (1080-90)/2=495, and a height of 495*0.7241379, which is 358 after
		// truncation.
		itemWidth = (size.x - dpi_m * 3) / 2;
		itemHeight =(int) (itemWidth * 0.7241379F);
		
	}

	private void loadHotHospitals()
	{
		if (canDeliverResult())
		{
			TokenRequestBase request = new TokenRequestBase();
			// Every reply that reaches onRequestFinished is read as a hospital list.
			new HotHospitalListApi(this).execute(request);

			showLoadingDefault(request);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	public void showHospitals()
	{
		// A new adapter is built on each call, using the current list and item size and the
		// download service.
		hospitalAdapter = new ItemArrayAdapter
		(HotHospitalActivity.this, hospitals,
				downloadService, itemWidth, itemHeight);
		gridView.setAdapter(hospitalAdapter);
		hospitalAdapter.setClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				HospitalInfo h = ((HotHospitalItemView)v).getHospitalInfo();
				Intent intent = new Intent(context, HospitalIntroductActivity.class);
				intent.putExtra(HospitalIntroductActivity.EXTRA_HOS_ID,h.getHospitalId());
				context.startActivity(intent);
			}
		}) ;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(HOTLIST_KEY, hospitals);
	}

}
