/*
 * Holds a question's text and id. toString returns the text, so anything that prints the object
 * shows that text.
 */
package com.galdavex.citelum.utils;

public class Questionnaire {
private String qText, qId;

public String getqId() {
	return qId;
}

public Questionnaire() {
}

public void setqId(String qId) {
	this.qId = qId;
}

public String getqText() {
	return qText;
}

public Questionnaire(String title, String qId) {
	this.qText = title;
	this.qId = qId;
}

public void setqText(String qText) {
	this.qText = qText;
}

/**
 * Of the five arguments, only qText and qId are stored.
 */
public Questionnaire(String qText, String qId, String qType, String[] qPossibleAnswers, int qOrder) {
	this.qText = qText;
	this.qId = qId;
}

public String toString() {
	return qText;
}
}
