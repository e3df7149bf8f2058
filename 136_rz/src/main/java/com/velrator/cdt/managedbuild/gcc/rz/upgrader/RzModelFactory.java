/*
 * Decides which legacy projects the RZ conversion handles and builds their models. A legacy
 * project qualifies when its toolchain name is exactly the KPIT arm-none-eabi display name, and a
 * conversion target only when it is not read-only. Old configuration ids map to the RZ release or
 * debug update configuration. Options data is created for whole configurations and for resource
 * configurations alike.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConversionModelFactory;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public class RzModelFactory
    extends AbstractVelratorLegacyProjectConversionModelFactory< RzConverisonModel, RzMBOptionsData >
{
	protected boolean isApplicableProject(LegacyE2StudioProjectInfo projectInfo) {
    	// An exact, case-sensitive match on the toolchain name.
    	if("KPIT GNUARM-NONE-EABI Toolchain".equals(projectInfo.getToolchainName())){ //$NON-NLS-1$
    		return true;
    	}
    	
    	return false;
    }
	
    @Override
    protected @NonNull RzConverisonModel createNewModelInstance(IProject project,
		LegacyE2StudioProjectInfo projectInfo)
    {
        return new RzConverisonModel(project, projectInfo);
    }

    @Override
    public boolean isApplicable(IProject conversionTarget)
    {
    	// Only writability is checked here; the toolchain test is done separately by
    	// isApplicableProject.
    	final ResourceAttributes resourceAttributes = conversionTarget.getResourceAttributes();
    	return !resourceAttributes.isReadOnly();
    }

    @Override
    protected @Nullable String getNewConfigurationBaseId(@Nullable String oldBaseId, String oldId)
    {
    	// The check is case-sensitive and ignores oldBaseId. For example, "x.release.1" maps to
    	// the release id, while "x.Release.1" or any other id maps to the debug id.
    	if(oldId.contains("release")){
    		return "com.velrator.cdt.managedbuild.gcc.rz.configuration.release.update";
    	}else{
    		return "com.velrator.cdt.managedbuild.gcc.rz.configuration.debug.update";
    	}
    }
    
    @Override
    protected @NonNull RzMBOptionsData getOptionsDataForConfig(IProject project, IConfiguration mbConfig)
    {
    	return new RzMBOptionsData(mbConfig);
    }

    @Override
    protected @NonNull RzMBOptionsData getOptionsDataForConfig(IProject project, IResourceConfiguration rConfig)
    {
    	    return new RzMBOptionsData(rConfig);
    }
}
