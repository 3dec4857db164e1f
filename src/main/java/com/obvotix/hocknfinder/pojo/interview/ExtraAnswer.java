/*
 * An interview answer whose module is fixed to MODULE_DOCUMENT and whose type is fixed to
 * TYPE_EXTRA_WRAPPER. setType ignores its input.
 */
package com.obvotix.hocknfinder.pojo.interview;

public class ExtraAnswer extends InterviewAnswer {

	@Override
	public String getModule() {
		return MODULE_DOCUMENT;
	}

	@Override
	public String getType() {
		return TYPE_EXTRA_WRAPPER;
	}

	@Override
	public void setType(String type) {

	}
}
