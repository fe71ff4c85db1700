/*
 * A vertically scrolling menu that stacks clickable text items inside one RelativeLayout, each
 * optionally followed by a thin split line. Each addItem call places the new item below the view
 * created just before it, using the shared id counter, so items appear in call order. Every item's
 * click goes to onClick, which turns the item's tag into an int and passes it to the listener set
 * with setOnItemClickListener. Sizes and the split color are read once in init and used for views
 * created later. MenuItem is a separate Parcelable holder for a coordinate payload, a title and a
 * note.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.services.ActionInfo;
import com.my.androidlib.services.Coordinate;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class MenuScrollView extends ScrollView implements View.OnClickListener {
    private OnChildClickListener itemClickListener;
    private RelativeLayout       container;
    private int                  itemHeight;
    private int                  splitHeight;        // 每一条菜单项的分隔线
    private int                  splitColor;
    private int                  textSize;

    /**
     * Static counter that hands out view ids for items and split lines. It is shared by every
     * MenuScrollView in the process, so ids keep growing across instances, and addItem relies on
     * nextId - 1 being the id of the view created most recently.
     */
    private static int nextId = 1;

    public MenuScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        container = new RelativeLayout(context);
        addView(container);

        Resources res = context.getResources();

        // 设置整个菜单单独的背景
        this.setBackgroundResource(R.drawable.bottom_menu_bg);
        // 是否显示垂直滚动条
        this.setVerticalScrollBarEnabled(false);

        // 每项菜单的高度
        itemHeight = DimenUtils.dpToPx(context, 40.0F);
        // 菜单项的文字大小
        textSize = res.getDimensionPixelSize(R.dimen.tz_bottom_menu);
        // 菜单之间的分隔线的高度
        splitHeight = res.getDimensionPixelSize(R.dimen.vh_split);
        // 菜单分割线的颜色
        splitColor = res.getColor(R.color.view_bg_menu_split_line);

    }

    /**
     * 设置菜单项之间的分隔线的高度
     * <p/>有些菜单的背景是白色的，此时可以通过该方法改变隔行线高度
     *
     * @param splitHeight 分隔线高度
     */
    public void setMenuSplitHeight(int splitHeight) {
        // Only split lines added after this call use the new height; lines already in the
        // container keep theirs.
        this.splitHeight = splitHeight;
    }

    /**
     * 创建一条水平分隔线
     *
     * @return 分隔线对应的View
     */
    private View createSplitLine() {
        // An empty TextView serves as the line; its height comes from the layout params that
        // addItem gives it, and it takes an id so that the next item can be placed below it.
        TextView splitLine = new TextView(getContext());
        splitLine.setId(nextId++);

        splitLine.setBackgroundColor(splitColor);
        return splitLine;
    }

    /**
     * createItem:从创建一个菜单项item。
     *
     * @param   itemIdentity   菜单项的一个标识，已于接收触摸消息
    	 * @param   rid  显示的菜单项标题的资源id
    	 * @param   color  菜单文字显示颜色
    	 *
    	 * @return  TextView  返回TextVIew对象
    	 */
    private TextView createItem(int itemIdentity, int rid, int color) {
        TextView item = new TextView(getContext());

        item.setId(nextId++);
        item.setTag(itemIdentity);
        item.setText(rid);
        item.setTextColor(color);
        // textSize already holds pixels from getDimensionPixelSize, so the unit is given as PX to
        // avoid scaling it a second time.
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        item.setClickable(true);

        item.setBackgroundResource(R.drawable.general_press_selector);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(this);

        return item;
    }

    /**
     * Same as createItem but takes a literal title and any tag object; with a non-Integer tag,
     * onClick reports 0 for this item.
     */
    private TextView createTaggedItem(Object tag, String text, int color) {
        TextView item = new TextView(getContext());

        item.setId(nextId++);
        item.setTag(tag);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        item.setClickable(true);

        item.setBackgroundResource(R.drawable.general_press_selector);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(this);

        return item;
    }

    /**
     * 添加特定id和文字属性的菜单tag
     *
     * @param   tag    此项传递的数据
     * @param   title      显示的标题文字
     * @param   textColor  标题文字的颜色
     * @param   noSplit    下方有无分割线
     * @return  TextView   当前TextVIew的对象，用来设置背景图片，如最后一项菜单item不需要分隔的操作
     */
    public TextView addItem(Object tag, String title, int textColor, boolean noSplit) {
        RelativeLayout.LayoutParams menuLP = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight);
        // While nextId is still 1, no view has been given an id, so the item goes at the top;
        // otherwise nextId - 1 is the last item or split line created, and the new item sits below
        // it.
        if (nextId == 1) {
            menuLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            menuLP.addRule(RelativeLayout.BELOW, nextId - 1);
        }

        TextView item = createTaggedItem(tag, title, textColor);
        container.addView(item, menuLP);

        if (!noSplit) {
            RelativeLayout.LayoutParams splitLP = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    splitHeight);
            // createTaggedItem has already taken an id, so nextId - 1 now refers to the new item,
            // and the split line is placed directly under it.
            splitLP.addRule(RelativeLayout.BELOW, nextId - 1);

            View splitLine = createSplitLine();
            container.addView(splitLine, splitLP);
        }

        return item;
    }

    /**
     * addItem:添加菜单的ITEM。
     *
     * @param   itemIdentity   菜单项的一个标识，已于接收触摸消息
    	 * @param   rid  显示的菜单项标题的资源id
    	 * @param   color  菜单标题显示颜色
    	 * @param   noSplit   下方有无分割线
    	 *
    	 * @return  TextView  当前TextVIew的对象，用来设置背景图片，如最后一项菜单item不需要分隔的操作
     */
    public TextView addItem(int itemIdentity, int rid, int color, boolean noSplit) {
        // Same layout steps as the other addItem: in a fresh process, two calls with split lines
        // give item id 1 at the top, line id 2 below it, then item id 3 below the line.
        RelativeLayout.LayoutParams menuLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        if (nextId == 1) {
            menuLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            menuLP.addRule(RelativeLayout.BELOW, nextId - 1);
        }

        TextView item = createItem(itemIdentity, rid, color);
        container.addView(item, menuLP);

        if (!noSplit) {
            RelativeLayout.LayoutParams splitLP = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    splitHeight);
            splitLP.addRule(RelativeLayout.BELOW, nextId - 1);

            View splitLine = createSplitLine();
            container.addView(splitLine, splitLP);
        }

        return item;
    }

    /**
     * 设置按键事件接口的监听
     *
     * @param l 事件接口的实现
     */
    public void setOnItemClickListener(OnChildClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Items from the int overload carry an Integer tag, which is passed on as the item's
            // identity; a tag of any other type, or no tag, is reported as 0.
            if (v.getTag() instanceof Integer) {
                itemClickListener.onItemClick(this, v, ((Integer)v.getTag()).intValue());
            } else {
                itemClickListener.onItemClick(this, v, 0);
            }
        }
    }

    /**
     * 可序列化的菜单项数据。
     *
     */
    public static class MenuItem implements Parcelable {
        private Coordinate payload;
        private String     title;
        private String     note;

        public final Coordinate getPayload() {
            return payload;
        }

        public final void setPayload(Coordinate payload) {
            this.payload = payload;
        }

        public final void setAction(ActionInfo action) {
            // The ActionInfo is stored in the Coordinate field, which compiles only because
            // ActionInfo is a Coordinate type.
            this.payload = action;
        }

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getNote() {
            return note;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Fields are written as payload, title, note, and readFromParcel reads them back in
            // the same order; changing only one side would misalign the parcel.
            out.writeParcelable(payload, flags);
            out.writeString(title);
            out.writeString(note);
        }

        private MenuItem readFromParcel(Parcel in) {
            // The payload is rebuilt with Coordinate's class loader, so its class must be loadable
            // through that loader.
            payload = in.readParcelable(Coordinate.class.getClassLoader());
            title = in.readString();
            note = in.readString();

            return this;
        }

        public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
            @Override
            public MenuItem createFromParcel(Parcel in) {
                return new MenuItem().readFromParcel(in);
            }

            @Override
            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }
        };
    }
}
