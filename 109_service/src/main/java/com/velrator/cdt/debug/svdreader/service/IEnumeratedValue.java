/*
 * Read-only pair of an integer value and its description text.
 */
package com.velrator.cdt.debug.svdreader.service;

public interface IEnumeratedValue {

	int getValue();

	String getDescription();

}
