/* Stand-in for the CMSIS pack manager (com.arm.cmsis.pack.CpPackManager): holds one pack
 * description parser. Only the members that are called. */
package com.arm.cmsis.pack;

import com.arm.cmsis.pack.parser.CpXmlParser;
import com.arm.cmsis.pack.parser.ICpXmlParser;

public class CpPackManager implements ICpPackManager {

	private final ICpXmlParser parser = new CpXmlParser();

	@Override
	public ICpXmlParser getParser() {
		return parser;
	}
}
