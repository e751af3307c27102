/*
 * Extends Questionnaire's text and id with a question type, a required flag, an order, a tag id, a
 * current answer and a list of possible answers. The answer list is stored already split from one
 * pipe-separated raw string, both in the constructor and in the setter.
 */
package com.galdavex.citelum.utils;

public class Question extends Questionnaire {
private String qType;
private String qPossibleAnswers[];
private String answer;
/**
 * This field is not set by the constructor, so it stays 0 until setqTagId is called.
 */
private int qTagId;
private int qOrder;
private String must;

public String getAnswer() {
	return answer;
}

public void setAnswer(String answer) {
	this.answer = answer;
}

public String getqType() {
	return qType;
}

public void setqType(String qType) {
	this.qType = qType;
}

public String[] getqPossibleAnswers() {
	return qPossibleAnswers;
}

public void setqPossibleAnswers(String rawqPossibleAnswers) {
	this.qPossibleAnswers = getAnswersFromRawText(rawqPossibleAnswers);
}

public Question(String qText, String qId, String qType, String qPossibleAnswers, int qOrder, String answer, String must) {
	super(qText, qId);
	this.qType = qType;
	this.qPossibleAnswers = getAnswersFromRawText(qPossibleAnswers);
	this.qOrder = qOrder;
	this.answer = answer;
	this.must = must;
}

public String getMust() {
	return must;
}

public void setMust(String must) {
	this.must = must;
}

public int getqTagId() {
	return qTagId;
}

public void setqTagId(int qTagId) {
	this.qTagId = qTagId;
}

public int getqOrder() {
	return qOrder;
}

public void setqOrder(int qOrder) {
	this.qOrder = qOrder;
}

/**
 * Splits on a literal '|', escaped because split takes a regex. "Si|No|N/A" gives three entries,
 * "" gives one empty entry, "a|b|" drops the trailing empty entry and gives two, and null throws.
 */
private String[] getAnswersFromRawText(String arg) {
	return arg.split("\\|");
}

}
