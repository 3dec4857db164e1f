/*
 * Receives what the interview options report. Implementers supply three methods; the defaults map
 * the names the options call onto them.
 */
package com.obvotix.hocknfinder.viewHelper.interview;

import android.net.Uri;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.ButtonOption;

/**
 * What an interview option reports to. The wrapper implements the three abstract methods; the
 * options call them under other names, which the default methods forward.
 */
public interface ChatQuestionHandler {

    void submitAnswer(AbstractOption answer);

    void onButtonClicked(String clickAction, ButtonOption option);

    void requestFileUpload(String title, String type, ResultCallback<Uri> callback);

    /**
     * selectOption and onAnswered both end in submitAnswer, so picking and answering are handled
     * the same way.
     */
    default void selectOption(AbstractOption option) {
        submitAnswer(option);
    }

    default void onAnswered(AbstractOption option) {
        submitAnswer(option);
    }

    /**
     * The button's action string is passed on unchanged as clickAction.
     */
    default void selectAction(String fct, ButtonOption option) {
        onButtonClicked(fct, option);
    }

    /**
     * name is passed on as the type parameter of requestFileUpload.
     */
    default void requestFile(String title, String name, ResultCallback<Uri> callback) {
        requestFileUpload(title, name, callback);
    }
}
