/*
 * A table row for one lab test result: number, name, result, optional result flag, reference range
 * and unit. bind clears every text first, then formats the result by result type. For type 1 it
 * marks a value as high or low with an arrow and a color, taken from the flag. When the flag is
 * unclear, it compares the result with a numeric min-max range instead.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.TestReportItem;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

public class TestReportItemView extends RelativeLayout {
	//项目编号
	private TextView noView;
	//项目名称
	private TextView nameView; 
	//测量结果值
	private TextView resultView; 
	//结果标识
	private TextView resultFlagView;
	//参考值范围
	private TextView rangeView; 
	//单位
	private TextView unitView;
	//绑定的数据
	private TestReportItem testReportInfo;
	
	public TestReportItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_test_report_item, context,this);
		setBackgroundResource(R.drawable.general_press_selector);
		noView=(TextView) findViewById(R.id.tv_no);
		nameView=(TextView) findViewById(R.id.tv_name);
		resultView=(TextView) findViewById(R.id.tv_result);
		rangeView=(TextView) findViewById(R.id.tv_range);
		unitView=(TextView) findViewById(R.id.tv_unit);
		resultFlagView=(TextView) findViewById(R.id.tv_resultflag);
	}

	/**
	 * 绑定显示测量结果，根据不同的结果类型设置显示不同的结果
	 *假设传入的item非空，对其中某个字段为空时根据自己的需求处理
	 * @param item
	 */
	public void bind(TestReportItem item){
		// Clearing first means branches that set nothing show empty text rather than the previous
		// item's values.
		resultView.setText("");
		noView.setText("");
		nameView.setText("");
		rangeView.setText("");
		unitView.setText("");
		resultFlagView.setText("");
		//参考值范围
		String range = item.getRange();
		if (item != null) {
			//结果类型为1
			if(item.getResultType().equals("1")){
				//在结果标识没用用的情况下，让其隐藏
				resultFlagView.setVisibility(GONE);
				// For type 1, a blank flag leaves the result empty. A flag containing none of h, l
				// or z shows the plain result in gray. Exactly "h" adds an up arrow and exactly
				// "l" a down arrow, each with its own color, and exactly "z" shows gray. Any other
				// flag with one of those letters, such as "hz", falls through to the range check.
				if(!StringUtils.isBlank(item.getResultFlag())){
				if(!item.getResultFlag().contains("h")&&!item.getResultFlag().contains("l")&&!item.getResultFlag().contains("z")){
					resultView.setText(item.getResult());
					//资源中含有text_color_gray1
					resultView.setTextColor(getResources().getColor(R.color.text_color_gray1));
				}else if(item.getResultFlag().equals("h")){
					resultView.setText(item.getResult()+"↑");
					resultView.setTextColor(getResources().getColor(R.color.text_color_phone));
				}else if(item.getResultFlag().equals("l")){
					resultView.setText(item.getResult()+"↓");
					resultView.setTextColor(getResources().getColor(R.color.text_color_blueandgreen));
				}else if(item.getResultFlag().equals("z")){
					resultView.setText(item.getResult());
					//资源中含有text_color_gray1
					resultView.setTextColor(getResources().getColor(R.color.text_color_gray1));
				}else{
					//如果范围值为空
					if(StringUtils.isBlank(range)){
						// With a blank range, the result is shown without a mark, and the text
						// color is not set here.
						resultView.setText(item.getResult());
					}
					//范围值不含有中文的情况
					else if(!StringUtils.containsChinese(range)){
						// The range must read "min-max" and is split at the first dash, and the
						// result must parse as a double, otherwise the result is shown unchanged.
						// For example, range "3.5-5.1" with result "6.0" shows "6.0↑", and "3.0"
						// shows "3.0↓"; a range such as "-1-2" splits at the leading dash.
						try {
						int dash = range.indexOf("-");
						//截取范围值的最小值
						String minRange = range.substring(0, dash);
						//截取范围值的最大值
						String maxRange = range.substring(dash+1,range.length());
						
					if(Double.valueOf(item.getResult())>Double.valueOf(maxRange)){
						resultView.setText(item.getResult()+"↑");
						resultView.setTextColor(getResources().getColor(R.color.text_color_phone));
					}else if(Double.valueOf(item.getResult())<Double.valueOf(minRange)){
						resultView.setText(item.getResult()+"↓");
						resultView.setTextColor(getResources().getColor(R.color.text_color_blueandgreen));
					}else{
						resultView.setText(item.getResult());
					}
						} catch (IndexOutOfBoundsException | NumberFormatException e) {
							resultView.setText(item.getResult());
						}
					}else{
						// A range that contains Chinese text is not compared.
						resultView.setText(item.getResult());
					}
					
				}
				}
			}
			//结果类型为2
			else if(item.getResultType().equals("2")){
				//将resultflag设置可见
				resultFlagView.setVisibility(View.VISIBLE);
				// Type 2 shows the result and the flag side by side as given, with blank values
				// shown as empty text.
				String result=item.getResult();
				String resultFlag =item.getResultFlag(); 
				if(StringUtils.isBlank(result)){
					result = "";
				}
				if(StringUtils.isBlank(resultFlag)){
					resultFlag = "";
				}
				resultView.setText(result);
				resultFlagView.setText(resultFlag);
			}
			//结果类型为3
			else if(item.getResultType().equals("3")){
				//在结果标识没用用的情况下，让其隐藏
				resultFlagView.setVisibility(View.GONE);
				// Type 3 shows the result alone. Any other type leaves the result empty and does
				// not change the flag view's visibility.
				resultView.setText(item.getResult());
			}
			// Appending an empty string turns the value of getNo into text.
			noView.setText(item.getNo()+"");
			nameView.setText(item.getName());
			rangeView.setText(item.getRange());
			unitView.setText(item.getUnit());
			// The item is stored only when it is not null.
			testReportInfo=item;
		}
		
	}
	public TestReportItem getTestReportInfo() {
		return testReportInfo;
	}
	


}
