/*
 * Lets the user pick a cancellation reason for an order and send the cancellation. onCreated reads
 * the order id and count from the launching intent and requests the reason list. onUnhandled sorts
 * each reply by the priority value stamped on its request. A reason-list reply is bound to the
 * ListView through ReasonAdapter; a successful cancel returns RESULT_OK with the order id. The
 * last reason is special: its row carries an EditText, and the typed text is appended to that
 * reason. selectedIndex, selectedReason and customReason are shared by the item click listener,
 * the adapter's listeners and submitCancel.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.CancelOrderRequest;
import com.valdania.api.RefundMemoListRequest;
import com.valdania.api.request.RefundRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.MemoListResponse;
import com.valdania.genuserclient.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CancleOrderActivity extends BaseActivity implements View.OnClickListener{
    private ListView reasonList;
    private TextView submitView;
    private TextView cancelView;
    /**
     * Keys are prefixed with the class name; orderIdExtra is also the key for the order id put
     * into the result intent.
     */
    public static String orderIdExtra = CancleOrderActivity.class.getName()+".orderId";
    public static String countExtra = CancleOrderActivity.class.getName()+".count";

    @FieldConfig
    private String orderId;

    @FieldConfig
    private int count;

    private TextView countText;

    /**
     * Starts empty and is replaced only by a successful reason-list reply, so a failed reply still
     * binds an empty adapter.
     */
    @FieldConfig(index = 2,offset = 9)
    private ArrayList<String> reasons = new ArrayList<>();

    @FieldConfig
    private String selectedReason;

    /**
     * Mirrors the last row's EditText; it stays null until the text watcher or the focus listener
     * assigns it.
     */
    @FieldConfig
    private String customReason;

    // 999: no reason selected yet
    private int selectedIndex = 999;


    /**
     * The request priority doubles as a tag that onUnhandled compares against these two values to
     * route replies.
     */
    private static int reasonListRequestType = 0;
    private static int cancelRequestType = 1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cancle_order);
        reasonList = (ListView)findViewById(R.id.rv_cancle_reason);
        reasonList.setDividerHeight(0);
        countText = (TextView)findViewById(R.id.tv_cancle_count);
        submitView = (TextView)findViewById(R.id.tv_sub);
        cancelView = (TextView)findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // The intent is read only on first creation.
        if (savedInstanceState == null){
            Intent intent  = getIntent();
            orderId = intent.getStringExtra(orderIdExtra);
            count = intent.getIntExtra(countExtra,0);
        }
        // The row count shown is one more than the extra, e.g. count 2 displays 3; a missing extra
        // defaults to 0 and shows 1.
        countText.setText(String.format(resources.getString(R.string.text_cancel_count),count+1));
        // Runs on every creation, including recreation from saved state, so the list is always
        // fetched again.
        requestReasons();
    }

    private void requestReasons(){
        // When isIdle() returns false the request is not sent and nothing else happens.
        if (this.isIdle()) {
            TokenRequestBase params = new TokenRequestBase();
            params.setPriority(reasonListRequestType);
            delegate.executeTask(new RefundMemoListRequest(delegate),params,true);
        }
    }

    private void submitCancel(){
        // Checks run in order: nothing selected first, then the custom row selected with blank
        // text; only the combined selectedReason string is sent, never customReason alone.
        if (StringUtils.isBlank(selectedReason)){
            ToastUtil.show(this,"请选择取消原因");
        }else if (selectedIndex == reasons.size() - 1 && StringUtils.isBlank(customReason)){
            ToastUtil.show(this,"请填写取消原因");
        }else {
            if (this.isIdle()) {
                final RefundRequest params = new RefundRequest();
                params.setOrderId(orderId);
                params.setRefundMemo(selectedReason);
                Logger.log("testtesttesttesttesttesttesttesttest","mSelectmSelectmSelectmSelect"+selectedReason);
                params.setPriority(cancelRequestType);
                delegate.executeTask(new CancelOrderRequest(delegate),params,true);
            }
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);
        // Priority 0 marks the reason-list request from requestReasons; priority 1 marks the
        // cancel request from submitCancel.
        if (request.getPriority() == reasonListRequestType) {
            MemoListResponse response = new MemoListResponse();
            if (response.handleResponse(this, result)) {
                reasons = response.getMemos();
            }
            // The adapter and the click listener are rebuilt on each reason-list reply, and the
            // listener reads the current reasons field.
            final ReasonAdapter adapter = new ReasonAdapter(this, R.layout.recycler_item_of_cancle_reason2, reasons);
            reasonList.setAdapter(adapter);
            reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String str = reasons.get(position);
                    // Other rows use the reason text as is. The last row appends the typed text
                    // with no separator, e.g. "Other" plus "late" gives "Otherlate".
                    if (position != reasons.size()-1){
                        selectedReason = str;
                    }else {
                        selectedReason = str + customReason;
                    }
                    Logger.log("testtesttesttesttesttesttesttesttest","1111111111"+selectedReason);
                    selectedIndex = position;
                    // Redraws all rows so getView moves the highlight to the new selectedIndex.
                    adapter.notifyDataSetChanged();
                }
            });
        }else if (request.getPriority() == cancelRequestType){
            BaseResponse response = new BaseResponse();
            if (response.handleResponse(this, result)) {
                ToastUtil.show(this,"取消成功");
                // The launching intent is reused as the result data, with the order id put back
                // under the same key.
                Intent intent = this.getIntent();
                intent.putExtra(orderIdExtra,orderId);
                this.setResult(RESULT_OK,intent);
                this.finish();
            }
        }


    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            this.finish();
        } else if (v == submitView){
            submitCancel();
        }
    }

    /**
     * Builds each row from itemLayout with a check icon, a text and a background container; only
     * the last row shows the EditText.
     */
    class ReasonAdapter extends ArrayAdapter<String> {
        private int itemLayout;

        public ReasonAdapter(Context context, int itemLayout, List<String> datas) {
            super(context, itemLayout, datas);
            this.itemLayout = itemLayout;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final String str = getItem(position);
            final ViewHolder itemHolder;
            final ViewHolder boundHolder;
            View view;
            // New rows store a ViewHolder in the view tag, and recycled rows read it back, so
            // findViewById runs once per inflated row.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(itemLayout, null);
                itemHolder = new ViewHolder();
                itemHolder.checkIcon = (ImageView)view.findViewById(R.id.iv_icon_item);
                itemHolder.reasonText = (TextView)view.findViewById(R.id.tv_cancle_item);
                itemHolder.layoutContainer = (LinearLayout)view.findViewById(R.id.ll_container);
                itemHolder.customInput = (EditText)view.findViewById(R.id.ed_text);
                view.setTag(itemHolder);
            } else {
                view = convertView;
                itemHolder = (ViewHolder) view.getTag();
            }
            // The last row shows the EditText and restores customReason into it, because recycled
            // rows lose their typed text.
            if (position == reasons.size()-1){
                itemHolder.customInput.setVisibility(View.VISIBLE);
                itemHolder.customInput.setText(customReason);
                boundHolder = itemHolder;
                // Returning false lets the touch continue, so the ListView still delivers the item
                // click after descendant focus is blocked.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//禁止listview的item跟EditText的事件冲突
                        return false;
                    }
                });
                itemHolder.customInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((ViewGroup)v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        // findViewById on the EditText finds the EditText itself, since its own id
                        // matches.
                        final EditText text = (EditText)v.findViewById(R.id.ed_text);
                        text.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                customReason = ""+text.getText();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // selectedReason is refreshed only while the custom row is the
                                // selected one; typing alone does not select it.
                                if (selectedIndex == reasons.size()-1) {
                                    selectedReason = reasons.get(reasons.size()-1) + customReason;
                                }
                                Logger.log("testtesttesttesttesttesttesttesttest","3333333333333"+selectedReason);

                            }
                        });
                        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus){
                                    // Focusing the field while another row is selected moves the
                                    // selection to the last row and redraws the two affected rows
                                    // directly, without notifyDataSetChanged.
                                    if(selectedIndex!=reasons.size()-1){//第一次点击，不在当前再处理
                                        final ListView parentList = (ListView)parent;
                                        // With no selection yet, the index becomes the last row,
                                        // so the lookup below targets this row instead of position
                                        // 999.
                                        if (selectedIndex==999){
                                            selectedIndex=reasons.size()-1;
                                        }
                                        // Child views are indexed from the first visible row, e.g.
                                        // selectedIndex 5 with first visible 3 gives child 2; the
                                        // result is null when that row is scrolled off.
                                        View lastView = parentList.getChildAt(selectedIndex - parentList.getFirstVisiblePosition());
                                        if (lastView != null) {
                                            ViewHolder lastHolder = (ViewHolder)lastView.getTag();
                                            lastHolder.checkIcon.setImageResource(R.drawable.doblechose_all_empty);
                                            lastHolder.layoutContainer.setBackgroundColor(Color.WHITE);
                                        }
                                        Logger.log("11111111","mPostion"+selectedIndex+"ffffffffff");
                                        selectedIndex = reasons.size()-1;
                                        Logger.log("11111111",selectedIndex+"ffffffffff");
                                        // boundHolder is this last row's holder, captured when
                                        // getView bound it.
                                        boundHolder.checkIcon.setImageResource(R.drawable.doblechose_all);
                                        boundHolder.layoutContainer.setBackgroundColor(Color.LTGRAY);
                                        customReason = ""+text.getText();
                                        selectedReason = reasons.get(reasons.size()-1) + customReason;
                                        Logger.log("testtesttesttesttesttesttesttesttest","444444444444"+selectedReason);

                                    }
                                }
                            }
                        });
                        return false;
                    }
                });
            }else {
                boundHolder = itemHolder;
                itemHolder.customInput.setVisibility(View.GONE);
            }
            // A row is drawn as checked with a gray background only when its position equals
            // selectedIndex; all others are reset, which clears state left on recycled views.
            if (selectedIndex == position){
                boundHolder.checkIcon.setImageResource(R.drawable.doblechose_all);
                boundHolder.layoutContainer.setBackgroundColor(Color.LTGRAY);
            }else {
                boundHolder.checkIcon.setImageResource(R.drawable.doblechose_all_empty);
                boundHolder.layoutContainer.setBackgroundColor(Color.WHITE);
            }
            boundHolder.reasonText.setText(str);
            return view;
        }
        /**
         * Caches the four child views of one row so recycled rows skip the lookups.
         */
        class ViewHolder{
            ImageView checkIcon;
            TextView reasonText;
            EditText customInput;
            LinearLayout layoutContainer;
        }
    }
}
