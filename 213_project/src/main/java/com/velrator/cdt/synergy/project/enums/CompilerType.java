/*
 * The fixed set of compiler families returned by getCompilerType.
 */
package com.velrator.cdt.synergy.project.enums;

public enum CompilerType {
	GCC,
	IAR,
	ARMv6
	;
}
