/* Stand-in for Eclipse CDT's serial port support (org.eclipse.cdt.serial.Parity): the parity of a serial line.
 * Only the members that are called. */
package org.eclipse.cdt.serial;

public enum Parity {
	None, Even, Odd
}
