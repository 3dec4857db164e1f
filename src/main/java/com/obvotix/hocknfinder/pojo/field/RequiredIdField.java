/*
 * Adds an int id and question accessors to RequiredField. It also defines the string codes that
 * the subclasses return from getType and getQuestiontype.
 */
package com.obvotix.hocknfinder.pojo.field;

public abstract class RequiredIdField extends RequiredField{

	/**
	 * Fixes the Java serialization version for this class, since RequiredField implements
	 * Serializable.
	 */
	private static final long serialVersionUID = 3922803956078655579L;
	
	/**
	 * These are the type codes. Address, education, job and yes/no fields return TYPE_LOCATION,
	 * TYPE_EDUCATION, TYPE_JOB and TYPE_YES_NO respectively.
	 */
	public static final String TYPE_TEXT = "OPEN_QUESTION";
	public static final String TYPE_YES_NO = "YES_NO";
	public static final String TYPE_LOCATION = "DISTANCEHOME";
	public static final String TYPE_EDUCATION = "EDUCATIONLEVEL";
	public static final String TYPE_JOB = "JOBLEVEL";
	public static final String TYPE_SLIDER = "RANGE";
	public static final String TYPE_SINGLE_CHOICE = "SINGLE_CHOICE";
	public static final String TYPE_MULTIPLE_CHOICE = "MULTIPLE_CHOICE";
	public static final String TYPE_DATE = "DATE";

	protected int id;
	protected String questiontype;
	protected String question;
	
	public abstract int getId();
	public abstract void setId(int id);
	public abstract void setQuestiontype(String questiontype);
	public abstract void setQuestion(String question);
	public abstract void setAnswer(String answer);
	public abstract String getQuestion();
	public abstract String getQuestiontype();
	public abstract String getAnswer();
}
