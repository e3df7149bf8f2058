/*
 * Builds the refactoring change that adds generated files to an existing project during
 * conversion. createChange takes the device from the attribute map and wraps it in a fresh RL78
 * generation model. It fills a FreeMarker model through CcrlLlvmFreemarkerModelProvider and asks
 * the superclass for the file list. It then combines the files, the FreeMarker model, the project
 * and the template loader into one composite change. getPGAdapterFactory hands the base class a
 * new CcrlLlvmPGModelAdapterFactory.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.core.file.generation.AbstractPGConversionFileGeneration;
import com.velrator.cdt.managedbuild.llvm.core.file.generation.PgFileGenerationCompositeChange;
import com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.internal.CcrlRL78LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ltk.core.refactoring.Change;

/**
 *
 * Class for generating new files and folders for RL78 family migration.
 *
 */
public class CcrlLlvmPGConversionFilesGeneration extends AbstractPGConversionFileGeneration<RL78LlvmProjectGenerationModel> {

	/**
	 * Constructor
	 * @param project The project to operate
	 */
	public CcrlLlvmPGConversionFilesGeneration(@NonNull IProject project) {
		super(project, RL78LlvmProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> getPGAdapterFactory() {
		return new CcrlLlvmPGModelAdapterFactory();
	}

	@Override
	public Change createChange(Map<String, Object> attributes, IProgressMonitor pm) throws CoreException, OperationCanceledException {
		// Two work units, one for collecting the files and one for building the composite change.
		SubMonitor monitor = SubMonitor.convert(pm, 2);
		
		// The device is added as an attribute
		Object deviceObj = attributes.get("device");
		
		// Only the "device" attribute is read here, and a missing value or one that is not an
		// IPGDevice ends the call with an error status.
		if(!(deviceObj instanceof IPGDevice)) {
			throw new CoreException(new Status(IStatus.ERROR, CcrlRL78LlvmPluginUtils.PLUGIN_ID, "Internal error: Invalid device"));	
		}
		
		// Creates an RL78LlvmProjectGenerationModel and sets the device
		@Nullable RL78LlvmProjectGenerationModel model = new RL78LlvmProjectGenerationModel();
		PgFileGenerationCompositeChange change = null;
		
		model.setDevice((IPGDevice)deviceObj);
		
		// Creates and populates the CcrlLlvmFreemarkerModelProvider
		@Nullable CcrlLlvmFreemarkerModelProvider fmModelProvider = new CcrlLlvmFreemarkerModelProvider();
		// A new map on each call keeps FreeMarker values from one change out of the next.
		Map<String, Object> fmModel = new HashMap<>();
		
		if(fmModelProvider!=null)
			fmModelProvider.populateModel(model, fmModel);
		
		@NonNull IPGFile @NonNull [] pgFiles = super.getFiles(model, monitor.newChild(1));
		change = PgFileGenerationCompositeChange.create(pgFiles, fmModel, fProject, fTemplateLoader, monitor.newChild(1));
		
		// Marks the caller's monitor done once both child units have been used.
		pm.done();
		
		return change;
	}
}
