/*
 * Checks three behaviours of Match. Sorting puts the newest first, using lastupdate or else the
 * user-action date. A hash set keeps one match per id. A Parcel round trip restores the match with
 * its nested job, company, location, user, extras, internal data and interview answers.
 */
package com.obvotix.hocknfinder.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.pojo.user.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    private static Match match(String id, Date lastupdate, Date useraction) {
        Match m = new Match();
        m.setId(id);
        m.setLastupdate(lastupdate);
        m.setDateuseraction(useraction);
        return m;
    }

    @Test
    public void newestUpdateSortsFirstFallingBackToTheUserAction() {
        // The first match has only lastupdate 1000, the second only a user action at 2000, and the
        // third lastupdate 3000. The expected order shows that the user action stands in when
        // lastupdate is null, and that larger times sort first.
        Match old = match("old", new Date(1000), null);
        Match acted = match("acted", null, new Date(2000));
        Match fresh = match("fresh", new Date(3000), null);
        List<Match> list = new ArrayList<>(Arrays.asList(old, fresh, acted));
        Collections.sort(list);
        assertEquals(Arrays.asList(fresh, acted, old), list);
    }

    @Test
    public void aSetKeepsOneMatchPerId() {
        // The two matches differ only in lastupdate, yet the set keeps one, and a third match with
        // the same id is found. So equality and hashing follow the id here.
        HashSet<Match> set = new HashSet<>(Arrays.asList(match("m1", null, null), match("m1", new Date(1000), null)));
        assertEquals(1, set.size());
        assertTrue(set.contains(match("m1", null, null)));
    }

    @Test
    public void parcelBringsBackTheWholeMatchWithItsNestedPojos() {
        Job job = new Job();
        job.setId("j1");
        Company company = new Company();
        company.setName("ACME");
        job.setCompany(company);
        Location location = new Location();
        location.setCity("Wien");
        location.setLatitude(48.2);
        job.setLocation(location);
        job.setRequiredDocuments(new ArrayList<>(Collections.singletonList("document:x")));
        UserProfile profile = new UserProfile();
        profile.setEmail("a@b.c");
        UserExtra cv = new UserExtra();
        cv.setType("cv");
        cv.setUrl("https://files/cv.pdf");
        User user = new User();
        user.setId("u1");
        user.setGeneral(profile);
        user.setExtras(new ArrayList<>(Collections.singletonList(cv)));
        InterviewAnswer answer = new InterviewAnswer();
        answer.setId("q1");
        Match m = match("m1", new Date(5000), null);
        m.setJob(job);
        m.setUser(user);
        m.setLikeuser(Match.USERLIKE.SAVED);
        m.setMatchingFactor(0.5f);
        m.getInternal().setId("i1");
        m.updateAnswer(answer);

        // Reading starts at the parcel's current position, so it is reset to 0 after writing.
        // recycle hands the parcel back only after the read is done.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(m, 0);
        parcel.setDataPosition(0);
        Match back = parcel.readParcelable(Match.class.getClassLoader());
        parcel.recycle();

        // The restored match is a new object, so every later assertion checks data that went
        // through the parcel.
        assertNotSame(m, back);
        assertEquals("m1", back.getId());
        assertEquals(new Date(5000), back.getLastupdate());
        assertEquals(Match.USERLIKE.SAVED, back.getLikeuser());
        assertEquals(0.5f, back.getMatchingFactor(), 0);
        assertEquals("i1", back.getInternal().getId());
        assertEquals("q1", back.getInterviewAnswers().get(0).getId());
        assertEquals(job, back.getJob());
        assertEquals("ACME", back.getJob().getCompany().getName());
        assertEquals(48.2, back.getJob().getLocation().getLatitude(), 0);
        assertEquals(job.getRequiredDocuments(), back.getJob().getRequiredDocuments());
        assertEquals("a@b.c", back.getUser().getGeneral().getEmail());
        // The CV is found again among the restored extras, and its "cv" type string maps to the
        // enum value CV.
        assertEquals(UserExtra.TYPE.CV, back.getUser().getCV().getTypeAsEnum());
    }
}
