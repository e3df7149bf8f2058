/*
 * Reports a record count and a default line index.
 */
package com.velrator.cdt.debug.adm;

public interface IRecordDetails {
	
	int getCount();
	
	int getDefaultLineIndex();

}
