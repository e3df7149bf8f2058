/*
 * Builds the refactoring change that migrates a project to a new device by regenerating its PG
 * files from FreeMarker templates. createChange and checkFinalConditions follow the same path:
 * load the PG model, set the device taken from the "device" attribute, fill a FreeMarker model,
 * copy its String entries into the shared template loader, then compute the file list.
 * checkFinalConditions uses the loader to confirm that each file's template exists. createChange
 * passes the files, the model, the loader, a path substitutor and a combined tool filter to the
 * composite change. Code-assist tools listed in the model can override the generated-source base,
 * filter the files, or skip generation, which yields an empty file list.
 */
package com.velrator.cdt.managedbuild.ui.devicemigration;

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
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

/**
 * This class provides most of the functionality required to perform a device migration using PG file regeneration.
 * It provides an operation to complete project device migration :
 * <list>
 * <li>Regenerate PG files
 * </list>
 *
 */
public abstract class AbstractPGFileMigration<T extends IManagedBuildProjectGenerationModel>
		extends AbstractMBDeviceMigration<T> {
	/**
	 * Key for the generated-source base path in the FreeMarker model. The default value is used
	 * when neither a tool nor the file calculator supplies a base.
	 */
	private static final String ATTRIB_GEN_SOURCE_BASE = "pgBase.genSource";
	private static final String GEN_SOURCE_BASE_DEFAULT = "generate";

	/**
	 * Shared template loader whose model is replaced on each setTemplateLoaderModel call. Template
	 * lookups and change creation therefore depend on that call having run for the current device.
	 */
	private @NonNull VelratorTemplateLoader fTemplateLoader = new VelratorTemplateLoader(null, null);

	/**
	 * Constructor
	 *
	 * @param project
	 *            Project being migrated
	 * @param pgModelClass
	 *            Class defining PG project perspective model
	 */
	protected AbstractPGFileMigration(@NonNull IProject project, @NonNull Class<T> pgModelClass) {
		super(project, pgModelClass);
	}

	/**
	 * Keeps only String-valued entries, so a model {a:"x", b:3} gives {a:"x"}. The same map is set
	 * on the loader and returned for use by the path substitutor.
	 */
	private @NonNull Map<String, String> setTemplateLoaderModel(Map<String, Object> model) {
		Map<String, String> templateModel = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : model.entrySet()) {
			if (entry.getValue() instanceof String)
				templateModel.put(entry.getKey(), (String) entry.getValue());
		}
		fTemplateLoader.setModel(templateModel);
		return templateModel;
	}

	/**
	 * Built fresh on each call and returned unmodifiable. It is empty when no attribute provider
	 * exists for the model.
	 */
	private @NonNull Map<String, Object> getCodeAssistToolAttributes(@NonNull T pgModel) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		ICodeAssistToolAttributeProvider<T> provider = getPGAdapterFactory().getCodeAssistToolAttributeProvider(pgModel);
		if (provider != null)
			provider.populateModel(pgModel, attributes);

		attributes = Collections.unmodifiableMap(attributes);
		Assert.isNotNull(attributes);
		return attributes;
	}

	/**
	 * Among the tools, in the model's order, the last one returning a non-null override wins. Only
	 * when no tool overrides is the file calculator's default used, and null is returned if there
	 * is no calculator either.
	 */
	private IPath getGeneratedSourceBase(@NonNull MbsCodeAssistProjectType pType, @NonNull T pgModel) {
		IPath base = null;
		Map<String, Object> codeAssistAttributes = getCodeAssistToolAttributes(pgModel);
		for (ICodeAssistToolExtension extn : getCodeAssistTools(pgModel)) {
			ICodeAssistTool tool = extn.getTool();
			IPath toolOverride = tool.getOverrideGeneratedSourceDirectory(pType, codeAssistAttributes);
			if (toolOverride != null)
				base = toolOverride;
		}

		if (base == null) {
			IProjectGenerationFileCalculator<T> fileCalc = getPGAdapterFactory().getFileCalculator(pgModel);
			if (fileCalc != null)
				base = fileCalc.getDefaultBaseGeneratedSourceDirectory(pgModel);
		}

		return base;
	}

	private void populateFreeMarkerModel(@NonNull T pgModel, @NonNull MbsCodeAssistProjectType pType,
			@NonNull Map<String, Object> fmModel) {
		@Nullable
		IFreemarkerModelProvider<T> fmModelProvider = getPGAdapterFactory().getFreemarkerModelProvider(pgModel);
		// When no FreeMarker model provider exists, nothing is added, not even the base key.
		if (fmModelProvider != null) {
			fmModelProvider.populateModel(pgModel, fmModel);

			IPath genSourceBase = getGeneratedSourceBase(pType, pgModel);
			if (genSourceBase != null)
				fmModel.put(ATTRIB_GEN_SOURCE_BASE, genSourceBase.toPortableString());
			else
				fmModel.put(ATTRIB_GEN_SOURCE_BASE, GEN_SOURCE_BASE_DEFAULT);
		}
	}

	/**
	 * Fails through Assert when the model has no project type id.
	 */
	private @NonNull MbsCodeAssistProjectType getMbsPType(@NonNull T pgModel) {
		String mbsPType = pgModel.getMbsProjectTypeId();
		Assert.isNotNull(mbsPType);
		return new MbsCodeAssistProjectType(mbsPType);
	}

	@Override
	public Change createChange(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		// Two units of work: one for computing the file list and one for building the change.
		SubMonitor monitor = SubMonitor.convert(pm, 2);

		Object deviceObj = attributes.get("device");

		if (!(deviceObj instanceof IPGDevice)) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui",
					"Internal error: Invalid device"));
		}

		@Nullable
		T pgModel = getPgModel(true);
		PgFileGenerationCompositeChange change = null;

		// A missing model is a hard failure here, whereas checkFinalConditions reports it as a
		// fatal status.
		if (pgModel == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Unable to load PG model"));

		// The device must be set before the project type and the FreeMarker model are read, so
		// that providers and tools see the new device.
		pgModel.setDevice((IPGDevice) deviceObj);
		MbsCodeAssistProjectType pType = getMbsPType(pgModel);
		@Nullable
		Map<String, Object> fmModel = new HashMap<String, Object>();
		populateFreeMarkerModel(pgModel, pType, fmModel);
		// This must run before the change is created, because the change renders through
		// fTemplateLoader, which reads the model set here.
		Map<String, String> substitorModel = setTemplateLoaderModel(fmModel);

		/*
		 * Now populate the change
		 */
		@NonNull
		IPGFile @NonNull [] pgFiles = getFiles(pgModel, monitor.newChild(1));
		// Combines the filter from every tool that supplies one. When no tool supplies a filter,
		// it is an empty MultiCodeAssistPgFileFilter.
		@NonNull
		ICodeAssistPgFileFilter filter = getFileFilter(pType, pgModel);

		change = PgFileGenerationCompositeChange.create(pgFiles, fmModel, fProject, fTemplateLoader,
				new PgFilePathSubstitutor(substitorModel), filter, monitor.newChild(1));

		pm.done();
		return change;
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		// Do nothing
		pm.done();
		return new RefactoringStatus();
	}

	@Override
	public RefactoringStatus checkFinalConditions(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		// Problems are collected as fatal errors instead of thrown. The device check comes before
		// the null-model check, so an invalid device hides a missing model.
		SubMonitor monitor = SubMonitor.convert(pm, 2);
		RefactoringStatus status = new RefactoringStatus();

		Object deviceObj = attributes.get("device");
		@Nullable
		T pgModel = getPgModel(true);

		if (!(deviceObj instanceof IPGDevice)) {
			status.addFatalError("Internal error: Invalid device");
		} else if (pgModel != null) {
			pgModel.setDevice((IPGDevice) deviceObj);
			MbsCodeAssistProjectType pType = getMbsPType(pgModel);
			@Nullable
			Map<String, Object> fmModel = new HashMap<String, Object>();
			populateFreeMarkerModel(pgModel, pType, fmModel);
			// Sets the loader model so that template lookups in checkTemplateFileExists resolve
			// against this device's values.
			setTemplateLoaderModel(fmModel);

			@NonNull
			IPGFile @NonNull [] pgFiles = getFiles(pgModel, monitor.newChild(1));

			/*
			 * Now validate that all PG files can be located. Keep the overall progress going.
			 */
			SubMonitor fileExistsMonitor = monitor.newChild(1);
			// One unit per file. With no files, for example when generation is skipped, the loop
			// adds no error.
			fileExistsMonitor.setWorkRemaining(pgFiles.length);
			for (IPGFile pgFile : pgFiles) {
				if (!checkTemplateFileExists(pgFile)) {
					status.addFatalError(MessageFormat.format(
							DeviceMigrationMessages.AbstractPGFileMigration_Error_MissingTemplateFile,
							pgFile.getDestPath().toPortableString()));
				}
				fileExistsMonitor.worked(1);
			}
			fileExistsMonitor.done();
		} else {
			status.addFatalError(DeviceMigrationMessages.AbstractPGFileMigration_Error_MissingPgModel);
		}

		pm.done();
		return status;
	}

	/**
	 * An IOException is logged and treated as a missing template, so it surfaces as a fatal error
	 * in checkFinalConditions.
	 */
	private boolean checkTemplateFileExists(@NonNull IPGFile pgFile) {
		try {
			Object source = fTemplateLoader.findTemplateSource(pgFile.getLoaderString());
			return fTemplateLoader.checkExists(source);
		} catch (IOException e) {
			RCMbUiPluginUtils.logException("Error accessing template file", e);
		}
		return false;
	}

	/**
	 * Ids with no registered extension are dropped. The order of the ids is kept, and that order
	 * decides which override wins in getGeneratedSourceBase.
	 */
	private List<ICodeAssistToolExtension> getCodeAssistTools(@NonNull T pgModel) {
		List<ICodeAssistToolExtension> tools = new ArrayList<ICodeAssistToolExtension>();
		@NonNull
		String[] toolIds = pgModel.getCodeAssistTools();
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

	private @NonNull ICodeAssistPgFileFilter getFileFilter(@NonNull MbsCodeAssistProjectType pType,
			@NonNull T pgModel) {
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

	private boolean isFileGenSkipped(@NonNull T pgModel) {
		String projectTypeId = pgModel.getMbsProjectTypeId();
		IPGDevice device = pgModel.getDevice();
		// Without a project type or a device, the tools are not consulted and generation goes
		// ahead.
		if ((projectTypeId == null) || (device == null)) {

			return false;
		}

		boolean skipSourceGeneration = false;
		Map<String, Object> attributes = new HashMap<String, Object>();

		ICodeAssistToolAttributeProvider<T> attribProvider = getPGAdapterFactory()
				.getCodeAssistToolAttributeProvider(pgModel);
		if (attribProvider != null)
			attribProvider.populateModel(pgModel, attributes);
		/* Insert the project for which the tool shall check for source files */
		attributes.put("existingProject", fProject);
		attributes = Collections.unmodifiableMap(attributes);
		Assert.isNotNull(attributes);
		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(projectTypeId);
		// A single tool asking to skip is enough, though every tool is still asked.
		for (ICodeAssistToolExtension extn : getCodeAssistTools(pgModel)) {
			ICodeAssistTool tool = extn.getTool();
			if (tool.skipSourceGeneration(pType, attributes))
				skipSourceGeneration = true;
		}
		return skipSourceGeneration;
	}

	/**
	 * Returns an empty array when generation is skipped or no file calculator exists. Support
	 * files are extracted before the files are calculated.
	 */
	private @NonNull IPGFile @NonNull [] getFiles(@NonNull T pgModel, SubMonitor pm) throws CoreException {
		@NonNull
		IPGFile @NonNull [] toReturn = new IPGFile[0];

		if (isFileGenSkipped(pgModel)) {
			return toReturn;
		}

		IProjectGenerationFileCalculator<T> fileCalc = getPGAdapterFactory().getFileCalculator(pgModel);
		if (fileCalc != null) {
			pm.beginTask(DeviceMigrationMessages.AbstractPGFileMigration_Job_CalculatingFiles, 2);
			extractSupportFiles(fileCalc.getSupportFileIds(pgModel), pm.newChild(1));
			toReturn = fileCalc.calculateFiles(pgModel);
			pm.worked(1);
		}
		pm.done();
		return toReturn;
	}

	private void extractSupportFiles(@NonNull Set<@NonNull String> supportFileIds, SubMonitor monitor)
			throws CoreException {
		// The service check comes after this call, so a missing service throws even for an empty
		// id set. Each id gets one unit of work.
		monitor.setWorkRemaining(supportFileIds.size());
		ISupportFilesService srv = RCMbUiPluginUtils.getService(ISupportFilesService.class);
		if (srv == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Support file service missing"));

		for (String id : supportFileIds) {
			IProgressMonitor childMonitor = monitor.newChild(1);
			Assert.isNotNull(childMonitor);
			srv.extractTarget(id, false, childMonitor);
		}
		monitor.done();
	}
}
