/*
 * Holds a yes/no required field with a short question text, an answer and a required flag. Its
 * type is fixed to TYPE_YES_NO. JSON uses the RequiredField serializer and deserializer from the
 * annotations, and parceling is delegated to YesNoQuestionParcel.
 */
package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvotix.hocknfinder.json.RequiredFieldDeserializer;
import com.obvotix.hocknfinder.json.RequiredFieldSerializer;

@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class YesNoQuestionField extends RequiredIdField {

	/**
	 * Reading and writing both live in YesNoQuestionParcel and must keep the same field order.
	 */
	public static Parcelable.Creator<YesNoQuestionField> CREATOR = YesNoQuestionParcel.CREATOR;

	private String answer;
	/**
	 * Defaults to false, so a new field counts as not required until setRequired(true) is called.
	 */
	private boolean required = false;
	private String shortQuestion;

	/**
	 * The inherited setters for type, question and answer all ignore their input. Because
	 * getQuestion returns null, only shortQuestion carries question text in this class.
	 */
	@Override
	public void setQuestiontype(String questiontype) {}

	@Override
	public void setQuestion(String question) {}

	@Override
	public String getQuestion() {
		return null;
	}

	@Override
	public String getQuestiontype() {
		return RequiredIdField.TYPE_YES_NO;
	}

	@Override
	public void setAnswer(String answer) {}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String getAnswer() {
		return answer;
	}

	public String getShortQuestion() {
		return shortQuestion;
	}

	public void setShortQuestion(String shortQuestion) {
		this.shortQuestion = shortQuestion;
	}

	@Override
	public String getType() {
		return RequiredIdField.TYPE_YES_NO;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		YesNoQuestionParcel.write(this, dest, flags);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
