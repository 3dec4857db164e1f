/*
 * Builds a follow-up question with a single text input of input type "password". It reuses the
 * login question id.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.content.Context;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.interview.option.TextOption;

import java.util.ArrayList;
import java.util.List;

public class PasswordQuestion extends InterviewQuestion {

	public PasswordQuestion(String userId, Context context) {
		// userId fills the format argument of R.string.login_user_exists.
		setQuestion(context.getString(R.string.login_user_exists, userId));
		setId(LoginQuestion.LOGIN_QUESTION_ID);
		List answerOptions = new ArrayList<>();
		TextOption textOption = new TextOption();
		textOption.setInputType("password");
		answerOptions.add(textOption);
		setAnswerOptions(answerOptions);
	}
}
