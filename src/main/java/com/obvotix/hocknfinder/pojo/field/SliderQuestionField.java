/*
 * Models a slider question whose bounds and step count are plain ints and whose unit and answer
 * are strings. Nothing here checks that minValue is below maxValue or that steps is positive, and
 * nothing turns the answer into a number. The id, question and questiontype accessors reach fields
 * inherited from RequiredIdField, and ParcelFields restores all of these through the implicit
 * no-arg constructor.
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
 * A question answered on a slider from minValue to maxValue in steps, shown with a unit.
 */
@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class SliderQuestionField extends RequiredIdField {

	public static Parcelable.Creator<SliderQuestionField> CREATOR = ParcelFields.creator(SliderQuestionField.class);

	/**
	 * Held as text even though the bounds are ints, so any numeric use needs a parse outside this
	 * class.
	 */
	private String answer;
	/**
	 * minValue, maxValue and steps stay 0 until set, so a slider with none of them set spans 0 to
	 * 0.
	 */
	private int minValue;
	private int maxValue;
	private int steps;
	private String unit;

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

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public String getType() {
		// Always TYPE_SLIDER, whatever questiontype holds.
		return TYPE_SLIDER;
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
