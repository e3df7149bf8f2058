/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.elf.ElfHelper: the symbols of an ELF file sorted by kind. Only
 * the members that are called. */
package org.eclipse.cdt.utils.elf;

import java.util.Arrays;

public class ElfHelper {
	private final Elf elf;

	public ElfHelper(Elf elf) {
		this.elf = elf;
	}

	public Elf getElf() {
		return elf;
	}

	public Elf.Symbol[] getFunctions() {
		return Arrays.stream(elf.getSymbols()).filter(s -> s.st_type == Elf.STT_FUNC).toArray(Elf.Symbol[]::new);
	}

	public Elf.Symbol[] getObjects() {
		return Arrays.stream(elf.getSymbols()).filter(s -> s.st_type == Elf.STT_OBJECT).toArray(Elf.Symbol[]::new);
	}
}
