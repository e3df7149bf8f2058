/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.parser.c.GCCParserExtensionConfiguration): the GNU C extensions. Only the members that are called. */
package org.eclipse.cdt.core.dom.parser.c;

public class GCCParserExtensionConfiguration implements ICParserExtensionConfiguration {
	private static final GCCParserExtensionConfiguration INSTANCE = new GCCParserExtensionConfiguration();

	public static GCCParserExtensionConfiguration getInstance() {
		return INSTANCE;
	}
}
