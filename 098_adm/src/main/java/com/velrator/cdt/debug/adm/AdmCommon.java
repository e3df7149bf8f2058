/*
 * Groups a range comparison kind with nested interfaces for data and address ranges; its nested
 * IAddress returns int values and is a separate type from the package-level IAddress that Address
 * implements.
 */
package com.velrator.cdt.debug.adm;

public class AdmCommon {
	public enum RANGE_TYPE {
		RANGE_LT, RANGE_LE, RANGE_EQ, RANGE_GE, RANGE_GT, RANGE_NOT, RANGE_IN, RANGE_OUT
	};

	public interface IDataRange {
		RANGE_TYPE getType();

		IData getData1();

		IData getData2();
	}

	public interface IData {
		int getData();

		int getMask();
	}

	public interface IAddressRange {
		RANGE_TYPE getType();

		IAddress getAddressStart();

		IAddress getAddressFinish();
	}

	public interface IAddress {
		int getValue();

		String getString();

		String getFile();

		int getLine();

		String getLabel();
	}
}
