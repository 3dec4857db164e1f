/*
 * Holds an interview answer: an id, a type, the question, the current answer, a module name and
 * one set of module options. The TYPE_ and MODULE_ constants are the lowercase codes for the type
 * and module fields. Subclasses such as ExtraAnswer override getType and getModule to fix those
 * values. The class is Serializable, and it is Parcelable through InterviewAnswerParcel.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InterviewAnswer implements Parcelable, Serializable{

	public static Parcelable.Creator<InterviewAnswer> CREATOR = InterviewAnswerParcel.CREATOR;

	/**
	 * These are the codes for the type field. ExtraAnswer always reports TYPE_EXTRA_WRAPPER.
	 */
	public static final String TYPE_QUESTION = "question";
	public static final String TYPE_INFORMATION = "information";
	public static final String TYPE_ATTACHMENT = "attachment";
	public static final String TYPE_PROFILE = "profile";
	public static final String TYPE_EXTRA_WRAPPER = "extra_wrapper";

	/**
	 * These are the codes for the module field. MODULE_EDUCATION_LEVEL and MODULE_JOBLEVEL differ
	 * from MODULE_EDUCATION and MODULE_JOB, so comparisons must use the exact constant.
	 */
	public static final String MODULE_YES_NO = "yes_no";
	public static final String MODULE_DATE = "date";
	public static final String MODULE_JOB = "job";
	public static final String MODULE_EDUCATION = "education";
	public static final String MODULE_EDUCATION_LEVEL = "educationlevel";
	public static final String MODULE_JOBLEVEL = "joblevel";
	public static final String MODULE_DISTANCE = "distancehome";
	public static final String MODULE_CV = "cv";
	public static final String MODULE_PIC = "pic";
	public static final String MODULE_RANGE= "range";
	public static final String MODULE_OPEN_QUESTION = "open_question";
	public static final String MODULE_DOCUMENT = "document";


	private String id;
	private String type;
	private String question;
	private String currentAnswer;
	private String module;
	/**
	 * A single ModuleOption rather than a list. It starts null.
	 */
	private ModuleOption moduleOptions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getCurrentAnswer() {
		return currentAnswer;
	}

	public void setCurrentAnswer(String currentAnswer) {
		this.currentAnswer = currentAnswer;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public ModuleOption getModuleOptions() {
		return moduleOptions;
	}

	public void setModuleOptions(ModuleOption moduleOptions) {
		this.moduleOptions = moduleOptions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		InterviewAnswerParcel.write(this, dest, flags);
	}
}
