/*
 * Shows one row of a lab test report. bind fills the number, name, range and unit texts from a
 * TestReportInfo, then formats the result according to its result type. For type "1" the result
 * gets an up or down arrow and a color, taken from the result flag when one is set and otherwise
 * from comparing the numeric result with the range. Type "2" shows the result and the flag side by
 * side, and type "3" shows the plain result. The bound info is kept so getTestReportInfo can
 * return it.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.TestReportInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

/**
 * 单项检验报告项
 *
 */
public class BaseTestReportItemView extends RelativeLayout {
	
	private TextView noText ;
	private TextView nameText ;
	private TextView resultText ;
	private TextView rangeText ;
	private TextView unitText ;
	
	private TextView resultFlagText;
	
	private TestReportInfo info ;

	public BaseTestReportItemView(Context context){
		super(context) ;
		init(context) ;
	}
	
	public void init(Context context){
		AndroidUtils.inflateAppend(R.layout.view_base_test_report_item, context, this) ;
		setBackgroundResource(R.drawable.general_press_selector) ;
		noText = (TextView)findViewById(R.id.tv_no) ;
		nameText = (TextView)findViewById(R.id.tv_name) ;
		resultText = (TextView)findViewById(R.id.tv_result) ;
		rangeText = (TextView)findViewById(R.id.tv_range) ;
		unitText = (TextView)findViewById(R.id.tv_unit) ;
		
		resultFlagText = (TextView)findViewById(R.id.tv_resultflag);
	}
	
	/**
	 * A null info leaves every text and the stored info as they were. For a result type other than
	 * "1", "2" or "3", only the number, name, range and unit are set.
	 */
	public void bind(TestReportInfo info){
		if(info != null){
			String rangetext = info.getRange();
			if(info.getResultType().equals("1")){
				resultFlagText.setVisibility(View.GONE);
				/**
				 * 结果高值和低值判断
				 */
				if(!StringUtils.isBlank(info.getResultFlag())){
					if(info.getResultFlag().equals("h")){
						resultText.setText(info.getResult() + "↑");
						resultText.setTextColor(getResources().getColor(R.color.text_color_phone)) ;
					}else if(info.getResultFlag().equals("l")){
						resultText.setText(info.getResult() + "↓");
						resultText.setTextColor(getResources().getColor(R.color.text_color_blueandgreen)) ;
					}else if(info.getResultFlag().equals("z")){
						resultText.setText(info.getResult());
						resultText.setTextColor(getResources().getColor(R.color.text_color_gray1)) ;
					}
				}else if(StringUtils.isBlank(rangetext)){
					resultText.setText(info.getResult());
				}else{
					if(StringUtils.containsChinese(rangetext)){
						resultText.setText(info.getResult());/*包含汉字时不比较高低*/
					}else{
					// The range is split at the first '-' after the first character, so "3.5-5.5"
					// gives low 3.5 and high 5.5. Without such a '-', or when a bound or the
					// result does not parse as a number, the result is shown without an arrow.
					int dashIndex = rangetext.indexOf("-",1);
					if(dashIndex < 0){
						resultText.setText(info.getResult());
					}else{
					String lowrange = rangetext.substring(0, dashIndex);
					String highrange = rangetext.substring(dashIndex + 1, rangetext.length());
					try{
					// A result equal to a bound counts as normal. For example, 5.5 with range
					// 3.5-5.5 gets no arrow.
					if(Double.valueOf(info.getResult()) > Double.valueOf(highrange)){
						resultText.setText(info.getResult() + "↑");
						resultText.setTextColor(getResources().getColor(R.color.text_color_phone)) ;
					}else if(Double.valueOf(info.getResult()) < Double.valueOf(lowrange)){
						resultText.setText(info.getResult() + "↓");
						resultText.setTextColor(getResources().getColor(R.color.text_color_blueandgreen)) ;
					}else{
						resultText.setText(info.getResult());}
					}catch(NumberFormatException e){
						resultText.setText(info.getResult());
					}
					}
				}}
				
			}else if(info.getResultType().equals("2")){
				resultFlagText.setVisibility(View.VISIBLE);
				String result = info.getResult();
				String resultFlag = info.getResultFlag();
				if(StringUtils.isBlank(result))
					result = "";
				if(StringUtils.isBlank(resultFlag))
					resultFlag = "";
					resultText.setText(result);
					resultFlagText.setText(resultFlag);

			}else if(info.getResultType().equals("3")){
				resultFlagText.setVisibility(View.GONE);
				resultText.setText(info.getResult());
			}
			// Concatenating with "" makes the value a String, so setText shows it as text whatever
			// type getNo returns.
			noText.setText(info.getNo() + "") ;
			nameText.setText(info.getName());
			rangeText.setText(info.getRange());
			unitText.setText(info.getUnit());
			
			this.info = info ;
		}
	}
	
	public TestReportInfo getTestReportInfo() {
		return info ;
	}
}
