/*
 * Adds eight heart rate records, 250 apart in time with fhr1 from 130 to 137, plus one empty
 * record at 2250, then looks records up by time.
 */
package com.LorraLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.valdania.genuserclient.model.FhrParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LorraLorMonitorTest {

    @Test
    public void findsTheAppendedHeartRateRecordsByTime() {
        LorraLorMonitor monitor = new LorraLorMonitor(RuntimeEnvironment.getApplication());
        ArrayList<FhrRecord> records = new ArrayList<FhrRecord>();
        for (int i = 0; i < 8; i++) {
            FhrParams params = new FhrParams();
            params.setFhr1(130 + i);
            records.add(new FhrRecord(250 * (i + 1), params));
        }
        monitor.appendFhrData(records);
        monitor.addFhrRecord(new FhrRecord(2250, new FhrParams()));

        // The expected values follow the list index time / 250 rounded up: 500 gives 2 → 132, 1001
        // gives 5 → 135, 2000 gives 8 → the empty record, and 2250 gives 9, past all nine records,
        // → null.
        assertEquals(132, monitor.getFhrRecordAt(500, 250).getFhr1());
        assertEquals(135, monitor.getFhrRecordAt(1001, 250).getFhr1());
        assertEquals(0, monitor.getFhrRecordAt(2000, 250).fhr1Valid);
        assertNull(monitor.getFhrRecordAt(2250, 250));
    }
}
