/*
 * Represents a required document by its type alone; unlike the question fields it extends
 * RequiredField, so it carries no id. type has no setter, so it is fixed by the public constructor
 * or restored by ParcelFields.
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
 * A required document, known only by its type; in JSON it is a bare string.
 */
@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public class DocumentField extends RequiredField {

	public static Parcelable.Creator<DocumentField> CREATOR = ParcelFields.creator(DocumentField.class);

	private String type;

	/**
	 * Lets ParcelFields create an empty instance before it sets type from the parcel.
	 */
	private DocumentField() {
	}

	public DocumentField(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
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
