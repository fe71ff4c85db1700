/*
 * Builds the About screen: a contact line whose phone-like numbers become dial links, a QR image
 * and an app icon each sized to 30% of the screen width, the version name, and a string formatted
 * with the current year. initLayout must run before onServiceReady, because it fills the qrImage
 * view and the imageWidth and imageHeight values that the QR loading uses. The QR image is
 * requested only once the download service reports it is ready, and only when the config holds a
 * non-empty QR URL.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity extends BaseActivity {

    private ImageView qrImage;
    private ImageView appIcon;
    private TextView appText;
    private TextView versionCodeText;

    /**
     * Both values are set once in initLayout and then reused in onServiceReady, so the QR image is
     * requested at the size of the view that shows it.
     */
    private int imageWidth;
    private int imageHeight;

    @Override
    protected boolean needsDownloadService() {
        return true;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_about);
        qrImage = (ImageView) findViewById(R.id.iv_qr);
        appIcon = (ImageView) findViewById(R.id.iv_appicon);
        appText = (TextView) findViewById(R.id.tv_app_text);

        versionCodeText = (TextView) findViewById(R.id.tv_version_code);

        TextView qrText = (TextView) findViewById(R.id.tv_qr_text);
        // The contact info goes after the label, so linkifyPhones can search the finished string
        // for numbers.
        qrText.setText(getResources().getString(R.string.info_qr_text) + AppState.config.getContactInfo());

        linkifyPhones(qrText);


        Point p = new Point();
        AndroidUtils.getScreenSize(AboutActivity.this, p);

        // The images are square at 30% of the screen width; on a 1080 px wide screen, 1080 * 0.3 =
        // 324 px, and the int cast drops any fraction.
        imageWidth = (int) (p.x * 0.3F);
        imageHeight = imageWidth;

        ViewGroup.LayoutParams qrParams = qrImage.getLayoutParams();
        qrParams.height = imageHeight;
        qrParams.width = imageWidth;
        qrImage.setLayoutParams(qrParams);

        ViewGroup.LayoutParams iconParams = appIcon.getLayoutParams();
        iconParams.height = imageHeight;
        iconParams.width = imageWidth;
        appIcon.setLayoutParams(iconParams);

        PackageManager pm = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 fetch only the basic package info, which is enough to read versionName.
            info = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        appText.setText(getString(R.string.app_name1) + " V" + info.versionName);

        String pattern = getResources().getString(R.string.info_version_code);
        Calendar calendar = Calendar.getInstance();
        // The string resource must hold exactly one specifier that accepts an int, because the
        // four-digit current year is passed as its only argument.
        versionCodeText.setText(String.format(pattern, calendar.get(Calendar.YEAR)));

    }

    @Override
    protected void onServiceReady() {

        String url = AppState.config.getQrCodeUrl();
        // With an empty or missing URL, the QR view keeps whatever the layout gave it.
        if (!StringUtils.isEmpty(url)) {
            QrCodeUtil.displayQrCode(AppState.nextSequence(), url, imageWidth, imageHeight, qrImage);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_about);

    }

    /**
     * All matches share one SpannableString, so each call adds its span to those already set and
     * then sets the text again. LinkMovementMethod is needed for taps on a ClickableSpan to reach
     * its onClick.
     */
    private void applySpan(TextView target, SpannableString spannableString,
                           int start, int end, ClickableSpan clickableSpan) {
        spannableString.setSpan(clickableSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(spannableString);
        target.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Makes phone numbers in the text clickable to open the dialer
    private void linkifyPhones(TextView target) {
        SpannableString msp = new SpannableString(target.getText());
        // Every part is optional: an optional group of 4 followed by 2–3 digits and a hyphen, an
        // optional group of 3–4 digits and a hyphen, then 3–4 digits. For example, "0571-8888"
        // matches as "0571-" plus "8888". Because every part is optional, the pattern also matches
        // empty strings.
        Pattern phone_pattern = Pattern
                .compile("(4[0-9]{2,3}\\-)?([0-9]{3,4}\\-)?([0-9]{3,4})?");
        Matcher m_phone = phone_pattern.matcher(msp.toString());
        while (m_phone.find()) {
            String phoneNum = m_phone.group();
            // Empty matches come from the all-optional pattern and are skipped; find() moves past
            // them on its own.
            if (!"".equals(phoneNum)) {
                int start = m_phone.start();
                int end = m_phone.end();
                applySpan(target, msp, start, end, new PhoneClickSpan(phoneNum));
            }
        }
    }

    /**
     * Each span keeps the exact text it matched, hyphens included, and builds the tel: URI from
     * it.
     */
    private class PhoneClickSpan extends ClickableSpan {
        private String phoneNumber;

        private PhoneClickSpan(String phoneNumber) {
            super();
            this.phoneNumber = phoneNumber;
        }

        public void onClick(View view) {
            // 调用系统拨打电话的拨号器
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + phoneNumber));
            // NEW_TASK lets the dialer start as its own task, separate from this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
