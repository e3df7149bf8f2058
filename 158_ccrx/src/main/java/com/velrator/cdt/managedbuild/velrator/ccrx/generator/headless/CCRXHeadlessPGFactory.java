/*
 * Registers an OSGi component that hands out headless project generators for two toolchain type
 * values, and picks the generator from the requested project type.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGeneratorFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Component;

/**
 * The factory of user defined project generator object instance
 *
 */
@Component(
		service = IHeadlessProjectGeneratorFactory.class,
		property = {
				"com.velrator.cdt.build.toolchainType:String=com.velrator.cdt.managedbuild.velrator.ccrx",
				"com.velrator.cdt.build.toolchainType:String=Velrator_RXC",
		},
		immediate = false)
public class CCRXHeadlessPGFactory implements IHeadlessProjectGeneratorFactory {

	@Override
	public @NonNull IHeadlessProjectGenerator createGenerator(@NonNull String projectName, @NonNull String projectType)
			throws CoreException {
		// Only the exact, case-sensitive string "library" selects the library generator. Any other
		// value, such as "Library" or "executable", yields an executable generator.
		if("library".equals(projectType)) {
			return new VelratorCCRXLibraryHeadlessProject(projectName);
		}else {
			return new VelratorCCRXExecutableHeadlessProject(projectName);
		}
	}
}
