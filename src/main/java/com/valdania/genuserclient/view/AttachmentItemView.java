/*
 * Shows one entry of the report image panel as a square tile: either an attachment thumbnail with
 * its check-type name and date, or, for a DICOM study, a text block with patient name, modality
 * and study date. The constructor inflates the layout and registers a pre-draw hook that makes the
 * thumbnail and the text block as tall as the thumbnail is wide. bind then fills the tile from an
 * ImageItem, loading the thumbnail through the caller's ImageLoader, and keeps the item and
 * position for the getters.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CheckType;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.Attachment;
import com.valdania.genuserclient.view.ReportImageViewPanel.ImageItem;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;

/**
 * 附件信息的生成
 *
 */
public class AttachmentItemView extends RelativeLayout {
	/**影像*/
	private ImageView thumbView;
	
	/**病例等显示*/
	private TextView patientNameView, modalityView, studyDateView, attachmentTypeView, attachmentDateView;
	//病例等外层 
	private View container;
	//绑定的数据
	private ImageItem bindData;
	//序列id
	private int position;
	
	public AttachmentItemView(Context context) {
		super(context);
		initView(context);
	}
	

	private void initView(Context context) {
		 AndroidUtils.inflateAppend(R.layout.view_attachment_block,
				context, this);
		 //附件缩略图
		 thumbView=(ImageView) findViewById(R.id.iv_attachment);
		// 初始化一些内部变量
		 container=findViewById(R.id.ll_container);
		 patientNameView=(TextView) findViewById(R.id.tv_patient_name);
		 modalityView=(TextView) findViewById(R.id.tv_modality);
		 studyDateView=(TextView) findViewById(R.id.tv_study_date);
		 attachmentTypeView=(TextView) findViewById(R.id.tv_attachment_type);
		 attachmentDateView=(TextView) findViewById(R.id.tv_attachment_date);
		// On the first pre-draw the width is known, so both the thumbnail and the text block get a
		// height equal to it; for example, a thumbnail 240 px wide becomes 240 by 240.
		final ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// This per-listener flag makes the resize happen once; the listener stays registered
			// and later frames pass straight through.
			private boolean laidOut;

			@Override
			public boolean onPreDraw() {
				if (!laidOut) {
					laidOut = true;
					int size = thumbView.getWidth();
					ViewGroup.LayoutParams params = thumbView
							.getLayoutParams();
					params.height =size ;
					thumbView.setLayoutParams(params);
					params =container.getLayoutParams();
					params.height =size;
					container.setLayoutParams(params);
					// Returning false cancels this frame, so the next draw already uses the new
					// heights.
					return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * 绑定传入的数据实现页面的显示
	 * @param item
	 * @param position
	 * @param loader
	 * @param saleid
	 */
	public void bind(ImageItem item,int position,ImageLoader loader,String saleid){
		// The item and position are stored even when item is null, so the getters reflect the last
		// bind call.
		bindData=item;
		this.position=position;
		//item非空时，绑定数据
		if(item!=null){
			//附件类型
			if(item.getType()==0){
			// Type 0 is an attachment image. The text block is hidden but keeps its space, and the
			// image is loaded square at this view's layout width, so this view needs layout params
			// before bind.
			int size = getLayoutParams().width;
			container.setVisibility(View.INVISIBLE);
			thumbView.setVisibility(View.VISIBLE);
			Attachment att=item.getReport(); 
			// Each load request gets a new sequence number from AppState.
			loader.displayResized(AppState.nextSequence(),
					att.getCacheKey(), att.getFilePath(),
					size, size, thumbView);
			//设置检查类型
			CheckType ct;
			// The "report" sale id looks up the report check-type table, and other ids the image
			// one. The key is the sale id, "_" and the type code.
			if("report".equals(saleid)){
				ct=AppState.config.findCheckType(saleid+"_"+att.getCheckType());
			}else{
				ct=AppState.config.findOtherReportType(saleid+"_"+att.getCheckType());
			}
			// A key with no matching check type shows the info_unkown string instead of a name.
			if(ct!=null){
				attachmentTypeView.setText(ct.getName());
			}else{
				attachmentTypeView.setText(R.string.info_unkown);
			}
			
			// Keeps the first 10 characters, or the whole string when it is shorter than that.
			attachmentDateView.setText(att.getCheckTime().substring(0, Math.min(10, att.getCheckTime().length())));
			}else{
				// Any other type is a DICOM study: the text block shows, the thumbnail is hidden,
				// and the study date is cut to at most 10 characters, so a 16-character timestamp
				// keeps only its first 10.
				container.setVisibility(View.VISIBLE);
				thumbView.setVisibility(View.INVISIBLE);
				Study dicomStudy=item.getDicomStudy(); 
				patientNameView.setText(dicomStudy.getPatientName());
				modalityView.setText(dicomStudy.getModality());
				studyDateView.setText(dicomStudy.getStudyDate().substring(0,Math.min(10, dicomStudy.getStudyDate().length())));
				// For a study, the modality also serves as the type label.
				attachmentTypeView.setText(dicomStudy.getModality());
				// Reuses the study date that was already cut to at most 10 characters.
				attachmentDateView.setText(studyDateView.getText());
			}
		}
	}
	public ImageItem getBindData() {
		return bindData;
	}
	
	public int getPosition() {
		return position;
	}
	
	
}
