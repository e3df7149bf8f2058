/* Stand-in for the CMSIS pack manager (com.arm.cmsis.pack.ICpPackManager): gives the parser that
 * reads and writes pack description files. Only the members that are called. */
package com.arm.cmsis.pack;

import com.arm.cmsis.pack.parser.ICpXmlParser;

public interface ICpPackManager {

	ICpXmlParser getParser();
}
