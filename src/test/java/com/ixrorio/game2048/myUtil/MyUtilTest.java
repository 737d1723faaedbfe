/*
 * Checks MyUtil's shared-preference helpers: a string and a boolean written to file "a" read back
 * unchanged, while the same keys read from the unwritten file "b" give "" and false.
 */
package com.ixrorio.game2048.myUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyUtilTest {

    @Test
    public void writtenValuesReadBackFromTheirFileAndMissingKeysGiveDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        MyUtil.writeSharedFile(context, "a", "name", "value");
        MyUtil.writeSharedFile(context, "a", "flag", true);
        assertEquals("value", MyUtil.getSharedString(context, "a", "name"));
        assertTrue(MyUtil.getSharedBoolean(context, "a", "flag"));
        // Keys belong to their file, so "name" written under "a" is absent under "b".
        assertEquals("", MyUtil.getSharedString(context, "b", "name"));
        assertFalse(MyUtil.getSharedBoolean(context, "b", "flag"));
    }
}
