/*
 * Holds one interview question. It carries an id, type, text, current answer and module, along
 * with answered and replacable flags, a list of answer options and a separately held selected
 * ButtonOption. equalsQuestionId treats ids as equal when they differ only in their last dash
 * suffix. Parcel reading and writing both go through InterviewQuestionParcel.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.ButtonOption;

import java.io.Serializable;
import java.util.List;

public class InterviewQuestion implements Parcelable, Serializable {

	public static Parcelable.Creator<InterviewQuestion> CREATOR = InterviewQuestionParcel.CREATOR;

	private String id;
	private String type;
	private String question;
	private String currentAnswer;
	private String module;
	// Is this question already answered?
	private boolean answered;
	// Is this question replacable?
	private boolean replacable;
	/**
	 * Starts null, not empty, so callers must check before iterating. LoginQuestion and
	 * PasswordQuestion fill it through raw lists, so its elements can carry different generic
	 * types.
	 */
	private List<AbstractOption<Object>> answerOptions = null;

	/**
	 * Held apart from answerOptions. Setting it does not add it to that list.
	 */
	private ButtonOption selectedOption;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public List<AbstractOption<Object>> getAnswerOptions() {
		return answerOptions;
	}

	public void setAnswerOptions(List<AbstractOption<Object>> answerOptions) {
		this.answerOptions = answerOptions;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public boolean isReplacable() {
		return replacable;
	}

	public void setReplacable(boolean replacable) {
		this.replacable = replacable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		InterviewQuestionParcel.write(this, dest, flags);
	}

	public String getCurrentAnswer() {
		return currentAnswer;
	}

	public void setCurrentAnswer(String currentAnswer) {
		this.currentAnswer = currentAnswer;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public boolean equalsQuestionId(String aOtherQuestionId) {
		// Both ids are compared without their last "-" suffix,
		// so e.g. loc-dist-1 and loc-dist-4 count as the same question
		String otherId1 = aOtherQuestionId;
		// Throws NullPointerException if either id is null, since lastIndexOf runs on both. An id
		// without a dash is kept whole, so "abc" matches both "abc" and "abc-7".
		int sepA = aOtherQuestionId.lastIndexOf("-");
		if(sepA >= 0) {
			otherId1 = otherId1.substring(0, sepA);
		}
		String otherId2 = getId();
		int sepB = otherId2.lastIndexOf("-");
		if(sepB >= 0) {
			otherId2 = otherId2.substring(0, sepB);
		}
		// Only the last dash is cut. "a-b-c" and "a-b-9" both become "a-b" and match, while
		// "loc-dist-1" and "loc-1" become "loc-dist" and "loc" and do not.
		return otherId2.equals(otherId1);
	}

	public ButtonOption getSelectedOption() {
		return selectedOption;
	}

	public void setSelectedOption(ButtonOption aSelected) {
		this.selectedOption = aSelected;
	}
}
