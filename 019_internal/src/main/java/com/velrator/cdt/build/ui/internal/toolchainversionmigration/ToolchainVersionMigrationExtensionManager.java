/*
 * Builds one shared registry of toolchain version migration extensions, read once from the
 * platform extension registry when getDefault is first called. Each configuration element becomes
 * either a selection UI contribution or a migration contribution, and the two lists keep them in
 * the order the registry returns them. Callers then query these lists per project: the first
 * applicable selection UI is created on demand, and every applicable migration contribution
 * creates one migration. The lists are filled only in the constructor, so they are never reloaded
 * afterwards.
 */
package com.velrator.cdt.build.ui.internal.toolchainversionmigration;

import com.velrator.cdt.build.ui.internal.RCBuildUIPluginUtils;
import com.velrator.cdt.build.ui.internal.toolchainversionmigration.extension.ToolchainVersionMigrationContributionExtension;
import com.velrator.cdt.build.ui.internal.toolchainversionmigration.extension.ToolchainVersionSelectionUIContribution;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigration;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionMigrationContribution;
import com.velrator.cdt.core.ui.toolchainversionmigration.IToolchainVersionSelectionUI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ToolchainVersionMigrationExtensionManager {

	private static ToolchainVersionMigrationExtensionManager instance;
	
	private List<ToolchainVersionSelectionUIContribution> toolchainVersionSelectionUiContributions;
	private List<IToolchainVersionMigrationContribution> toolchainVersionMigrationContributions;
	
	private ToolchainVersionMigrationExtensionManager() {
		loadExtensions();
		
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot build two instances; every
	 * later call returns the same instance and its already loaded lists.
	 */
	public static synchronized ToolchainVersionMigrationExtensionManager getDefault() {
		if (instance == null) {
			instance = new ToolchainVersionMigrationExtensionManager();
		}
		return instance;
		
	}
	
	/**
	 * Load Migration extension and selection UI
	 */
	private void loadExtensions() {
		toolchainVersionSelectionUiContributions = new ArrayList<ToolchainVersionSelectionUIContribution>();
		toolchainVersionMigrationContributions = new ArrayList<IToolchainVersionMigrationContribution>();
		
		// Elements whose name matches neither case fall through the switch and are ignored.
		for (IConfigurationElement ele : Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.velrator.cdt.core.ui.toolchainVersionMigration")) { //$NON-NLS-1$
			// Respond to element type
			switch (ele.getName()) {
			case "toolchainVersionSelectionUi":
				toolchainVersionSelectionUiContributions.add(ToolchainVersionSelectionUIContribution.parse(ele));
				break;
				
			case "toolchainVersionMigrationContribution":
				// A migration contribution that fails to parse is logged and skipped, so the
				// remaining elements still load.
				try {
					toolchainVersionMigrationContributions.add(ToolchainVersionMigrationContributionExtension.parse(ele));
				} catch (CoreException e) {
					RCBuildUIPluginUtils.logException("Error loading toolchainVersionMigrationContribution", e);
				}
				break;
			}
		}
	}
	
	/**
	 * Only the first applicable contribution in list order is used, and its UI is created on each
	 * call. The method returns null when none applies, and a CoreException from creating the UI
	 * reaches the caller.
	 */
	public IToolchainVersionSelectionUI getSelectionUi(IProject project) throws CoreException {
		for (ToolchainVersionSelectionUIContribution contrib : toolchainVersionSelectionUiContributions) {
			if (contrib.isApplicable(project)) {
				return contrib.createUI();
			}
		}
		
		return null;
	}
	
	public boolean hasSelectionUi(IProject project) throws CoreException {
		for (ToolchainVersionSelectionUIContribution contrib : toolchainVersionSelectionUiContributions) {
			if(contrib.isApplicable(project)) {
				return true;
			}
		}
		return false;
	}
	
	public IToolchainVersionMigration[] getMigrations(IProject project) {
		// A null project yields an empty array without consulting any contribution.
		if(project == null) {
			return new IToolchainVersionMigration[0];
		}
		
		List<IToolchainVersionMigration> migrations = new ArrayList<IToolchainVersionMigration>();
		for(IToolchainVersionMigrationContribution contrib : toolchainVersionMigrationContributions) {
			if(contrib.isApplicable(project)) {
				// Each applicable contribution adds exactly one migration; for example, with three
				// contributions of which two apply, the array has two entries.
				migrations.add(contrib.createMigration(project));
			}
		}
		
		// An empty result is not an error here; the refactoring's base validation turns it into a
		// fatal status.
		return migrations.toArray(new IToolchainVersionMigration[0]);
	}
}
