/*
 * Shows a hot hospital as a grid cell with a logo image and name. init inflates the cell and
 * registers a one-shot pre-draw listener that sets the image height from its measured width; bind
 * loads the logo at the requested cache size and sets the name.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.valdania.api.model.HospitalInfo;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

public class HotHospitalItemView extends LinearLayout {

	private ImageView picImage;
	private TextView nameText;

	private HospitalInfo hospitalInfo;

	public HotHospitalItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		AndroidUtils.inflateAppend(R.layout.view_hospital_hot_item_of_grid,
				context, this);

		picImage = (ImageView) findViewById(R.id.iv_hot_pic);
		nameText = (TextView) findViewById(R.id.tv_hot_name);

		final ViewTreeObserver observer = getViewTreeObserver();

		// Size the picture's height from its width once, before the first draw
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// Per-listener flag; after the first pass the listener lets every draw proceed
			// unchanged.
			private boolean done;

			@Override
			public boolean onPreDraw() {
				if (!done) {
					done = true;

					float aspectRatio = 0.7241379F;

					// Width times the fixed ratio, truncated: a width of 100 px gives 72 px.
					int newHeight = (int) (picImage.getWidth() * aspectRatio);
					ViewGroup.LayoutParams params = picImage.getLayoutParams();

					if (params == null) {
						Log.d("INFO", "params == null");
					}

					params.height = newHeight;

					picImage.setLayoutParams(params);

					// Returning false cancels this draw, so the next pass lays out with the new
					// height.
					return false;
				}
				return true;
			}
		});

	}

	public void bind(HospitalInfo hospitalInfo, ImageLoader loader, int cacheX,
			int cacheY) {
		// A null hospital changes nothing; a blank logo or absent loader leaves the image as it
		// was while the name is still set.
		if (hospitalInfo != null) {
			if (loader != null && !StringUtils.isBlank(hospitalInfo.getLogoPhoto())) {
				loader.displayWithSize(AppState.nextSequence(),
						hospitalInfo.getLogoPhoto(), cacheX, cacheY, picImage);
			}
			nameText.setText(hospitalInfo.getHospitalName());

			this.hospitalInfo = hospitalInfo;
		}
	}

	public HospitalInfo getHospitalInfo() {
		return hospitalInfo;
	}
}
