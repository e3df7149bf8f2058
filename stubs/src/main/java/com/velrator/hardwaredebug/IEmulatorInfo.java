/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.IEmulatorInfo): one debug
 * connection (emulator or port) the machine offers. Only the members that are called. */
package com.velrator.hardwaredebug;

public interface IEmulatorInfo {
	/** The connection's id, e.g. the port name. */
	String getId();
}
