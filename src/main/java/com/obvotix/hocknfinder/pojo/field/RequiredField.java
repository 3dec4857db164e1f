package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcelable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvotix.hocknfinder.json.RequiredFieldDeserializer;
import com.obvotix.hocknfinder.json.RequiredFieldSerializer;

import java.io.Serializable;

/**
 * This is the base of all required fields. Every subclass repeats the same Jackson serializer and
 * deserializer, and each is both Parcelable and Serializable.
 */
@JsonDeserialize(using = RequiredFieldDeserializer.class)
@JsonSerialize(using = RequiredFieldSerializer.class)
public abstract class RequiredField implements Parcelable, Serializable {

	/**
	 * @return Der Typ des Feldes, zum Beispiel eine der TYPE_-Konstanten
	 * aus {@link RequiredIdField}.
	 */
	public abstract String getType();
	
}
