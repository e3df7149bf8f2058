/*
 * Read-only view of a peripheral: name, description and BigInteger base address.
 */
package com.velrator.cdt.debug.svdreader.service;

import java.math.BigInteger;

public interface IPeripheral {

	BigInteger getBaseAddress();

	String getName();

	String getDescription();

}
