/*
 * Lists the CPU type choices S1, S2, S3 and DEFAULT, each holding the build option value id that
 * getValue returns.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.management;

public enum RL78CpuTypeEnum {
	
	S1("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.s1"),
	S2("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.s2"),
	S3("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.s3"),
	DEFAULT("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.default");
	
	
	private String value;

	RL78CpuTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
