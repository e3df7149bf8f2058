/*
 * Builds a refactoring change that regenerates project-generation (PG) files after a managed-build
 * project is moved to another toolchain version. Both createChange and checkFinalConditions load
 * the PG model through getPgModel, which adds non-persistent values from the active configuration
 * captured at construction, and then set the toolchain instance taken from the "toolchain"
 * attribute. getFiles returns no files when a code assist tool asks to skip source generation;
 * otherwise it extracts support files and then asks the file calculator for the file list.
 * createChange fills a template model that includes the generated-source base, passes its string
 * entries to the shared template loader and path substitutor, and attaches a filter combined from
 * the code assist tools. The template loader is shared state, so checkTemplateFileExists resolves
 * templates with whatever model was set last.
 */
package com.velrator.cdt.managedbuild.ui.toolchainversionmigration;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistPgFileFilter;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.internal.freemarker.PgFilePathSubstitutor;
import com.velrator.cdt.build.core.internal.freemarker.VelratorTemplateLoader;
import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.managedbuild.core.internal.utils.MultiCodeAssistPgFileFilter;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.PgFileGenerationCompositeChange;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public abstract class AbstractPGFileToolchainVersionMigration<T extends IManagedBuildProjectGenerationModel>
    extends AbstractMBToolchainVersionMigration<T> {

    
    /**
     * Key under which the generated-source base path goes into the template model;
     * GEN_SOURCE_BASE_DEFAULT is used under this key when no base can be resolved.
     */
    private static final String ATTRIB_GEN_SOURCE_BASE = "pgBase.genSource"; //$NON-NLS-1$
    private static final String GEN_SOURCE_BASE_DEFAULT = "generate"; //$NON-NLS-1$
    /**
     * Single loader instance whose model is replaced by setTemplateLoaderModel; the same instance
     * is handed to the composite change and used by checkTemplateFileExists.
     */
    private @NonNull VelratorTemplateLoader templateLoader = new VelratorTemplateLoader(null, null);
    /**
     * Resolved once in init and stays null when the project has no description or no active
     * configuration, in which case getPgModel skips the non-persistent values.
     */
    private IConfiguration activeConfiguration;
    

    /**
     * init runs inside this constructor, so a subclass override of init executes before that
     * subclass's own field initializers; the active configuration is captured here and later
     * changes to it are not picked up.
     */
    protected AbstractPGFileToolchainVersionMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
        super(project, pgModelClass);
        init();
    }
    
    protected void init() {
        // The second argument asks CDT for a writable project description.
        ICProjectDescription projectDescription = CCorePlugin.getDefault().getProjectDescription(fProject, true);
        if (projectDescription != null) {
            ICConfigurationDescription configurationDescription = projectDescription.getActiveConfiguration();
            if (configurationDescription != null) {
                activeConfiguration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
            }
        }
    }

    /**
     * Copies only the String-valued entries, e.g. {"a"="x", "n"=3} becomes {"a"="x"}, installs
     * that map as the loader's model and returns the same map for the path substitutor.
     */
    private @NonNull Map<String, String> setTemplateLoaderModel(Map<String, Object> model) {

        Map<String, String> templateModel = new HashMap<>();
        for (Map.Entry<String, Object> entry : model.entrySet()) {
            if (entry.getValue() instanceof String) {
                templateModel.put(entry.getKey(), (String) entry.getValue());
            }
        }
        templateLoader.setModel(templateModel);
        return templateModel;
    }

    /**
     * With no attribute provider the result is an empty map; the map is wrapped read-only before
     * the tools receive it.
     */
    private @NonNull Map<String, Object> getCodeAssistToolAttributes(@NonNull T pgModel) {

        Map<String, Object> attributes = new HashMap<>();
        ICodeAssistToolAttributeProvider<T> provider = getPGAdapterFactory().getCodeAssistToolAttributeProvider(pgModel);
        if (provider != null) {
            provider.populateModel(pgModel, attributes);
        }
        attributes = Collections.unmodifiableMap(attributes);
        Assert.isNotNull(attributes);
        return attributes;
    }

    /**
     * Each selected code assist tool may return an override, and the last non-null one in tool
     * order wins: tools returning "x", null, "y" give "y". Without any override the file
     * calculator's default is used, and the result is null when there is no calculator or it has
     * no default.
     */
    private IPath getGeneratedSourceBase(@NonNull MbsCodeAssistProjectType pType, @NonNull T pgModel) {
        IPath base = null;
        // ask the code assist tools, only gets overridden base
        Map<String, Object> codeAssistAttributes = getCodeAssistToolAttributes(pgModel);
        for (ICodeAssistToolExtension extn : getCodeAssistTools(pgModel)) {
            ICodeAssistTool tool = extn.getTool();
            IPath toolOverride = tool.getOverrideGeneratedSourceDirectory(pType, codeAssistAttributes);
            if (toolOverride != null) {
                base = toolOverride;
            }
        }
        if (base == null) {
            // no code assist tools want to override the path
            // get default root
            IProjectGenerationFileCalculator<T> fileCalc = getPGAdapterFactory().getFileCalculator(pgModel);
            if (fileCalc != null) {
                base = fileCalc.getDefaultBaseGeneratedSourceDirectory(pgModel);
            }
        }
        return base;
    }

    /**
     * Progress is split in two: one unit for calculating the files and one for building the
     * composite change. A non-toolchain "toolchain" attribute or an unloadable PG model is
     * reported by throwing CoreException rather than through a status.
     */
    public Change createChange(final Map<String, Object> attributes, IProgressMonitor monitor)
        throws CoreException, OperationCanceledException {

        SubMonitor subMonitor = SubMonitor.convert(monitor, 2);

        Object toolchainObj = attributes.get("toolchain"); //$NON-NLS-1$
        if (!(toolchainObj instanceof IToolchainInstance)) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", //$NON-NLS-1$
                "Internal error: Invalid toolchain")); //$NON-NLS-1$
        }

        // load PG model
        @Nullable T pgModel = getPgModel(true);
        PgFileGenerationCompositeChange change = null;
        if (pgModel != null) {
            // set the toolchain instance now that the model has been read
            pgModel.setToolchainInstance((IToolchainInstance) toolchainObj);

            String mbsPType = pgModel.getMbsProjectTypeId();
            // A PG model without an MBS project type id fails this assertion.
            Assert.isNotNull(mbsPType);
            MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(mbsPType);

            // set up the freemarker model
            @Nullable
            IFreemarkerModelProvider<T> fmModelProvider = getPGAdapterFactory().getFreemarkerModelProvider(pgModel);
            Map<String, Object> fmModel = new HashMap<>();
            Map<String, String> substitorModel = new HashMap<>();
            // Without a freemarker model provider both models stay empty and the loader's model is
            // not replaced, so it keeps any model set by an earlier call.
            if (fmModelProvider != null) {
                fmModelProvider.populateModel(pgModel, fmModel);
                IPath genSourceBase = getGeneratedSourceBase(pType, pgModel);
                if (genSourceBase != null) {
                    fmModel.put(ATTRIB_GEN_SOURCE_BASE, genSourceBase.toPortableString());
                }
                else {
                    // putting the default in here instead of null bypasses extra checking
                    // that would otherwise be required in the code generators.
                    fmModel.put(ATTRIB_GEN_SOURCE_BASE, GEN_SOURCE_BASE_DEFAULT);
                }
                // populate substitutor model
                substitorModel = setTemplateLoaderModel(fmModel);
            }
            // get files
            @NonNull IPGFile @NonNull [] pgFiles = getFiles(pgModel, subMonitor.split(1));
            @NonNull ICodeAssistPgFileFilter filter = getFileFilter(pType, pgModel);

            // The loader passed here holds the string entries of fmModel set just above, so
            // templates and paths resolve against the same values.
            change = PgFileGenerationCompositeChange.create(
                pgFiles, fmModel, this.fProject, this.templateLoader, new PgFilePathSubstitutor(substitorModel), filter,
                subMonitor.split(1));
        }
        else {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", //$NON-NLS-1$
                "Unable to load PG model")); //$NON-NLS-1$
        }
        return change;
    }

    /**
     * No initial checks: the returned status is always empty.
     */
    public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
        throws CoreException, OperationCanceledException {
        // none by default.
        return new RefactoringStatus();
    }

    /**
     * Unlike createChange, problems are collected as fatal errors in the returned status instead
     * of being thrown. The model is loaded before the toolchain check, so it is read even when the
     * attribute is invalid; getFiles may extract support files here as well.
     */
    public RefactoringStatus checkFinalConditions(Map<String, Object> attributes, IProgressMonitor monitor)
        throws CoreException, OperationCanceledException {

        SubMonitor subMonitor = SubMonitor.convert(monitor, 2);

        RefactoringStatus status = new RefactoringStatus();
        Object toolchainObj = attributes.get("toolchain"); //$NON-NLS-1$
        @Nullable T pgModel = getPgModel(true);
        if (!(toolchainObj instanceof IToolchainInstance)) {
            status.addFatalError("Internal error: Invalid toolchain"); //$NON-NLS-1$
        }
        else if (pgModel == null) {
            status.addFatalError(DeviceMigrationMessages.AbstractPGFileMigration_Error_MissingPgModel);
        }
        else {
            pgModel.setToolchainInstance((IToolchainInstance) toolchainObj);
            // Get the pg files
            @NonNull IPGFile @NonNull [] pgFiles = getFiles(pgModel, subMonitor.split(1));
            SubMonitor fileExistsMonitor = subMonitor.split(1);
            // One unit per file, consumed after each existence check; each missing template adds
            // one fatal error naming the file's destination path.
            fileExistsMonitor.setWorkRemaining(pgFiles.length);
            for (IPGFile pgFile : pgFiles) {
                if (!checkTemplateFileExists(pgFile)) {
                    status.addFatalError(MessageFormat.format(
                        DeviceMigrationMessages.AbstractPGFileMigration_Error_MissingTemplateFile, pgFile.getDestPath().toPortableString()));
                }
                fileExistsMonitor.split(1);
            }
        }
        return status;
    }
    
    /**
     * Non-persistent values are applied only when both the loaded model and the configuration
     * captured in init are non-null.
     */
    @Override
    protected @Nullable T getPgModel(boolean loadDefaultIfMissing) {
        @Nullable
        T pgModel = super.getPgModel(loadDefaultIfMissing);
        IConfiguration config = activeConfiguration;
        if (pgModel != null && config != null) {
            setNonPersitentModelValues(config, pgModel);
        }
        return pgModel;
    }

 
    /**
     * An IOException while locating the template is logged and treated as a missing file, giving
     * false.
     */
    private boolean checkTemplateFileExists(@NonNull IPGFile pgFile) {
        try {
            Object source = templateLoader.findTemplateSource(pgFile.getLoaderString());
            return templateLoader.checkExists(source);
        }
        catch (IOException e) {
            RCMbUiPluginUtils.logException("Error accessing template file", e); //$NON-NLS-1$
        }
        return false;
    }


    /**
     * Tool ids are resolved in the model's order through CodeAssistToolManager; ids with no
     * registered extension are dropped and a null id array yields an empty list.
     */
    private List<ICodeAssistToolExtension> getCodeAssistTools(@NonNull T pgModel) {

        List<ICodeAssistToolExtension> tools = new ArrayList<>();
        @NonNull String [] toolIds = pgModel.getCodeAssistTools();
        if (toolIds != null) {
            for (String id : toolIds) {
                ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(id);
                if (extn != null) {
                    tools.add(extn);
                }
            }
        }
        return tools;
    }

    /**
     * Every non-null filter returned by a selected tool is added to one
     * MultiCodeAssistPgFileFilter; tools returning null contribute nothing.
     */
    private @NonNull ICodeAssistPgFileFilter getFileFilter(@NonNull MbsCodeAssistProjectType pType, @NonNull T pgModel) {

        MultiCodeAssistPgFileFilter pgFileFilter = new MultiCodeAssistPgFileFilter();
        Map<String, Object> codeAssistAttributes = getCodeAssistToolAttributes(pgModel);
        for (ICodeAssistToolExtension extn : getCodeAssistTools(pgModel)) {
            ICodeAssistTool tool = extn.getTool();
            ICodeAssistPgFileFilter toolFilter = tool.getPgFileFilter(pType, codeAssistAttributes);
            if (toolFilter != null) {
                pgFileFilter.addFilter(toolFilter);
            }
        }
        return pgFileFilter;
    }

    /**
     * Returns true if any selected tool asks to skip; the loop has no break, so every tool is
     * asked. When the model lacks a project type id or a device, generation is never skipped.
     */
    private boolean isFileGenSkipped(@NonNull T pgModel) {

        String projectTypeId = pgModel.getMbsProjectTypeId();
        IPGDevice device = pgModel.getDevice();
        if (projectTypeId != null && device != null) {
            boolean skipSourceGeneration = false;
            Map<String, Object> attributes = new HashMap<>();
            ICodeAssistToolAttributeProvider<T> attribProvider =
                    getPGAdapterFactory().getCodeAssistToolAttributeProvider(pgModel);
            if (attribProvider != null) {
                attribProvider.populateModel(pgModel, attributes);
            }
            // Unlike getCodeAssistToolAttributes, this map also carries the project under
            // "existingProject".
            attributes.put("existingProject", fProject); //$NON-NLS-1$
            attributes = Collections.unmodifiableMap(attributes);
            Assert.isNotNull(attributes);
            MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(projectTypeId);
            for (ICodeAssistToolExtension extn : getCodeAssistTools(pgModel)) {
                ICodeAssistTool tool = extn.getTool();
                if (tool.skipSourceGeneration(pType, attributes)) {
                    skipSourceGeneration = true;
                }
            }
            return skipSourceGeneration;
        }
        return false;
    }

    /**
     * Returns an empty array when generation is skipped or no file calculator exists. Support
     * files are extracted before the file list is calculated, each step taking half of the
     * progress.
     */
    private @NonNull IPGFile @NonNull [] getFiles(@NonNull T pgModel, IProgressMonitor monitor)
        throws CoreException {

        @NonNull IPGFile @NonNull [] toReturn = new IPGFile[] {};
        if (isFileGenSkipped(pgModel)) {
            return toReturn;
        }
        IProjectGenerationFileCalculator<T> fileCalc = getPGAdapterFactory().getFileCalculator(pgModel);
        if (fileCalc != null) {
            SubMonitor subMonitor =
                    SubMonitor.convert(monitor, DeviceMigrationMessages.AbstractPGFileMigration_Job_CalculatingFiles, 2);
            extractSupportFiles(fileCalc.getSupportFileIds(pgModel), subMonitor.split(1));
            // calculateFiles takes no monitor, so its half of the progress is consumed just before
            // the call.
            subMonitor.split(1);
            toReturn = fileCalc.calculateFiles(pgModel);
        }
        return toReturn;
    }

    /**
     * Uses one progress unit per id; a missing support files service throws even when the id set
     * is empty.
     */
    private void extractSupportFiles(@NonNull Set<@NonNull String> supportFileIds, IProgressMonitor monitor)
            throws CoreException {
        SubMonitor subMonitor = SubMonitor.convert(monitor, supportFileIds.size());
        ISupportFilesService srv = RCMbUiPluginUtils.getService(ISupportFilesService.class);
        if (srv == null) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Support file service missing")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        for (String id : supportFileIds) {
            SubMonitor childMonitor = subMonitor.split(1);
            Assert.isNotNull(childMonitor);
            srv.extractTarget(id, false, childMonitor);
        }
    }
}
