/*
 * A module property whose string value can be read and replaced.
 */
package com.velrator.cdt.ddsc.r365.sdm.api;

public interface IDdscSdmProperty {

	String getId();

	String getDisplay();

	String getValue();

	void setValue(String value);

}
