/*
 * Represents a school by id and name, with equality and hashing based on the name only, so two
 * schools with different ids but the same name are equal. Parcel writing and the CREATOR come from
 * SchoolParcels. The fixed serialVersionUID keeps Java serialisation compatible as long as the
 * fields stay compatible.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class School implements Parcelable, Serializable {

	private static final long serialVersionUID = -8906936712527992702L;
	
	@JsonProperty("_id")
	private String id;
	private String name;
	
	public School(){}
	
	// Two schools with empty names count as equal
	@Override
	public boolean equals( Object o ){
		if( o == null ) return false;
		if( ! (o instanceof School)) return false;
		School s = (School) o;
		// Null and empty names are treated alike: a null name equals an empty one, but a non-empty
		// name equals neither.
		boolean empty[] = {
				(s.getName() == null || s.getName().isEmpty()),
				   (getName() == null || getName().isEmpty())
		};
		if( empty[0] && empty[1] ) return true;
		// Past the empty check at most one name is null or empty, so a null here means the other
		// name is non-empty and the two differ.
		if( s.getName() == null || getName() == null )
			return false;
		// The name comparison is case-sensitive, and the id is ignored.
		return	s.getName().equals(getName());		
	}

	@Override
	public int hashCode() {
		// A null and an empty name both hash to 0, as equals treats them alike.
		return getName() != null ? getName().hashCode() : 0;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		SchoolParcels.writeToParcel(this,dest,flags);
	}
	@Override
	public int describeContents(){
		return 0;
	}
	public static Parcelable.Creator<School> CREATOR = SchoolParcels.CREATOR;

}
