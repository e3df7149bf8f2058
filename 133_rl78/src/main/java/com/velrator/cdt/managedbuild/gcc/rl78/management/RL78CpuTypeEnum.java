/*
 * Maps the short CPU type names S1, S2 and S3 to CPU type option values; the build settings
 * calculator resolves a device's ".cpu" builder option through valueOf.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.management;

public enum RL78CpuTypeEnum {
	S1("com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.g10"), 
	S2("com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.g13"), 
	S3("com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.g14");
	
	private String value;
	
	RL78CpuTypeEnum(final String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
}
