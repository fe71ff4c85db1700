/*
 * A toolbar with a back arrow, left title, middle title, right text and right image, inflated from
 * a layout and then configured from XML attributes. Each constructor calls initialize, which
 * inflates and wires clicks before applying attributes, because applyAttributes needs the child
 * views. Clicks on any child pass through one shared listener, which forwards them with a position
 * code to the OnChildClickListener given to setOnSubViewClickListener. Setters change the text,
 * images, colors and visibility of single children after construction.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class MyToolbar extends RelativeLayout
{
    private ImageView leftArrow;
    private TextView titleText;
    private TextView midTitleText;
    private TextView rightText;
    private ImageView rightImg;
    private OnChildClickListener subViewClickListener;

    /**
     * Maps the clicked child to a code for the listener: 1 for the back arrow or left title, 2 for
     * the middle title, 3 for the right text and 4 for the right image. When no listener is set,
     * the click is dropped.
     */
    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View sendor)
        {
            if (sendor == leftArrow || sendor == titleText)
            {
                if (subViewClickListener != null)
                {
                    subViewClickListener.onItemClick(MyToolbar.this, sendor, 1);
                }
            }
            else if (sendor == midTitleText)
            {
                if (subViewClickListener != null)
                {
                    subViewClickListener.onItemClick(MyToolbar.this, sendor, 2);
                }
            }
            else if (sendor == rightText)
            {
                if (subViewClickListener != null)
                {
                    subViewClickListener.onItemClick(MyToolbar.this, sendor, 3);
                }
            }
            else if (sendor == rightImg)
            {
                if (subViewClickListener != null)
                {
                    subViewClickListener.onItemClick(MyToolbar.this, sendor, 4);
                }
            }
        }
    };

    public MyToolbar(Context context)
    {
        super(context);
        // Construction in code has no attributes, so applyAttributes does nothing and the children
        // keep their layout defaults.
        initialize(null);
    }

    public MyToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(attrs);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs)
    {
        initViews();
        applyAttributes(attrs);
    }

    private void initViews()
    {
        // The padding is horizontal only, and it is replaced entirely if adjustPadding is called
        // later.
        int margin = getResources().getDimensionPixelOffset(R.dimen.act_v_margin);
        setPadding(margin, 0, margin, 0);

        AndroidUtils.inflateAppend(R.layout.view_toolbar, getContext(), this);

        leftArrow = (ImageView) findViewById(R.id.iv_leftarrow);
        titleText = (TextView) findViewById(R.id.tv_title);
        midTitleText = (TextView) findViewById(R.id.tv_mid_title);
        rightText = (TextView) findViewById(R.id.tv_right_text);
        rightImg = (ImageView) findViewById(R.id.iv_right);

        // All five children share one listener, which tells them apart by object identity.
        View[] subViews = {leftArrow, titleText, midTitleText, rightText, rightImg};
        for (int i = 0; i < subViews.length; ++i)
        {
            subViews[i].setOnClickListener(clickListener);
        }
    }

    private void applyAttributes(AttributeSet attrs)
    {
        // attrs is null only for the single-argument constructor.
        if (attrs != null)
        {
            TypedArray typedArray = getContext().getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.MyToolbar, 0, 0);
            try
            {
                // 返回箭头图片
                Drawable arrowImg = typedArray
                        .getDrawable(R.styleable.MyToolbar_mtb_back_arrow);
                // If the arrow attribute is absent, the arrow keeps the image from the layout.
                if (arrowImg != null)
                {
                    leftArrow.setImageDrawable(arrowImg);
                }

                // 标题
                setTextOrHide(typedArray.getString(R.styleable.MyToolbar_mtb_left_title),
                        titleText);
                setTextOrHide(typedArray.getString(R.styleable.MyToolbar_mtb_mid_title),
                        midTitleText);
                setTextOrHide(typedArray.getString(R.styleable.MyToolbar_mtb_right_text),
                        rightText);

                // 箭头
                boolean show = typedArray
                        .getBoolean(R.styleable.MyToolbar_mtb_left_arrow_visible, true);
                leftArrow.setVisibility(show ? VISIBLE : GONE);
                // The right image is hidden unless the attribute supplies a drawable.
                setImageOrHide(typedArray.getDrawable(R.styleable.MyToolbar_mtb_right_img), rightImg);

                // 0 means "not set", so a fully transparent color in XML such as #00000000 also
                // reads as 0 and is skipped.
                int bgColor = typedArray.getColor(R.styleable.MyToolbar_toolbar_background, 0);
                if (bgColor != 0)
                {
                    setBackgroundColor(bgColor);
                }

                // 文本颜色
                int textColor = typedArray.getColor(R.styleable.MyToolbar_text_color, 0);
                if (textColor != 0)
                {
                    titleText.setTextColor(textColor);
                    midTitleText.setTextColor(textColor);
                    rightText.setTextColor(textColor);
                }
            }
            finally
            {
                // Recycling in finally releases the TypedArray even if a lookup throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * 设置rightText是否可见
     */
    public void setRightTextVisible(boolean visible)
    {
        if (visible)
        {
            rightText.setVisibility(VISIBLE);
        }
        else
        {
            rightText.setVisibility(GONE);
        }
    }

    /**
     * 调整工具栏和返回箭头的内边距
     */
    public void adjustPadding()
    {
        // setPadding takes pixels, so these values cover a different physical size on screens of
        // different density. This call also discards the margin padding set in initViews.
        setPadding(16, 0, 0, 5);
        leftArrow.setPadding(32, 16, 16, 8);

    }

    /**
     * 设置leftText是否可见
     */
    public void setLeftTextVisible(boolean visible)
    {
        if (visible)
        {
            titleText.setVisibility(VISIBLE);
        }
        else
        {
            titleText.setVisibility(GONE);
        }
    }

    /**
     * 设置rightImg是否可见
     */
    public void setRightImgVisible(boolean visible)
    {
        if (visible)
        {
            rightImg.setVisibility(VISIBLE);
        }
        else
        {
            rightImg.setVisibility(GONE);
        }
    }

    /**
     * 设置BackArror是否可见
     */
    public void setBackArrorVisible(boolean visible)
    {
        if (visible)
        {
            leftArrow.setVisibility(VISIBLE);
        }
        else
        {
            leftArrow.setVisibility(GONE);
        }
    }

    /**
     * 如果text值不为null或空，则将其设置到subView中，否则隐藏subView
     */
    private void setTextOrHide(String text, TextView subView)
    {
        if (StringUtils.isBlank(text))
        {
            subView.setVisibility(GONE);
        }
        else
        {
            subView.setText(text);
            subView.setVisibility(VISIBLE);
        }
    }

    /**
     * 如果image值不为null，则将其设置到subView中，否则隐藏subView
     */
    private void setImageOrHide(Drawable image, ImageView subView)
    {
        if (image == null)
        {
            subView.setVisibility(GONE);
        }
        else
        {
            subView.setImageDrawable(image);
            subView.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops clicks from being forwarded.
     */
    public void setOnSubViewClickListener(OnChildClickListener listener)
    {
        subViewClickListener = listener;
    }

    public void setLeftTitle(String text)
    {
        // None of the text or image setters change visibility. A title hidden by a blank attribute
        // stays hidden until setLeftTextVisible(true) is called.
        titleText.setText(text);
    }

    public void setLeftTitle(int id)
    {
        titleText.setText(id);
    }

    public void setMidTitle(String text)
    {
        midTitleText.setText(text);
    }

    public void setMidTitle(int id)
    {
        midTitleText.setText(id);
    }

    public void setRightText(String text)
    {
        rightText.setText(text);
    }

    public void setRightText(int id)
    {
        rightText.setText(id);
    }

    public void setLeftArrow(int resID)
    {
        leftArrow.setImageResource(resID);
    }

    public void setLeftArrow(Drawable drawable)
    {
        leftArrow.setImageDrawable(drawable);
    }

    public void setToolbarBg(int resId)
    {
        setBackgroundResource(resId);
    }

    public void setToolbarBg(Drawable drawable)
    {
        setBackgroundDrawable(drawable);
    }

    public void setRightImg(int id)
    {
        rightImg.setImageResource(id);
    }

    public void setRightImg(Drawable drawable)
    {
        rightImg.setImageDrawable(drawable);
    }

    public TextView getMtvRightText()
    {
        return rightText;
    }

    public ImageView getMivRightImg()
    {
        return rightImg;
    }

    public void setTitleTextColor(int id)
    {
        // id is a color resource id resolved here, not a color value.
        titleText.setTextColor(getResources().getColor(id));
    }

    public void setRightTextColor(int id)
    {
        rightText.setTextColor(getResources().getColor(id));
    }

    public void setTitleTextSize(int sp)
    {
        // The single-argument setTextSize interprets the value as sp.
        titleText.setTextSize(sp);
    }
}
