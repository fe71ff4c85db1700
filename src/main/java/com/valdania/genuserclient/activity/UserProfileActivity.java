/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, masked phone and a
 * province/city/district region. The avatar path runs from the action sheet to the camera (request
 * 5) or the album (6), then the system crop (7), then an UploadFileService upload whose result
 * reaches UploadHandler. UploadHandler then saves the new picture id with updateUserInfo type 5.
 * Region clicks load area lists with priorities 8, 9 and 10, and onUnhandled shows a picker that
 * updates the region fields; Save sends type 6. Each request's priority is the key onUnhandled
 * switches on, and each successful update re-fetches user info, which refills the views and sets
 * RESULT_OK.
 */
package com.valdania.genuserclient.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdania.api.model.Area;
import com.valdania.api.model.PicInfo;
import com.valdania.api.model.UserInfo;
import com.valdania.api.request.AreaRequest;
import com.valdania.api.request.ContentSubmitRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.LoadAreasRequest;
import com.valdania.api.UpdateUserInfoRequest;
import com.valdania.api.UserInfoRequest;
import com.valdania.api.response.AreaListResponse;
import com.valdania.api.response.EmptyResponse2;
import com.valdania.api.response.PicSaveResponse;
import com.valdania.api.response.UserInfoResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.lzbaseapp.adapter.AreaAdapter;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.ActionSheet;
import com.valdania.utilities.intent.PermissionUtil;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.services.Marker;
import com.my.androidlib.services.Schedule;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.FileUtil;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.SelectLabelWidget;

import java.util.ArrayList;

/**
 * 用户信息设置界面
 */

public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    private SelectLabelWidget ipvPatientPic;
    /**
     * Action that routes upload results to uploadHandler; it is registered with the service in
     * onStart and carried in the upload schedule's comment.
     */
    private static final String UPLOAD_RESULT_ACTION = UserProfileActivity.class.getName() + ".UploadResultAction";
    private static final String UPLOAD_URL;

    static {
        // Built once at class load from ApiConfig.BASE_URL.
        UPLOAD_URL = ApiConfig.BASE_URL + "/regUpload.htm";
    }

    /**
     * Created in initLayout, registered with UploadFileService in onStart and unregistered in
     * onStop.
     */
    private UploadHandler uploadHandler;
    /**
     * Tells UpdateUserNameActivity which field to edit: onClick passes 1 for the nickname and 2
     * for the real name.
     */
    public static final String UPDATE_TYPE_EXTRA = UserProfileActivity.class.getName() + "updateType";
    /**
     * MediaStore URI that the camera writes into; kept as a field because the request-5 result in
     * onActivityResult crops it.
     */
    private Uri photoUri;
    private SelectLabelWidget ipvPatientName;
    private SelectLabelWidget ipvRealName;
    private SelectLabelWidget ipvPatientPhone;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvDistrict;
    /**
     * User being displayed; starts as AppState.user and is replaced by it in onServiceBound when
     * it has no avatar.
     */
    private UserInfo userInfo;
    /**
     * Id of the last uploaded avatar, set by UploadHandler, sent by updateUserInfo type 5 and
     * copied into AppState.user once that update succeeds.
     */
    @FieldConfig
    private String picId;

    /**
     * Selected region ids; an empty string means not chosen. fillUserInfo seeds them from the user
     * record, and the picker dialog replaces them, clearing the lower levels when a higher one
     * changes.
     */
    @FieldConfig
    private String provinceId = "";
    @FieldConfig
    private String cityId = "";
    @FieldConfig
    private String districtId = "";
    /**
     * Names of regions picked in the dialog; fillUserInfo shows them when the user record has no
     * name for that level.
     */
    @FieldConfig
    private String provinceName = "";
    @FieldConfig
    private String cityName = "";
    @FieldConfig
    private String districtName = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_user_profile);
        uploadHandler = new UploadHandler();
        userInfo = AppState.user;

        TextView tvSave = (TextView) findViewById(R.id.tv_save);

        ipvPatientPic = (SelectLabelWidget) findViewById(R.id.ipv_patient_pic);
        ipvPatientPic.setLableImgVisible(true);
        ipvPatientPic.setOnClickListener(this);

        ipvRealName = (SelectLabelWidget) findViewById(R.id.ipv_real_name);
        ipvRealName.setOnClickListener(this);
        ipvRealName.setBackgroundColor(getResources().getColor(R.color.white_color));

        ipvPatientName = (SelectLabelWidget) findViewById(R.id.ipv_patient_name);
        ipvPatientName.setOnClickListener(this);
        ipvPatientName.setBackgroundColor(getResources().getColor(R.color.white_color));

        ipvPatientPhone = (SelectLabelWidget) findViewById(R.id.ipv_patient_phone);
        ipvPatientPhone.setOnClickListener(this);
        ipvPatientPhone.setBackgroundColor(getResources().getColor(R.color.white_color));

        tvProvince = (TextView) findViewById(R.id.tv_region_province);
        tvProvince.setOnClickListener(this);

        tvCity = (TextView) findViewById(R.id.tv_region_city);
        tvCity.setOnClickListener(this);

        tvDistrict = (TextView) findViewById(R.id.tv_region_district);
        tvDistrict.setOnClickListener(this);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfo user = AppState.user;

                String old_province = user.getProvinceName();
                String old_city = user.getCityName();
                String old_district = user.getDistrictName();

                old_province = StringUtils.isBlank(old_province) ? getString(R.string.info_no_set) : old_province;
                old_city = StringUtils.isBlank(old_city) ? getString(R.string.info_no_set) : old_city;
                old_district = StringUtils.isBlank(old_district) ? getString(R.string.info_no_set) : old_district;
                // Only the region labels are compared, with blank stored names mapped to the "not
                // set" text. If the user has no province and the label still reads "not set", the
                // two match and nothing is sent. Nickname, real name and phone are saved from
                // their own screens.
                if (old_province.equals(tvProvince.getText().toString()) && old_city.equals(tvCity.getText().toString()) && old_district.equals(tvDistrict.getText().toString())) {
                    ToastUtil.show(UserProfileActivity.this, R.string.info_no_change_data);
                } else {
                    // Type 6 is also the request priority, so the reply is handled by the
                    // requestCode 6 branch of onUnhandled.
                    updateUserInfo(6, provinceId, cityId, districtId);
                }
            }
        });
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
    }

    /**
     * Shows the "not set" text for a null or blank value, so the Save comparison sees the same
     * placeholder on both sides.
     */
    private void setTextOrDefault(TextView tv, String newValue) {
        if (StringUtils.isBlank(newValue)) {
            tv.setText(R.string.info_no_set);
        } else {
            tv.setText(newValue);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop, matching the activity's visible lifetime.
        UploadFileService.register(getUploadResultAction(), uploadHandler);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Logger.info("MainActivity", "onStop");
        UploadFileService.unregister(getUploadResultAction(), uploadHandler);
    }

    @Override
    public void onServiceBound()
    {
        super.onServiceBound();
        if(userInfo==null||StringUtils.isBlank(userInfo.getAvatar())) {
            userInfo = AppState.user;
        }
        // Needs downloadService, which needsDownloadService asks for, so the views are filled only
        // after the service is bound.
        downloadService.displayCached(AppState.nextSequence(), userInfo.getAvatar(), ipvPatientPic.getmIvPhoto(), true);
        fillUserInfo(userInfo);
    }

    private void fillUserInfo(UserInfo info) {
        ipvPatientName.setInputText(info.getNickName());
        // Real name and phone come from AppState.user rather than from info. The real name is
        // shown empty when it equals the phone number.
        String realName=AppState.user.getRealName().equals(AppState.user.getPhone())?"":AppState.user.getRealName();
        ipvRealName.setInputText(realName);
        ipvPatientPhone.setInputText(StringUtils.maskString(AppState.user.getPhone(), 3, 4, '*'));
        // For each level the name from the server wins; otherwise the locally picked name shows,
        // and when both are blank the label reads "not set".
        if (StringUtils.isBlank(info.getProvinceName())) {
            setTextOrDefault(tvProvince, provinceName);
        } else {
            setTextOrDefault(tvProvince, info.getProvinceName());
        }

        if (StringUtils.isBlank(info.getCityName())) {
            setTextOrDefault(tvCity, cityName);
        } else {
            setTextOrDefault(tvCity, info.getCityName());
        }

        if (StringUtils.isBlank(info.getDistrictName())) {
            setTextOrDefault(tvDistrict, districtName);
        } else {
            setTextOrDefault(tvDistrict, info.getDistrictName());
        }

        // Ids are overwritten only when the server has one, so a locally picked id survives a
        // record that lacks it.
        if (!StringUtils.isBlank(info.getProvinceId()))
        {
            provinceId = info.getProvinceId();
        }

        if (!StringUtils.isBlank(info.getCityId()))
        {
            cityId = info.getCityId();
        }

        if (!StringUtils.isBlank(info.getDistrictId()))
        {
            districtId = info.getDistrictId();
        }
    }

    @Override
    public boolean needsDownloadService()
    {
        return true;
    }

    private String getUploadResultAction()
    {
        return UPLOAD_RESULT_ACTION;
    }


    /**
     * Queues an avatar upload on UploadFileService. The token travels as the "tokenId" form item,
     * the schedule label holds the upload URL, and the comment holds the result action used to
     * route the reply back to uploadHandler.
     */
    private void startUploadService(String filePath)
    {
        Schedule schedule = new Schedule();

        schedule.setName(filePath);
        schedule.setCode("mFile");
        ArrayList<NameValuePair2> items = new ArrayList<NameValuePair2>();
        items.add(new NameValuePair2("tokenId", TokenRequestBase.getGlobalToken()));
        schedule.setItems(items);

        schedule.setPriority(2);
        schedule.setComment(getUploadResultAction());
        schedule.setType(10);
        schedule.setMode(1);

        schedule.setLabel(UPLOAD_URL);

        Intent intent = new Intent(this, UploadFileService.class);
        intent.putExtra(UploadFileService.EXTRA_PARAM, schedule);
        startService(intent);
    }

    /**
     * Skipped when the host is finishing. The reply falls through to the final branch of
     * onUnhandled, which treats it as user info.
     */
    private void requestUserInfo() {
        if (!isFinishingHost()) {
            TokenRequestBase appBase = new TokenRequestBase();
            delegate.executeTask(new UserInfoRequest(delegate), appBase, true);
        }
    }


    /**
     * Content is '#'-separated. Type 5 sends the formatted picture id followed by "#". Other types
     * send four leading separators and then the region ids, so ids "11", "1101" and "110101"
     * become "####11#1101#110101". The type is set as the priority so onUnhandled can tell the
     * replies apart.
     */
    private void updateUserInfo(int type, String provinceId, String cityId, String districtId) {
        if (!isFinishingHost()) {
            ContentSubmitRequest params = new ContentSubmitRequest();
            if (type == 5) {
                params.setContent(FileUtil.formatPicId(picId) + "#");
            } else {
                params.setContent("####" + provinceId + "#" + cityId + "#"+districtId);
            }
            params.setTokenId(ApiConfig.getToken());
            params.setPriority(type);
            delegate.executeTask(new UpdateUserInfoRequest(delegate), params, true);
        }
    }

    private void pickFromAlbum() {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 6; onActivityResult crops the returned URI.
        startActivityForResult(photoPickerIntent, 6);
    }

    private void showPhotoPickerDialog() {
        new ActionSheet(this)
                       .build()
                       .setCancelable(true)
                       .setCanceledOnTouchOutside(true)
                       .addItem(getString(R.string.menu_take_pic), ActionSheet.ItemColor.GreenBlue, new ActionSheet.ItemListener() {
                        @Override
                        public void onItemSelected(int which) {
                            //检测是否有相机访问权限，若没有则申请权限，打开相机有在回调实现
                        if (PermissionUtil.isPermissionDenied(UserProfileActivity.this, Manifest.permission.CAMERA)) {
                            android.support.v4.app.ActivityCompat.requestPermissions(UserProfileActivity.this, new String[]{Manifest.permission.CAMERA}, 98);
                        } else {
                            openCamera();
                        }
                    }
                })
                        .addItem(getString(R.string.menu_from_album), ActionSheet.ItemColor.GreenBlue, new ActionSheet.ItemListener() {
                            @Override
                            public void onItemSelected(int which)
                {
                    pickFromAlbum();
                }
            })
                                                                                                .addItem(getString(R.string.cancel), ActionSheet.ItemColor.Red, new ActionSheet.ItemListener() {
                                                                                                                    @Override
                                                                                                                    public void onItemSelected(int which){
                }
            })
                                                                                                                                                                                                    .show();


    }

    private void openCamera() {
        if (!FileUtil.isSdCardAvailable())
        {
            Toast.makeText(getApplicationContext(), getString(R.string.text_toast_no_sd), Toast.LENGTH_LONG).show();
        }
        else
        {

            ContentValues values = new ContentValues();
            // Inserting an empty MediaStore row yields a URI for the camera to write the full
            // photo into. If the insert returns null, no camera is started and no message is
            // shown.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);

            if(photoUri !=null) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 5; on success onActivityResult crops photoUri.
                startActivityForResult(intent,5);
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both name edits use request code 2 and the phone change uses 3. Region clicks pass the
        // level ("1", "2" or "3"), the parent id and the priority (8, 9 or 10). A city needs a
        // province and a district needs a city, otherwise a toast asks for the missing level.
        switch (v.getId()) {
            case R.id.ipv_patient_name:
                intent = new Intent(this, UpdateUserNameActivity.class);
                intent.putExtra(UPDATE_TYPE_EXTRA, 1);
                startActivityForResult(intent, 2);
                break;

                case R.id.ipv_patient_pic:

            showPhotoPickerDialog();
            break;

                case R.id.ipv_real_name:
                intent = new Intent(this, UpdateUserNameActivity.class);
                intent.putExtra(UPDATE_TYPE_EXTRA, 2);
                startActivityForResult(intent, 2);
                break;
                case R.id.ipv_patient_phone:

                intent = new Intent(this, SmsValidBeforePhoneActivity.class);
                intent.putExtra(SmsValidBeforePhoneActivity.BEFORE_PHONE_EXTRA, AppState.user.getPhone());
                startActivityForResult(intent, 3);
                break;
                case R.id.tv_region_province:
                // Provinces are top level, so the parent code is empty.
                requestRegionList("1", "", 8);
                break;
                case R.id.tv_region_city:
                if (StringUtils.isBlank(provinceId)) {
                ToastUtil.show(UserProfileActivity.this, R.string.info_plase_choose_province);
            }else{
                    requestRegionList("2", provinceId, 9);
                    }
                break;
                case R.id.tv_region_district:
                if (StringUtils.isBlank(cityId)) {
                ToastUtil.show(UserProfileActivity.this, R.string.info_plase_choose_city);
            } else {
                    requestRegionList("3", cityId, 10);
                }
                break;
            default:
                break;
                }

                }

    /**
     * Picker for one region level, where type is the request priority (8 province, 9 city, 10
     * district). It selects the title and decides which fields a tap updates. The dialog width is
     * three fifths of the screen, and the list is sized to show at most five rows.
     */
    private void showSelectionDialog(final ArrayList<Area> areas, final int type) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Dialog dialog = new Dialog(this, R.style.TANCStyle);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View vDialog = getLayoutInflater().inflate(R.layout.dialog_list, null);
        TextView tvTitle = (TextView) vDialog.findViewById(R.id.tv_title);
        if (type == 8) {
            tvTitle.setText(getString(R.string.label_choose_province));
        } else if (type == 9) {
            tvTitle.setText(getString(R.string.label_choose_city));
        }
        else if (type == 10) {
            tvTitle.setText(getString(R.string.label_choose_district));
        }
        dialog.setContentView(vDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels * 3 / 5; // 宽度
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);

        ListView listView = (ListView) vDialog.findViewById(R.id.lv_reason);
        AreaAdapter areaAdapter = new AreaAdapter(this, listView, areas);
        // The first row is measured and used as the height of every row, so the list needs at
        // least one area; only the district branch of onUnhandled checks for an empty list first.
        View itemView = areaAdapter.getView(0, null, listView);
        itemView.measure(0, 0);
        int itemCount = areaAdapter.getCount();
        // show at most five rows
        int listHeight;
        if (itemCount >= 5) {
            // Example: a 40 px row with a 1 px divider gives (40 + 1) * 5 = 205 px for eight
            // areas, or 123 px for three.
            listHeight = (itemView.getMeasuredHeight() + listView.getDividerHeight()) * 5;
        } else {
            listHeight = (itemView.getMeasuredHeight() + listView.getDividerHeight()) * itemCount;
        }
        listView.getLayoutParams().height = listHeight;
        listView.setAdapter(areaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                if (type == 8) {
                    String newId=areas.get(position).getId();
                    // Choosing a different province resets city and district ids, names and
                    // labels; choosing the same id changes nothing.
                    if(!newId.equals(provinceId)) {
                        cityId="";
                        districtId="";
                        provinceId = newId;
                        tvProvince.setText(areas.get(position).getName());
                        provinceName = areas.get(position).getName();
                        cityName = "";
                        districtName = "";
                        tvCity.setText(getString(R.string.info_no_set));
                        tvDistrict.setText(getString(R.string.info_no_set));
                    }
                }else if (type == 9) {
                    String newId=areas.get(position).getId();
                    // A new city clears districtId and resets the district label.
                    if(!newId.equals(cityId)) {
                        districtId="";
                        cityId = areas.get(position).getId();
                        cityName =areas.get(position).getName();
                        tvCity.setText(areas.get(position).getName());
                        tvDistrict.setText(getString(R.string.info_no_set));
                    }
                }
                else if (type == 10) {
                    String newId=areas.get(position).getId();
                    if(!newId.equals(districtId)) {
                        districtId = areas.get(position).getId();
                        tvDistrict.setText(areas.get(position).getName());
                        districtName = areas.get(position).getName();
                    }
                }

            }

        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        vDialog.findViewById(R.id.bt_cancel_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Asks the system crop activity for a square 260×260 image. Because return-data is true, the
     * bitmap comes back in the "data" extra that getPhotoPathFromResult reads; request code 7.
     */
    private void cropImage(Uri uri) {
        //系统图片裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 260);
        intent.putExtra("outputY", 260);
        intent.putExtra("return-data", true);
        //带有返回值的
        startActivityForResult(intent, 7);
    }


    /**
     * Takes the cropped bitmap from the extras and uses the result's data URI when present.
     * Otherwise it inserts the bitmap into MediaStore to get a URI, then resolves that URI to a
     * file path for the upload. The bitmap is shown as the avatar at once, before the upload
     * finishes.
     */
    private String getPhotoPathFromResult(Intent data) {

        Bitmap photo = (Bitmap) data.getExtras().get("data"); //得到bitmap图片数据，这里是小图

        Uri toPath;
        if (data.getData() != null) {//如果用户有选择图片返回
            toPath = data.getData();
        } else {
            String name = MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null);
            toPath = Uri.parse(name);
        }
        String path = FileUtil.getRealPath(UserProfileActivity.this, toPath);

        ipvPatientPic.getmIvPhoto().setImageBitmap(photo);
        return path;
    }

    /**
     * The priority also selects which onUnhandled branch shows the returned list.
     */
    private void requestRegionList(String areaType,String areaCode,int priority) {
        if (!isFinishingHost()) {

            AreaRequest areaRequest=new AreaRequest();
            areaRequest.setAreaType(areaType);
            areaRequest.setAreaCode(areaCode);
            areaRequest.setPriority(priority);
            delegate.executeTask(new LoadAreasRequest(delegate), areaRequest, true);
        }
    }

    /**
     * Dispatches replies by the priority they were sent with. After a successful update, 5 stores
     * picId in AppState.user and 6 toasts the server message, and both then re-fetch the user. 8,
     * 9 and 10 open the region picker, and 10 toasts instead when no districts come back. Any
     * other priority is parsed as user info with its error display turned off.
     */
    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);
        int requestCode = request.getPriority();
        if (requestCode == 5) {
            EmptyResponse2 response = new EmptyResponse2();
            if (response.handleResponse(this, result)) {
                AppState.user.setPhoto(picId);
                ToastUtil.show(this, getString(R.string.info_change_ok));
                requestUserInfo();

            }

        } else if (requestCode == 6) {
            EmptyResponse2 response = new EmptyResponse2();
            if (response.handleResponse(this, result)) {
                ToastUtil.show(this, resources.getString(R.string.toast_update_userinfo_result) + response.getMessage());
                requestUserInfo();
            }
        }
        else if (requestCode == 8) {
            AreaListResponse response = new AreaListResponse();
            if (response.handleResponse(this, result)) {
                showSelectionDialog(response.getAreas(), 8);
            }
        }
        else if (requestCode == 9) {
            AreaListResponse response = new AreaListResponse();
            if (response.handleResponse(this, result)) {
                showSelectionDialog(response.getAreas(), 9);
            }
        }
        else if (requestCode == 10) {
            AreaListResponse response = new AreaListResponse();
            if (response.handleResponse(this, result)) {
                ArrayList<Area> list=response.getAreas();
                if(list==null||list.size()==0){
                    ToastUtil.show(this,getResources().getString(R.string.info_no_district_data));
                    return;
                }
                showSelectionDialog(list, 10);
            }
        }else{
            UserInfoResponse response = new UserInfoResponse();
            response.setShowError(false);
            if (response.handleResponse(this, result)) {
                // Replaces the shared user, refills the views, and sets RESULT_OK so the caller
                // knows the profile may have changed.
                AppState.user=response.getUserInfo();
                fillUserInfo(AppState.user);
                setResult(RESULT_OK);
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // Camera and album results both go to the crop step, whose result (7) gives the file path
        // to upload. Request 2 means a name or the new phone was saved, so the user is re-fetched.
        if (requestCode == 5)// 相机
        {
            if (resultCode == RESULT_OK)
            {
                cropImage(photoUri);
            }
        }
        else if(requestCode==6) {//相册

            if (resultCode == RESULT_OK) {
                Logger.info("data",data.getData().toString());
                cropImage(data.getData());

            }
        }
        else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                String photoPath = getPhotoPathFromResult(data);
                startUploadService(photoPath);
            }
        }

        else if(requestCode==2) {
            if (resultCode == RESULT_OK) {
                    requestUserInfo();
            }
        }
        else if (requestCode == 3 && resultCode == RESULT_OK) {// 原手机号已验证: 新手机号
            // Once the old phone is verified, the new-phone screen opens with code 2, so its
            // success also triggers a re-fetch.
            startActivityForResult(new Intent(this, SmsValidNewPhoneActivity.class), 2);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code used when asking for CAMERA in showPhotoPickerDialog.
            case 98:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();

                } else {
                    ToastUtil.show(this, R.string.open_camera_fail);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Receives UploadFileService results on the main thread. A message with what -1 carries a
     * Marker whose height is -1 for a failure and 1 for a success. On success, the caption is
     * parsed as a PicSaveResponse, and the returned picture id is saved with updateUserInfo type
     * 5.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==-1) {

                    Marker marker = (Marker) msg.obj;
                    if (marker.getHeight() == -1) {
                        System.out.println("upload === fail");
                    } else if (marker.getHeight() == 1) {
                        ToastUtil.show(UserProfileActivity.this, R.string.label_upload_success);
                        PicSaveResponse response = new PicSaveResponse();
                        if (response.parse(UserProfileActivity.this, marker.getCaption())) {
                            PicInfo pic = response.getPic();
                            picId = pic.getId();
                            updateUserInfo(5, "", "", "");
                        }
                    }
            }
        }

    }

}
