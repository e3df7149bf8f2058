/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug): a provider of
 * extra device description files for the debuggers of one device family. Only the members that
 * are called. */
package com.velrator.hardwaredebug;

import java.io.File;

public interface ISupplementaryDebugSupport {

	/** The id of the debug family (e.g. "ARM/E2") whose debuggers the files are for. */
	String getSupportedFamilyId();

	/** The device description files, in the order they are to be read. */
	File[] getSupplementaryDevices();

	/** True when the supplied devices replace existing devices of the same name. */
	boolean getReplaceExistingDevices();
}
