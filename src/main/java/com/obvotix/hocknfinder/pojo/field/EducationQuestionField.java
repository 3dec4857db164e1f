/*
 * Holds an education level as a required field, with an optional display text. Its question text
 * and its type are fixed. Jackson uses the RequiredField serializer and deserializer from the
 * annotations. Parceling is delegated to EducationQuestionParcel, which also supplies CREATOR.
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
public class EducationQuestionField extends RequiredIdField {
	
	public static Parcelable.Creator<EducationQuestionField> CREATOR = EducationQuestionParcel.CREATOR;
	
	private String level;
	private String answer;
	private String levelText;
	
	public EducationQuestionField() {
		this.id = 0;
	}
	
	/**
	 * Keeps the given level and sets the id to 0. The answer and levelText start null.
	 */
	public EducationQuestionField(String level) {
		this.id = 0;
		this.level = level;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * The inherited setters ignore their input. As a result, getQuestion always returns the same
	 * fixed text and getQuestiontype always returns the education type.
	 */
	@Override
	public void setQuestiontype(String questiontype) {}

	@Override
	public void setQuestion(String question) {}

	@Override
	public void setAnswer(String answer) {}

	@Override
	public String getQuestion() {
		return "Was ist deine höchste abgeschlossene Ausbildung?";
	}
	
	/**
	 * Both getQuestiontype and getType report TYPE_EDUCATION, so callers can use either one to
	 * pick this field.
	 */
	@Override
	public String getQuestiontype() {
		return RequiredIdField.TYPE_EDUCATION;
	}

	@Override
	public String getAnswer() {
		return answer;
	}
	
	@Override
	public String getType() {
		return RequiredIdField.TYPE_EDUCATION;
	}

	public String getLevelText() {
		return levelText;
	}

	public void setLevelText(String levelText) {
		this.levelText = levelText;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		EducationQuestionParcel.write(this, dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
