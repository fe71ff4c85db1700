package com.valdania.genuserclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.Parcel;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the host's part for the app under Robolectric, as Android does on a phone: starts the
 * activities the app asks for (for a result too) and hands their results back, binds and starts the
 * app's own services, and lets the clock and the network run until the app is quiet.
 */
public class AppHost {

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Map<String, Service> services = new HashMap<>();
    /** The screen built last: the starts of every screen are read through it. */
    private Activity last;
    /** Intents the app sent out that no screen of the app answers (web links, the home screen, …). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * The results the phone's own apps give, by the action the app starts them with for a result
     * (a picture the gallery picks, a crop): set by the run, which supplies the file.
     */
    public final Map<String, Intent> answers = new HashMap<>();
    /** The picture the camera takes when the app asks for one (ACTION_IMAGE_CAPTURE); none when null. */
    public File cameraPicture;
    /** Bluetooth devices in reach: while the app's discovery runs, the host reports them as Android does. */
    public final List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    /** SurfaceViews whose surface the host has created, as the window compositor does. */
    private final Map<SurfaceView, HostSurface> surfaces = new HashMap<>();
    /** The user's answer when the app asks to turn Bluetooth on (ACTION_REQUEST_ENABLE). */
    public boolean allowBluetooth = true;

    public AppHost() {
        // the phone's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone's media player opens any file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        preloadGraphics();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    Intent intent = new Intent().setClassName(app, service.name);
                    IBinder binder = service(intent).onBind(intent);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                            new ComponentName(app, service.name), binder);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the graphics natives on the main thread, as the phone's zygote preloads them before any app
     * thread runs: a first bitmap decode on two of the app's threads at once hangs the native runtime.
     */
    private void preloadGraphics() {
        File file = new File(app.getCacheDir(), "preload.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BitmapFactory.decodeFile(file.getPath());
        file.delete();
    }

    /** Starts a screen as the launcher (or a link) would, and runs until the app is quiet. */
    public Activity launch(Intent intent) {
        open(intent, -1);
        return settle();
    }

    /** The screen on top, or null once every screen is closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Turns the phone: the top screen is made again from its saved state, and the app runs until quiet. */
    public Activity rotate() {
        stack.peek().controller.recreate();
        return settle();
    }

    /** The top screen's toolbar title where it shows one, else null. */
    public String title() {
        TextView title = top().findViewById(R.id.tv_title);
        return title != null && title.isShown() ? title.getText().toString() : null;
    }

    /** Presses the back key on the top screen and runs until the app is quiet. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /** Runs the app (clock, main thread, network answers) until nothing changes for a while. */
    public Activity settle() {
        return settle(Duration.ofSeconds(30));
    }

    public Activity settle(Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        int quiet = 0;
        while (quiet < 25 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = step() ? 0 : quiet + 1;
            pause(20);
        }
        return top();
    }

    /** One round of the host's work; true when something happened. */
    private boolean step() {
        // a request still on its way (the app's AsyncTasks) keeps the app busy
        boolean changed = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (isOwn(service)) {
                service(service).onStartCommand(service, 0, 1);
            }
            changed = true;
        }
        ShadowActivity.IntentForResult started;
        while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode);
            changed = true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            reportDiscovery(adapter);
            changed = true;
        }
        if (top() != null) {
            changed |= updateSurfaces(top().getWindow().getDecorView());
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            close();
            changed = true;
        }
        return changed;
    }

    /** Creates the surface of each laid-out SurfaceView under view and destroys those of detached ones; true when any. */
    private boolean updateSurfaces(View view) {
        boolean changed = false;
        for (SurfaceView surface : new ArrayList<>(surfaces.keySet())) {
            if (!surface.isAttachedToWindow()) {
                HostSurface holder = surfaces.remove(surface);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
                changed = true;
            }
        }
        return createSurfaces(view) || changed;
    }

    private boolean createSurfaces(View view) {
        boolean changed = false;
        if (view instanceof SurfaceView && view.isAttachedToWindow() && view.getWidth() > 0 && !surfaces.containsKey(view)) {
            HostSurface holder = new HostSurface(shadowOf((SurfaceView) view).getFakeSurfaceHolder(), view.getWidth(), view.getHeight());
            surfaces.put((SurfaceView) view, holder);
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
            changed = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                changed |= createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        return changed;
    }

    /** The surface the host gives a SurfaceView: what its callbacks draw goes into a picture of the view's size. */
    private static final class HostSurface implements SurfaceHolder {
        final ShadowSurfaceView.FakeSurfaceHolder holder;
        private final Bitmap bitmap;

        HostSurface(ShadowSurfaceView.FakeSurfaceHolder holder, int width, int height) {
            this.holder = holder;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override public void addCallback(Callback callback) { holder.addCallback(callback); }
        @Override public void removeCallback(Callback callback) { holder.removeCallback(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return holder.getSurface(); }
    }

    /** One discovery run: started, each device in reach found, finished. */
    private void reportDiscovery(BluetoothAdapter adapter) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice device : bluetoothDevices) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, device.getName()));
        }
        adapter.cancelDiscovery();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private void open(Intent intent, int requestCode) {
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction()) && requestCode >= 0) {
            // The system's prompt: Bluetooth goes on if the user allows it, and the answer goes back.
            outside.add(intent);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(allowBluetooth);
            shadowOf(top()).callOnActivityResult(requestCode, allowBluetooth ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            return;
        }
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        Class<? extends Activity> type = component == null ? null : activityClass(component.getClassName());
        if (type == null) {
            outside.add(intent);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && !answers.containsKey(intent.getAction())
                    && requestCode >= 0 && !stack.isEmpty()) {
                takePicture(intent, requestCode);
                return;
            }
            Intent answer = intent.getAction() == null ? null : answers.get(intent.getAction());
            if (answer != null && requestCode >= 0 && !stack.isEmpty()) {
                ActivityController<? extends Activity> caller = stack.peek().controller;
                caller.pause().stop().restart();
                shadowOf(caller.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent(answer));
                caller.resume();
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || isSingleTask(component)) {
            for (Screen screen : stack) {
                if (screen.controller.get().getClass() == type) {
                    // the top screen is running, the ones under it are stopped already
                    boolean onTop = true;
                    while (stack.peek() != screen) {
                        Screen closed = stack.pop();
                        if (onTop) {
                            closed.controller.pause().stop();
                        }
                        closed.controller.destroy();
                        onTop = false;
                    }
                    if (onTop) {
                        screen.controller.pause();
                    } else {
                        screen.controller.restart();
                    }
                    screen.controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        Screen caller = stack.peek();
        if (caller != null) {
            caller.controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Screen(controller, caller, requestCode));
        last = controller.get();
        controller.setup();
    }

    /** The camera's answer: cameraPicture written to the EXTRA_OUTPUT file, or cancelled without one. */
    private void takePicture(Intent intent, int requestCode) {
        int result = Activity.RESULT_CANCELED;
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (cameraPicture != null && output != null) {
            // a file: or the app's FileProvider content: URI, written as the camera app would
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(cameraPicture.toPath(), out);
                result = Activity.RESULT_OK;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(stack.peek().controller.get()).callOnActivityResult(requestCode, result, null);
    }

    private void close() {
        Screen screen = stack.pop();
        ShadowActivity shadow = shadowOf(screen.controller.get());
        screen.controller.pause().stop().destroy();
        Screen caller = stack.peek();
        if (caller == null) {
            return;
        }
        caller.controller.restart();
        if (screen.caller == caller && screen.requestCode >= 0) {
            shadowOf(caller.controller.get()).callOnActivityResult(screen.requestCode,
                    shadow.getResultCode(), parcelled(shadow.getResultIntent()));
        }
        caller.controller.resume();
    }

    /** A screen the manifest starts as singleTask: a running one is brought up (those above it closed) and gets the intent. */
    private boolean isSingleTask(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The result as the caller gets it on a phone: a copy through a Parcel, not the object the screen set. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(AppHost.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** The app's running service of the type (created on first use), as the host binds it. */
    public <T extends Service> T service(Class<T> type) {
        return type.cast(service(new Intent().setClassName(app, type.getName())));
    }

    private Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, service);
        }
        return service;
    }

    private boolean isOwn(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && app.getPackageName().equals(component.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The screens the user sees, bottom first: the top one and those under a translucent one. */
    private List<Activity> visibleScreens() {
        List<Activity> screens = new ArrayList<>();
        for (Screen screen : stack) {
            Activity activity = screen.controller.get();
            screens.add(0, activity);
            TypedArray theme = activity.getTheme().obtainStyledAttributes(
                    new int[] {android.R.attr.windowIsTranslucent});
            boolean translucent = theme.getBoolean(0, false);
            theme.recycle();
            if (!translucent) {
                break;
            }
        }
        return screens;
    }

    /** The dialog shown last over the top screen, or null: the one the user sees and answers. */
    public Dialog dialog() {
        List<Dialog> dialogs = dialogsOf(top());
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    static List<Dialog> dialogsOf(Activity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The texts the screen shows (open dialogs too), one a line, as a user reads them. */
    public String visibleTexts() {
        StringBuilder out = new StringBuilder();
        for (Activity activity : visibleScreens()) {
            collectTexts(activity.getWindow().getDecorView(), out);
            for (Dialog dialog : dialogsOf(activity)) {
                out.append("[dialog]\n");
                collectTexts(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws what the screen shows (open dialogs over their screen) into a PNG file. */
    public void savePicture(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Activity activity : visibleScreens()) {
            activity.getWindow().getDecorView().draw(canvas);
            for (Dialog dialog : dialogsOf(activity)) {
                View panel = dialog.getWindow().getDecorView();
                canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - panel.getWidth()) / 2f, (bitmap.getHeight() - panel.getHeight()) / 2f);
                panel.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
