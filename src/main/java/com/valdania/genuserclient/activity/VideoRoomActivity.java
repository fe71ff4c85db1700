/*
 * Runs the patient side of a video consultation. Four API requests run in order, each started when
 * the one before succeeds: doctor details, then the room id and server, then the room password,
 * and finally the leave request; onRequestFinished tells them apart by their priority values 1 to
 * 4. Once the password arrives, the AnyChat SDK is chained through its callbacks: connect, then
 * login, then enter room, then attach the first remote user's audio and video. A remote hang-up, a
 * "close" buffer or a dropped link each open a dialog whose OK button calls exitRoom. The leave
 * response returns the order id as the result and finishes the activity. Saved state lets a
 * recreated instance resume the chain at the first missing result.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.valdania.api.model.Consultation;
import com.valdania.genuserclient.api2.DoctorInfoApi;
import com.valdania.genuserclient.api2.EnterConsultationApi;
import com.valdania.genuserclient.api2.OutConsultationStateApi;
import com.valdania.genuserclient.api2.RoomPasswordApi;
import com.valdania.genuserclient.request.DoctorIdParams;
import com.valdania.genuserclient.request.OptionalPatientRequest;
import com.valdania.genuserclient.request.OrderIdParams;
import com.valdania.genuserclient.response.DoctorInfoResponse;
import com.valdania.genuserclient.response.PwdResponse;
import com.valdania.genuserclient.response.RoomResponse;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * Suppresses deprecation warnings, such as the one raised by SurfaceHolder.setType in initLayout.
 */
@SuppressWarnings("deprecation")
public class VideoRoomActivity extends BaseActivity implements
        AnyChatBaseEvent, AnyChatTransDataEvent {

    /**
     * Used both as the log tag and as the prefix of every intent and saved-state key below, so the
     * keys cannot clash with those of other classes.
     */
    private static final String TAG2 = VideoRoomActivity.class.getName();

    // 保存活动实例
    private static Object sPausedInstance = null;

    /**
     * Serves as the intent extra that carries the Consultation on first start, and as the key that
     * saves it across recreation.
     */
    public static final String EXTRA_REG_DETAIL = TAG2 + ".RegDetail";
    /**
     * This key and the ones after it are written only in onSaveInstanceState and read only in the
     * restore branch of initData.
     */
    private static final String EXTRA_DOCTOR_DETAIL = TAG2 + ".DoctorDetail";
    private static final String EXTRA_DOCTOR_CONTAINER_EXPAND = TAG2 + ".DoctorContainerIsExpand";
    private static final String EXTRA_PATIENT_CONTAINER_EXPAND = TAG2 + ".PatientContainerIsExpand";
    private static final String EXTRA_VIDEO_SERVER_IP = TAG2 + ".VideoServerIP";
    private static final String EXTRA_VIDEO_SERVER_PORT = TAG2 + ".VideoServerPort";
    private static final String EXTRA_ROOM_ID = TAG2 + ".RoomId";
    private static final String EXTRA_ROOM_PASSWORD = TAG2 + ".RoomPassword";
    private static final String EXTRA_FULL_SCREEN = TAG2 + ".FullScreenFlag";
    private static final String EXTRA_REMOTE_USER_ROTATION = TAG2 + ".RemoteUserRotation";
    private static final String EXTRA_ENDING = TAG2 + ".Ending";

    /**
     * Key of the result intent that is set when the leave request (priority 4) returns.
     */
    public static final String EXTRA_ORDER_ID = TAG2 + ".OrderId";

    /**
     * Stays null until the priority 1 response arrives; on restore, a null value sends the chain
     * back to the doctor request.
     */
    private DoctorInfo doctorDetail;

    // 视频区域背景
    private ViewGroup videoContainer;
    // 对方视频层
    private SurfaceView remoteSurface;
    // 自己视频层
    private SurfaceView localSurface;
    // 全屏按钮
    private ImageView fullscreenButton;
    // 画面旋转按钮
    private ImageView rotateButton;

    // 提示等待视频接入的层
    private View placeholderView;
    /**
     * Hidden together with the other video views from the doctor request until the password
     * response arrives.
     */
    private ViewGroup surfaceContainer;

    /**
     * Collapsed height of the panel, measured once in the pre-draw listener; it is zero until the
     * first draw.
     */
    private int doctorPanelHeight;
    /**
     * Saved across recreation; on first start the doctor panel begins collapsed.
     */
    private boolean doctorPanelExpanded;
    private View doctorPanel;
    private TextView doctorInfoView;
    private TextView doctorResumeView;
    private ImageView doctorExpandButton;

    /**
     * Same measurement as doctorPanelHeight, but for the patient panel, which begins expanded on
     * first start.
     */
    private int patientPanelHeight;
    private boolean patientPanelExpanded;
    private View patientPanel;
    private TextView patientDescView;
    private ImageView patientExpandButton;

    // 视频房间号
    private String roomId;
    /**
     * Stays null until the room response is parsed; on restore, a non-null value lets the chain
     * skip straight to the password request.
     */
    private String serverIp;
    private int serverPort;
    /**
     * Sent as the login password in OnAnyChatConnectMessage.
     */
    private String roomPassword;

    // 视频对象
    private AnyChatCoreSDK anyChat;
    // 对视频用户的id
    private int remoteUserId;
    // 是否全屏
    private boolean fullScreen;
    // 远程用户旋转角度
    private int remoteRotation;
    // 是否已经结束
    private boolean ending;

    /**
     * Source of the doctor id, order id, patient id and type for every request and for the SDK
     * user name; it comes from the intent or from saved state.
     */
    private Consultation regDetail;

    /**
     * Steps through 0, 90 and 180 and back to 0, one step per rotate click; it is not saved, so it
     * restarts at 0 after recreation.
     */
    private int rotateAngle = 0;

    /**
     * One listener serves the two expand buttons, the full-screen button and the rotate button,
     * told apart by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == doctorExpandButton || v == patientExpandButton) {
                if (v == doctorExpandButton) {
                    // Flips the stored flag first, so setPanelExpanded receives the new state.
                    doctorPanelExpanded = !doctorPanelExpanded;
                    setPanelExpanded(doctorPanel, doctorPanelHeight, doctorPanelExpanded,
                            doctorExpandButton);
                } else {
                    patientPanelExpanded = !patientPanelExpanded;
                    setPanelExpanded(patientPanel, patientPanelHeight, patientPanelExpanded,
                            patientExpandButton);
                }
            } else if (v == fullscreenButton) {
                // Only the flag changes here; updateFullScreen applies it to the toolbar, the
                // local preview and the video container height.
                fullScreen = !fullScreen;
                updateFullScreen();

            } else if (v == rotateButton && anyChat != null) {// 点击旋转
                // Each click sends a single UserInfoControl call whose constant depends on the
                // current step, then advances the step; three clicks bring rotateAngle back to 0.
                // The guard on anyChat keeps clicks from reaching a released SDK.
                if (rotateAngle == 0) {
                    anyChat.UserInfoControl(-1, 8, 8192, 0, "");
                    rotateAngle = 90;
                } else if (rotateAngle == 90) {
                    anyChat.UserInfoControl(-1, 8, 16384, 0, "");
                    rotateAngle = 180;
                } else if (rotateAngle == 180) {
                    anyChat.UserInfoControl(-1, 8, 32768, 0, "");
                    rotateAngle = 0;
                }
            }
        }

    };

    // 设置面板是否展开
    private void setPanelExpanded(View panel, int panelHeight, boolean expand,
            ImageView expaneIcon) {
        // Collapsing pins the panel to the measured height, and expanding lets it wrap its
        // content; the arrow icon swaps to match.
        ViewGroup.LayoutParams lp;
        if (!expand) {
            lp = panel.getLayoutParams();
            lp.height = panelHeight;
            panel.setLayoutParams(lp);
            expaneIcon.setImageResource(R.drawable.foldup_vedio);
        } else {
            expaneIcon.setImageResource(R.drawable.folddown_vedio);
            lp = panel.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            panel.setLayoutParams(lp);
        }
    }

    /**************************** 视频 begin ****************************/
    // 初始化视频
    private void initVideoSdk() {
        // The event handlers are registered before InitSDK, so every SDK callback reaches this
        // activity.
        anyChat = new AnyChatCoreSDK();
        anyChat.SetBaseEvent(this);
        anyChat.SetTransDataEvent(this);
        anyChat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
        anyChat.mSensorHelper.InitSensor(this);
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
        AnyChatCoreSDK.SetSDKOptionInt(98, 1);

        Log.d(TAG2, "initSDK");
    }

    // 释放视频资源
    private void releaseVideoSdk() {
        // The null guard makes release idempotent, so onPause and onDestroy can both call it.
        // Setting anyChat to null afterwards turns onRestart and rotate clicks into no-ops.
        if (anyChat != null) {
            anyChat.mSensorHelper.DestroySensor();
            // Tears down in the reverse order of setup: leave the room, log out, then release the
            // SDK.
            anyChat.LeaveRoom(-1);
            anyChat.Logout();
            anyChat.Release();
            anyChat = null;

            Log.d(TAG2, "releaseSDK");
        }
    }

    // 保存实例对象
    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity frees the SDK at once. Otherwise the instance is kept in the static
        // field while it is paused.
        if (isFinishing()) {
            releaseVideoSdk();
            sPausedInstance = null;
        } else {
            sPausedInstance = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases again in case the activity is destroyed without finishing first, and clears the
        // static field only when it still points to this instance.
        releaseVideoSdk();
        if (sPausedInstance == this) {
            sPausedInstance = null;
        }
    }

    // 恢复视频播放
    @Override
    protected void onRestart() {
        super.onRestart();

        // 视频资源已释放时无需恢复
        if (anyChat == null) {
            return;
        }

        // 如果有已经接入的视频,则恢复
        if (remoteUserId >= 0) {
            // 判断控制模式，如果是软件视频模式，则需要手动绑定Surface以及设置视频数据回调
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                // When option 83 equals 5, the remote surface has to be bound again and mapped to
                // the remote user's id before the camera is reopened, the same steps as in the
                // room callbacks.
                int index = anyChat.mVideoHelper.bindVideo(remoteSurface
                        .getHolder());
                anyChat.mVideoHelper.SetVideoUser(index, remoteUserId);
            }
            // 打开对方视频、语音
            anyChat.UserCameraControl(remoteUserId, 1);
            anyChat.UserSpeakControl(remoteUserId, 1);
        }
        // 打开本地视频、语音
        anyChat.UserCameraControl(-1, 1);
        anyChat.UserSpeakControl(-1, 1);
    }

    /**************************** 视频 end ****************************/

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_video_room);

        placeholderView = findViewById(R.id.ll_container1);
        surfaceContainer = (ViewGroup) findViewById(R.id.sv_container1);
        videoContainer = (ViewGroup) findViewById(R.id.rl_container1);
        remoteSurface = (SurfaceView) findViewById(R.id.sv_remote_user);
        // Both surfaces use push buffers, so the SDK can write frames into them.
        remoteSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        localSurface = (SurfaceView) findViewById(R.id.sv_local_user);
        // Puts the local preview above the remote surface so it draws on top of it.
        localSurface.setZOrderOnTop(true);
        localSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
        fullscreenButton.setOnClickListener(clickListener);

        rotateButton = (ImageView) findViewById(R.id.iv_rotate);
        rotateButton.setOnClickListener(clickListener);

        doctorPanel = findViewById(R.id.rl_container2);
        doctorInfoView = (TextView) findViewById(R.id.tv_doctor_info);
        doctorResumeView = (TextView) findViewById(R.id.tv_doctor_resume);
        doctorExpandButton = (ImageView) findViewById(R.id.iv_expand);
        doctorExpandButton.setOnClickListener(clickListener);

        patientPanel = findViewById(R.id.rl_container10);
        patientDescView = (TextView) findViewById(R.id.tv_patient_desc_content);
        patientExpandButton = (ImageView) findViewById(R.id.iv_expand2);
        patientExpandButton.setOnClickListener(clickListener);

        // 使用ViewTreeObserver，在Activity没有创建view的时候无法获取高度，需要在该Observer完成后获取
        findViewById(R.id.rl_root).getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    private boolean drawn; // ViewTreeObserver会被重复调用，防止重复初始化

                    @Override
                    public boolean onPreDraw() {
                        if (!drawn) {
                            drawn = true;

                            // Applies the fullScreen flag, which may have been restored, now that
                            // the views have sizes.
                            updateFullScreen();

                            // Collapsed height is the inner container's height plus the top
                            // padding counted twice. For example, a 200 px container with 10 px
                            // padding gives 220 px.
                            doctorPanelHeight = findViewById(R.id.rl_container3).getHeight()
                                    + doctorPanel.getPaddingTop() * 2;
                            patientPanelHeight = findViewById(R.id.rl_container101).getHeight()
                                    + patientPanel.getPaddingTop() * 2;

                            setPanelExpanded(doctorPanel, doctorPanelHeight, doctorPanelExpanded,
                                    doctorExpandButton);
                            setPanelExpanded(patientPanel, patientPanelHeight,
                                    patientPanelExpanded, patientExpandButton);
                            // Returning false cancels this one frame so the new heights take
                            // effect before anything is drawn; later passes return true and draw
                            // normally.
                            return false;
                        }
                        return true;
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The toolbar's back icon goes through the confirm dialog, just like the back key.
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRoom(true);
            }
        });

        // The -1 sentinel means no remote user; onRestart and the room callbacks check it.
        remoteUserId = -1;

        // 初始化视频的配置信息
        initVideoSdk();

        // 按SDK的采集模式选择本地视频的处理方式
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            localSurface.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 选择前置摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            String[] videoCaptures = anyChat.EnumVideoCapture();
            if (videoCaptures != null && videoCaptures.length > 1) {
                for (int i = 0; i < videoCaptures.length; i++) {
                    String temp = videoCaptures[i];
                    if (temp.indexOf("Front") >= 0) {
                        anyChat.SelectVideoCapture(temp);
                        break;
                    }
                }
            }
        }

        if (savedInstanceState != null) {
            regDetail = savedInstanceState.getParcelable(EXTRA_REG_DETAIL);
            // 获取上一个状态
            doctorDetail = savedInstanceState.getParcelable(EXTRA_DOCTOR_DETAIL);
            doctorPanelExpanded = savedInstanceState.getBoolean(EXTRA_DOCTOR_CONTAINER_EXPAND);
            patientPanelExpanded = savedInstanceState.getBoolean(EXTRA_PATIENT_CONTAINER_EXPAND);
            serverIp = savedInstanceState.getString(EXTRA_VIDEO_SERVER_IP);
            serverPort = savedInstanceState.getInt(EXTRA_VIDEO_SERVER_PORT);
            roomId = savedInstanceState.getString(EXTRA_ROOM_ID);
            roomPassword = savedInstanceState.getString(EXTRA_ROOM_PASSWORD);
            fullScreen = savedInstanceState.getBoolean(EXTRA_FULL_SCREEN);
            remoteRotation = savedInstanceState.getInt(EXTRA_REMOTE_USER_ROTATION);
            ending = savedInstanceState.getBoolean(EXTRA_ENDING);

            // A restored instance resumes at the first request whose result was not saved, and
            // with a saved server address, port and room id goes straight to the password request.
            if (!ending) {
                showDoctorInfo();
                showPatientDesc();
                if (doctorDetail == null) {
                    requestDoctorDetail();
                } else if (serverIp == null) {
                    requestVideoRoom();
                } else {
                    requestRoomAccess(0);
                }
            } else {
                exitRoom(false);
            }
        } else {
            // On first start, the Consultation must come from the intent, because the doctor
            // request reads its doctor id straight away.
            regDetail = getIntent().getParcelableExtra(EXTRA_REG_DETAIL);

            // 第一次访问，默认病人描述展开
            patientPanelExpanded = true;
            doctorPanelExpanded = false;
            requestDoctorDetail();
        }
    }

    /**
     * Outside full screen, the video container is three quarters of the screen width tall; on a
     * 1080 px wide screen that is 810 px.
     */
    private void updateFullScreen() {
        if (fullScreen) {
            toolbar.setVisibility(View.GONE);
            localSurface.setVisibility(View.INVISIBLE);

            ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(lp);
            fullscreenButton.setImageResource(R.drawable.restore_vedio);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            localSurface.setVisibility(View.VISIBLE);

            Point point = new Point();
            AndroidUtils.getScreenSize(this, point);
            ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
            lp.height = (int) (point.x * 0.75f);
            videoContainer.setLayoutParams(lp);
            fullscreenButton.setImageResource(R.drawable.fullscreen_vedio);
        }
    }

    private void setVideoViewsVisible(boolean visibility) {
        // INVISIBLE is used rather than GONE, so the hidden views keep their space and the layout
        // does not jump when they reappear.
        int value = (visibility) ? View.VISIBLE : View.INVISIBLE;
        for (View v : new View[] {
                videoContainer, localSurface, surfaceContainer
        }) {
            v.setVisibility(value);
        }
    }

    private void requestDoctorDetail() {
        if (isNotFinishing()) {
            // The video area stays hidden until the password arrives. Priority 1 is the id that
            // onRequestFinished uses to route this response.
            setVideoViewsVisible(false);
            DoctorIdParams params = new DoctorIdParams();
            params.setPriority(1);
            params.setDoctorId(regDetail.getDoctorId());

            new DoctorInfoApi(this).execute(new ApiRequest[] {params});
            showLoading(params, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every field the restore branch of initData reads, so the chain can resume at the
        // first missing result.
        outState.putParcelable(EXTRA_REG_DETAIL, regDetail);
        outState.putParcelable(EXTRA_DOCTOR_DETAIL, doctorDetail);
        outState.putBoolean(EXTRA_DOCTOR_CONTAINER_EXPAND, doctorPanelExpanded);
        outState.putBoolean(EXTRA_PATIENT_CONTAINER_EXPAND, patientPanelExpanded);
        outState.putString(EXTRA_ROOM_ID, roomId);
        outState.putString(EXTRA_VIDEO_SERVER_IP, serverIp);
        outState.putInt(EXTRA_VIDEO_SERVER_PORT, serverPort);
        outState.putString(EXTRA_ROOM_PASSWORD, roomPassword);
        outState.putBoolean(EXTRA_FULL_SCREEN, fullScreen);
        outState.putInt(EXTRA_REMOTE_USER_ROTATION, remoteRotation);
        outState.putBoolean(EXTRA_ENDING, ending);
    }

    private void showDoctorInfo() {
        if (doctorDetail != null) {
            // Shows the name, then the title, hospital and department, with three non-breaking
            // spaces between each.
            String infoFormat = "<mData>%s</mData>&nbsp;&nbsp;&nbsp;%s&nbsp;&nbsp;&nbsp;%s&nbsp;&nbsp;&nbsp;%s";
            String doctorInfo = String.format(infoFormat, doctorDetail.getDoctorName(), doctorDetail.getTitle(),
                    doctorDetail.getHospitalName(), doctorDetail.getDeptName());
            doctorInfoView.setText(Html.fromHtml(doctorInfo));
            doctorResumeView.setText(Html.fromHtml(doctorDetail.getDoctorResume()));
        }
    }

    private void showPatientDesc() {
        if (regDetail != null) {
            patientDescView.setText(Html.fromHtml(regDetail.getSuit()));
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        // The priority doubles as the request id. Each successful case starts the next request,
        // and when handleResponse returns false the chain stops there.
        switch (request.getPriority()) {
            case 1: // 医生信息
                DoctorInfoResponse response1 = new DoctorInfoResponse();
                if (response1.handleResponse(this, result)) {
                    doctorDetail = response1.getDoctor();
                    showDoctorInfo();
                    showPatientDesc();
                    requestVideoRoom();
                }
                break;

            case 2: // 视频房间
                RoomResponse response2 = new RoomResponse();
                if (response2.handleResponse(this, result)) {
                    try {
                        roomId = response2.getRoomId();
                        // 格式: ip:port
                        String[] serverParts = response2.getVideoServer().split(":");
                        serverIp = serverParts[0].trim();
                        serverPort = Integer.parseInt(serverParts[1].trim());
                        // Passes 1 as the tag; the restore path passes 0.
                        requestRoomAccess(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(this, R.string.text_toast_server_dataerror);
                    }
                }
                break;

            case 3: // 房间密码
                PwdResponse response3 = new PwdResponse();
                if (response3.handleResponse(this, result)) {
                    roomPassword = response3.getPwd();

                    // The video area is shown only now, but in full screen the local preview stays
                    // hidden, as in updateFullScreen.
                    setVideoViewsVisible(true);
                    if (fullScreen) {
                        localSurface.setVisibility(View.INVISIBLE);
                    }
                    // Connecting is the first SDK step; login waits for OnAnyChatConnectMessage.
                    connectServer();
                }
                break;

            case 4: // 退出会诊
                // The order id is returned as the result and the activity finishes, whatever the
                // content of the leave response.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ORDER_ID, regDetail.getOrderId());
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    // 先连接视频服务器，然后再访问视频房间
    private void connectServer() {
        // Connect returns at once; the outcome arrives in OnAnyChatConnectMessage.
        anyChat.Connect(serverIp, serverPort);
        Log.d(TAG2, "Connecting Server...");
    }

    private void requestVideoRoom() {
        if (isNotFinishing()) {
            OrderIdParams params = new OrderIdParams();
            params.setOrderId(regDetail.getOrderId());
            // Priority 2 routes the response to the case that parses the room id and the server
            // address.
            params.setPriority(2);

            new EnterConsultationApi(this).execute(new ApiRequest[] {params});
            showLoading(params, false);
        }
    }

    private void exitRoom(boolean showDialog) {
        // Calls are ignored once ending is set, so the leave request is sent only once. With the
        // dialog, ending is set only on OK, and Cancel leaves everything as it was.
        if (isNotFinishing() && !ending) {
            if (showDialog) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_dlg_check)
                        .setMessage(R.string.text_dlg_exit_video_room_check)
                        .setPositiveButton(R.string.button_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        OrderIdParams params = new OrderIdParams();
                                        params.setOrderId(regDetail.getOrderId());
                                        params.setPriority(4);
                                        new OutConsultationStateApi(VideoRoomActivity.this)
                                                .execute(new ApiRequest[] {params});
                                        showLoading(params, true);

                                        // Set only after the request has been sent, so later
                                        // hang-up, close and link dialogs no longer trigger a
                                        // second leave.
                                        ending = true;
                                    }
                                }).setNegativeButton(R.string.button_cancel, null).show();
            } else {
                OrderIdParams params = new OrderIdParams();
                params.setOrderId(regDetail.getOrderId());
                params.setPriority(4);
                new OutConsultationStateApi(VideoRoomActivity.this).execute(new ApiRequest[] {params});
                showLoading(params, true);

                ending = true;
            }
        }
    }

    private void requestRoomAccess(int nextAction) {
        if (isNotFinishing()) {
            // The password request is sent with the patient id; the nextAction value travels as
            // the request tag.
            OptionalPatientRequest params = new OptionalPatientRequest();
            params.setPatientId(regDetail.getPatientId());
            params.setPriority(3);
            params.setTag(nextAction);
            new RoomPasswordApi(this).execute(new ApiRequest[] {params});
            showLoading(params, false);
        }
    }

    // 获取视频高宽比
    private float getVideoRatio() {
        float ratio;
        // The ratio is option 39 divided by option 38, computed as a float. A zero divisor falls
        // back to 0.75, and 480 over 640 also gives 0.75.
        if (AnyChatCoreSDK.GetSDKOptionInt(38) != 0) {
            ratio = (float) (AnyChatCoreSDK
                    .GetSDKOptionInt(39)) / AnyChatCoreSDK
                    .GetSDKOptionInt(38);
        } else {
            ratio = 0.75f;
        }
        Log.d(TAG2, "hws=" + (ratio));
        return ratio;
    }

    // 设置本地视频图像的窗口大小
    public void setLocalSurfaceSize(float ratio) {
        Point point = new Point();
        AndroidUtils.getScreenSize(this, point);
        // For example, on a 1080 px wide screen with ratio = 0.75, the surface is 360 × 275 px (270
        // plus 5) with a top margin of -216. The cast below requires the surface's parent to be a
        // RelativeLayout.
        int newWidth = (int) (point.x * 1 / 3f);
        int newHeight = (int) (newWidth * ratio);

        ViewGroup.LayoutParams lp = localSurface.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight + 5;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
        layoutParams.topMargin = -(newHeight * 4 / 5);

        localSurface.setLayoutParams(layoutParams);
    }

    /**************************** implements AnyChatTransDataEvent begin ****************************/
    /*
     * 接口AnyChatTransDataEvent
     */
    @Override
    public void OnAnyChatTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength,
            int wParam, int lParam, int dwTaskId) {

    }

    // 传输BUFFER回调函数
    @Override
    public void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen) {
        // Only buffers from the attached remote user are examined; all others are ignored.
        if (remoteUserId == dwUserId) {
            try {
                // Java always supports UTF-8, so the catch below is reached only in theory.
                String text = new String(lpBuf, "utf-8");
                // The "close" text matches in any letter case, and it is ignored once the leave
                // request has been sent.
                if ("close".equalsIgnoreCase(text) && !ending) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    // The dialog cannot be cancelled, so OK is the only way out, and OK calls
                    // exitRoom without asking again.
                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.title_dlg_end)
                          .setMessage(R.string.text_dlg_video_end)
                          .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitRoom(false);
                                }
                            }).show();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    // 传输BUFFEREX回调函数
    @Override
    public void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam,
            int dwTaskId) {
    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {
    }

    /**************************** implements AnyChatTransDataEvent end ****************************/

    /**************************** implements AnyChatBaseEvent begin ****************************/
    /*
     * 接口AnyChatBaseEvent
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        Log.d(TAG2, "OnAnyChatConnectMessage:" + bSuccess);
        if (!bSuccess) {
            ToastUtil.show(this, "connect server fail!");
        } else {
            // 用户名: 患者id_类型_订单id
            String userId = regDetail.getPatientId() + "_" + regDetail.getType() + "_" + regDetail.getOrderId();
            // Login is asynchronous; its result arrives in OnAnyChatLoginMessage.
            anyChat.Login(userId, roomPassword);
            Log.d(TAG2, "logining anychat server userName=" + userId);
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.d(TAG2, "OnAnyChatLoginMessage:" + dwErrorCode);
        if (dwErrorCode != 0) {
            ToastUtil.show(this, "login server fail=" + dwErrorCode);
            // On a login error the SDK is released but the screen stays open; onRestart then finds
            // anyChat null and does nothing.
            releaseVideoSdk();
        } else {
            // The room id must be a decimal integer string, though surrounding spaces are allowed.
            anyChat.EnterRoom(Integer.parseInt(roomId.trim()), "");
            Log.d(TAG2, "enter room=" + roomId);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            // On success the local preview is sized to the video ratio, and the own camera and
            // microphone are opened before any remote user is attached.
            setLocalSurfaceSize(getVideoRatio());
            localSurface.setBackgroundColor(0x000000);
            anyChat.UserCameraControl(-1, 1);
            anyChat.UserSpeakControl(-1, 1);

            // 判断是否有视频接入
            int[] uids = anyChat.GetOnlineUser();
            if (uids != null && uids.length > 0) {
                // Only the first user in the online list is attached; any others are ignored.
                remoteUserId = uids[0];
                remoteSurface.setBackgroundColor(0x000000);
                placeholderView.setVisibility(View.INVISIBLE);
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    int index = anyChat.mVideoHelper.bindVideo(remoteSurface.getHolder());
                    anyChat.mVideoHelper.SetVideoUser(index, remoteUserId);
                }
                anyChat.UserCameraControl(remoteUserId, 1);
                anyChat.UserSpeakControl(remoteUserId, 1);
            }
        } else {
            ToastUtil.show(this, "login server room fail=" + dwErrorCode);
            releaseVideoSdk();
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

        if (bEnter) {
            // A user who joins is attached only while no one else is, so later arrivals are
            // ignored.
            if (remoteUserId < 0) {
                // 打开对应SurfaceView
                remoteSurface.setBackgroundColor(0x000000);
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    int index = anyChat.mVideoHelper.bindVideo(remoteSurface.getHolder());
                    anyChat.mVideoHelper.SetVideoUser(index, dwUserId);
                }

                // 打开音视频
                remoteUserId = dwUserId;
                anyChat.UserCameraControl(remoteUserId, 1);
                anyChat.UserSpeakControl(remoteUserId, 1);
            }
        } else {
            // 判断是否是当前用户离开房间
            if (remoteUserId == dwUserId) {
                anyChat.UserCameraControl(remoteUserId, 0);
                anyChat.UserSpeakControl(remoteUserId, 0);
                remoteUserId = -1;

                // No dialog is shown once the leave request has been sent, because the activity is
                // already on its way out.
                if (!ending) {
                    // 离开房间,关闭视频房间界面
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.title_dlg_end)
                            .setMessage(R.string.text_dlg_video_doctor_exit)
                            .setPositiveButton(R.string.button_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            exitRoom(false);
                                        }
                                    }).show();
                }
            }
        }

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // Shown on every link loss. If the leave request has already been sent, OK has no effect,
        // because exitRoom ignores calls once ending is set.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.title_dlg_sys_err)
                .setMessage(R.string.text_dlg_prompt_net_error2)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitRoom(false);
                            }
                        }).show();
    }

    /**************************** implements AnyChatBaseEvent end ****************************/

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the confirm-and-leave dialog, so the leave
        // request is sent before the activity finishes.
        exitRoom(true);
    }
}
