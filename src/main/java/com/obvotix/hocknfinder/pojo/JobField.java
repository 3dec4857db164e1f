package com.obvotix.hocknfinder.pojo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.R;

import java.util.List;

/**
 * A node in a tree of job fields, linked through children. Equality depends on the id when one is
 * set, otherwise on the name.
 */
public class JobField implements Parcelable {
	

	private String id;

	private List<JobField> children;

	private String name;

	private Images images;

	private String identifier;

	public static Parcelable.Creator<JobField> CREATOR = JobFieldParcelHelper.CREATOR;

	public JobField() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<JobField> getChildren() {
		return children;
	}

	public void setChildren(List<JobField> children) {
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Case-insensitive substring match on the name, recursing through all descendants when
	 * searchChildren is set. name must be non-null. children must be non-null whenever the name
	 * does not match and searchChildren is true.
	 */
	public boolean containsKeyword(String keyword, boolean searchChildren) {
		if (name.toLowerCase().contains(keyword.toLowerCase())) {
			return true;
		} else if (searchChildren) {
			// search children for keywords
			for (JobField f : children) {
				if (f.containsKeyword(keyword, true)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Returns a string that can be used as subtitle to display under
	 * autocomplete search field: a search hint for the name if this field
	 * has no id, else the name itself.
	 * 
	 * @return Generated subtitle or null if the name is empty
	 */
	public String getSubtitle(Context context) {
		if (name != null && !name.isEmpty()) {
			if (id == null) {
				// no id: offer a search for the name
				return context.getString(R.string.search_subtitle).replace("[search_term]", name);
			} else {
				return name;
			}
		} else {
			return null;
		}
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getFontIdentifier() {
		// An identifier "x" gives "hok-x"; a null identifier gives "hok-null".
		return "hok-" + getIdentifier();
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		JobField jobField = (JobField) o;

		// When this object has an id, only the ids are compared and names are ignored. A field
		// without an id equals only another field without an id that has the same name.
		if (id != null) return id.equals(jobField.id);
		else if (jobField.id != null) return false;
		else if (name != null) return name.equals(jobField.name);
		else return jobField.name == null;
	}

	@Override
	public int hashCode() {
		// equals compares only the id when one is set
		if (id != null) return id.hashCode();
		return name != null ? name.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		JobFieldParcelHelper.writeToParcel(this, parcel, flags);
	}

}
