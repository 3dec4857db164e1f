/*
 * Checks the per-type flags of PermanentSettingsHelper: setSeen writes a flag, hasSeen reads it
 * back, an unset flag reads false, and one type never changes another. A null context makes both
 * calls do nothing, without throwing.
 */
package com.obvotix.hocknfinder.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermanentSettingsHelperTest {

    @Test
    public void storedFlagIsReadBackAndClearedPerType() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh Robolectric application no flag has been written, so it reads false.
        assertFalse(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, context));

        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, true, context);
        assertTrue(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, context));
        // Setting ONBOARDING_DONE leaves RECRUITER_MODE unseen, so flags are stored per type.
        assertFalse(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.RECRUITER_MODE, context));

        // Writing false clears the flag again rather than leaving the earlier true.
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, false, context);
        assertFalse(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, context));
    }

    @Test
    public void withoutContextNothingIsStoredAndEveryFlagReadsUnseen() {
        // With a null context setSeen must not throw, and hasSeen answers false even right after a
        // set.
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.TEST_MODE, true, null);
        assertFalse(PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.TEST_MODE, null));
    }
}
