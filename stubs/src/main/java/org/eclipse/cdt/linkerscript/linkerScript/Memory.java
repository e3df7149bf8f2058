/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.Memory): one region of a MEMORY command: "NAME (attributes) : ORIGIN = origin, LENGTH = length". */
package org.eclipse.cdt.linkerscript.linkerScript;

public class Memory {
	private final String name;
	private final String attributes;
	private final LExpression origin;
	private final LExpression length;

	public Memory(String name, String attributes, LExpression origin, LExpression length) {
		this.name = name;
		this.attributes = attributes;
		this.origin = origin;
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public String getAttributes() {
		return attributes;
	}

	public LExpression getOrigin() {
		return origin;
	}

	public LExpression getLength() {
		return length;
	}
}
