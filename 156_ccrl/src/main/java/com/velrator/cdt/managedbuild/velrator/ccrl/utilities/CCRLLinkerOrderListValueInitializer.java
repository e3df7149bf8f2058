package com.velrator.cdt.managedbuild.velrator.ccrl.utilities;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.BaseLinkerLinkOrderListUtilities;
import com.velrator.cdt.managedbuild.velrator.core.LinkerLinkOrderCommon;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfoProvider;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;
import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.content.IContentType;

/**
 * This class used for getting info for option Linker Order List.
 */

public class CCRLLinkerOrderListValueInitializer {
    /**
     * Rebuilt on each getAllLinkOrderItems call; the source lists below are filled once by the
     * constructor's project scan.
     */
    protected ArrayList<String> linkOrderItems = new ArrayList<>();
    protected ArrayList<IResource> otherSourceFile = new ArrayList<>();
    protected ArrayList<IResource> sourceCorCppFile = new ArrayList<>();
    /**
     * Rebuilt on each getAllLinkOrderItems call with one entry per C/C++ file.
     */
    protected ArrayList<String> objectCompiler = new ArrayList<>();

    /**
     * Constructor of the class with parameter is IConfiguration to get current
     * project information.
     * 
     * @param configuration information of current project
     */
    public CCRLLinkerOrderListValueInitializer(IConfiguration configuration) {
        IProject project;
        try {
            project = VelratorToolUtilities.getProject(configuration);

            // Refresh first so files changed outside the workspace are seen by the scan that
            // follows.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            ResourceProxyVisitor resourceVisitor = new ResourceProxyVisitor(project, configuration);
            project.accept(resourceVisitor, IResource.NONE);
        } catch (CoreException e) {
            // On failure the lists keep whatever was collected before the error, possibly nothing.
            CCRLMBPluginUtils.logException("", e);
        }
    }

    /**
     * Internal class whose method visit is called for each resource while the
     * project tree is traversed.
     */
    protected class ResourceProxyVisitor implements IResourceProxyVisitor {
        private IConfiguration config;
        private IProject project;

        public ResourceProxyVisitor(IProject project, IConfiguration configuration) {
            this.config = configuration;
            this.project = project;
        }

        /**
         * Check the resource type and decide how task to do with that resource.
         */
        public boolean visit(IResourceProxy proxy) throws CoreException {
            IResource resource = proxy.requestResource();
            if (proxy.getType() == IResource.FILE) {
                if (BaseLinkerLinkOrderListUtilities.isGeneratedResource(resource, project)
                        || VelratorToolUtilities.isExcludedBuildFile(resource, config)) {
                    // Generated or build-excluded files are left out of the link order.
                    return false;
                } else {
                    checkValueForContentType(resource, project);
                }
            } else if (proxy.getType() == IResource.FOLDER) {
                if (BaseLinkerLinkOrderListUtilities.isGeneratedResource(resource, project)) {
                    // Returning false stops descent, so nothing under a generated folder is
                    // collected.
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }

        private void checkValueForContentType(IResource resource, IProject project) {
            IContentType[] contentType = ContentTypeManager.getInstance().findContentTypesFor(resource.getName());
            if (contentType != null && contentType.length > 0) {

                // DSP sources are matched against every content type, not only the first, and
                // count only when a DSP or FAA tool is enabled.
                if (Stream.of(contentType)
                        .anyMatch(type -> "com.velrator.cdt.managedbuild.velrator.core.dspContentType" //$NON-NLS-1$
                                .equals(type.getId()))) {

                    if (isDspProject()) {
                        otherSourceFile.add(resource);
                    }

                } else if (BaseLinkerLinkOrderListUtilities.isAsmSource(contentType[0].getId())) {
                    otherSourceFile.add(resource);
                } else if ("org.eclipse.cdt.core.cSource".equals(contentType[0].getId()) //$NON-NLS-1$
                        || ("org.eclipse.cdt.core.cxxSource".equals(contentType[0].getId()) //$NON-NLS-1$
                                || "com.velrator.cdt.managedbuild.velrator.core.cpContentType" //$NON-NLS-1$
                                        .equals(contentType[0].getId()))
                                && CCRLUtilities.hasCppNature(project)) {
                    sourceCorCppFile.add(resource);
                }
            }
        }

        private boolean isDspProject() {

            // A null configuration or an OS without DSP assembler support never counts as a DSP
            // project.
            if (!CCRLUtilities.isOSSupportDSPAssembler() || config == null) {
                return false;
            }
            ITool dspTool = VelratorToolUtilities.getToolBySuperClassId(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp"); //$NON-NLS-1$
            ITool faaTool = VelratorToolUtilities.getToolBySuperClassId(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa"); //$NON-NLS-1$

            if ((dspTool != null && dspTool.isEnabled()) || (faaTool != null && faaTool.isEnabled())) {
                return true;
            }

            return false;
        }
    }

    /**
     * Method getAllLinkOrderItems has main task is get info data for the Linker
     * Order List option
     * 
     * @param configuration with basic information of the project.
     * @param isShowGui flag set it equal true if you want show dialog
     * @return List<String> info for the Linker Order List option.
     */
    public List<String> getAllLinkOrderItems(IConfiguration configuration, boolean isShowGui) {

        // Order built below: other-source objects, C/C++ objects, generated library, standard,
        // runtime, malloc libraries, then user linker inputs.
        if (linkOrderItems != null) {
            linkOrderItems.clear();
        }
        if (objectCompiler != null) {
            objectCompiler.clear();
        }

        for (IResource sourceFile : otherSourceFile) {
            processAddOthersSourceFiles(sourceFile, linkOrderItems);
        }
        for (IResource sourceFile : sourceCorCppFile) {
            processAddCorCppSourceFile(sourceFile, linkOrderItems, configuration);
        }

        String libGenLibrary = getLibgenOutput(configuration);

        if (!libGenLibrary.isEmpty()) {
            linkOrderItems.add(libGenLibrary);
        }

        String stdLibrary = getCommandOption(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary"); //$NON-NLS-1$
        if (!stdLibrary.isEmpty()) {
            // Library entries are added only when link order is in use, a dialog is shown, or a
            // project build runs.
            if (CCRLUtilities.isUsedLinkOrder(configuration) || isShowGui || VelratorBuildState.isProjectBuild()) {
                // store library one by one into array of library
                String[] stdLibraryItems = stdLibrary.split(","); //$NON-NLS-1$
                for (String str : stdLibraryItems) {
                    linkOrderItems.add(VelratorToolUtilities.doubleQuotePath(str));
                }
            }
        }

        String runtimeLibrary = getCommandOption(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary"); //$NON-NLS-1$
        if (!runtimeLibrary.isEmpty()) {
            if (CCRLUtilities.isUsedLinkOrder(configuration) || isShowGui || VelratorBuildState.isProjectBuild()) {
                linkOrderItems.add(VelratorToolUtilities.doubleQuotePath(runtimeLibrary));
            }
        }

        String mallocLibrary = getCommandOption(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.mallocLibrary"); //$NON-NLS-1$
        if (!mallocLibrary.isEmpty()) {
            if (CCRLUtilities.isUsedLinkOrder(configuration) || isShowGui || VelratorBuildState.isProjectBuild()) {
                linkOrderItems.add(VelratorToolUtilities.doubleQuotePath(mallocLibrary));
            }
        }

        IOption linkerRelocatableFilesOption = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile"); //$NON-NLS-1$
        // User relocatable inputs are not added during a project build unless link order is in use
        // or the dialog is shown.
        if (linkerRelocatableFilesOption != null && (CCRLUtilities.isUsedLinkOrder(configuration) || isShowGui)) {
            processlinkerRelocatableFilesOption(linkerRelocatableFilesOption);
        }

        // Returns the live field; callers share the list that the next call clears.
        return linkOrderItems;
    }

    /**
     * Return current linkOrderItems passed in from parameter
     * 
     * @return linkOrderItems The list of Linker Order List
     */
    public List<String> getLinkOrderItems() {
        return linkOrderItems;
    }

    /**
     * Set new value to variable linkOrderItems
     * 
     * @param linkOrderItems The new value set to variable linkOrderItems
     */
    public void setLinkOrderItems(List<String> linkOrderItems) {
        // The argument must be an ArrayList or this cast throws ClassCastException.
        this.linkOrderItems = (ArrayList<String>) linkOrderItems;
    }

    /**
     * Return current otherSourceFile passed in from parameter
     * 
     * @return otherSourceFile The list of Other Source file
     */
    public List<IResource> getOtherSourceFile() {
        return otherSourceFile;
    }

    /**
     * Set new value to variable otherSourceFile
     * 
     * @param otherSourceFile The new value set to variable otherSourceFile
     */
    public void setOtherSourceFile(List<IResource> otherSourceFile) {
        this.otherSourceFile = (ArrayList<IResource>) otherSourceFile;
    }

    /**
     * Return current sourceCorCppFile passed in from parameter
     * 
     * @return sourceCorCppFile The list of Source C or Cpp file
     */
    public List<IResource> getSourceCorCppFile() {
        return sourceCorCppFile;
    }

    /**
     * Set new value to variable sourceCorCppFile
     * 
     * @param sourceCorCppFile The new value set to variable sourceCorCppFile
     */
    public void setSourceCorCppFile(List<IResource> sourceCorCppFile) {
        this.sourceCorCppFile = (ArrayList<IResource>) sourceCorCppFile;
    }

    /**
     * Return current objectCompiler passed in from parameter
     * 
     * @return objectCompiler The list of Object Compiler
     */
    public List<String> getObjectCompiler() {
        return objectCompiler;
    }

    /**
     * Set new value to variable objectCompiler
     * 
     * @param objectCompiler The new value set to variable objectCompiler
     */
    public void setObjectCompiler(List<String> objectCompiler) {
        this.objectCompiler = (ArrayList<String>) objectCompiler;
    }

    /**
     * This method process add C or Cpp file to the generated object Compiler list
     * 
     * @param sourcefile
     * @param linkOrderItems
     * @param configuration
     */
    protected void processAddCorCppSourceFile(IResource sourcefile, ArrayList<String> linkOrderItems, IConfiguration configuration) {
        IPath rcProjRelPath = sourcefile.getProjectRelativePath();
        String fileName = rcProjRelPath.removeFileExtension().lastSegment();
        String pathFile = ""; //$NON-NLS-1$
        boolean isWholeProgram = CCRLApplicationCalculatorUtilities.isCompilerWholeProgram(configuration);

        String projPath = sourcefile.getParent().getProjectRelativePath().toString();
        // Files at the project root get no folder prefix; others get "folder" plus separator, e.g.
        // "src/main.c" gives "./src/main.obj".
        projPath = projPath.isEmpty() ? projPath : projPath + File.separator;

        // Whole-program builds place objects flat in the build directory, so the source folder is
        // dropped.
        if (isWholeProgram) {
            if (CCRLApplicationCalculatorUtilities.isLevel2SimBuild(configuration)) {
                pathFile = processCommandSimLevel2AndMap(configuration, sourcefile, fileName);
            } else {        
                pathFile = "." + File.separator   //$NON-NLS-1$
                        + fileName + ".obj"; //$NON-NLS-1$
            }
        } else {
            pathFile = "." + File.separator + projPath   //$NON-NLS-1$
                    + fileName + ".obj"; //$NON-NLS-1$
        }

        objectCompiler.add(pathFile);
        linkOrderItems.add(pathFile);
    }

    /**
     * Add info object file to Linker Order List.
     * 
     * @param sourcefile
     * @param linkOrderItems
     */
    protected void processAddOthersSourceFiles(IResource sourcefile, ArrayList<String> linkOrderItems) {
        IPath rcProjRelPath = sourcefile.getProjectRelativePath();
        String fileName = rcProjRelPath.removeFileExtension().lastSegment();

        String projPath = sourcefile.getParent().getProjectRelativePath().toString();
        projPath = projPath.isEmpty() ? projPath : projPath + File.separator;

        String pathFileName = "." + File.separator + projPath   //$NON-NLS-1$
                + fileName + ".obj"; //$NON-NLS-1$

        linkOrderItems.add(pathFileName);
    }

    /**
     * This method check compile option and add info object file to Linker Order List
     * 
     * @param configuration
     * @param sourcefile
     * @param fileName
     * @return pathFile object file string
     */
    private String processCommandSimLevel2AndMap(IConfiguration configuration, IResource sourcefile, String fileName) {
        String pathFile;
        // Files with their own resource configuration keep their folder in the object path; all
        // others are flat.
        if (null != configuration.getResourceConfiguration(sourcefile.getFullPath().toOSString())) {
            String projPath = sourcefile.getParent().getProjectRelativePath().toString();
            projPath = projPath.isEmpty() ? projPath : projPath + File.separator;
            pathFile = "." + File.separator + projPath   //$NON-NLS-1$
                    + fileName + ".obj"; //$NON-NLS-1$
        } else {
            pathFile = "." + File.separator   //$NON-NLS-1$
                    + fileName + ".obj"; //$NON-NLS-1$
        }
        return pathFile;
    }

    /**
     * This method process and get the value of the given linker option from its
     * generated command
     * 
     * @param currentConfig
     * @param optionId
     * @return commandOutput
     */
    public static String getCommandOption(IConfiguration currentConfig, String optionId) {
        String commandOutput = ""; //$NON-NLS-1$
        IOption commandOption = VelratorToolUtilities.getOptionById(currentConfig, optionId);
        try {
            // A missing or disabled option yields an empty string.
            if (commandOption != null
                    && commandOption.getApplicabilityCalculator().isOptionEnabled(currentConfig, null, commandOption)) {
                ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                        "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker"); //$NON-NLS-1$

                // build macro substitutor with the file context of the option
                IBuildMacroProvider provider = ManagedBuildManager.getBuildMacroProvider();
                // The macro context is built for the option on the linker tool so macros in its
                // value resolve as in the makefile.
                IMacroContextInfo info = ((IMacroContextInfoProvider) provider).getMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE,
                        new FileContextData(null, null, commandOption, linker));
                SupplierBasedCdtVariableSubstitutor macroSubstitutor = new BuildfileMacroSubstitutor(null, "", " "); //$NON-NLS-1$ //$NON-NLS-2$
                macroSubstitutor.setMacroContextInfo(info);

                // generate command and take the value after '='
                String command = commandOption.getCommandGenerator().generateCommand(commandOption, macroSubstitutor);
                if (!command.isEmpty()) {
                    // Keeps the text after the first '='; with no '=' indexOf is -1 and the whole
                    // command is returned, e.g. "-lib=a.lib" gives "a.lib".
                    int index = command.indexOf('=');
                    commandOutput = command.substring(index + 1);
                }

            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }

        return commandOutput;
    }

    /**
     * This method process input file Linker Order List
     * 
     * @param linkerRelocatableFilesOption
     */
    protected void processlinkerRelocatableFilesOption(IOption linkerRelocatableFilesOption) {
        try {
            ArrayList<String> lnkInput = new ArrayList<String>(Arrays.asList(linkerRelocatableFilesOption.getStringListValue()));
            ArrayList<String> linkerInput = new ArrayList<String>();

            for (String item : lnkInput) {
                String ext = LinkerLinkOrderCommon.getFileExtension(item);
                // Only inputs whose lower-cased extension is a recognised link-order type are
                // kept, in their original order.
                if (LinkerLinkOrderCommon.isVelratorLinkOrderItem(ext.toLowerCase(Locale.ENGLISH))) {
                    linkerInput.add(item);
                }
            }

            if (!linkerInput.isEmpty()) {
                linkOrderItems.addAll(linkerInput);
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
    }

    /**
     * This method process the library generator option (generateCStandard)
     * 
     * @param currentConfig
     * @return libGenLibrary
     */
    protected String getLibgenOutput(IConfiguration currentConfig) {
        String libGenLibrary = "";  //$NON-NLS-1$
        try {

            IOption generateCStandard = VelratorToolUtilities.getOptionById(currentConfig,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard"); //$NON-NLS-1$
            // The library is added only when generation is set to "yes every time" or "yes only";
            // comparison ignores case.
            if (generateCStandard != null
                    && generateCStandard.getApplicabilityCalculator().isOptionEnabled(currentConfig, null, generateCStandard)
                    && ("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesEveryTime" //$NON-NLS-1$
                            .equalsIgnoreCase(generateCStandard.getSelectedEnum())
                            || "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesOnly" //$NON-NLS-1$
                                    .equalsIgnoreCase(generateCStandard.getSelectedEnum()))) {

                String artifactName = VelratorToolUtilities.getBuildArtifactName(currentConfig);
                // With artifact name "app" this gives "./app.lib", then quoted.
                String filePath = "." + File.separator + artifactName + ".lib";  //$NON-NLS-1$ //$NON-NLS-2$
                libGenLibrary = VelratorToolUtilities.doubleQuotePath(filePath);

            }

        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error generating library generator output", e); // $NON-NLS-1$
        }

        return libGenLibrary;
    }

}
