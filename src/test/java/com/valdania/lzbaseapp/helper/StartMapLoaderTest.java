/*
 * Checks that StartMapLoader turns start-map XML into RequestIds.extraActions, a static map from
 * each activity's key to its list of action attribute maps, using both the bundled asset and
 * inline strings.
 */
package com.valdania.lzbaseapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.valdania.utilities.intent.RequestIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartMapLoaderTest {

    @After
    public void clear() {
        // extraActions is static, so it is cleared after each test to keep a parsed map from
        // reaching other tests.
        RequestIds.extraActions = null;
    }

    @Test
    public void startMapAssetGivesEachActivityItsActions() {
        StartMapLoader.parseActivityConfig(StartMapLoader.readStartMapXml(RuntimeEnvironment.getApplication()));

        ArrayList<Map<String, String>> actions =
                RequestIds.extraActions.get("com.valdania.utilities.activity.HospitalProfileActivity");
        assertEquals(1, actions.size());
        assertEquals("StartActivity", actions.get(0).get("action_name"));
        assertEquals("com.valdania.utilities.activity.DepartmentDoctorListActivity",
                actions.get(0).get("intent_class_name"));
    }

    @Test
    public void keyIsTheFirstAttributeAndABrokenFileKeepsThePreviousMap() {
        // The activity is keyed by its first attribute's value, A, and both actions are kept in
        // document order, so the StartActivity one sits at index 1.
        StartMapLoader.parseActivityConfig("<map><activity id=\"A\" other=\"x\">\n"
                + "  <action action_name=\"Other\" />\n  <action action_name=\"StartActivity\" intent_class_name=\"B\" />\n"
                + "</activity></map>");
        Map<String, ArrayList<Map<String, String>>> parsed = RequestIds.extraActions;
        assertEquals(2, parsed.get("A").size());
        assertEquals("B", parsed.get("A").get(1).get("intent_class_name"));

        // Unclosed XML fails to parse and leaves the earlier map object in place.
        StartMapLoader.parseActivityConfig("<map><activity id=\"C\">");
        assertSame(parsed, RequestIds.extraActions);
    }
}
