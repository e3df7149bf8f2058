/*
 * Publishes, as a lazily activated OSGi component, a factory of headless project generators for
 * the listed toolchain types. Each request builds a new generator for one project name, with the
 * project type string deciding whether that generator offers library or executable toolchains.
 */
package com.velrator.cdt.ddsc.scripting.generation;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGeneratorFactory;

import org.eclipse.core.runtime.CoreException;
import org.osgi.service.component.annotations.Component;

/**
 * This is a factory that creates project generators. 
 *
 */
@Component(service = IHeadlessProjectGeneratorFactory.class, immediate = false,
property = {
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_GCC",
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_IAR",
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_GCC_AARCH",		
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_AC",
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_GCCRX",
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_RXC",
		"com.velrator.cdt.build.toolchainType:String=Velrator_FSP_CCRH"
	})
@SuppressWarnings("restriction")
public class DDSCIntegrationServiceHeadlessProjectGeneratorFactory
		implements IHeadlessProjectGeneratorFactory {

	@Override
	public IHeadlessProjectGenerator createGenerator(String projectName, String projectType)
			throws CoreException {
		// Matching is exact and case-sensitive; a null projectType fails both tests and reaches
		// the exception.
		if ("executable".equals(projectType)) {
			return new DDSCIntegrationServiceHeadlessProjectGenerator(projectName, false);
		} else if ("library".equals(projectType)) {
			return new DDSCIntegrationServiceHeadlessProjectGenerator(projectName, true);
		} else {
			// Other project types throw the unchecked IllegalArgumentException instead of the
			// declared CoreException, as the generator's constructor does for a null or empty
			// name.
			throw new IllegalArgumentException(projectType);
		}
	}
}
