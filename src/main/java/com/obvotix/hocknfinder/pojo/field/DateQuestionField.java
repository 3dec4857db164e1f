/*
 * Models a question answered with a date held as a string, with no parsing or format check here.
 * The implicit public constructor lets ParcelFields rebuild it, restoring answer and then the id,
 * question and questiontype fields inherited from RequiredIdField.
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
 * A question answered with a date.
 */
@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class DateQuestionField extends RequiredIdField {

	public static Parcelable.Creator<DateQuestionField> CREATOR = ParcelFields.creator(DateQuestionField.class);

	/**
	 * The only field of its own, so it is the first value in the parcel after the class name.
	 */
	private String answer;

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

	@Override
	public String getType() {
		// The same constant for every instance, whatever questiontype holds.
		return TYPE_DATE;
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
