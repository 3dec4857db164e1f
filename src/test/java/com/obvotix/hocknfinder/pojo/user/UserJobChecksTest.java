package com.obvotix.hocknfinder.pojo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvotix.hocknfinder.pojo.Job;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class UserJobChecksTest {

    private static UserExtra extra(String type, String url) {
        UserExtra e = new UserExtra();
        e.setType(type);
        e.setUrl(url);
        return e;
    }

    @Test
    public void missingExtrasAreTheRequiredDocumentsNotYetUploadedAndLeaveTheJobAlone() {
        Job job = new Job();
        job.setRequiredDocuments(new ArrayList<>(Arrays.asList("cv", "document:licence", "certificate:first-aid")));
        User user = new User();
        user.setExtras(Arrays.asList(extra("cv", "https://f/cv.pdf"), extra("document:licence", "[NO_FILE_YET]")));

        assertEquals(Arrays.asList("document:licence", "certificate:first-aid"), user.getMissingExtras(job));
        assertEquals(3, job.getRequiredDocuments().size());
        assertTrue(user.isMissingExtras(job));
    }

    @Test
    public void aFieldIsMissingOnlyWhenTheJobRequiresIt() {
        Job job = new Job();
        User user = new User();
        user.setGeneral(new UserProfile());
        user.setExtras(Collections.singletonList(extra("cv", "[NO_FILE_YET]")));
        assertFalse(user.isMissingEmail(job));
        assertFalse(user.isMissingCV(job));

        job.setEmailRequired(true);
        job.setCVRequired(true);
        assertTrue(user.isMissingEmail(job));
        assertTrue(user.isMissingCV(job));

        user.getGeneral().setEmail("a@b.c");
        user.setExtras(Collections.singletonList(extra("cv", "https://f/cv.pdf")));
        assertFalse(user.isMissingEmail(job));
        assertFalse(user.isMissingCV(job));
    }
}
