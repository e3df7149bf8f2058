/*
 * Stores a chosen toolchain instance for a build configuration as an LTK refactoring change. When
 * performed, it reads the toolchain currently stored for the configuration and writes the new one
 * to ToolchainInfoStore only if the type id or version string differs. Validation always returns
 * an OK status.
 */
package com.velrator.cdt.managedbuild.ui.toolchainversionmigration;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.ToolchainVersionMigrationMessages;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class ToolchainVersionChange extends Change {

	protected final @NonNull IConfiguration configuration;
	protected final @NonNull IToolchainInstance toolchainInstance;

	public ToolchainVersionChange(@NonNull IConfiguration config, @NonNull IToolchainInstance newToolchain) {
		configuration = config;
		toolchainInstance = newToolchain;
	}

	@Override
	public Object getModifiedElement() {
		return null;
	}

	@Override
	public @NonNull String getName() {
		return ToolchainVersionMigrationMessages.ToolchainVersionChange_Name;
	}

	@Override
	public void initializeValidationData(@NonNull IProgressMonitor pm) {
		// Nothing to do
	}

	@Override
	public @NonNull RefactoringStatus isValid(@NonNull IProgressMonitor pm) throws CoreException, OperationCanceledException {
		return new RefactoringStatus();
	}

	@Override
	public Change perform(@NonNull IProgressMonitor pm) throws CoreException {
		pm.beginTask(ToolchainVersionMigrationMessages.ToolchainVersionChange_Job_SettingOption, 1);

		if (isToolchainVersionDifferent() == true) {
			ToolchainInfoStore.putToolchainInfo(configuration, toolchainInstance);
		}

		pm.worked(1);
		pm.done();

		return null;
	}

	/**
	 * A configuration with no stored toolchain counts as different, so the first assignment is
	 * written. Both type id and version string must match to return false: the same type with
	 * versions 1.0 and 1.1 gives true.
	 */
	public boolean isToolchainVersionDifferent() {
		IToolchainInstance currentToolchain = getCurrentToolchainInstance();
		if (currentToolchain != null &&
			(currentToolchain.getTypeId().equals(toolchainInstance.getTypeId()) &&
			 currentToolchain.getVersion().getVersionString().equals(toolchainInstance.getVersion().getVersionString()))) {
			return false;
		}

		return true;
	}

	public IToolchainInstance getCurrentToolchainInstance() {
		return ToolchainInfoStore.getToolchainInfo(configuration);
	}

	public IToolchainInstance getNewToolchainInstance() {
		return toolchainInstance;
	}

}
