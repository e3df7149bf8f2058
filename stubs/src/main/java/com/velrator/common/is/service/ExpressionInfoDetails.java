/*
 * Stand-in for the maker's integration-server API (com.velrator.common.is.service): ExpressionInfoDetails,
 * the size, type and value of an expression.
 */
package com.velrator.common.is.service;

public class ExpressionInfoDetails {

	private final Integer size;
	private final String type;
	private final String value;

	public ExpressionInfoDetails(Integer size, String type, String value) {
		this.size = size;
		this.type = type;
		this.value = value;
	}

	public Integer getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
