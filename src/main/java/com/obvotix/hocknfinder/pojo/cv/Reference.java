/*
 * Models a reference person on a CV: name, position, company, address, contact text, relation to
 * the user, visibility and a display order. It is parcelled through ReferenceParcel. Sorting uses
 * only the order field, isEmpty decides whether a form entry holds any data, and equalsWithoutId
 * matches an entry that has no id yet against another.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.util.StringUtils;

public class Reference implements Parcelable, Comparable<Reference> {
    private String id;
    private String name;
    private ReferencePosition position;
    private Company company;
    private Location address;
    private String contact;
    private ReferenceRelation relation;
    private boolean isVisible;
    private int order;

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

    public ReferencePosition getPosition() {
        return position;
    }

    public void setPosition(ReferencePosition position) {
        this.position = position;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Location getAddress() {
        return address;
    }

    public void setAddress(Location address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public ReferenceRelation getRelation() {
        return relation;
    }

    public void setRelation(ReferenceRelation relation) {
        this.relation = relation;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean visible) {
        isVisible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns false at once when this reference already has a non-empty id; only the receiver's id
     * is checked. Otherwise contact and name must not differ according to StringUtils.differ, and
     * company must match, with two nulls counting as equal. Position, address, relation,
     * visibility and order are ignored.
     */
    public boolean equalsWithoutId(Object o) {
        if (!(o instanceof Reference)) {
            return false;
        }
        if (id != null && !id.isEmpty()) {
            return false;
        }
        Reference ref = (Reference) o;
        //compare fields
        if (StringUtils.differ(contact, ref.contact)) {
            return false;
        }
        if (StringUtils.differ(name, ref.name)) {
            return false;
        }
        if ((company == null && ref.company != null) || (company != null && ref.company == null)) {
            return false;
        }
        return (company == ref.company || company.equals(ref.company));
    }

    /**
     * A non-empty name, contact or company name, or any non-null position, makes the reference
     * non-empty. The address counts as empty when it is null or when its name and street are both
     * null or empty. Relation is never checked.
     */
    public boolean isEmpty() {
        if (name != null && !name.isEmpty()) {
            return false;
        }
        if (position != null) {
            return false;
        }
        if (contact != null && !contact.isEmpty()) {
            return false;
        }
        if (company != null && company.getName() != null && !company.getName().isEmpty()) {
            return false;
        }
        return address == null || (address.getName() == null || address.getName().isEmpty()) && (address.getStreet() == null || address.getStreet().isEmpty());
    }

    /**
     * Sorts ascending by order, so a reference with order 1 comes before one with order 4.
     */
    @Override
    public int compareTo(Reference reference) {
        return order - reference.order;
    }

    /**
     * Parcels are decoded by ReferenceParcel.CREATOR, the counterpart of writeToParcel below.
     */
    public static Creator<Reference> CREATOR = ReferenceParcel.CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ReferenceParcel.write(this, parcel, flags);
    }
}
