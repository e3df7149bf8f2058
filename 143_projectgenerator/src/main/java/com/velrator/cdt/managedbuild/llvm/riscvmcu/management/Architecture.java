package com.velrator.cdt.managedbuild.llvm.riscvmcu.management;

/**
 * The base RISC-V architectures; getValue returns the option value id of the architecture option.
 * The order is the order of the wizard's architecture combo.
 */
public enum Architecture {
	RV32("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.arch.rv32"), //$NON-NLS-1$
	RV64("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.arch.rv64"); //$NON-NLS-1$

	private final String value;

	private Architecture(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
