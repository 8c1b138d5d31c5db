/*
 * An immutable holder whose values are set once in the constructor and kept as the strings passed
 * in, including the order number.
 */
package com.jalbevo.uspdhub.models;

/**
 * One answer option of a survey question.
 */
public class Options {
	private String id;
	private String optionName;
	private String orderNo;

	public Options(String id, String optionName, String orderNo) {
		this.id = id;
		this.optionName = optionName;
		this.orderNo = orderNo;
	}

	public String getID() {
		return id;
	}

	public String getOptionName() {
		return optionName;
	}
}
