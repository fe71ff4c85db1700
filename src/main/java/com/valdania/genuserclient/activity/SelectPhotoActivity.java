/*
 * Lets the user build a list of photo attachments for one patient, shows them as a three-column
 * thumbnail grid, uploads them through UploadFileService and returns the final list to the caller.
 * Existing attachments arrive in an intent extra, are copied into attachments, and their images
 * are fetched through downloadService once it is bound; the grid is rebuilt only after every one
 * has a local file. New photos come from the camera or the PhotoWallActivity picker, get state 2,
 * and are counted in the static pendingCount. Upload results return as messages to UploadHandler,
 * which matches them to attachments by upload id, updates state (-1 failed, 0 uploading, 1
 * uploaded) and lowers pendingCount. The select, upload and confirm buttons are shown or hidden
 * from pendingCount and uploadRequested.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.valdania.api.model.AttachmentInfo;
import com.valdania.net.StatusCode;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.api.ResponseParser;
import com.valdania.genuserclient.util.ImageLoader;
import com.valdania.genuserclient.view.UploadImageView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.ActionSheet;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.services.Marker;
import com.my.androidlib.services.Schedule;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.services.ImageCallback;
import com.my.androidlib.widget.DialogHelper;
import com.my.androidlib.widget.OnChildClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 图片选择与上传界面
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of added photos whose upload has not yet succeeded; it goes up in onActivityResult
     * and down in onUploadFinished or on deleting an item not in state 1. Being static, it
     * outlives a recreated instance, and onCreated reads it after recreation to restore button
     * visibility.
     */
    public static int pendingCount;
    /**
     * 最大可选择图片数量
     */
    public static final String EXTRA_MAX_COUNT = SelectRisAndLisActivity.class.getName() + ".MaxCount";

    /**
     * 就诊人id
     */
    public static final String EXTRA_PATIENT_ID = SelectRisAndLisActivity.class.getName() + ".PatientId";
    /**
     * Log tag used by the camera-result and image-callback logging.
     */
    private static final String LOG_TAG = SelectPhotoActivity.class.getName() + "SelectPhotoActivity";

    /**
     * 附件列表
     */
    public static final String EXTRA_ATTACHMENT_LIST = SelectPhotoActivity.class.getName() + ".AttachmentList";
    /**
     * Thumbnail side in pixels and the gaps between grid cells, all computed once in initSizes and
     * used by buildItemParams and every bitmap decode.
     */
    private int thumbWidth, thumbHeight, horizontalGap, verticalGap;
    /**
     * Grid views kept in the same order as attachments; markFailedById relies on this by reading
     * itemViews.get(i) for attachments.get(i).
     */
    private ArrayList<UploadImageView> itemViews;
    /**
     * Key used both to register UploadHandler with UploadFileService and as each upload's comment,
     * so results come back to this screen's handler.
     */
    private static final String ACTION_UPLOAD_RESULT = SelectPhotoActivity.class.getName() + ".ACTION_UPLOAD_RESULT";
    /**
     * Shared by all instances so upload ids stay distinct across recreations; advanced only by
     * nextUploadId.
     */
    private static int uploadSequence = 0;
    private UploadHandler uploadHandler;
    @FieldConfig
    private boolean uploadRequested;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<AttachmentInfo> attachments, originalAttachments;
    private RelativeLayout container;
    private TextView selectImageButton, uploadButton, sureButton; //有三个按钮，选择，上传，确定
    @FieldConfig
    private String cameraImagePath;
    /**
     * 0 sends upload type report, any other value sends img.
     */
    private int uploadKind;
    /**
     * Format string with one placeholder, filled with maxCount when the limit is hit.
     */
    @FieldConfig
    private String maxCountToast;
    @FieldConfig
    private String patientId;
    /**
     * Total number of attachments allowed, raised in onCreated by the count of attachments passed
     * in.
     */
    @FieldConfig
    private int maxCount;

    /**
     * Receives images fetched by downloadService in onServiceBound; each request carries the
     * attachment's taskId so the result can be matched back.
     */
    private ImageCallback imageCallback = new ImageCallback() {

        @Override
        public void onBitmapLoaded(String taskId, String fileName, String url,
                                   int width, int height, Bitmap bitmap) {
            // Records the cached file path on the attachment whose taskId matches; the file lives
            // in imageCacheDir under the name passed with the request.
            for (int i = 0; i < attachments.size(); i++) {
                /*
				 * 通过taskId字段，来判断是哪一张图片 加载完成
				 */

                if (attachments.get(i).getTaskId().equals(taskId)) {
                    String finalUrl = imageCacheDir() + "/" + fileName;
                    attachments.get(i).setLocalPath(finalUrl);
                    break;
                }

            }

            // Refreshes only once every attachment has a local path: the loop stops at the first
            // blank one, and reaching the last index means none was blank. With three attachments
            // and only two loaded, the loop breaks at the third and nothing is redrawn. An empty
            // list never refreshes.
            for (int i = 0; i < attachments.size(); i++) {
                if (StringUtils.isBlank(attachments.get(i).getLocalPath())) {
                    //有没下载完成的图片，退出循环（不刷新界面），等待图片下载完成
                    break;
                }
                if (i == attachments.size() -1) {
                    //所有图片都下载完成，刷新界面
                    refreshItems();
                }
            }
        }

        @Override
        public void onLoadComplete(String taskId, String fileName, String url,
                                   int width, int height, int errorCode, String errorInfo) {
            Logger.debug(LOG_TAG, "11111-------------------------------------------------taskId = " + taskId);
        }

        @Override
        public void onBitmapLoadedInto(String taskId, String fileName, String url, int width, int height, Bitmap bitmap, ImageView targetView) {

        }
    };


    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag set in addItemView links each view to its attachment.
            UploadImageView item = (UploadImageView) view;
            AttachmentInfo att = (AttachmentInfo) item.getTag();

            int state = att.getState();
            // A failed item (-1) is retried in place, and a tap does not change pendingCount
            // because the item was still counted. An uploaded item (1) opens the viewer; pending
            // (0) and new (2) items ignore the tap.
            if (state == -1) {
                resetToPending(att);
                startUpload(att);
            } else if (state == 1) {
                Intent intent = new Intent(SelectPhotoActivity.this, OneImageViewerActivity.class);
                intent.putExtra(OneImageViewerActivity.EXTRA_DATA, att);
                startActivity(intent);
            }
        }
    };

    private com.my.androidlib.widget.OnChildClickListener childClickListener = new OnChildClickListener() {

        @Override
        public void onItemClick(final View anchor, final View childView, int childIndex) {
            // Child index 1 of an UploadImageView is the one that asks for deletion; other
            // children do nothing here.
            if (childIndex == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectPhotoActivity.this);
                builder.setMessage(R.string.info_sure_delete);
                builder.setTitle(R.string.tip_dialog_title);

                builder.setPositiveButton(R.string.title_dlg_check,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Logger.debug("mBioCount1 = ", pendingCount+"");
                                // Every confirmed removal lowers the pending count unless the
                                // item was already uploaded.
                                if (pendingCount > 0 && ((AttachmentInfo) anchor.getTag()).getState() != 1)
                                    pendingCount--;
                                // Removes the item from the layout, the view list and the
                                // attachment list, so all three stay aligned.
                                UploadImageView theItem = (UploadImageView) anchor;
                                int itemCount = itemViews.size();
                                container.removeView(theItem);
                                itemViews.remove(theItem);
                                AttachmentInfo att = (AttachmentInfo) theItem.getTag();
                                attachments.remove(att);

                                // Grid layout rules refer to neighbour ids, so after a removal
                                // every remaining view is renumbered 1..n and given fresh layout
                                // params; otherwise items would point at a missing or wrong
                                // neighbour. Deleting item 2 of 5 makes old items 3, 4 and 5
                                // become 2, 3 and 4, and new item 4 moves to the start of the
                                // second row.
                                if (itemViews.size() < itemCount) {
                                    //删除点需要刷新一下
                                    for (int i = 0; i < itemViews.size(); i++) {
                                        UploadImageView item = itemViews.get(i);
                                        item.setId(i + 1);
                                        RelativeLayout.LayoutParams lp = buildItemParams(item.getId());
                                        item.setTopBackground(R.drawable.upload_image_widget_background);
                                        item.setLayoutParams(lp);
                                    }
                                    Logger.debug("mBioCount2 = ", pendingCount+"");
                                    // With nothing pending, the list can be confirmed and more
                                    // photos picked; otherwise confirm stays hidden.
                                    if (pendingCount == 0) {
                                        uploadButton.setVisibility(View.INVISIBLE);
                                        sureButton.setVisibility(View.VISIBLE);
                                        selectImageButton.setVisibility(View.VISIBLE);
                                    } else {
                                        sureButton.setVisibility(View.INVISIBLE);
                                    }
                                }

                                return;
                            }
                        });

                builder.setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    };

    /**
     * Handles a finished upload: the result's id (marker width) locates the attachment, and its
     * response text (marker caption) is parsed into a status and applied to that attachment. An id
     * that no longer matches, such as that of a deleted item, is ignored. A parse error marks the
     * item failed and returns before pendingCount changes.
     */
    private void onUploadFinished(Marker marker) {

        AttachmentInfo att = findById(marker.getWidth());
        if (att == null)
            return;
        StatusCode sc;
        try {
            sc = ResponseParser.parse(marker.getCaption(), att);
        } catch (JSONException e) {
            e.printStackTrace();
            markFailed(att);
            return;
        }
        if (sc.isAcceptable()) {
            markSucceeded(att);
        } else {
            markFailed(att);
        }
        // The guard keeps the count from going below zero when deletions already lowered it.
        if (pendingCount > 0)
            pendingCount--;
        // The last pending upload ends the upload phase: confirm and select come back and
        // uploadRequested is cleared so a recreated screen shows select again.
        if (pendingCount == 0) {
            uploadButton.setVisibility(View.INVISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            uploadRequested = false;
            selectImageButton.setVisibility(View.VISIBLE);
        } else {
            selectImageButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_photo);

        selectImageButton = (TextView) findViewById(R.id.select_image_file);
        selectImageButton.setOnClickListener(this);

        uploadButton = (TextView) findViewById(R.id.tv_up);
        uploadButton.setOnClickListener(this);

        sureButton = (TextView) findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(this);

        // Sizes must be computed before any item view is created, since buildItemParams and the
        // container padding use them.
        initSizes();
        container = (RelativeLayout) findViewById(R.id.image_widget_container);
        container.setPadding(0, 0, 0, verticalGap);
        // The handler is created here but only registered with UploadFileService between onStart
        // and onStop.
        uploadHandler = new UploadHandler(this);
        maxCountToast = getString(R.string.toast_choose_images_number);
    }

    @Override
    protected void onCreated(Bundle icicle) {
        super.onCreated(icicle);
        itemViews = new ArrayList<UploadImageView>();
        // A non-null bundle means the instance is being recreated; intent extras are not read
        // again, and button visibility is rebuilt from pendingCount and uploadRequested.
        if (icicle != null) {
            // 本Activity实例被回收重建
            // attachments,originalAttachments会自动恢复
            if (pendingCount == 0) {
                uploadButton.setVisibility(View.INVISIBLE);
                sureButton.setVisibility(View.VISIBLE);
            } else {
                uploadButton.setVisibility(View.VISIBLE);
                sureButton.setVisibility(View.INVISIBLE);
            }
            if (uploadRequested) {
                selectImageButton.setVisibility(View.INVISIBLE);
            } else {
                selectImageButton.setVisibility(View.VISIBLE);
            }
        } else {

            // First launch: the working list starts as a copy of the caller's list, holding the
            // same AttachmentInfo objects, which confirmExit later compares by identity.
            patientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
            originalAttachments = getIntent().getParcelableArrayListExtra(EXTRA_ATTACHMENT_LIST);
            maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
            System.out.println("mMaxCount===" + maxCount);
            if (attachments == null) {
                attachments = new ArrayList<AttachmentInfo>();
            }

            attachments.addAll(originalAttachments);
            // The limit counts new photos on top of existing ones: a limit of 9 with 3 attachments
            // passed in becomes 12, leaving room for 9 more.
            if (!attachments.isEmpty()) {
                maxCount = maxCount + attachments.size();
            }

        }

        // Builds the grid from whatever attachments holds, either the copied list or the restored
        // one.
        refreshItems();

    }

    /**
     * 退出的时候,是否有修改文件
     */
    private void confirmExit() {
        // Leaving is refused with a toast while any upload is pending; otherwise the screen
        // finishes directly, or after a dialog when the list differs from the original.
        if (SelectPhotoActivity.pendingCount == 0) {
            //没有正在加载中的文件
            if (attachments.size() != originalAttachments.size()) {
                //文件有修改，弹出对话框
                showErrorAndFinish(R.string.toast_no_modification_file_sure);
            } else {
                //进一步判断对以前的文件有没修改
                boolean is_modification = false;
                // Same size is not enough: each position is compared by object identity, so
                // removing one original and adding a new photo still counts as a change.
                for (int i = 0; i < originalAttachments.size(); i++) {
                    if (originalAttachments.get(i) != this.attachments.get(i)) {
                        is_modification = true;
                        break;
                    }
                }
                if (is_modification) {
                    //文件有修改，弹出对话框
                    showErrorAndFinish(R.string.toast_no_modification_file_sure);
                } else {
                    //文件无修改，直接退出
                    finish();
                }
            }
        } else {
            //有文件正在加载
            ToastUtil.show(this, R.string.toast_photo_loading);
        }
    }

    /**
     * The screen finishes only when the dialog's confirm action fires; cancel leaves it open.
     */
    private void showErrorAndFinish(int msgId) {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showErrorDialog(msgId);

        dialogHelper.setListener(new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm(int alertId) {
                finish();
            }
            @Override
            public void onCancel() {

            }
        });
    }

    public boolean shouldShowLoading() {
        return false;
    }

    @Override
    protected boolean needsDownloadService() {
        return true;
    }

    /**
     * Once the download service is bound, each attachment gets a fresh task id and its image is
     * requested at thumbnail width, with imageCallback receiving the result.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();
        for (int i = 0; i < attachments.size(); i++) {
            String uid = AppState.nextSequence();

			/*
             *唯一的标志，一个附件名唯一
			 */
            attachments.get(i).setTaskId(uid);
            String url = attachments.get(i).getFilePath();
            String photoName = "";
            if (!StringUtils.isBlank(url)) {
                // Reads the filePath query value from the attachment URL to name the cached file.
                // The text after '?' up to, but not including, the last character is split into
                // pairs; for "...?filePath=abc&t=9" this gives "filePath=abc" and "t=", so the
                // name is abc.jpg. A URL without that key leaves the name empty.
                String nameValues[] = url.substring(url.indexOf('?') + 1, url.length() - 1).split("&");
                String paras[] = null;
                for (String nameValue: nameValues) {
                    paras = nameValue.split("=", -1);

                    if ("filePath".equals(paras[0])) {
                        photoName = paras[1] + ".jpg";
                        attachments.get(i).setFileName(photoName);
                    }

                }
            }

            downloadService.loadImageSizedWithListener(uid, photoName, attachments.get(i).getFilePath(), thumbWidth, imageCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_image_file:
                // Picking is blocked once the list has reached maxCount; uploading below only
                // refuses when it exceeds it.
                if (attachments.size() >= maxCount) {
                    ToastUtil.show(this, String.format(maxCountToast, maxCount));
                } else {
                    showPickSourceDialog();
                }
                break;

            case R.id.tv_up:
                if (attachments.size() > maxCount) {
                    ToastUtil.show(this, String.format(maxCountToast, maxCount));
                } else {
                    // Hides select for the whole upload so the list does not grow while uploads
                    // run.
                    uploadRequested = true;
                    selectImageButton.setVisibility(View.INVISIBLE);
                    uploadAll();
                }
                break;

            case R.id.tv_sure:
                // 将附件列表返回给调用界面
                Intent intent = new Intent();
                // Returns the working list, with uploaded and failed items alike, under the same
                // key used for the input list.
                intent.putParcelableArrayListExtra(EXTRA_ATTACHMENT_LIST, attachments);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onTertiaryAction() {
        super.onTertiaryAction();
        // Same upload path as the upload button.
        if (attachments.size() > maxCount) {
            ToastUtil.show(this, String.format(maxCountToast, maxCount));
        } else {
            uploadRequested = true;
            selectImageButton.setVisibility(View.INVISIBLE);
            uploadAll();
        }
    }

    @Override
    protected void closeScreen() {
        confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the camera started by launchCamera: the photo is added only if the saved
        // file exists at cameraImagePath.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (cameraImagePath == null || cameraImagePath.length() == 0) {
                    Logger.error(LOG_TAG, "mStrPhotoPath null");
                } else {
                    File imageFile = new File(cameraImagePath);
                    if (!imageFile.exists()) {
                        Logger.error(LOG_TAG, "mStrPhotoPath file not exists");
                    } else {
                        ArrayList<String> imagePathList = new ArrayList<>();
                        imagePathList.add(cameraImagePath);
                        addPhotos(imagePathList);
                        // Each added photo counts as pending until its upload finishes or it is
                        // deleted.
                        pendingCount = pendingCount + imagePathList.size();
                    }
                }
            }
        }else if (requestCode == 2) {
            //选择图片界面返回的结果
            if (resultCode == RESULT_OK) {

                // Request 2 is the PhotoWallActivity picker, which returns the chosen file paths.
                ArrayList<String> images = data.getStringArrayListExtra(PhotoWallActivity.EXTRA_SELECTED_IMAGES);
                addPhotos(images);
                pendingCount = pendingCount + images.size();
            }

        }
    }

    /**
     * Rebuilds the whole grid from attachments with ids 1..n. Only uploaded items with a local
     * path get a decoded thumbnail here; others show just their state.
     */
    private void refreshItems() {

        if (attachments != null) {
            for (UploadImageView oldItem : itemViews) {
                container.removeView(oldItem);
            }
            itemViews.clear();
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentInfo att = attachments.get(i);
                UploadImageView item = addItemView(i + 1, att);
                if (item != null) {
                    item.setState(att.getState());
                    if (item.getState() == 1 && !StringUtils.isBlank(att.getLocalPath())) {
                        Bitmap bitmap = ImageLoader.decodeBitmap(att.getLocalPath(), thumbWidth, thumbHeight);
                        item.setImage(bitmap);
                    }
                }
            }
        }
    }

    /**
     * 初始化尺寸信息
     */
    private void initSizes() {
        // Three thumbnails and two gaps fill the screen width: a 1080-pixel-wide screen with a
        // 9-pixel gap gives (1080 - 18) / 3 = 354 pixels per square thumbnail.
        Point screenSize = new Point();
        horizontalGap = DimenUtils.dpToPx(this, 3.0F);
        verticalGap = DimenUtils.dpToPx(this, 5.0F);
        AndroidUtils.getScreenSize(this, screenSize);
        thumbWidth = thumbHeight = (screenSize.x - horizontalGap * 2) / 3;
    }

    /**
     * Offers camera, album and cancel; the cancel item only closes the sheet.
     */
    private void showPickSourceDialog() {
        ActionSheet menu = new ActionSheet(this);
        menu.build().setCancelable(true).setCanceledOnTouchOutside(true)
                .addItem(resources.getString(R.string.text_photo), ActionSheet.ItemColor.GreenBlue,
                        new ActionSheet.ItemListener() {

                            @Override
                            public void onItemSelected(int which) {
                                launchCamera();
                            }
                        })
                .addItem(resources.getString(R.string.text_photo_album), ActionSheet.ItemColor.GreenBlue,
                            new ActionSheet.ItemListener() {

                                @Override
                                public void onItemSelected(int which) {
                                    openAlbum();

                                }
                            })
                .addItem(resources.getString(R.string.cancel), ActionSheet.ItemColor.Red,
                        new ActionSheet.ItemListener() {

                            @Override
                            public void onItemSelected(int which) {

                            }
                        })
                .show();

    }

    private void launchCamera() {
        // Photos are written to the camera folder of external storage, which must be mounted;
        // otherwise a toast is shown and nothing starts.
        String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File filePath = new File(cameraDir);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // The timestamp makes the file name unique per second, so two shots in the same
                // second would share a path.
                cameraImagePath = cameraDir + "/" + buildTimestamp() + ".jpg";

                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果是7.0
                    imageUri = FileProvider.getUriForFile(this, "com.mirotro.user.fileProvider", new File(cameraImagePath));
                } else {
                    imageUri = Uri.fromFile(new File(cameraImagePath));
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                Toast.makeText(this.getApplicationContext(), getString(R.string.photo) +
                        e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.info_sdcard_not_found,
                    Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Produces an underscore followed by the date and time to the second, used as the camera file
     * name.
     */
    private String buildTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        return format.format(date);
    }


    public void openAlbum() {
        Intent intent = new Intent(this, PhotoWallActivity.class);
        // The picker receives the current pending count and the total limit.
        intent.putExtra("count", pendingCount);
        intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, maxCount);
        startActivityForResult(intent, 2);
    }

    /**
     * Appends new photos after the existing items: with 4 items shown, the first new one gets id
     * 5, so buildItemParams places it second in the second row. Each photo becomes an attachment
     * in state 2 and is added to attachments by createAttachment.
     */
    public void addPhotos(ArrayList<String> images) {

        if (images != null && images.size() > 0) {
            int count = 1;
            if (itemViews.size() > 0) {
                count += itemViews.size();
            }
            for (String path : images) {
                AttachmentInfo att = createAttachment(path, 2);


                UploadImageView item = addItemView(count++, att);
                UploadImageView attachedView = (UploadImageView) att.getView();
                attachedView.setState(att.getState());
                Bitmap bitmap = ImageLoader
                        .decodeBitmap(att.getLocalPath(), thumbWidth, thumbHeight);
                if (bitmap != null)
                    item.setImage(bitmap);
            }
            // Newly added photos must be uploaded before the list can be confirmed.
            uploadButton.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts an upload for every attachment not yet uploaded, covering both new (2) and failed
     * (-1) items; each gets a new upload id.
     */
    public void uploadAll() {

        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).getState() != 1) {
                //上传传没上传
                attachments.get(i).setState(0);
                resetToPending(attachments.get(i));
                startUpload(attachments.get(i));
            }
        }


    }

    private AttachmentInfo createAttachment(String path, int state) {
        AttachmentInfo att = new AttachmentInfo();
        att.setLocalPath(path);
        att.setState(state);
        attachments.add(att);
        return att;
    }

    /**
     * Links the view and the attachment both ways (tag and setView); later state changes go
     * through att.getView(), and clicks go through the tag.
     */
    private UploadImageView addItemView(int id, AttachmentInfo att) {
        UploadImageView item = new UploadImageView(this);
        item.setOnClickListener(itemClickListener);
        item.setOnButtonClickListener(childClickListener);
        item.setTag(att);
        att.setView(item);
        item.setId(id);
        RelativeLayout.LayoutParams lp = buildItemParams(id);
        container.addView(item, lp);
        itemViews.add(item);
        return item;
    }

    /**
     * Places item id in a three-column grid using 1-based ids. The first row aligns to the top,
     * and later rows sit below the item three ids earlier. Id 1 is top-left; id 3 is right of id
     * 2; id 4 is below id 1 at the left edge; id 5 is below id 2 and right of id 4, with both gaps
     * as margins.
     */
    private RelativeLayout.LayoutParams buildItemParams(int id) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
        int n = id - 1;
        if (n < 3) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (n == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp.setMargins(horizontalGap, 0, 0, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
        } else {
            lp.addRule(RelativeLayout.BELOW, id - 3);
            if (n % 3 == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.setMargins(0, verticalGap, 0, 0);
            } else {
                lp.setMargins(horizontalGap, verticalGap, 0, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
        }
        return lp;
    }

    /**
     * Marks the first attachment with this upload id failed, unless it has already been uploaded,
     * and updates the matching grid view by index; pendingCount is left unchanged.
     */
    private void markFailedById(int uploadId) {
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentInfo att = attachments.get(i);
                if (att.getUploadId() == uploadId && att.getState() != 1) {
                    att.setState(-1);
                    itemViews.get(i).setState(att.getState());
                    return;
                }
            }
        }
    }

    /**
     * Returns null when no attachment carries the id, for example after its item was deleted.
     */
    private AttachmentInfo findById(int uploadId) {
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentInfo att = attachments.get(i);
                if (att.getUploadId() == uploadId) {
                    return att;
                }
            }
        }
        return null;
    }

    /**
     * resetToPending, markFailed and markSucceeded set the state, push it to the view and reload
     * the thumbnail from the local file; a failed decode keeps the current image.
     */
    private void resetToPending(AttachmentInfo att) {
        att.setState(0);
        UploadImageView item = (UploadImageView) att.getView();
        item.setState(att.getState());
        Bitmap bitmap = ImageLoader
                .decodeBitmap(att.getLocalPath(), thumbWidth, thumbHeight);
        if (bitmap != null)
            item.setImage(bitmap);
    }

    private void markFailed(AttachmentInfo att) {
        att.setState(-1);
        UploadImageView item = (UploadImageView) att.getView();
        item.setState(att.getState());
        Bitmap bitmap = ImageLoader
                .decodeBitmap(att.getLocalPath(), thumbWidth, thumbHeight);
        if (bitmap != null)
            item.setImage(bitmap);
    }

    private void markSucceeded(AttachmentInfo att) {
        att.setState(1);
        UploadImageView item = (UploadImageView) att.getView();
        item.setState(att.getState());
        Bitmap bitmap = ImageLoader
                .decodeBitmap(att.getLocalPath(), thumbWidth, thumbHeight);
        if (bitmap != null)
            item.setImage(bitmap);
    }

    /**
     * Builds the upload job: the file at the attachment's local path is sent to the upload URL
     * with the token, plus type, the current date and the patient id as form fields.
     */
    private void startUpload(AttachmentInfo att) {

        //上传的url请求的参数
        String uploadUrl = ApiConfig.uploadUrl + "?tokenId=" + ApiConfig.getToken();

        //设置上传请求的信息
        Schedule sch = new Schedule();
        sch.setTag(ApiConfig.getUserKey());

        sch.setName(att.getLocalPath());
        sch.setCode("file");

        ArrayList<NameValuePair2> args = new ArrayList<NameValuePair2>();
        if (uploadKind == 0)
            args.add(new NameValuePair2("type", "report"));
        else
            args.add(new NameValuePair2("type", "img"));

        args.add(new NameValuePair2("checkTime", DateUtils.formatNow("yyyy-MM-dd")));

      args.add(new NameValuePair2("patientId", patientId));

        sch.setItems(args);

        sch.setRequestType(2);
        // The result key ties this job's results to the handler registered under
        // ACTION_UPLOAD_RESULT.
        sch.setComment(ACTION_UPLOAD_RESULT);

        // A new id on every start, so results from an earlier attempt are told apart from the
        // retry.
        att.setUploadId(nextUploadId());
        sch.setType(att.getUploadId());
        sch.setMode(1);
        sch.setLabel(uploadUrl);

        Intent serviceIntent = new Intent(this, UploadFileService.class);
        serviceIntent.putExtra(UploadFileService.EXTRA_PARAM, sch);
        startService(serviceIntent);
        // The upload button stays hidden while uploads are under way.
        uploadButton.setVisibility(View.INVISIBLE);
    }
    /*
     * 获取下一个上传ID
     */
    private static int nextUploadId() {
        // Counts 1, 2, 3 and so on, wrapping from Integer.MAX_VALUE back to 1, so an id is never 0
        // or negative.
        if (uploadSequence == Integer.MAX_VALUE) {
            uploadSequence = 1;
        } else {
            uploadSequence++;
        }
        return uploadSequence;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Result messages are delivered only while the screen is started; onStop removes the same
        // key and handler.
        UploadFileService.register(ACTION_UPLOAD_RESULT, uploadHandler);

    }

    @Override
    public void onStop() {
        super.onStop();
        UploadFileService.unregister(ACTION_UPLOAD_RESULT, uploadHandler);
    }

    private class UploadHandler extends Handler {
        private WeakReference<SelectPhotoActivity> activityRef;
        UploadHandler(SelectPhotoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Nothing is done once the activity has been collected.
            SelectPhotoActivity thisActivity = activityRef.get();
            if (thisActivity == null)
                return;
            // Only messages with what == -1 are handled. The marker's width carries the upload id
            // and its height the event: -1 failure, 1 finished with a response, 3 progress.
            if (msg.what == -1) {
                Marker marker = (Marker) msg.obj;
                if (marker.getHeight() == -1) {
                    SelectPhotoActivity.this.markFailedById(marker.getWidth());
                } else if (marker.getHeight() == 1) {
                    SelectPhotoActivity.this.onUploadFinished(marker);
                } else if (marker.getHeight() == 3) {
                    AttachmentInfo att = SelectPhotoActivity.this.findById(marker.getWidth());
                    // 图片可能已被删除
                    if (att != null) {
                        UploadImageView item = (UploadImageView) att.getView();
                        // Progress is a fraction scaled to a whole percent: 0.426 shows "42%".
                        item.setPercentText(((int) (marker.getScale() * 100.0F)) + "%");
                    }
                }
            }
        }
    }

    /**
     * Folder where downloaded attachment images are cached; onBitmapLoaded joins it with the
     * returned file name to form each local path.
     */
    private String imageCacheDir() {
        return FileUtils.getCacheFilePath(
                this,
                getApplication().getPackageName(),
                "ImageCache");
    }

}
