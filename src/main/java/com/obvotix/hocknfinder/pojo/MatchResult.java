/*
 * Reports the outcome of a match action: the action taken, a failure code, an error text, a
 * success flag, the match id and object, and any questions still open. Actions and codes can be
 * set either as enums or from strings. Action strings are lower-case tokens, while code strings
 * are spelled exactly as the enum names. Parcel support is delegated to MatchResultParcels.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class MatchResult implements Parcelable {

	public enum ACTION {MATCH,APPLIED,SAVED,DISCARD,JOBOFFER,CANCEL};
	public enum CODE {
		USER_LOCKED,
		PROFILE_INCOMPLETE,
		OPEN_QUESTIONS,
		PROFILE_JOB_INCOMPLETE,
		USER_NOT_VERIFIED,
		JOB_OFFLINE,
		ALREADY_APPLIED
	}
	
	
	private ACTION action;
	private CODE code;
	
	private String matchid;
	private List<Question> questions;
	private String error;
	private boolean success;
	
	private Match matchObj;
	
	public MatchResult(){}	
	

	public ACTION getAction() {
		return action;
	}

	public void setAction(String value) {
		// Unrecognised tokens leave action unchanged, and a null value throws NullPointerException
		// from the switch.
		switch( value ){
		case "match":action=ACTION.MATCH;break;
		case "applied": action=ACTION.APPLIED;break;
		case "saved": action=ACTION.SAVED;break;
		case "discard": action=ACTION.DISCARD;break;
		case "joboffer": action=ACTION.JOBOFFER;break;
		case "cancel": action=ACTION.CANCEL;break;
		}
	}
	
	public void setAction(ACTION action) {
		this.action = action;
	}

	
	/**
	 * Does the same as setAction(ACTION) by storing the enum directly.
	 */
	public void setActionByToken(ACTION action) {
		this.action = action;
	}

	
	public CODE getCode() {
		return code;
	}

	public void setCode( String value ){
		// Codes are matched case-sensitively against the enum spelling, so open_questions would be
		// ignored; a null value throws NullPointerException.
		switch( value ){
		case "OPEN_QUESTIONS": code = CODE.OPEN_QUESTIONS;break;
		case "PROFILE_INCOMPLETE": code = CODE.PROFILE_INCOMPLETE;break;
		case "PROFILE_JOB_INCOMPLETE": code = CODE.PROFILE_JOB_INCOMPLETE;break;
		case "USER_NOT_VERIFIED": code = CODE.USER_NOT_VERIFIED;break;
		case "USER_LOCKED": code = CODE.USER_LOCKED;break;
		case "JOB_OFFLINE": code = CODE.JOB_OFFLINE;break;
		case "ALREADY_APPLIED": code = CODE.ALREADY_APPLIED;break;
		
		}
	}
	public void setCode(CODE code) {
		this.code = code;
	}

	/**
	 * Does the same as setCode(CODE) by storing the enum directly.
	 */
	public void setCodeByToken(CODE code) {
		this.code = code;
	}

	public List<Question> getQuestions() {
		// Returns an immutable empty list when none were set, so callers can loop without a null
		// check but must not add to it.
		if( questions == null ) return Collections.emptyList();
		return questions;
	}

	
	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}

	
	public boolean isSuccess() {
		return success;
	}

	
	public void setSuccess(boolean success) {
		this.success = success;
	}

	
	public String getError() {
		return error;
	}

	
	public void setError(String error) {
		this.error = error;
	}

	
	public String getMatchid() {
		return matchid;
	}

	
	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	
	public Match getMatchObj() {
		return matchObj;
	}


	public void setMatchObj(Match matchObj) {
		this.matchObj = matchObj;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		MatchResultParcels.writeToParcel(this,dest,flags);
	}
	@Override
	public int describeContents(){
		return 0;
	}
	public static Parcelable.Creator<MatchResult> CREATOR = MatchResultParcels.CREATOR;	
}
