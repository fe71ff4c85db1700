/*
 * Real-time fetal heart chart widget. Every constructor inflates a layout into this
 * RelativeLayout, looks up the chart monitor, the timer text and the icons, and then styles the
 * monitor's grid lines, zero line and traces. Callers set the maximum media length, which sizes
 * the chart's X range and redraws the timer label, and then report elapsed time through
 * updateTimer. recordMode and the two file-name fields are only stored here, for subclasses to
 * read. The static parseFhrJson helper turns a JSON array of samples into timed FhrRecord objects.
 */
package com.valdania.genuserclient.view.lorralor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorraLor.LorraLorMonitor;
import com.LorraLor.FhrRecord;
import com.LorraLor.TraceChart.LineStyle;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.FhrParams;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BaseHeartChartView extends RelativeLayout {

  // Maximum recording length in milliseconds. updateTimer divides it by 1000 to get seconds, and
  // setMaxMediaTimeLen divides it by 60000 to get minutes.
  protected int maxMediaTimeLen;

  protected TextView timerText, noTimerText;

  protected ImageView qeIcon, clockIcon;

  // In mode 0, updateTimer shows the text label instead of a time once the maximum reaches two
  // hours. Any other value always prints the maximum as a time.
  protected int recordMode;

  protected LorraLorMonitor monitor;

  protected String jsonFileName, audioFileName;

  public BaseHeartChartView(Context context) {
    super(context);
    setUpChart();
  }

  public BaseHeartChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setUpChart();
  }

  public BaseHeartChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setUpChart();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BaseHeartChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setUpChart();
  }

  // Runs from every constructor, so monitor and the other view fields are set as soon as the view
  // exists. The findViewById lookups depend on the inflated layout, so inflation has to come
  // first.
  private void setUpChart() {
    Context mContext = getContext();
    AndroidUtils.inflateInto(R.layout.view_realtimeheartchart, mContext, this);

    monitor = (LorraLorMonitor) findViewById(R.id.bhm_chart);
    timerText = (TextView) findViewById(R.id.tv_timer);
    qeIcon = (ImageView) findViewById(R.id.iv_qe);
    clockIcon = (ImageView) findViewById(R.id.iv_clock);
    noTimerText = (TextView) findViewById(R.id.tv_no_timer);

    monitor.setNormalRangeBackColor(Color.rgb(219, 245, 246));
    LineStyle boldLineDrawParam = new LineStyle();
    boldLineDrawParam.setWidth(3.0f);
    boldLineDrawParam.setColor(Color.rgb(204, 204, 204));
    monitor.setBoldLineDrawParam(boldLineDrawParam);
    LineStyle lineDrawParam = new LineStyle();
    lineDrawParam.setWidth(1.5f);
    lineDrawParam.setColor(Color.rgb(217, 217, 217));
    monitor.setLineDrawParam(lineDrawParam);

    monitor.setYValueTextSize(DimenUtils.spToPx(mContext, 14f));
    monitor.setXValueTextColor(0x5F000000);
    monitor.setXValueTextSize(DimenUtils.spToPx(mContext, 12f));

    LineStyle Xaxis = new LineStyle();
    Xaxis.setWidth(2.0f);
    Xaxis.setColor(Color.rgb(255, 119, 93));
    monitor.setXZeroLineParam(Xaxis);

    LineStyle fhr1LineStyle = new LineStyle();
    fhr1LineStyle.setColor(Color.rgb(102, 102, 102));
    fhr1LineStyle.setWidth(2.5f);
    monitor.setFhr1LineDrawParam(fhr1LineStyle);
    LineStyle tocoLineStyle = new LineStyle();
    tocoLineStyle.setColor(Color.rgb(73, 176, 179));
    tocoLineStyle.setWidth(2.5f);
    monitor.setTocoLineDrawParam(tocoLineStyle);
    LorraLorMonitor.AfmParam afmParam = new LorraLorMonitor.AfmParam();
    afmParam.color = Color.rgb(5, 153, 167);
    afmParam.width = DimenUtils.dpToPx(mContext, 2f);
    monitor.setAfmDrawParam(afmParam);
  }

  // Maps levels 0 to 4 onto five power images. Any other value leaves the current image unchanged.
  protected void setQE(int qe) {
    switch (qe) {
      case 0:
        qeIcon.setImageResource(R.drawable.img_power_zero);
        break;
      case 1:
        qeIcon.setImageResource(R.drawable.img_power_one);
        break;
      case 2:
        qeIcon.setImageResource(R.drawable.img_power_two);
        break;
      case 3:
        qeIcon.setImageResource(R.drawable.img_power_three);
        break;
      case 4:
        qeIcon.setImageResource(R.drawable.img_power_four);
        break;
    }
  }

  // Builds "elapsed/max" in minutes:seconds. For ts 65000 the elapsed time is 65 s, which formats
  // as "001:05" and is trimmed to "01:05". With maxMediaTimeLen 1800000 the label reads
  // "01:05/30:00".
  public void updateTimer(int ts) {
    int nowTotalSec = ts / 1000;
    int nowMin = nowTotalSec / 60;
    int nowSec = nowTotalSec % 60;
    int maxTotalSec = maxMediaTimeLen / 1000;
    int maxMin = maxTotalSec / 60;
    int maxSec = maxTotalSec % 60;
    String now = String.format("%03d:%02d", nowMin, nowSec);
    // Removes exactly one leading zero. Below 100 minutes the three-digit padding drops to two
    // digits; at 100 minutes or more all digits stay.
    if (now.startsWith("0"))
      now = now.substring(1);
    String max = "手动";
    if (recordMode == 0) {
      // The cutoff is 7200000 ms. In mode 0, longer maximums keep the text label.
      if (maxMediaTimeLen < 2 * 60 * 60 * 1000)
        max = String.format("%03d:%02d", maxMin, maxSec);
    } else {
      max = String.format("%03d:%02d", maxMin, maxSec);
    }
    if (max.startsWith("0"))
      max = max.substring(1);
    timerText.setText(now + "/" + max);
  }

  public void setJsonFileName(String fileName) throws ChartException {
    jsonFileName = fileName;
  }

  public void setAudioFileName(String audioFileName) {
    this.audioFileName = audioFileName;
  }

  // Sets the X range to the maximum in whole minutes, rounded up, plus 8. For example, 1800000 ms
  // gives 30 + 8 = 38, and 1830000 ms gives 39 because the 30 s remainder adds one.
  public void setMaxMediaTimeLen(int maxLen) {
    maxMediaTimeLen = maxLen;
    int xlen = maxMediaTimeLen / (60 * 1000) + 8;
    if (maxMediaTimeLen % (60 * 1000) != 0) {
      xlen++;
    }
    // Redraws the label against the new maximum, starting from "00:00".
    updateTimer(0);
    monitor.setXMaxValue(xlen);
  }

  // Each element becomes one record stamped (index + 1) × 250 ms, because time is advanced before
  // it is used: the first sample gets 250 and the fourth gets 1000. Missing keys read as 0 through
  // optInt. An empty array gives an empty list. Malformed text, or an element that is not an
  // object, prints a stack trace and returns null, so callers must check for null.
  public static ArrayList<FhrRecord> parseFhrJson(String fileJson) {
    ArrayList<FhrRecord> recordList = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(fileJson);
      int time = 0;
      JSONObject jsonObject;
      for (int i = 0; i < jsonArray.length(); i++) {
        // 每个数据点间隔 250ms
        time += 250;
        jsonObject = jsonArray.getJSONObject(i);

        FhrParams fhrParam = new FhrParams();// 自定义特征数据模型.
        fhrParam.setFhr1(jsonObject.optInt("fhr1"));
        fhrParam.setFhr2(jsonObject.optInt("fhr2"));
        fhrParam.setToco(jsonObject.optInt("toco"));
        fhrParam.setAfm(jsonObject.optInt("afm"));
        fhrParam.setFhrSignal(jsonObject.optInt("fhrSignal"));

        fhrParam.setDevicePower(jsonObject.optInt("devicePower"));
        fhrParam.setIsHaveFhr1(jsonObject.optInt("isHaveFhr1"));
        fhrParam.setIsHaveFhr2(jsonObject.optInt("isHaveFhr2"));
        fhrParam.setIsHaveToco(jsonObject.optInt("isHaveToco"));
        fhrParam.setIsHaveAfm(jsonObject.optInt("isHaveAfm"));
        fhrParam.setFmFlag(jsonObject.optInt("fmFlag"));
        fhrParam.setAfmFlag(jsonObject.optInt("afmFlag"));
        FhrRecord fhrRecord = new FhrRecord(time, fhrParam);
        recordList.add(fhrRecord);
      }
      return recordList;

    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
