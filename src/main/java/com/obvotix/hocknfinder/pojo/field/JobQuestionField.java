/*
 * Holds a job-level requirement: a main field, the years of experience, and lists of subfields
 * with their display texts. getQuestion inserts yearsexperience into a fixed question text.
 * getSubfieldTexts never returns null. JSON goes through the RequiredField serializer and
 * deserializer named in the annotations, and parceling goes through JobQuestionParcel, which
 * supplies CREATOR.
 */
package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvotix.hocknfinder.json.RequiredFieldDeserializer;
import com.obvotix.hocknfinder.json.RequiredFieldSerializer;

import java.util.Collections;
import java.util.List;

@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class JobQuestionField extends RequiredIdField {

	public static Parcelable.Creator<JobQuestionField> CREATOR = JobQuestionParcel.CREATOR;

	private String mainfield;
	private String mainfieldText;
	private String answer;
	private int yearsexperience;
	private List<String> subfields;
	private List<String> subfieldTexts;

	public JobQuestionField() {
		this.id = 0;
	}

	/**
	 * Stores the caller's subfields list itself, so later changes to that list show through
	 * getSubfields. mainfieldText and subfieldTexts stay null here.
	 */
	public JobQuestionField(String mainfield, int yearsexperience, List<String> subfields) {
		this.id = 0;
		this.mainfield = mainfield;
		this.yearsexperience = yearsexperience;
		this.subfields = subfields;
	}

	/**
	 * These three setters ignore their input. The question and type are fixed by the getters
	 * below.
	 */
	@Override
	public void setQuestiontype(String questiontype) {
	}

	@Override
	public void setQuestion(String question) {
	}

	@Override
	public void setAnswer(String answer) {
	}

	public String getMainfield() {
		return mainfield;
	}

	public void setMainfield(String mainfield) {
		this.mainfield = mainfield;
	}

	public int getYearsexperience() {
		return yearsexperience;
	}

	public void setYearsexperience(int yearsexperience) {
		this.yearsexperience = yearsexperience;
	}

	public List<String> getSubfields() {
		return subfields;
	}

	public void setSubfields(List<String> subfields) {
		this.subfields = subfields;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getQuestion() {
		// The text is rebuilt on each call, so a yearsexperience of 3 gives "... für diesen Job 3
		// Jahre Berufserfahrung ...".
		return "Der Arbeitgeber erwartet sich für diesen Job " + yearsexperience +
				" Jahre Berufserfahrung. Warum bist du dennoch für diesen Job geeignet? Überzeuge durch ein kurzes Statement.";
	}

	@Override
	public String getQuestiontype() {
		return RequiredIdField.TYPE_JOB;
	}

	@Override
	public String getAnswer() {
		return null;
	}

	public String getMainfieldText() {
		return mainfieldText;
	}

	public void setMainfieldText(String mainfieldText) {
		this.mainfieldText = mainfieldText;
	}

	public List<String> getSubfieldTexts() {
		// When no texts were set, this returns an immutable empty list, so callers can iterate
		// without a null check. Otherwise it returns the stored list itself.
		if(subfieldTexts == null) {
			return Collections.emptyList();
		}
		return subfieldTexts;
	}

	public void setSubfieldTexts(List<String> subfieldTexts) {
		this.subfieldTexts = subfieldTexts;
	}

	@Override
	public String getType() {
		return RequiredIdField.TYPE_JOB;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		JobQuestionParcel.write(this, dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
