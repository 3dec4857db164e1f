/*
 * Models a match tied to a job and a user: its id, open message count, like state, whose turn it
 * is to act, interview answers and timestamps. Jackson maps the JSON keys _id and
 * interviewQuestions onto id and interviewAnswers. String overloads of setLikeuser and
 * setActionToken turn lower-case tokens into enum values. Equality rests on id alone, while
 * sorting orders by last update, newest first. Parcel support is delegated to MatchParcels, and
 * the transient internal, user and answers fields are left out of Java serialisation.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Match implements Parcelable, Serializable, Comparable<Match> {

	public enum USERLIKE {TRUE,FALSE,SAVED,PENDING,REVIEW};
	public enum ACTIONTOKEN {USER,COMPANY,DONE,CANCEL,OTHERJOB};
	
	@JsonProperty("_id")
	private String id;
	private int openMessages;
	private Float matchingFactor;
	private String rightSwipeHash;
	
	/**
	 * Because it is transient, Java serialisation skips it; getInternal creates it on first use.
	 */
	private transient MatchInternal internal;
	
	@JsonProperty("interviewQuestions")
	private List<InterviewAnswer> interviewAnswers;
	private Date lastupdate;
	private String lastMsgSender;
	
	private Date dateuseraction;
	private Date datecompanyaction;
	
	private USERLIKE likeuser;
	private ACTIONTOKEN actionToken;
	private String personalNoText;
	private Job job;
	private transient User user;
	private transient List<Answer> answers;
	
	
	public String getRightSwipeHash() {
		return rightSwipeHash;
	}

	
	public void setRightSwipeHash(String rightSwipeHash) {
		this.rightSwipeHash = rightSwipeHash;
	}

	
	public MatchInternal getInternal() {
		// Lazy creation means callers never get null, but the first call stores an empty
		// MatchInternal that later reads will see.
		if( internal == null )
			internal = new MatchInternal();
		return internal;
	}

	public void setInternal(MatchInternal internal) {
		this.internal = internal;
	}

	
	public String getLastMsgSender() {
		return lastMsgSender;
	}

	
	public void setLastMsgSender(String lastMsgSender) {
		this.lastMsgSender = lastMsgSender;
	}

	
	public User getUser() {
		return user;
	}

	
	public void setUser(User user) {
		this.user = user;
	}

	
	public Float getMatchingFactor() {
		return matchingFactor;
	}

	
	public void setMatchingFactor(Float matchingFactor) {
		this.matchingFactor = matchingFactor;
	}

	@Override
	public boolean equals( Object o ){
		if( o == this ) return true;
		// A match with a null id equals only itself, because the other's id must be non-null and
		// equal to this one; this fits hashCode returning 0 for null ids.
		if( o==null || !(o instanceof Match) ) return false;
		Match m = (Match)o;
		return ((m.getId() != null ) && m.getId().equals(id));
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
	
	@Override
	public int compareTo( Match other ){
		// If either side has no date, the pair compares as equal.
		if( getLastupdate() == null || other.getLastupdate() == null )
			return 0;
		// Negating the date comparison sorts newest first: if this was updated later than other,
		// Date.compareTo gives 1, which becomes -1 and puts this ahead.
		return getLastupdate().compareTo( other.getLastupdate() )*-1;
	}

	
	public Date getLastupdate() {
		// Falls back to the user's action date when no last update is set, so sorting still has a
		// date where possible; both can be null.
		if( lastupdate == null ) return dateuseraction;
		return lastupdate;
	}

	
	public void setLastupdate(Date lastupdate) {
		this.lastupdate = lastupdate;
	}

	
	public USERLIKE getLikeuser() {
		return likeuser;
	}

	
	public void setLikeuser(String value) {
		// Unknown strings leave likeuser unchanged, and needreview maps to REVIEW. A null value
		// throws NullPointerException, because a switch on a String dereferences it.
		switch( value ){
		case "true":likeuser = USERLIKE.TRUE;break;
		case "false":likeuser = USERLIKE.FALSE;break;
		case "saved":likeuser = USERLIKE.SAVED;break;
		case "pending":likeuser = USERLIKE.PENDING;break;
		case "needreview":likeuser = USERLIKE.REVIEW;break;
		}
	}

	public void setLikeuser(USERLIKE likeuser) {
		this.likeuser = likeuser;
	}

	
	public void setActionToken(ACTIONTOKEN actionToken) {
		this.actionToken = actionToken;
	}

	
	public ACTIONTOKEN getActionToken() {
		return actionToken;
	}

	
	public void setActionToken(String value) {
		// Any other token leaves actionToken as it was; a null value throws NullPointerException
		// from the switch.
		switch(value ){
		case "user":actionToken = ACTIONTOKEN.USER;break;
		case "company":actionToken = ACTIONTOKEN.COMPANY;break;
		case "done":actionToken = ACTIONTOKEN.DONE;break;
		case "cancel":actionToken = ACTIONTOKEN.CANCEL;break;
		case "otherjob":actionToken = ACTIONTOKEN.OTHERJOB;break;
		
		}
	}

	
	public String getPersonalNoText() {
		return personalNoText;
	}

	
	public void setPersonalNoText(String personalNoText) {
		this.personalNoText = personalNoText;
	}

	
	public Job getJob() {
		return job;
	}

	
	public void setJob(Job job) {
		this.job = job;
	}

	
	public Date getDateuseraction() {
		return dateuseraction;
	}

	
	public void setDateuseraction(Date dateuseraction) {
		this.dateuseraction = dateuseraction;
	}

	
	public Date getDatecompanyaction() {
		return datecompanyaction;
	}

	
	public void setDatecompanyaction(Date datecompanyaction) {
		this.datecompanyaction = datecompanyaction;
	}

	
	public String getId() {
		return id;
	}

	
	public void setId(String id) {
		this.id = id;
	}

	
	public int getOpenMessages() {
		return openMessages;
	}

	
	public void setOpenMessages(int openMessages) {
		this.openMessages = openMessages;
	}

	public boolean hasInterviewAnswers(){
		// Tells a missing list apart from an empty one, a difference that getInterviewAnswers
		// hides.
		return interviewAnswers!=null;
	}
	public List<InterviewAnswer> getInterviewAnswers() {
		// Collections.emptyList is immutable, so callers must not add to the result when no list
		// is set; updateAnswer creates a real list instead.
		if( interviewAnswers == null ) return Collections.emptyList();
		return interviewAnswers;
	}

	
	public void setInterviewAnswers(List<InterviewAnswer> interviewAnswers) {
		this.interviewAnswers = interviewAnswers;
	}

	// Replaces the answer whose id (without the "-" suffix) matches, else appends it
	public void updateAnswer(InterviewAnswer answer) {
		// Creates the list on the first update so that the add calls below work.
		if( interviewAnswers == null )
			interviewAnswers = new ArrayList<InterviewAnswer>();
		int pos = -1;
		String id = answer.getId();
		// Only the part before the last dash is compared. For example, an incoming id q3-2 and a
		// stored q3-1 both reduce to q3 and match, while an id with no dash is compared whole.
		int last= id.lastIndexOf("-");
		if( last >= 0 )
			id = id.substring(0, last);

		for( int p=0; p< interviewAnswers.size(); p++ ){
			String id2 = interviewAnswers.get(p).getId();
			last = id2.lastIndexOf("-");
			if( last >= 0 )
				id2 = id2.substring(0,last);
			if( id2.equals(id) ){
				pos = p;
				break;
			}
		}
		// Replacing at the same index keeps the order of answers stable; only the first matching
		// entry is replaced.
		if( pos!= -1 ){
			interviewAnswers.remove(pos);
			interviewAnswers.add(pos,answer);
		} else {
			interviewAnswers.add(answer);
		}
		
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel writing is delegated to MatchParcels.
		MatchParcels.writeToParcel(this,dest,flags);
	}
	@Override
	public int describeContents(){
		return 0;
	}
	public static Parcelable.Creator<Match> CREATOR = MatchParcels.CREATOR;	

	private int indexOfAnswer(int answerRef) {
		// Looks up by answer reference rather than by list index; a linear scan returns the first
		// hit, or -1 when the list is null or nothing matches.
		if (answers == null)
			return -1;
		for (int i = 0; i < answers.size(); i++) {
			if (answers.get(i).getAnswerref() == answerRef)
				return i;
		}
		return -1;	
	}
	
	public Answer getAnswerById( int answerId ){
		// Returns null when there are no answers or none has the given reference.
		int index = indexOfAnswer(answerId);
		if (index == -1)
			return null;
		return answers.get(index);
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}

	
}
