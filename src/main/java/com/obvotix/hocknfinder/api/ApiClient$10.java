package com.obvotix.hocknfinder.api;

import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.pojo.user.User;

/**
 * Saves a CV skill ("update-cv-skill"): the saved skill; the CV's completeness is updated.
 */
public class ApiClient$10 extends ApiClient.CVItemRequest {

    public ApiClient$10(ApiClient client, RequestParams.Body body, ResultCallback<Skill> callback, CVInfo cvInfo, User user) {
        super(client, body, callback, Skill.class, cvInfo);
    }
}
