/*
 * The client for the chat interview. loadInterview fetches a job's GeneralInformation, and
 * loadGeneralInformation is only a typed alias of it. sendAnswer posts one answer as a multipart
 * form and reads the answer as GeneralInformation. Both go through ApiClient.send.
 */
package com.obvotix.hocknfinder.api;

import android.app.Activity;
import android.content.Context;

import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;

import okhttp3.MultipartBody;

/**
 * The client's calls for the interview (apply by chat): the interview state of a job, and the
 * answers, sent as multipart/form-data.
 */
public class InterviewLoader extends ApiClient {

    public InterviewLoader(Context context) {
        super(context);
    }

    public void loadInterview(String jobId, ResultCallback callback) {
        send("interview", new Request(params("job", jobId), callback, GeneralInformation.class));
    }

    public void loadGeneralInformation(String jobId, ResultCallback<GeneralInformation> callback) {
        loadInterview(jobId, callback);
    }

    public void sendAnswer(String jobId, String questionId, boolean editMode, AbstractOption answer,
                           ResultCallback<GeneralInformation> callback) {
        // job, question and editMode are fixed text parts, and editMode is sent as "true" or
        // "false".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("job", jobId)
                .addFormDataPart("question", questionId)
                .addFormDataPart("editMode", String.valueOf(editMode));
        // The option adds its own parts. The cast needs this client to have been built with an
        // Activity as its context; otherwise it throws ClassCastException.
        answer.addParameters(builder, (Activity) context);
        send("interview-answer", new MultipartRequest(builder, callback, GeneralInformation.class));
    }
}
