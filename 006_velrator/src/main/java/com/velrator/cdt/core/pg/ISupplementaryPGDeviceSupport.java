package com.velrator.cdt.core.pg;

import org.eclipse.emf.common.util.EList;

import projgen.CpuType;

/**
 * Contributed through the supplementaryPGDeviceSupport extension point to add CPU types to project
 * generation.
 */
public interface ISupplementaryPGDeviceSupport {
	/**
	 * Get the supplementary toolchain families for project generation.
	 *
	 * @return list of CPU types
	 */
	EList<CpuType> getToolchainFamilies();

}
