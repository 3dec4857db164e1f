package com.obvotix.hocknfinder.api;

import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Reference;
import com.obvotix.hocknfinder.pojo.user.User;

/**
 * Saves a CV reference ("update-cv-reference"): the saved reference; the CV's completeness is updated.
 */
public class ApiClient$11 extends ApiClient.CVItemRequest {

    public ApiClient$11(ApiClient client, RequestParams.Body body, ResultCallback<Reference> callback, CVInfo cvInfo, User user) {
        super(client, body, callback, Reference.class, cvInfo);
    }
}
