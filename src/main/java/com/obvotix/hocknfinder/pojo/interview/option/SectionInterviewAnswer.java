/*
 * Interview answer whose question is set to the given section label, and nothing else.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;

public class SectionInterviewAnswer extends InterviewAnswer {
    public SectionInterviewAnswer(String label) {
        setQuestion(label);
    }
}
