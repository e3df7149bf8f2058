/*
 * Declares the family-specific strings derived from a device family context: macro names, folder
 * names and the target identifier.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.constants;

public interface IDeviceFamilyConstants {

	String getDeviceFamilyMacro();

	String getTzSecureMacro();

	String getTzNonSecureMacro();

	String getConfigFolderName();

	String getGeneratedFolderName();

	String getComponentFolderName();

	String getTargetId();

}
