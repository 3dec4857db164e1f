/*
 * Models a distance requirement as a required field. It stores a maximum distance and the
 * applicant's reason, and it rebuilds its question text from the distance on every call. Jackson
 * reads and writes it through the RequiredField deserializer and serializer named in the
 * annotations. Android parcels go through AddressQuestionParcel.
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
public class AddressQuestionField extends RequiredIdField {
	
	/**
	 * Reading and writing both go through AddressQuestionParcel, so the field order is kept in one
	 * place there and the two must stay in step.
	 */
	public static Parcelable.Creator<AddressQuestionField> CREATOR = AddressQuestionParcel.CREATOR;
	
	private int maxDistance;
	private String reason;

	/**
	 * The id starts at 0. maxDistance is 0 and reason is null until their setters run.
	 */
	public AddressQuestionField() {
		this.id = 0;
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
	public String getType() {
		return RequiredIdField.TYPE_LOCATION;
	}

	/**
	 * The three inherited setters ignore their input. The type, question and answer come only from
	 * the getters, which read maxDistance and reason.
	 */
	@Override
	public void setQuestiontype(String questiontype) {}
	
	@Override
	public void setQuestion(String question) {}
	
	@Override
	public void setAnswer(String answer) {}
	
	/**
	 * The text is built fresh on each call, so a maxDistance of 30 yields a string containing
	 * "über 30 km".
	 */
	@Override
	public String getQuestion() {
		return "Du wohnst über " + maxDistance +" km von der Arbeitsstelle entfernt.\nWarum willst du diese Anfahrt in Kauf nehmen?";
	}
	
	@Override
	public String getAnswer() {
		return reason;
	}

	@Override
	public String getQuestiontype() {
		return null;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}
	
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	/**
	 * Two instances are equal when both id and maxDistance match. The reason is not compared, so
	 * two answers with different reasons still count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null)
			return false;
		if(!(o instanceof AddressQuestionField))
			return false;
		final AddressQuestionField that = (AddressQuestionField) o;
		return this.id == that.id
				&& this.maxDistance == that.maxDistance;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		AddressQuestionParcel.write(this, dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
