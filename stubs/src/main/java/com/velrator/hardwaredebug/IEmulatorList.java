/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.IEmulatorList): the debug
 * connections of the machine by type. Only the members that are called. */
package com.velrator.hardwaredebug;

public interface IEmulatorList {
	/** The connections of the type (e.g. "COM"); empty when there are none. */
	IEmulatorInfo[] getEmulatorList(String type);
}
