/*
 * Checks the job-specific checks on User against a Job built in memory. The tests cover which
 * required documents still count as missing, which fields count as missing only when the job asks
 * for them, experience for a job, and identity by id. Each test builds its own Job and User
 * through setters, so no backend or shared state is involved.
 */
package com.obvotix.hocknfinder.pojo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.field.JobQuestionField;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class UserJobChecksTest {

    /**
     * Builds one UserExtra from a type and a url, the two values the missing-document check
     * compares.
     */
    private static UserExtra extra(String type, String url) {
        UserExtra e = new UserExtra();
        e.setType(type);
        e.setUrl(url);
        return e;
    }

    @Test
    public void missingExtrasAreTheRequiredDocumentsNotYetUploadedAndLeaveTheJobAlone() {
        Job job = new Job();
        // The list is a mutable ArrayList on purpose, so a getMissingExtras that removed entries
        // from it would show up in the size check below.
        job.setRequiredDocuments(new ArrayList<>(Arrays.asList("cv", "document:licence", "certificate:first-aid")));
        User user = new User();
        // The cv has a file, the licence has only the "[NO_FILE_YET]" url and first-aid has no
        // extra at all.
        user.setExtras(Arrays.asList(extra("cv", "https://f/cv.pdf"), extra("document:licence", "[NO_FILE_YET]")));

        // The licence counts as missing like the absent certificate, and the result keeps the
        // order of the job's required list.
        assertEquals(Arrays.asList("document:licence", "certificate:first-aid"), user.getMissingExtras(job));
        assertEquals(3, job.getRequiredDocuments().size());
        assertTrue(user.isMissingExtras(job));
    }

    @Test
    public void aFieldIsMissingOnlyWhenTheJobRequiresIt() {
        Job job = new Job();
        User user = new User();
        user.setGeneral(new UserProfile());
        // The cv extra exists but carries no file yet, and the profile has no email.
        user.setExtras(Collections.singletonList(extra("cv", "[NO_FILE_YET]")));
        // With no requirement flag set on the job, an empty email and a cv without a file do not
        // count as missing.
        assertFalse(user.isMissingEmail(job));
        assertFalse(user.isMissingCV(job));

        job.setEmailRequired(true);
        job.setCVRequired(true);
        assertTrue(user.isMissingEmail(job));
        assertTrue(user.isMissingCV(job));

        // The email is filled and the cv now has a url, so both checks go back to false while both
        // flags stay set.
        user.getGeneral().setEmail("a@b.c");
        user.setExtras(Collections.singletonList(extra("cv", "https://f/cv.pdf")));
        assertFalse(user.isMissingEmail(job));
        assertFalse(user.isMissingCV(job));
    }

    @Test
    public void experienceForAJobIsEmptyWithoutAnyJobPosition() {
        Job job = new Job();
        job.setJobQuestion(new JobQuestionField("f-cook", 2, Collections.singletonList("f-chef")));
        User user = new User();
        UserEducation education = new UserEducation();
        education.setLevel("apprenticeship");
        user.setEducation(education);
        // The user has an education level but no job position, which alone gives no experience for
        // the job.
        assertTrue(user.getExperienceForJob(job).isEmpty());
    }

    @Test
    public void usersAreTheSameByIdNotByDisplayName() {
        User anna = user("u-anna", "Anna");
        // Two users with the same display name but different ids are not equal.
        assertNotEquals(anna, user("u-other", "Anna"));
        // The same id with another display name collapses into one set entry, so hashCode follows
        // the id as well.
        assertEquals(1, new HashSet<>(Arrays.asList(anna, user("u-anna", "Anna B."))).size());
        // A User with nothing set prints as the empty string.
        assertEquals("", new User().toString());
    }

    private static User user(String id, String displayName) {
        User u = new User();
        u.setId(id);
        u.setDisplayName(displayName);
        return u;
    }
}
