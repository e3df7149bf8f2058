/*
 * Read-only view of a bit field: name, position, size and description.
 */
package com.velrator.cdt.debug.svdreader.service;

public interface IBit {

	String getName();

	Integer getPosition();

	Integer getSize();
	
	String getDescription();

}
