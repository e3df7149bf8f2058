/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.OutputSection): an output section of SECTIONS and the memory region it is placed in ("> REGION"). */
package org.eclipse.cdt.linkerscript.linkerScript;

public class OutputSection {
	private final String name;
	private final String memory;

	public OutputSection(String name, String memory) {
		this.name = name;
		this.memory = memory;
	}

	public String getName() {
		return name;
	}

	/** The region after ">", or null when none is given. */
	public String getMemory() {
		return memory;
	}
}
