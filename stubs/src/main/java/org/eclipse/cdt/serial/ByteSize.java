/* Stand-in for Eclipse CDT's serial port support (org.eclipse.cdt.serial.ByteSize): data bits per character.
 * Only the members that are called. */
package org.eclipse.cdt.serial;

public enum ByteSize {
	B5, B6, B7, B8
}
