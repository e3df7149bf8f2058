/*
 * Turns a CubeSuite project into a CCRX managed-build project by filling in the hooks of
 * AbstractCubeSuiteProjectImporter. It creates a little-endian generation model, picks a library
 * or application generator for that model, supplies the CCRX project type id and options
 * converter, and maps build configurations to debugger launch types. createProject lets the
 * superclass build the project first, then finds it in the workspace by name. If any source file
 * is recognised as C++ source, it adds the C++ nature. setupLaunchConfiguration writes launch
 * sub-types back into the configuration array it is given.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import com.velrator.cdt.build.core.projectgenerator.AbstractVelratorFMProjectGenerator;
import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.AbstractCubeSuiteProjectImporter;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.ICubeSuiteProjectOptionsConverter;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXLibraryProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;

import java.util.List;

import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.annotation.NonNull;

public class CCRXCSProjectImporter extends AbstractCubeSuiteProjectImporter<CCRXProjectGenerationModel> {

    @Override
    protected @NonNull CCRXProjectGenerationModel createProjectGenerationModel(boolean isLibProject) {
        // Endianness is fixed to little whatever the source project says; the library flag stored
        // here is what getProjectGenerator later reads.
        return new CCRXProjectGenerationModel(IManagedBuildProjectGenerationModel.Endian.LITTLE, isLibProject);
    }

    @Override
    protected @NonNull AbstractVelratorFMProjectGenerator<CCRXProjectGenerationModel> getProjectGenerator(@NonNull CCRXProjectGenerationModel pgModel) {
        // Both branches pass a fresh CCRXCSImporterModelAdapterFactory, so build settings come
        // from CCRXPGBuildSettingsCalculator; only the generator class depends on the library
        // flag.
        if (pgModel.isLibProject()) {
            return new CCRXLibraryProjectGenerator(null, pgModel, new CCRXCSImporterModelAdapterFactory());
        } else {
            return new CCRXProjectGenerator(null, pgModel, new CCRXCSImporterModelAdapterFactory());
        }
    }

    protected @NonNull String getProjectTypeId() {
        return "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";
    }

    protected @NonNull ICubeSuiteProjectOptionsConverter getOptionConverter() {
        return new CCRXCSOptionsConverter();
    }

    protected String getLaunchConfigTypeId(String configId, boolean isHardwareSimulator) {
        String launchId = null;
        // For example, the debug configuration with isHardwareSimulator false maps to the
        // simulator launch type and with true to gdbremote; any unknown id yields an empty string
        // rather than null.
        switch (configId) {
        case "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration":
            launchId = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType";
            break;
        case "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration":
            launchId = (isHardwareSimulator) ? "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType" : "com.velrator.cdt.launch.dsf.simulator.launchConfigurationType";
            break;
        default:
            launchId = "";
        }
        return launchId;
    }

    @Override
    protected void setupLaunchConfiguration(CCRXProjectGenerationModel pgModel, IBuildConfigurationMapping[] configs, String subLaunchTypeId) {
        // Entries are replaced in place because setLaunchConfigSubType returns a mapping that must
        // be stored back; entries with a null type id or no registered factory stay unchanged.
        for (int i = 0; i < configs.length; i++) {
            String typeId = configs[i].getLaunchConfigTypeId();
            if (typeId != null) {
                ICLaunchConfigurationFactory factory = CLaunchConfigurationFactoryManager.getInstance().getFactory(typeId);
                if (factory != null && "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration".equals(configs[i].getBaseId())) {
                    // For the simulator-capable debug configuration, the factory's sub-types are
                    // narrowed by the device's debugger name and the first match is used, so at
                    // least one match is expected.
                    ILaunchSubType[] subTypes = filterTypes(factory.getSubTypes(), pgModel.getDevice().getDebuggerDeviceName());
                    configs[i] = configs[i].setLaunchConfigSubType(subTypes[0].getId());
                } else if (factory != null && "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration".equals(configs[i].getBaseId())) {
                    // The hardware-debug configuration takes the sub-type supplied by the caller
                    // as is.
                    configs[i] = configs[i].setLaunchConfigSubType(subLaunchTypeId);
                }
            }
        }
    }

    /**
     * This overload has no simulator flag and returns an empty string for every configuration id.
     */
    protected String getLaunchConfigTypeId(String configId) {
        return "";
    }

    /**
     * The id returned here is the one getLaunchConfigTypeId switches on, so the two must use the
     * same strings.
     */
    protected String getConfigId(boolean isUseHardware) {
        if (isUseHardware) {
            return "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration";
        } else {
            return "com.velrator.cdt.managedbuild.velrator.ccrx.debug.configuration";
        }
    }

    @Override
    public void createProject(CommonProject commonProject, Object cpuDevice) {
        // The superclass must run first: the project has to exist in the workspace before it can
        // be looked up by name and given a nature.
        super.createProject(commonProject, cpuDevice);
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(commonProject.GetProjectName());
        // The C++ nature is added only when at least one source file is C++, so pure C projects
        // keep their existing natures.
        if (checkCppFileUsage(commonProject.GetSourceFiles())) {
            CCRXUtilities.addNatureCpp(project, new NullProgressMonitor());
        }
    }

    /**
     * Check Existence of Cpp File Usage
     *
     * @param f_list : list files
     * @return true if exist
     */
    protected boolean checkCppFileUsage(List<String> f_list) {

        for (String file : f_list) {
            IPath path = new Path(file);
            // Only the last path segment is matched, so "src/main.cpp" is looked up as "main.cpp";
            // of the returned types, only the first is compared.
            IContentType[] contentType = ContentTypeManager.getInstance().findContentTypesFor(path.lastSegment());
            if (contentType != null && contentType.length > 0) {
                if ("org.eclipse.cdt.core.cxxSource".equals(contentType[0].getId())) {
                    return true;
                }
            }
        }
        // An empty list, or one with no C++ sources, returns false, leaving the project without
        // the C++ nature.
        return false;
    }
}
