/* Stand-in for the CMSIS pack XML parser interface (com.arm.cmsis.pack.parser.ICpXmlParser):
 * writes a pack description tree to an XML file. Only the members that are called. */
package com.arm.cmsis.pack.parser;

import com.arm.cmsis.pack.data.ICpItem;

public interface ICpXmlParser {

	/** Writes the tree under root as an XML file; false when it cannot be written. */
	boolean writeToXmlFile(ICpItem root, String file);
}
