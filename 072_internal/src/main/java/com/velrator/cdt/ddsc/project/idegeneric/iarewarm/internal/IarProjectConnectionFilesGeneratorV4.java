/*
 * Builds the IdeProjectFileGenerator for the V4 IAR variant. It binds the project and its build
 * configuration name to the V4 ewp factory, the shared eww factory and the V4 ewd factory, in that
 * order.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.IdeProjectFileGenerator;

import java.util.List;

/**
 * Generator for IDE project connection files for iar ewarm.
 */
public class IarProjectConnectionFilesGeneratorV4 extends AbstractIarProjectConnectionFilesGenerator {

	@Override
	protected IdeProjectFileGenerator getIdeProjectFileGenerator(IDDSCProject project, IDDSCProjectBuildInformation buildInformation) {
		return new IdeProjectFileGenerator(project, buildInformation.getBuildConfigurationName(), 
				List.of(new IarEwarmEwpGeneratorFactoryV4(), new IarEwarmEwwGeneratorFactory(), new IarEwarmEwdGeneratorFactoryV4()));
	}
}
