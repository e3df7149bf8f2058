/* Stand-in for Eclipse CDT's archive reader (org.eclipse.cdt.utils.AR): only its member header type, which ELF
 * objects read from an archive name; this stand-in reads no archives. */
package org.eclipse.cdt.utils;

public class AR {

	/** The header of one member of an archive. */
	public static class ARHeader {
	}
}
