/*
 * Chains of default methods that forward interview events along to the end of each chain. Override
 * the method at the level where the event should be handled.
 */
package com.obvotix.hocknfinder.viewHelper.interview;

import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;

/**
 * Hears how the interview goes. The wrappers report an answer under onQuestionAnswered and a
 * refused one under onQuestionFailed; the adapters and the chat screen listen under other names.
 * The default methods forward each name to the next, so overriding any one of a chain is enough:
 * onQuestionAnswered, onGeneralInformation, onInterviewFinished for the interview's state after an
 * answer; onQuestionFailed, onError, onAnswerError for the error code of a refused answer.
 */
public interface InterviewListener {

    /**
     * If onInterviewFinished alone is overridden, it receives every onQuestionAnswered call. An
     * override earlier in the chain stops the forwarding unless it calls InterviewListener.super.
     */
    default void onQuestionAnswered(GeneralInformation generalInformation) {
        onGeneralInformation(generalInformation);
    }

    default void onGeneralInformation(GeneralInformation generalInformation) {
        onInterviewFinished(generalInformation);
    }

    /**
     * Called with every new state of the interview; {@link GeneralInformation#isFinish()} tells
     * whether it is over.
     */
    default void onInterviewFinished(GeneralInformation generalInformation) {
    }

    default void onQuestionFailed(String questionId, String errorCode) {
        onError(questionId, errorCode);
    }

    default void onError(String questionId, String errorCode) {
        onAnswerError(questionId, errorCode);
    }

    /**
     * End of the error chain; without an override, refused answers are ignored.
     */
    default void onAnswerError(String questionId, String errorCode) {
    }

    /**
     * Not part of either chain, so it must be overridden to hear anything.
     */
    default void onAnswerChanged(String identifier, String answer) {
    }
}
