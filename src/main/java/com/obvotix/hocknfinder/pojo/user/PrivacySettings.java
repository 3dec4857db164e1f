/*
 * Six on/off privacy flags, three with user_ and three with company_ JSON keys, read from JSON by
 * Jackson and passed between Android components as a Parcel through PrivacySettingsParcelHelper.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PrivacySettings implements Parcelable {

	// Parcel Helpers
	public static Parcelable.Creator<PrivacySettings> CREATOR = PrivacySettingsParcelHelper.CREATOR;

	/**
	 * Each annotation maps a snake_case JSON key, such as user_activesourcing, onto its camelCase
	 * field; the binding survives a field rename only while the annotation stays.
	 */
	@JsonProperty(value = "user_application")
	private boolean userApplication;

	@JsonProperty(value = "user_activesourcing")
	private boolean userActiveSourcing;

	@JsonProperty(value = "user_register")
	private boolean userRegister;

	@JsonProperty(value = "company_register")
	private boolean companyRegister;

	@JsonProperty(value = "company_posting")
	private boolean companyPosting;

	@JsonProperty(value = "company_application")
	private boolean companyApplication;

	/**
	 * Leaves every flag false.
	 */
	public PrivacySettings() {
	}

	/**
	 * Copies all six flags, so edits to the copy leave the source unchanged; a null argument
	 * throws NullPointerException.
	 */
	public PrivacySettings(PrivacySettings privacySettings) {
		this.userActiveSourcing = privacySettings.userActiveSourcing;
		this.userApplication = privacySettings.userApplication;
		this.userRegister = privacySettings.userRegister;
		this.companyRegister = privacySettings.companyRegister;
		this.companyPosting = privacySettings.companyPosting;
		this.companyApplication = privacySettings.companyApplication;
	}

	public boolean isUserApplication() {
		return userApplication;
	}

	public void setUserApplication(boolean userApplication) {
		this.userApplication = userApplication;
	}

	public boolean isUserActiveSourcing() {
		return userActiveSourcing;
	}

	public void setUserActiveSourcing(boolean userActiveSourcing) {
		this.userActiveSourcing = userActiveSourcing;
	}

	public boolean isUserRegister() {
		return userRegister;
	}

	public void setUserRegister(boolean userRegister) {
		this.userRegister = userRegister;
	}

	public boolean isCompanyRegister() {
		return companyRegister;
	}

	public void setCompanyRegister(boolean companyRegister) {
		this.companyRegister = companyRegister;
	}

	public boolean isCompanyPosting() {
		return companyPosting;
	}

	public void setCompanyPosting(boolean companyPosting) {
		this.companyPosting = companyPosting;
	}

	public boolean isCompanyApplication() {
		return companyApplication;
	}

	public void setCompanyApplication(boolean companyApplication) {
		this.companyApplication = companyApplication;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is not passed on to the helper.
		PrivacySettingsParcelHelper.writeToParcel(this, dest);
	}

}
