/*
 * Shows four report-query buttons in an equal-cell grid inflated from a layout, and reports taps
 * on them to one listener. The permission setters only swap each button's icon between a normal
 * and an "unable" image; the text getters and setters pass straight through to the buttons.
 * onClick turns the tapped button into a fixed code from 1 to 4 for the listener.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class ReportQueryActionPanel extends EqualCellGridLayout implements View.OnClickListener
{
    private HomeActionButton biochemistryButton;
    private HomeActionButton imageButton;
    private HomeActionButton examinationButton;
    private HomeActionButton cyjlButton;
    private OnChildClickListener itemClickListener;

    public ReportQueryActionPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public ReportQueryActionPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initView(context);
    }

    public ReportQueryActionPanel(Context context)
    {
        super(context);
        this.initView(context);
    }

    private void initView(Context context)
    {
        this.setRowCount(2);//两行，
        this.setColumnCount(3);//三列
        this.setOrientation(HORIZONTAL);
        // The buttons are added to this panel by the inflate, so the findViewById lookups below
        // must come after it.
        AndroidUtils.inflateAppend(R.layout.view_report_query_action_panel, context, this);

        biochemistryButton = (HomeActionButton) this.findViewById(R.id.hab_biochemistry);
        imageButton = (HomeActionButton) this.findViewById(R.id.hab_image);
        examinationButton = (HomeActionButton) this.findViewById(R.id.hab_examination);
        cyjlButton = (HomeActionButton) this.findViewById(R.id.hab_cyjl);

        // buttons and icons are parallel arrays: icon i goes to button i. At start only the
        // biochemistry button gets its normal icon, and the other three show their unable icons
        // until their setters are called.
        View[] buttons = new View[]
                {
                        biochemistryButton, imageButton, examinationButton, cyjlButton
                };

        int[] icons = new int[]
                {
                        R.drawable.iconbio_report_normal, R.drawable.iconimg_query_unable, R.drawable.iconphy_report_unable, R.drawable.iconimg_summary_unable
                };

        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setOnClickListener(this);
            ((HomeActionButton) buttons[i]).setIcon(icons[i]);
        }
    }

    /**
     * Changes only the icon; taps are still dispatched by onClick whatever the permission.
     */
    public void setBiochemistryPic(boolean isPermission)
    {
        if (isPermission)
        {
            biochemistryButton.setIcon(R.drawable.iconbio_report_normal);
        } else
        {
            biochemistryButton.setIcon(R.drawable.iconbio_report_unable);
        }
    }

    public void setBiochemistryText(String text)
    {
        biochemistryButton.setText(text);
    }

    public String getBiochemistryText()
    {
        return biochemistryButton.getTextStr();
    }

    public void setImagePic(boolean isPermission)
    {
        if (isPermission)
        {
            imageButton.setIcon(R.drawable.iconimg_query_normal);
        } else
        {
            imageButton.setIcon(R.drawable.iconimg_query_unable);
        }
    }

    public void setImageText(String text)
    {
        imageButton.setText(text);
    }

    public String getImageText()
    {
        return imageButton.getTextStr();
    }

    public void setExamination(boolean isPermission)
    {
        if (isPermission)
        {
            examinationButton.setIcon(R.drawable.iconphy_report_normal);
        } else
        {
            examinationButton.setIcon(R.drawable.iconphy_report_unable);
        }
    }

    public void setExaminationText(String text)
    {
        examinationButton.setText(text);
    }

    public String getExaminationText()
    {
        return examinationButton.getTextStr();
    }

    public void setCYJLIcon(boolean isPermission)
    {
        if (isPermission)
        {
            cyjlButton.setIcon(R.drawable.iconimg_summary_normal);
        } else
        {
            cyjlButton.setIcon(R.drawable.iconimg_summary_unable);
        }
    }

    public void setCYJLText(String text)
    {
        cyjlButton.setText(text);
    }

    public String getCYJLText()
    {
        return cyjlButton.getTextStr();
    }

    public void setOnItemClickListener(OnChildClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Compares view identity to choose the code: biochemistry 1, image 2, examination 3, CYJL 4.
     * Taps on any other view, or with no listener set, do nothing.
     */
    @Override
    public void onClick(View v)
    {
        if (v == biochemistryButton)
        {
            if (itemClickListener != null)
            {
                itemClickListener.onItemClick(this, v, 1);
            }


        } else if (v == imageButton)
        {
            if (itemClickListener != null)
            {
                itemClickListener.onItemClick(this, v, 2);
            }

        } else if (v == examinationButton)
        {
            if (itemClickListener != null)
            {
                itemClickListener.onItemClick(this, v, 3);
            }

        } else if (v == cyjlButton)
        {
            if (itemClickListener != null)
            {
                itemClickListener.onItemClick(this, v, 4);
            }
        }
    }
}
