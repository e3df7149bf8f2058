/*
 * Drives conversion-file generation from a single attribute, the device. The device seeds a fresh
 * project-generation model. The freemarker provider fills a template model from that model, and
 * the inherited lookup returns the templates for it. The composite-change factory then combines
 * templates and template model into the returned change. Progress is split evenly between reading
 * the templates and building the change.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.file.generation;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.llvm.core.file.generation.AbstractPGConversionFileGeneration;
import com.velrator.cdt.managedbuild.llvm.core.file.generation.PgFileGenerationCompositeChange;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGModelAdapterFactory;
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
 * Creates the change that generates the linker script and start-up file
 * of a project converted to the LLVM toolchain
 */
public class LlvmPGConversionFilesGeneration extends AbstractPGConversionFileGeneration<RL78LlvmProjectGenerationModel> {

	public LlvmPGConversionFilesGeneration(@NonNull IProject project) {
		super(project, RL78LlvmProjectGenerationModel.class);
	}

	@Override
	protected @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RL78LlvmProjectGenerationModel> getPGAdapterFactory() {
		return new RL78LlvmPGModelAdapterFactory();
	}

	@Override
	public Change createChange(Map<String, Object> attributes, IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		// Two work units: one for the template lookup, one for the change factory.
		SubMonitor monitor = SubMonitor.convert(pm, 2);
		Object deviceObj = attributes.get("device");
		// A missing device, or a value of another type, fails fast with a CoreException before any
		// model is built.
		if (!(deviceObj instanceof IPGDevice)) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.llvm.rl78", "Internal error: Invalid device")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		RL78LlvmProjectGenerationModel model = new RL78LlvmProjectGenerationModel();
		PgFileGenerationCompositeChange change = null;
		model.setDevice((IPGDevice) deviceObj);

		// Create project-generator object
		@Nullable
		RL78LlvmFreemarkerModelProvider fmModelProvider = new RL78LlvmFreemarkerModelProvider();

		// Populate freeMarker and model from attributes
		Map<String, Object> fmModel = new HashMap<>();
		if (null != fmModelProvider) {
			// fmModel starts empty, so before the factory call its contents come only from the
			// provider reading the model that holds the device.
			fmModelProvider.populateModel(model, fmModel);
		}

		// Read files and create the freemarker object
		@NonNull
		IPGFile @NonNull [] pgFiles = super.getFiles(model, monitor.newChild(1));

		// Create change object and return
		// Creates a Compound change saving all required files
		change = GccLlvmPGConversionFileGeneration.create(pgFiles, fmModel, fProject, fTemplateLoader, monitor.newChild(1));

		// done() is called on the caller's monitor, closing the whole two-unit task.
		pm.done();
		return change;
	}
}
