package com.valdania.genuserclient;

import android.app.Activity;
import android.content.Intent;

import com.valdania.genuserclient.util.ActivityHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/**
 * The start (README): runs the manifest's launcher activity, or the screen named by
 * -Dscreen=ClassName (with extras -Des.key=text, -Dei.key=number or @string/name,
 * and -Dlogin=name/password to log in through the launcher first), with the server stand-in running, prints the texts the screen ends on and
 * saves it as target/start-&lt;screen&gt;.png. Not a test: it runs only when picked with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @After
    public void stopServer() {
        Backend.stop();
    }

    @Test
    public void start() throws Exception {
        if (!"false".equals(System.getProperty("server"))) {
            Backend.start();
        }
        AppHost host = new AppHost();
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // a class of the activity package (sub-packages too, as babyfunactivity.X), else a fully qualified name
            Class<?> type;
            try {
                type = Class.forName("com.valdania.genuserclient.activity." + screen);
            } catch (ClassNotFoundException e) {
                type = Class.forName(screen);
            }
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // extras as `am start --es/--ei` gives them: -Des.<key>=text, -Dei.<key>=number or @type/name
            for (String key : System.getProperties().stringPropertyNames()) {
                String value = System.getProperty(key);
                if (key.startsWith("es.")) {
                    intent.putExtra(key.substring(3), value);
                } else if (key.startsWith("ei.")) {
                    intent.putExtra(key.substring(3), value.startsWith("@") ? RuntimeEnvironment.getApplication()
                            .getResources().getIdentifier(value.substring(1), null, RuntimeEnvironment.getApplication()
                                    .getPackageName()) : Integer.parseInt(value));
                }
            }
            // -Dlogin=name/password: the login stored by an earlier start; the launcher logs in first
            String login = System.getProperty("login", "");
            if (login.contains("/")) {
                ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
                helper.saveLoginName(login.substring(0, login.indexOf('/')));
                helper.saveLoginPassword(login.substring(login.indexOf('/') + 1));
                host.launch(RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            }
        }
        Activity top = host.launch(intent);
        if (top == null) {
            System.out.println("== the app closed every screen");
            return;
        }
        String name = top.getClass().getSimpleName();
        File picture = new File(System.getProperty("build.dir", "target"), "start-" + name + ".png");
        host.savePicture(picture);
        System.out.println("== screen: " + top.getClass().getName());
        System.out.print(host.visibleTexts());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== picture: " + picture.getAbsolutePath());
    }
}
