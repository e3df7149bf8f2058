/* Stand-in for Eclipse CDT's serial port support (org.eclipse.cdt.serial.StopBits): stop bits of a serial line.
 * Only the members that are called. */
package org.eclipse.cdt.serial;

public enum StopBits {
	S1, S2
}
