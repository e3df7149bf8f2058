/*
 * Queries over an SVD file that go from peripheral to register to bit field, each level narrowed
 * by the names above it.
 */
package com.velrator.cdt.debug.svdreader.service;

import java.util.List;

public interface ISvdFile {

	List<String> getAllPeripheralName();

	String getCpuName();

	List<IPeripheral> getAllPeripheralInformation();

	IPeripheral getPeripheralInformation(String peripheralName);

	List<IRegister> getRegistersInformation(String peripheralName);

	/**
	 * Enumerated values are found by the full path of peripheral, register and bit-field names.
	 */
	List<IEnumeratedValue> getEnumeratedValues(String peripheralName, String registerName, String bitFieldName);

	List<IBit> getBitFieldsInformation(String peripheralName, String registerName);

	/**
	 * Get all the registers of a svd file.
	 */
	List<IRegister> getRegistersInformation();

}
