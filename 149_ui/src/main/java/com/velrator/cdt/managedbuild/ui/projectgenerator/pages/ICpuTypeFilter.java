/*
 * Narrows a collection of CPU types for a chosen toolchain and, optionally, an RTOS; the
 * collection and both selections may be null.
 */
package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

import projgen.CpuType;

public interface ICpuTypeFilter {

	/**
	 * @param allTypes
	 * @param toolchainType
	 * @return filtered collection
	 * @deprecated use filterTypes(allTypes, toolchainType, rtosType)
	 */
	@Deprecated
	Collection<CpuType> filterTypes(@Nullable Collection<CpuType> allTypes, @Nullable IToolchainInstance toolchainType);

	/**
	 * By default ignores the RTOS and delegates to the deprecated two-argument form, so
	 * implementations that only provide that form still work.
	 */
	default Collection<CpuType> filterTypes(@Nullable Collection<CpuType> allTypes, @Nullable IToolchainInstance toolchainInstance, @Nullable IRtosInstance rtosInstance) {
		return filterTypes(allTypes, toolchainInstance);
	}
}
