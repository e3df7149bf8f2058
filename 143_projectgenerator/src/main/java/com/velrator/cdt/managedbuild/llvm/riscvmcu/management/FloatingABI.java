package com.velrator.cdt.managedbuild.llvm.riscvmcu.management;

/**
 * The RISC-V floating-point ABIs; getValue returns the option value id of the ABI option. The
 * order is the order of the wizard's ABI combo.
 */
public enum FloatingABI {
	ILP32("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.abi.ilp32"); //$NON-NLS-1$

	private final String value;

	private FloatingABI(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
