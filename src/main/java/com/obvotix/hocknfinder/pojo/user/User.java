/*
 * Models a user account whose id is read from the JSON key _id, holding profile, education,
 * position, uploaded documents (extras), review result and settings. Besides its accessors it
 * answers job-application questions: the isMissing checks combine a Job's required flags with the
 * fields here, and getMissingExtras compares the job's required document types with the uploaded
 * extras. The CV lookups hasCV, getCV and replaceCV each scan the extras list by type. Identity is
 * by id alone. The review result setter that takes a Context sends a local REVIEW_RESULT_CHANGED
 * broadcast, and parceling is handed to UserParcels.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Images;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.field.JobQuestionField;
import com.obvotix.hocknfinder.util.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class User implements Parcelable {

    /**
     * Reading from a Parcel goes through UserParcels, paired with write in writeToParcel.
     */
    public static Parcelable.Creator<User> CREATOR = UserParcels.CREATOR;

	@JsonProperty("_id")
	private String id;

	private UserProfile general;
	private UserEducation education;
	private JobPosition position;
	private List<JobField> interests;
	private List<UserExtra> extras;
	private CVInfo cvInfo;
	private String testerGroup;
	private int jobCosts = -1; // -1 = not set, getJobCosts() then returns 1
	private boolean activeJobSearcher;
	private JobFilter jobFilter;
	private boolean revealed;

	private String inviteCode;
    private String displayName;
    private boolean askedForActiveSourcing;
    private boolean guest;
    private CompanyProfile billingProfile;
    private Images images;
    private Date createtime;
    private ReviewResult reviewResult;
    private int notificationLevel;
    private List<NotificationSetting> skipMessageTypes;
    private PrivacySettings privacy;
    private Date lastActivity;

    public List<JobField> getInterests() {
        return interests;
    }

    public void setInterests(List<JobField> interests) {
        this.interests = interests;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;

    }

    public UserEducation getEducation() {
        return education;
    }

    public void setEducation(UserEducation education) {
        this.education = education;
    }

    public JobPosition getPosition() {
        return position;
    }

    public void setPosition(JobPosition position) {
        this.position = position;
    }

    public List<UserExtra> getExtras() {
        return extras;
    }

    public void setExtras(List<UserExtra> extras) {
        this.extras = extras;
    }

    public UserProfile getGeneral() {
        return general;
    }

    public void setGeneral(UserProfile general) {
        this.general = general;
    }

    public String getTesterGroup() {
        return testerGroup;
    }

    public void setTesterGroup(String testerGroup) {
        this.testerGroup = testerGroup;
    }

	/**
	 * Only the exact value -1 is replaced; 0 or other negative values are returned unchanged.
	 */
	public int getJobCosts() {
		return jobCosts == -1 ? 1 : jobCosts;
	}

	public void setJobCosts(int jobCosts) {
		this.jobCosts = jobCosts;
	}

    public Date getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
    }

    /**
     * Never returns null: a missing profile or first name gives "", and surrounding whitespace is
     * trimmed, so " Ann " gives "Ann".
     */
    public String getFirstName() {
		return (general != null &&  general.getFirstName() != null) ? general.getFirstName().trim() : "";
	}
	
	public boolean isActiveJobSearcher() {
		return activeJobSearcher;
	}

	public void setActiveJobSearcher(boolean activeJobSearcher) {
		this.activeJobSearcher = activeJobSearcher;
	}

	public JobFilter getJobFilter() {
		return jobFilter;
	}

	public void setJobFilter(JobFilter jobFilter) {
		this.jobFilter = jobFilter;
	}

	public boolean isRevealed() {
		return revealed;
	}

	public void setRevealed(boolean revealed) {
		this.revealed = revealed;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The context is used only for the fallback, so a set non-empty name works even with a null
     * context.
     */
    public String getDisplayNameEmpty(Context context) {
        return (displayName == null || displayName.isEmpty()) ? context.getString(R.string.unknownUser) : displayName;
    }

    public boolean isAskedForActiveSourcing() {
        return askedForActiveSourcing;
    }

    public void setAskedForActiveSourcing(boolean askedForActiveSourcing) {
        this.askedForActiveSourcing = askedForActiveSourcing;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public CompanyProfile getBillingProfile() {
        return billingProfile;
    }

    public void setBillingProfile(CompanyProfile billingProfile) {
        this.billingProfile = billingProfile;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }


    /**
     * A null token returns the job's own deeplink. Otherwise the URL is BASE_URL without its last
     * four characters, followed by seamless-login/, the user id, the token and a percent-encoded
     * redirect ending in the job id. Example: id u1, token t, job j9 gives prefix +
     * "seamless-login/u1/t?redirect=%2Fapp%2Fcompany%2Fj9". The job must be non-null in both
     * branches.
     */
    public String getSeamlessDeeplinkUrl(Job job, String token) {
        if (token == null) {
            return job.getDeeplinkUrl();
        } else {
            return ApiUrls.BASE_URL.substring(0, ApiUrls.BASE_URL.length() - 4)
                    + "seamless-login/"+ id + "/" + token
                    + "?redirect=%2Fapp%2Fcompany%2F" + job.getId();
        }
    }

    /**
     * Starts from a copy of the job's required document types, so the job's own list is not
     * altered, then removes the type of each extra that has a real upload. Example: required [cv,
     * letter] with an uploaded cv gives [letter]. A null job or a null extras list gives an empty
     * list, and since removal drops one occurrence, a type required twice stays listed once.
     */
    public List<String> getMissingExtras(Job job) {
        List<String> result = new ArrayList<>();
        if (job != null && extras != null) {
            result = new ArrayList<>(job.getRequiredDocuments());

            for (UserExtra extra: extras) {
                // An extra counts as uploaded only when its url is non-null, non-empty and not the
                // "[NO_FILE_YET]" marker.
                if (extra != null && extra.getUrl() != null
                        && !extra.getUrl().isEmpty()
                        && !extra.getUrl().equals("[NO_FILE_YET]")) {
                    result.remove(extra.getType());
                }
            }
        }

        return result;
    }

    /**
     * True if any CV-typed extra has a real upload, using the same url rule as getMissingExtras.
     */
    private boolean hasCV() {
        if (extras != null) {
            for (UserExtra extra : extras) {
                if (extra.getTypeAsEnum() == UserExtra.TYPE.CV) {
                    if (extra.getUrl() != null && !extra.getUrl().equals("[NO_FILE_YET]")
                            && !extra.getUrl().isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks displayName, not the first name in the general profile.
     */
    public boolean isMissingName() {
        return (displayName == null || displayName.isEmpty());
    }

    /**
     * The job-aware checks report a field missing only when the job requires it; the job must be
     * non-null.
     */
    public boolean isMissingEmail(Job job) {
        return (job.isEmailRequired() && isMissingEmail());
    }

    public boolean isMissingEmail() {
        return (general == null || general.getEmail() == null || general.getEmail().isEmpty());
    }

    public boolean isMissingPhone(Job job) {
        return (job.isPhoneRequired() && isMissingPhone());
    }

    public boolean isMissingPhone() {
        return (general == null || general.getPhone() == null || general.getPhone().isEmpty());
    }

    private boolean isMissingGender() {
        return (general == null || general.getGender() == null || general.getGender().isEmpty());
    }

    public boolean isMissingGender(Job job) {
        return (job.isGenderRequired() && isMissingGender());
    }

    /**
     * The birthday has no empty form, so only null counts as missing.
     */
    public boolean isMissingBirthday(Job job) {
        return (job.isBirthdayRequired() && (general == null || general.getBirthday() == null));
    }

    public boolean isMissingNationality(Job job) {
        return (job.isNationalityRequired()
                && (general == null || general.getNationality() == null || general.getNationality().isEmpty()));
    }

    /**
     * The picture counts as missing when images is null or its own isEmpty reports true.
     */
    public boolean isMissingPicture(Job job) {
        return (job.isPicRequired()
                && (images == null || images.isEmpty()));
    }

    /**
     * A position counts as filled only when it names a company with a non-empty name.
     */
    public boolean isMissingJobPosition(Job job) {
        return (job.isJobRequired()
                && (position == null || position.getCompany() == null
                || position.getCompany().getName() == null || position.getCompany().getName().isEmpty()));
    }
    public boolean isMissingEducation(Job job) {
        return (job.isEducationRequired()
                && (education == null || education.getSchool() == null
                || education.getSchool().getName() == null || education.getSchool().getName().isEmpty()));
    }

    /**
     * Unlike the other job checks, a null job is allowed here and gives false.
     */
    public boolean isMissingCV(Job job) {
        return (job != null && job.isCVRequired() && !hasCV());
    }

    /**
     * Needs a general profile with a non-empty email or phone, plus a non-null displayName; an
     * empty name still passes. Example: phone "123", no email, name "" gives true.
     */
    public boolean isUserProfileCompleted() {
        return (general != null && ((general.getEmail() != null && !general.getEmail().isEmpty())
            || (general.getPhone() != null && !general.getPhone().isEmpty()))
            && displayName != null);
    }

    /**
     * Either a city or both coordinates must be set, and a coordinate is set only when it is
     * non-zero, so a latitude of 0 with no city counts as no address.
     */
    public boolean hasAddress() {
        if (general != null && general.getAddress() != null) {
            Location location = general.getAddress();
            return (location.getCity() != null
                    || (location.getLatitude() != 0 && location.getLongitude() != 0));
        }

        return false;
    }

    /**
     * Only the level string is checked; the school and dates play no part.
     */
    public boolean hasEducation() {
        return (education != null
                && education.getLevel() != null
                && !education.getLevel().isEmpty());
    }

    /**
     * Returns experience entries whose field id is the job question's main field or one of its
     * subfields. Returns an empty list when there is no experience list or the job has no question.
     */
    public List<JobLevel> getExperienceForJob(Job job) {
        // The job is dereferenced before any check, so it must be non-null.
        JobQuestionField jobQuestion = job.getJobQuestion();
        if (position != null && position.getExperience() != null && jobQuestion != null) {
            ArrayList<JobLevel> result = new ArrayList<>();
            for (JobLevel jobLevel : position.getExperience()) {
                // Each entry's field id must be non-null, because equals is called on it.
                if (jobLevel.getFieldid().equals(jobQuestion.getMainfield())
                        || (jobQuestion.getSubfields() != null
                            && jobQuestion.getSubfields().contains(jobLevel.getFieldid()))) {
                    result.add(jobLevel);
                }
            }
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the years of the first experience entry whose field id equals mainField, or -1 when
     * there is none or no experience list. Example: entries [(it, 2.5), (it, 4)] with "it" give
     * 2.5.
     */
    public float getYearsExperience(String mainField) {
        if (position != null && position.getExperience() != null) {
            for (JobLevel jobLevel : position.getExperience()) {
                if (jobLevel.getFieldid().equals(mainField)) {
                    return jobLevel.getYears();
                }
            }
        }
        return -1;
    }

    /**
     * Creates the list if needed, removes only the first extra of type "cv", then always appends
     * the given extra. The break stops the loop right after the removal, so no further entries are
     * removed.
     */
    public void replaceCV(UserExtra extra) {
        if (extras == null) {
            extras = new ArrayList<>();
        }
        for (int i = 0; i < extras.size(); i++) {
            if (extras.get(i).getType() != null && extras.get(i).getType().equals("cv")) {
                extras.remove(i);
                break;
            }
        }

        extras.add(extra);
    }
    /**
     * Equality is by id only, and two null ids also match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        return id != null ? id.equals(user.id) : user.id == null;

    }

    /**
     * Hashes the id alone, matching equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * False when the job or extras is null, because getMissingExtras then returns an empty list.
     */
    public boolean isMissingExtras(Job job) {
        return getMissingExtras(job).size() > 0;
    }

    public CVInfo getCvInfo() {
        return cvInfo;
    }

    public void setCvInfo(CVInfo cvInfo) {
        this.cvInfo = cvInfo;
    }

    /**
     * The loop never breaks, so the last CV-typed extra with a non-null url wins. Unlike hasCV, an
     * empty or "[NO_FILE_YET]" url is accepted here.
     */
    public UserExtra getCV() {
        UserExtra cv = null;
        if (extras == null) {
            return null;
        }
        for (UserExtra extra : extras) {
            if (extra.getType() != null) {
                switch (extra.getTypeAsEnum()) {
                    case CV:
                        if (extra.getUrl() != null) {
                            cv = extra;
                        }
                        break;
                }
            }
        }
        return cv;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public ReviewResult getReviewResult() {
        return reviewResult;
    }

    public void setReviewResult(ReviewResult reviewResult) {
        this.reviewResult = reviewResult;
    }

    /**
     * Stores the result and then broadcasts CHANGED; a null context stores it without
     * broadcasting.
     */
    public void setReviewResult(ReviewResult reviewResult, Context context) {
        this.reviewResult = reviewResult;
        sendBroadcast(context);
    }

    /**
     * Action string of the local broadcast sent after the review result changes.
     */
    public static final String CHANGED = "REVIEW_RESULT_CHANGED";

    /**
     * Compares the CV's details with a fixed literal; putting the literal first makes a null
     * details value give false.
     */
    public boolean hasHokifyCV() {
        UserExtra userExtraCV = getCV();
        return (userExtraCV != null && "hokify".equals(userExtraCV.getDetails()));
    }

    /**
     * The intent carries only the action and no extras, and LocalBroadcastManager delivers it
     * inside this app's process.
     */
    private void sendBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds the display name, or "" when it is null, and appends " position slogan" when a
     * billing profile exists. Example: "Ann" with position CEO and slogan Hi gives "Ann CEO Hi"; a
     * null position or slogan appears as "null".
     */
    @Override
    public String toString() {
        StringBuilder displayName = new StringBuilder(this.displayName != null ? this.displayName : "");
        if (billingProfile != null) {
            displayName.append(" ").append(billingProfile.getPosition()).append(" ").append(billingProfile.getSlogan());
        }
        return displayName.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        UserParcels.write(this, dest, flags);
    }

    public int getNotificationLevel() {
        return notificationLevel;
    }

    public void setNotificationLevel(int notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    public List<NotificationSetting> getSkipMessageTypes() {
        return skipMessageTypes;
    }

    public void setSkipMessageTypes(List<NotificationSetting> skipMessageTypes) {
        this.skipMessageTypes = skipMessageTypes;
    }

    public PrivacySettings getPrivacy() {
        return privacy;
    }

    public void setPrivacy(PrivacySettings privacy) {
        this.privacy = privacy;
    }

    /**
     * 0 means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
