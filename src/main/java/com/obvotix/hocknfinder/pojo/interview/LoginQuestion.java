/*
 * Builds a login question from string resources. Its answer options are, in this order: a text
 * input with a placeholder from R.string.email_or_phone, a Facebook button option and a Google
 * button option.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.content.Context;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.FacebookButtonOption;
import com.obvotix.hocknfinder.pojo.interview.option.GoogleButtonOption;
import com.obvotix.hocknfinder.pojo.interview.option.TextOption;

import java.util.ArrayList;
import java.util.List;

public class LoginQuestion extends InterviewQuestion {

	/**
	 * PasswordQuestion also sets this value as its id, so a login question and a password question
	 * carry the same id.
	 */
	public static final  String LOGIN_QUESTION_ID = "com.obvotix.hocknfinder.LOGIN_QUESTION_ID";
	public static final String LOGIN_ANSWER_ID = "com.obvotix.hocknfinder.LOGIN_ANSWER_ID";

	/**
	 * Needs a Context to resolve every label and the question text. The order of the add calls
	 * below is the order of the answer options.
	 */
	public LoginQuestion(Context context) {
		setQuestion(context.getString(R.string.chat_question_login));
		setId(LOGIN_QUESTION_ID);
		// raw list: the options have different generic types
		List answerOptions = new ArrayList<>();
		TextOption textOption = new TextOption();
		textOption.setPlaceholder(context.getString(R.string.email_or_phone));
		AbstractOption<String> facebookOption = new FacebookButtonOption();
		facebookOption.setLabel(context.getString(R.string.login_with_facebook));
		AbstractOption<String> googleOption = new GoogleButtonOption();
		googleOption.setLabel(context.getString(R.string.login_with_google));
		answerOptions.add(textOption);
		answerOptions.add(facebookOption);
		answerOptions.add(googleOption);
		setAnswerOptions(answerOptions);
	}
}
