/*
 * Uses the application object Robolectric creates for the test, cast to HokifyApplication. One
 * test checks that the app registers HokifyFont with Iconics under the font's own mapping prefix.
 * The other checks that updateUser merges a partial JSON tree into the current user: fields
 * missing from the JSON keep their values, and the nested general.firstName sets the first name.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mikepenz.iconics.Iconics;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.HokifyFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HokifyApplicationTest {

    @Test
    public void startsAndRegistersTheIconFont() {
        HokifyApplication app = (HokifyApplication) RuntimeEnvironment.getApplication();
        assertTrue(Iconics.findFont(app, new HokifyFont().getMappingPrefix()) instanceof HokifyFont);
    }

    @Test
    public void updateUserMergesAPartialJsonIntoTheUser() throws Exception {
        HokifyApplication app = (HokifyApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId("u1");
        user.setActiveJobSearcher(true);
        app.user = user;

        // The JSON carries only general.firstName, so the id and the job-searcher flag must
        // survive the merge.
        app.updateUser(new ObjectMapper().readTree("{\"general\": {\"firstName\": \"Anna\"}}"));

        assertEquals("u1", app.user.getId());
        assertTrue(app.user.isActiveJobSearcher());
        assertEquals("Anna", app.user.getFirstName());
    }
}
