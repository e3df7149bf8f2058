/*
 * Read-only view of one register: name, size, access and read-action strings, group, description,
 * and two CDT addresses.
 */
package com.velrator.cdt.debug.svdreader.service;

import org.eclipse.cdt.core.IAddress;

public interface IRegister {

	String getName();

	Integer getSize();

	IAddress getAddress();

	String getAccess();

	String getReadAction();

	IAddress getAlternateAddress();

	String getGroupName();

	String getDescription();

}
