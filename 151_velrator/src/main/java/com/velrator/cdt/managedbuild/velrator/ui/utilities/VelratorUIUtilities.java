package com.velrator.cdt.managedbuild.velrator.ui.utilities;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Static helpers only; the class cannot be instantiated.
 */
public class VelratorUIUtilities
{

	private VelratorUIUtilities()
	{
	}

	/**
	 * Get selected item on project explorer
	 * 
	 * @return - selected item on project explorer
	 */
	public static Object getSelectedItemOnProjectExplorer()
	{
		// Returns null when there is no active window, e.g. when called outside the UI thread, or
		// when the selection is not structured.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				// With several items selected only the first counts.
				return ((IStructuredSelection) selection).getFirstElement();
			}
		}
		return null;
	}

	/**
	 * Check if the selected project is Velrator or not
	 * 
	 * @return - true if selected project(s) is Velrator, false otherwise
	 *           ("Velrator_RXC" or "Velrator_CCRL" toolchian type)
	 */
	public static boolean isVelratorProjectSelected()
	{
		Object selectedObj = getSelectedItemOnProjectExplorer();

		// Check if selected object is an ".asm" or ".c" file
		if (selectedObj instanceof ITranslationUnit) {
			ITranslationUnit tu = (ITranslationUnit) selectedObj;
			// A source file is mapped to its resource so the build info of its project can be
			// looked up.
			selectedObj = tu.getResource();
		}

		if (selectedObj instanceof IResource) {
			IManagedBuildInfo buildInfo = ManagedBuildManager
					.getBuildInfo((IResource) selectedObj);
			IConfiguration defaultConfig = null;
			// Resources outside a managed build project have no build info and fall through to
			// false.
			if (null != buildInfo) {
				defaultConfig = buildInfo.getDefaultConfiguration();
			}
			if (null != defaultConfig) {
				String toolchainType = ToolchainInfoStore
						.getToolchainType(defaultConfig);
				// Check toolchain type ("Velrator_RXC" or "Velrator_CCRL")
				if ("Velrator_RXC".equals(toolchainType)
						|| "Velrator_CCRL".equals(toolchainType)) {
					return true;
				}
			}
		}

		return false;
	}
}
