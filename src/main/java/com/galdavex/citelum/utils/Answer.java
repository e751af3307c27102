/*
 * Holds one form answer: an id, the view or views that produce it, a class key and a mandatory
 * flag, with a text value that can be set later.
 */
package com.galdavex.citelum.utils;

import android.view.View;

public class Answer {
	private String aId, value, tag;
	private Class classKey;
	private View widget;
	private boolean mandatory;
	private View[] widgets;

	public Answer(String aId, View widget, Class classKey, boolean mandatory) {
		this.aId = aId;
		this.widget = widget;
		this.classKey = classKey;
		this.mandatory = mandatory;
	}

	public View[] getWidgets() {
		return widgets;
	}

	/**
	 * The tag argument is stored as the initial value, so getValue returns it until setValue
	 * replaces it.
	 */
	public Answer(String aId, View widget, Class classKey, String tag, boolean mandatory) {
		this.aId = aId;
		this.widget = widget;
		this.classKey = classKey;
		this.value = tag;
		this.mandatory = mandatory;
	}

	/**
	 * For answers spread over several views; getWidget returns null here, and getWidgets returns
	 * null for the other constructors.
	 */
	public Answer(String aId, View[] widgets, Class classKey, boolean mandatory) {
		this.aId = aId;
		this.widgets = widgets;
		this.classKey = classKey;
		this.mandatory = mandatory;
	}

	public String getaId() {
		return aId;
	}

	public View getWidget() {
		return widget;
	}

	public Class getClassKey() {
		return classKey;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Never returns null: an unset value reads as an empty string.
	 */
	public String getValue() {
		return value != null ? value : "";
	}

	public boolean getMandatory() {
		return mandatory;
	}
}
