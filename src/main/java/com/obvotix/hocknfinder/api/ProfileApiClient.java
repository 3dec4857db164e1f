package com.obvotix.hocknfinder.api;

import android.content.Context;

import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.UserEducation;
import com.obvotix.hocknfinder.pojo.user.UserProfile;

/**
 * The client's call that saves the changed parts of the user's profile: general data, education
 * and job position, each only when given.
 */
public class ProfileApiClient extends ApiClient {

    public ProfileApiClient(Context context) {
        super(context);
    }

    public void saveProfile(UserProfile general, UserEducation education, JobPosition position, ResultCallback callback) {
        RequestParams params = new RequestParams();
        if (general != null) params.put("profile", partialJson(general));
        if (education != null) params.put("education", json(education));
        if (position != null) params.put("position", json(position));
        send("save-profile", new Request(params, callback, true));
    }
}
