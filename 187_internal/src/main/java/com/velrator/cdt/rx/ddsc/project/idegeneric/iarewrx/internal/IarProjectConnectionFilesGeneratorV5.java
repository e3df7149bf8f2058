/*
 * Supplies the v5 IAR project file generator: for a project and the name of its build
 * configuration, it combines the v5 ewp factory, the eww workspace factory and the v5 ewd factory.
 * Each call creates new factory instances.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.IdeProjectFileGenerator;

import java.util.List;

public class IarProjectConnectionFilesGeneratorV5 extends AbstractIarProjectConnectionFilesGenerator
{

    @Override
    protected IdeProjectFileGenerator getIdeProjectFileGenerator(IDDSCProject project,
        IDDSCProjectBuildInformation buildInformation)
    {
        return new IdeProjectFileGenerator(project, buildInformation.getBuildConfigurationName(), List.of(new IarEwrxEwpGeneratorFactoryV5(), new IarEwrxEwwGeneratorFactory(),
            new IarEwrxEwdGeneratorFactoryV5()));
    }

}
