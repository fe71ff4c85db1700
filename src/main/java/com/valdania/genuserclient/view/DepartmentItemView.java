/*
 * A department row built in code rather than inflated: a fixed icon on the left and the department
 * name to its right, both vertically centered. bindDepartment stores the department for
 * getDepartmentInfo and shows its name.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.DimenUtils;

public class DepartmentItemView extends RelativeLayout {

	private TextView nameView;

	private Department department;

	public Department getDepartmentInfo() {
		return this.department;
	}

	public DepartmentItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		int hPadding = getResources().getDimensionPixelSize(
				R.dimen.act_h_margin);
		// Horizontal padding comes from a dimension resource; vertical padding is 12dp converted
		// to pixels.
		int vPadding = DimenUtils.dpToPx(context, 12);
		this.setPadding(hPadding, vPadding, hPadding, vPadding);

		ImageView img = new ImageView(context);
		img.setId(R.id.department_item_img_id);
		img.setImageResource(R.mipmap.icon_department);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		img.setLayoutParams(params);
		addView(img);

		nameView = new TextView(context);
		nameView.setId(R.id.department_item_txt_id);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The name is placed by the icon's id, so the icon must carry that id; the left margin of
		// 20 is raw pixels, not dp.
		params.addRule(RelativeLayout.RIGHT_OF, R.id.department_item_img_id);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(20, 0, 0, 0);
		nameView.setLayoutParams(params);
		addView(nameView);
	}

	public void bindDepartment(Department department) {
		// A null department is ignored, leaving the earlier department and name in place.
		if (this.nameView != null && department != null) {
			this.department = department;
			nameView.setText(department.getDeptName());
		}
	}

}
