/*
 * Converts a legacy RZ project into the RZ managed-build project type. It drops the old
 * configurations and adds the C++ nature when C++ is detected. It rebuilds each configuration's
 * settings through XML-driven option parsers, then finishes each configuration: it generates the
 * linker script and sets options and macros. It also stores the toolchain info and sets the
 * artifact type. The static C++ flag in RzUpgraderOptionUtils is shared state:
 * updateProjectNatures resets and sets it, and the later per-configuration steps read it, so it
 * reflects the most recent nature update.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.AbstractVelratorLegacyProjectConverter;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.rz.linkerscript.RzUpgraderLinkerParser;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RZResourceXMLGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RZUpgraderXMLGenerator;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzResourceOptionParser;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionParser;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class RzConverter
    extends AbstractVelratorLegacyProjectConverter< RzConverisonModel, RzMBOptionsData >
{
    /**
     * The conversion target is the same project type the new-project generator uses.
     */
    public RzConverter(RzConverisonModel model)
    {
        super(model, RzProjectGenerator.GCC_RZ_PROJECT_TYPE_ID);
    }

    @Override
    protected void removeOldConfigurations(ICProjectDescription des, ICConfigurationDescription[] configDes)
    {
        for (ICConfigurationDescription description : configDes)
        {
            des.removeConfiguration(description);
        }
    }
    
    /**
     * Adds CPP Nature if needed.
     */
    @Override
    protected void updateProjectNatures(RzConverisonModel model, IProject project, SubMonitor monitor)
        throws CoreException
    {
        model.getConfigurationModels();
    	//Check only for first configuration Model
        Set<IMBConfigurationConversionModel<RzMBOptionsData>> configModels = model.getConfigurationModels();
    	
        final IProjectDescription description = project.getDescription();
        String[] prevNatures = description.getNatureIds();
        Assert.isNotNull(prevNatures);
        // Null nature ids are dropped while the existing order is kept.
        @NonNull List<String> newNatures = stringArrayToList(prevNatures);

        // The flag is reset first, so a C++ result left from an earlier project cannot carry over.
        RzUpgraderOptionUtils.setCpp(false);
        // Adding C++ compiler support if there is mixed file (cpp and c with extension .c ) 
        // Irrespective of the project language 
        for(IMBConfigurationConversionModel<RzMBOptionsData> configModel: configModels) {
            RzOptionsData optionsData = (RzOptionsData) configModel.getOptionsData();
            
            for(IPGBuildSetting<?> setting:optionsData.getOldSettings()) {
                if (GCCUpgraderOptionUtils.checkCPPTrail(setting) || 
                        GCCUpgraderOptionUtils.containsCppFiles(project.getLocation().toOSString())) {
                    RzUpgraderOptionUtils.setCpp(true);
                    // The C++ nature is added at most once, and only if the project lacks it.
                    if (!newNatures.contains("org.eclipse.cdt.core.ccnature")) { //$NON-NLS-1$
                        newNatures.add("org.eclipse.cdt.core.ccnature"); //$NON-NLS-1$
                    }
                    break;
                }
            }
            break;
        }
        // The nature list is written back even when it is unchanged; the description change uses
        // one unit of the monitor.
        description.setNatureIds(newNatures.toArray(new String[newNatures.size()]));
        project.setDescription(description, monitor.newChild(1));
        monitor.done();
    }  
    
    /**
     * Converts given String[] to List()
     */
    private List<String> stringArrayToList(String[] s)
    {
        // Returns a new mutable list, so the caller can append the C++ nature to it.
        List<String> stringList = new ArrayList<>();
        for (String string : s)
        {
            if (string != null)
            {
                stringList.add(string);
            }
        }
        return stringList;
    }    
    
    @Override
    protected void doAdditionlConfigConversion(IConfiguration config, IMBConfigurationConversionModel<RzMBOptionsData> configModel)
        throws CoreException
    {
    	// The linker script is generated before its path is changed, and the path change depends
    	// on the C++ flag set during the nature update.
    	RzUpgraderLinkerParser linkerParser = new RzUpgraderLinkerParser();
		linkerParser.generateLinkerScript(config);
		RZUtils.changePathForLinkerScript(config, RzUpgraderOptionUtils.isCpp());
		
		IToolChain toolchain = config.getToolChain();
		// The library-generation option is looked up and set to true at the toolchain level, not
		// on one tool.
		IOption libgen = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.common.createlibgen"); //$NON-NLS-1$
		ManagedBuildManager.setOption(config, toolchain, 
				libgen, true);
		
    	// Includes are removed, then the assembler option and both macro passes are added; each
    	// macro pass gets the same C++ flag.
    	RZUtils.removeIncludes(config);
    	RzUpgraderUtils.addOptionToAssembler( config );
    	RzUpgraderUtils.addMacro(config, RzUpgraderOptionUtils.isCpp());
    	RzUpgraderUtils.addMacroByProjectType(config, RzUpgraderOptionUtils.isCpp());
    	
    	// Toolchain info is stored only for legacy configuration models, whose parent is cast to
    	// the RZ conversion model; other model kinds skip this step.
    	if(configModel instanceof VelratorLegacyMBConfigurationConversionModel){
    		VelratorLegacyMBConfigurationConversionModel<RzMBOptionsData> legacyConfigModel = (VelratorLegacyMBConfigurationConversionModel<RzMBOptionsData>)configModel;
    		RzConverisonModel rzConfigModel = (RzConverisonModel) legacyConfigModel.getParent();
    		IToolchainInstance toolchainInstance = rzConfigModel.getToolchain();
                Assert.isNotNull(toolchainInstance);
                ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
		}
        // If setting the artifact type throws, the extension and toolchain options are skipped.
        // The error is only logged, so the conversion does not fail.
        final RzMBOptionsData odata = configModel.getOptionsData();
        try
        {
            config.setBuildArtefactType(odata.getpType().getArtifactType());
            config.setArtifactExtension(odata.getpType().getArtifactExtension());
            RZUtils.setOptionsForToolchain(config);
        }
        catch (BuildException e)
        {
            RGccMBPluginUtils.logException("Error on setting Artifact.", e); //$NON-NLS-1$
        }
	
    }    

    @Override
    protected @NonNull IMBProjectConversionBuildSettingsCalculator<RzConverisonModel, RzMBOptionsData> getBuildSettingsCalculator()
    {
        // Both overloads follow the same sequence. They prepare the matching XML generator and
        // build option utilities over its container. A parser then maps the old settings of the
        // options data, and the new settings it produced are returned. The assertion fails if no
        // new settings were set.
        return new IMBProjectConversionBuildSettingsCalculator<RzConverisonModel, RzMBOptionsData>()
        {
                @Override
                public IPGBuildSetting< ? >  @NonNull [] getBuildSettingsForConfig(RzConverisonModel projectModel,
                    IMBConfigurationConversionModel<RzMBOptionsData> configModel)
                {
                    // Called for its effect before the container is read; its return value is not
                    // used.
                    RZUpgraderXMLGenerator.getDefault();
                    RzUpgraderOptionUtils upgraderUtils = new RzUpgraderOptionUtils( configModel, RZUpgraderXMLGenerator.getContainer() );
                    RzUpgraderOptionParser upgraderParser = new RzUpgraderOptionParser( upgraderUtils );
                    upgraderParser.initiateMapping((RzOptionsData)configModel.getOptionsData());
    
                    IPGBuildSetting[] newSettings2 = configModel.getOptionsData().getNewSettings();
                    Assert.isNotNull(newSettings2);
                    return newSettings2;
                }

                @Override
                public IPGBuildSetting< ? >  @NonNull [] getBuildSettingsForConfig(RzConverisonModel projectModel,
                    IMBResourceConfigurationConversionModel<RzMBOptionsData> configModel)
                {
                    // The resource-level path uses the resource XML generator and parser, but the
                    // steps are otherwise the same as for a whole configuration.
                    RZResourceXMLGenerator.getDefault();
                    RzUpgraderOptionUtils upgraderUtils = new RzUpgraderOptionUtils( configModel, RZResourceXMLGenerator.getContainer() );
                    RzResourceOptionParser upgraderParser = new RzResourceOptionParser( upgraderUtils );
                    upgraderParser.initiateMapping((RzOptionsData)configModel.getOptionsData());

                    IPGBuildSetting[] newSettings2 =
                        configModel.getOptionsData().getNewSettings();
                    Assert.isNotNull(newSettings2);
                    return newSettings2;
                }
        };
    }
}
