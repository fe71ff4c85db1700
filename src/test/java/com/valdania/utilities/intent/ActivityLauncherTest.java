/*
 * Checks how ActivityLauncher.launch starts screens for a caller key: with no entry in
 * RequestIds.extraActions it starts the given class, and with entries it starts one intent per
 * usable action. A recording ContextWrapper captures intents instead of starting anything. Each
 * test begins with an empty static config map, which is reset to null afterwards.
 */
package com.valdania.utilities.intent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    /** Each start as the system sees it when startActivity is called. */
    private final List<Intent> started = new ArrayList<Intent>();
    private Context context;

    @Before
    public void setUp() {
        context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                // Each intent is copied, so an Intent object that the launcher reuses between
                // starts cannot change the ones already recorded.
                started.add(new Intent(intent));
            }
        };
        RequestIds.extraActions = new HashMap<String, ArrayList<Map<String, String>>>();
    }

    @After
    public void clear() {
        RequestIds.extraActions = null;
    }

    /**
     * Builds one action with the action_name and intent_class_name keys that parseActivityConfig
     * produces from the start map.
     */
    private static Map<String, String> action(String name, String className) {
        Map<String, String> action = new HashMap<String, String>();
        action.put("action_name", name);
        action.put("intent_class_name", className);
        return action;
    }

    @Test
    public void withoutConfigurationTheGivenClassStartsWithTheLastExtraPutUnderAKey() {
        // The second putString under k overrides the first, so only "second" reaches the intent.
        ExtrasBuilder extras = new ExtrasBuilder().putString("k", "first").putString("k", "second")
                .putParcelable("p", new Point(1, 2));
        ActivityLauncher.launch(context, "unconfigured", ListActivity.class.getName(), extras);

        assertEquals(1, started.size());
        assertEquals(ListActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("second", started.get(0).getStringExtra("k"));
        assertEquals(new Point(1, 2), started.get(0).getParcelableExtra("p"));
    }

    @Test
    public void configuredEntriesStartTheirClassOtherEntriesTheGivenOneUnknownClassesNothing() {
        ArrayList<Map<String, String>> actions = new ArrayList<Map<String, String>>();
        actions.add(action("StartActivity", Activity.class.getName()));
        actions.add(action("StartActivity", "no.such.Screen"));
        actions.add(action("Other", null));
        RequestIds.extraActions.put("caller", actions);

        // Three entries give two starts in list order: the configured Activity with the extras,
        // nothing for the unknown class, and the given ListActivity for the Other entry.
        ActivityLauncher.launch(context, "caller", ListActivity.class.getName(),
                new ExtrasBuilder().putString("id", "7"));

        assertEquals(2, started.size());
        assertEquals(Activity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("7", started.get(0).getStringExtra("id"));
        assertEquals(ListActivity.class.getName(), started.get(1).getComponent().getClassName());
    }
}
