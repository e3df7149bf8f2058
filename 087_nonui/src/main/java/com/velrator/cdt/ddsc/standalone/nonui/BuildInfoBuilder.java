/*
 * Holds the build-info file, compiler type and project family for the standalone tool. On create()
 * it asks BuildInfoFactoryRegistry for a factory matching the current type and family, then has
 * that factory build an IBuildInfo. Setters can change any value between calls, and each create()
 * uses the values held at that moment.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfo;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Standalone implementation of IBuildInfoBuilder.
 *
 */
public class BuildInfoBuilder implements IBuildInfoBuilder
{
    private File fBuildInfoFile;
    private CompilerType fCompilerType;
    /**
     * Stays null until setIdeProjectFamilyType is called, and is passed to the registry as is.
     */
    private IdeProjectFamilyType fIdeProjectType;

    public BuildInfoBuilder(File buildInfoFile, CompilerType type)
    {
        fBuildInfoFile = buildInfoFile;
        fCompilerType = type;
    }

    @Override
    public IBuildInfo create()
    {
        try
        {
            // getInstance() runs now, but the device context is fetched only when a consumer
            // invokes the supplier.
            return BuildInfoFactoryRegistry.getFactory(fCompilerType, fIdeProjectType)
                    .create(fBuildInfoFile, fCompilerType, StandaloneDeviceFamilyHolder.getInstance()::getActiveDeviceFamilyContext);
        }
        catch(IOException e)
        {
            // The checked IOException is rethrown unchecked, with the original as its cause.
            throw new RuntimeException("Failed to create build info", e); //$NON-NLS-1$
        }
    }

    @Override
    public void setBuildInfoFile(File buildInfoFile)
    {
        fBuildInfoFile = buildInfoFile;
    }

    @Override
    public void setCompilerType(CompilerType type)
    {
        fCompilerType = type;
    }


	@Override
	public void setIdeProjectFamilyType(IdeProjectFamilyType fIdeProjectType) {
		this.fIdeProjectType = fIdeProjectType;
	}

}
