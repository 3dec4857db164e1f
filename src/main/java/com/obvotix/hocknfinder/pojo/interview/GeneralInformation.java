/*
 * Bundles a status message, a code and a success flag with interview progress. The progress covers
 * question counts, the next question, the answered entry, a match, and flags for finishing and for
 * updating the question. Only getters and setters are present, and the parcel layout is defined in
 * GeneralInformationParcel.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.pojo.Match;

/**
 * Reading goes through GeneralInformationParcel.CREATOR and writing through
 * GeneralInformationParcel.write, so both must keep the same field order.
 */
public class GeneralInformation implements Parcelable {

	public static Parcelable.Creator<GeneralInformation> CREATOR = GeneralInformationParcel.CREATOR;

	private String msg;
	private String code;
	private boolean success;
	/**
	 * Both counts default to 0, and no setter relates one count to the other.
	 */
	private int totalQuestions;
	private int cntOpenQuestions;
	/**
	 * Both start null. InterviewQuestion and InterviewAnswer are themselves Parcelable, so
	 * GeneralInformationParcel can write them as nested parcels.
	 */
	private InterviewQuestion next;
	private InterviewAnswer answered;
	/**
	 * A Jackson JsonNode is not an Android Parcelable, so getting it across a parcel depends
	 * entirely on GeneralInformationParcel. It is null until set.
	 */
	private transient JsonNode userObjUpdate;
	/**
	 * These booleans default to false, so a fresh instance reports no question update and no
	 * finish.
	 */
	private boolean updateInterviewQuestion;
	private boolean finish;
	private Match match;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

	public int getCntOpenQuestions() {
		return cntOpenQuestions;
	}

	public void setCntOpenQuestions(int cntOpenQuestions) {
		this.cntOpenQuestions = cntOpenQuestions;
	}

	public InterviewQuestion getNext() {
		return next;
	}

	public void setNext(InterviewQuestion next) {
		this.next = next;
	}

	public InterviewAnswer getAnswered() {
		return answered;
	}

	public void setAnswered(InterviewAnswer answered) {
		this.answered = answered;
	}

	public JsonNode getUserObjUpdate() {
		return userObjUpdate;
	}

	public void setUserObjUpdate(JsonNode userObjUpdate) {
		this.userObjUpdate = userObjUpdate;
	}

	public boolean isUpdateInterviewQuestion() {
		return updateInterviewQuestion;
	}

	public void setUpdateInterviewQuestion(boolean updateInterviewQuestion) {
		this.updateInterviewQuestion = updateInterviewQuestion;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public Match getMatch() {
		return match;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		GeneralInformationParcel.write(this, dest, flags);
	}
}
