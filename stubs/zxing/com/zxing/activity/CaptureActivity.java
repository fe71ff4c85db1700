// Stand-in / replacement (not the real library) for the bundled scanner library, com.zxing: camera scanner screen and QR encoder.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the camera scanner screen (a device screen: not rebuilt). Instead of a camera
 * view it takes the scanned text: at once from the starting Intent's "result" extra when there is
 * one, else from a text field that a person fills and confirms. It answers RESULT_OK with the
 * text in "result" and the code's format in "resultType" (the Intent's "resultType" extra, else
 * what the caller asked to scan through KEY_ACTION: "2" a bar code, CODE_128; otherwise a QR
 * code, QR_CODE).
 */
public class CaptureActivity extends Activity {

    public static final String KEY_ACTION = "key_action";

    private EditText resultInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = getIntent().getStringExtra("result");
        if (scanned != null) {
            answer(scanned);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText("扫描内容");
        resultInput = new EditText(this);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(resultInput.getText().toString());
            }
        });
        layout.addView(label);
        layout.addView(resultInput);
        layout.addView(confirm);
        setContentView(layout);
    }

    private void answer(String text) {
        String format = getIntent().getStringExtra("resultType");
        if (format == null) {
            format = "2".equals(getIntent().getStringExtra(KEY_ACTION)) ? "CODE_128" : "QR_CODE";
        }
        Intent data = new Intent();
        data.putExtra("result", text);
        data.putExtra("resultType", format);
        setResult(RESULT_OK, data);
        finish();
    }
}
