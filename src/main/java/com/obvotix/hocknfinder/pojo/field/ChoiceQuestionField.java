/*
 * Models a choice question whose JSON form is handled by the RequiredField serializer and
 * deserializer, and whose single or multiple mode is fixed when it is constructed. getType derives
 * its type constant from multipleChoice. The id, question and questiontype accessors act on fields
 * inherited from RequiredIdField. Parcelling through ParcelFields writes this class's own fields,
 * multipleChoice included, before the inherited ones, so the mode survives a round trip.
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
 * A question answered by picking one (single choice) or several (multiple choice) of its selectable values.
 */
@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class ChoiceQuestionField extends RequiredIdField {

	public static Parcelable.Creator<ChoiceQuestionField> CREATOR = ParcelFields.creator(ChoiceQuestionField.class);

	private String answer;
	private String shortquestion;
	/**
	 * Kept as one string; this class neither splits it nor checks it.
	 */
	private String selectablevalues;

	private boolean multipleChoice;

	/**
	 * Gives ParcelFields a no-arg constructor to call before it restores multipleChoice and the
	 * other fields from the parcel.
	 */
	private ChoiceQuestionField() {
	}

	public ChoiceQuestionField(boolean multipleChoice) {
		this.multipleChoice = multipleChoice;
	}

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

	public String getShortquestion() {
		return shortquestion;
	}

	public void setShortquestion(String shortquestion) {
		this.shortquestion = shortquestion;
	}

	public String getSelectablevalues() {
		return selectablevalues;
	}

	public void setSelectablevalues(String selectablevalues) {
		this.selectablevalues = selectablevalues;
	}

	@Override
	public String getType() {
		// true gives TYPE_MULTIPLE_CHOICE and false gives TYPE_SINGLE_CHOICE; questiontype is not
		// consulted.
		return multipleChoice ? TYPE_MULTIPLE_CHOICE : TYPE_SINGLE_CHOICE;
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
