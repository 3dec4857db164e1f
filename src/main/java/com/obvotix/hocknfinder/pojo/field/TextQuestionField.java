/*
 * Models a text question whose answer is a string with length bounds, on top of the id, question
 * and type fields kept in RequiredIdField. JSON goes through the required-field serializer pair,
 * and parceling goes through ParcelFields, so both paths rely on the same getters and setters.
 */
package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvotix.hocknfinder.json.RequiredFieldDeserializer;
import com.obvotix.hocknfinder.json.RequiredFieldSerializer;
import com.obvotix.hocknfinder.pojo.ParcelFields;

/**
 * An open question answered with text between minLength and maxLength characters.
 */
@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class TextQuestionField extends RequiredIdField {

	/**
	 * Android rebuilds a Parcelable by looking up a static field named CREATOR, so this field must
	 * keep this name and stay on this class.
	 */
	public static Parcelable.Creator<TextQuestionField> CREATOR = ParcelFields.creator(TextQuestionField.class);

	private String answer;
	private int maxLength;
	/**
	 * Both bounds are plain ints that default to 0. Nothing here checks them against each other or
	 * against the answer's length.
	 */
	private int minLength;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getQuestion() {
		return question;
	}

	@Override
	public void setQuestion(String question) {
		this.question = question;
	}

	@Override
	public String getQuestiontype() {
		return questiontype;
	}

	@Override
	public void setQuestiontype(String questiontype) {
		this.questiontype = questiontype;
	}

	@Override
	public String getAnswer() {
		return answer;
	}

	@Override
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	@Override
	public String getType() {
		return TYPE_TEXT;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelFields.write(this, dest);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
