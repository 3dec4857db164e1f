/*
 * The client behind the profile editors. saveProfile builds one "save-profile" form from whichever
 * of its three parts are non-null. uploadExtra sends a file from a Uri in a multipart form and
 * reads the stored UserExtra. The company profile and the country list each go through a plain
 * Request via ApiClient.send.
 */
package com.obvotix.hocknfinder.api;

import android.content.Context;
import android.net.Uri;

import com.obvotix.hocknfinder.pojo.CountryInfo;
import com.obvotix.hocknfinder.pojo.user.CompanyProfile;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.UserEducation;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.util.UriRequestBody;

import okhttp3.MultipartBody;

/**
 * The client's calls for the profile editors: the changed parts of the user's profile (general
 * data, education and job position, each only when given), a file of the profile, the recruiter's
 * company profile and the countries to choose from.
 */
public class ProfileApiClient extends ApiClient {

    public ProfileApiClient(Context context) {
        super(context);
    }

    public void saveProfile(UserProfile general, UserEducation education, JobPosition position, ResultCallback callback) {
        RequestParams params = new RequestParams();
        // Only non-null parts become fields, so a call with all three null still posts an empty
        // form. The general part goes through partialJson, while the other two go through json.
        if (general != null) params.put("profile", partialJson(general));
        if (education != null) params.put("education", json(education));
        if (position != null) params.put("position", json(position));
        send("save-profile", new Request(params, callback, true));
    }

    /**
     * Uploads the file as the extra (type and title; an id replaces that extra), answered with
     * the stored UserExtra.
     */
    public void uploadExtra(UserExtra extra, Uri file, ResultCallback<UserExtra> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("extra", json(extra))
                .addFormDataPart("media", "file", new UriRequestBody(file, context, null));
        send("upload-extra", new MultipartRequest(builder, callback, UserExtra.class));
    }

    public void saveCompanyProfile(CompanyProfile profile, ResultCallback callback) {
        // The answer is read as a CompanyProfile.
        send("save-company-profile", new Request(params("profile", json(profile)), callback, CompanyProfile.class));
    }

    public void loadCountries(ResultCallback callback) {
        send("countries", new Request(null, callback, CountryInfo[].class));
    }
}
