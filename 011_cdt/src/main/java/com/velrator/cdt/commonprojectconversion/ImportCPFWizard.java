/*
 * Imports CPF projects in one batch: performFinish gets a CommonProjectConvertor, then for each
 * project name looks up an importer by toolchain id through the extension registry, creates the
 * project, converts its options, logs the conversion and starts indexing. Each created project is
 * sorted into subprojects or main projects. When the batch holds both kinds, movingLaunchConfig
 * lifts .launch files from the main projects' subfolders up to each main project's root. Finish is
 * gated by canFinish2, which only setCanFinish changes.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteimporter.AbstractCubeSuiteProjectImporter;
import com.velrator.cdt.ui.UIMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 *         The wizard class for handling import CPF projects
 */
public class ImportCPFWizard extends Wizard implements IImportWizard {
	/**
	 * Returned by canFinish; it starts false, so Finish stays disabled until setCanFinish(true) is
	 * called.
	 */
	boolean canFinish2 = false;
	
	private static final String IMPORTER_EXTENSION_ID = "com.velrator.cdt.importexport.commonproject.csImporter"; //$NON-NLS-1$
	private static final String TOOLCHAINID_ATT = "toolchainId"; //$NON-NLS-1$
	private static final String IMPORTER_ATT = "importer"; //$NON-NLS-1$
	
	/**
	 * Create an object of our wizard
	 */
	public ImportCPFWizard() {
		// clear the default project type and category labels
		org.eclipse.cdt.internal.ui.newui.Messages.CDTMainWizardPage_DefaultProjectType = "";
		org.eclipse.cdt.internal.ui.newui.Messages.CDTMainWizardPage_DefaultProjectCategory = "";

	}

	@Override
	public void setWindowTitle(String newTitle) {
		// The passed title is ignored, so the window title always comes from this resource key.
		super.setWindowTitle(UIMessages.getString("ImportCPFWizard.Title_Import"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		ImportCPFMainPage fMainPage = new ImportCPFMainPage(CUIPlugin.getResourceString("CProjectWizard")); //$NON-NLS-1$
		fMainPage.setTitle(UIMessages.getString("CPF.ImportProjectTitle"));
		fMainPage.setDescription(UIMessages.getString("CPF.ImportProjectDesc"));
		addPage(fMainPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		return canFinish2;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@SuppressWarnings({ "deprecation"})
	public boolean performFinish() {

		CommonProjectConvertor convertor = null;

		// If the wizard finishes on the main page, that page's converter is used; otherwise the
		// converter is read from a property of the new-project wizard page, and a null there makes
		// getProjectNames throw.
		if (getContainer().getCurrentPage() instanceof ImportCPFMainPage) {
			convertor = (CommonProjectConvertor) ((ImportCPFMainPage) getContainer().getCurrentPage())
					.getProjectConverter();
		} else {
			Object obj = MBSCustomPageManager.getPageProperty("org.eclipse.cdt.managedbuilder.ui.wizard.NewModelProjectWizardPage", //$NON-NLS-1$
					"Convertor Object");  //$NON-NLS-1$
			convertor = (CommonProjectConvertor) obj;
		}

		List<String> projectNames = convertor.getProjectNames();

		boolean hasSubProj = false;
		List<CommonProject> mainProjects = new ArrayList<CommonProject>();
		
		for (String projectName : projectNames) {

			// generate a project
			AbstractCubeSuiteProjectImporter<?> getImporter = getImporter(convertor.getToolChainType(projectName));
			try {
				CommonProject commonProject = convertor.getProjectByName(projectName);
				CommonProjectLogger.getInstance().clearLoggedData();
				CommonProjectLogger.setCommonProject(commonProject);

				if (getImporter != null) {
					// Debug map keys are prefixed with the project name, so each project reads its
					// own values, e.g. project "App" reads "AppDEBUG_HARDWARE_VALUE".
					getImporter.setGdbHardwareServer(convertor.getCubeSuiteDebugMap().get(projectName + "DEBUG_HARDWARE_VALUE")); //$NON-NLS-1$
					getImporter.createProject(commonProject, convertor.getCubeSuiteDebugMap().get(projectName + "TARGET VALUE")); //$NON-NLS-1$
				}
				
				// Reached only if the steps above did not throw, so a project that failed is
				// neither counted as a subproject nor kept as a main project.
				if(commonProject.IsSubproject()) {
					hasSubProj = true;
				} else {
					mainProjects.add(commonProject);
				}

			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}
			
			// Runs outside the try block, so an exception from option conversion or logging
			// propagates out of performFinish instead of being logged.
			if (getImporter != null) {
				getImporter.converCubeSuiteOptions(convertor.getProjectByName(projectName));

				VelratorImportExportUltilities.getInstance().logConversionData(convertor, projectName);
			}

			VelratorImportExportUltilities connectedObject = VelratorImportExportUltilities.getInstance();
			connectedObject.triggerIndexingProcess(projectName);

		}
		
		// Launch files are moved only when the batch had at least one subproject and at least one
		// main project.
		if(hasSubProj && !mainProjects.isEmpty()) {
			movingLaunchConfig(mainProjects);
		}

		return true;
	}
	
	/**
	 * Looks up each main project in the workspace, collects its .launch files that sit below the
	 * root, and moves each one to the root under the same file name, e.g. /Main/sub/debug.launch
	 * becomes /Main/debug.launch. A CoreException ends the moves for that project only.
	 */
	private void movingLaunchConfig(List<CommonProject> mainProjects) {
		IWorkspaceRoot workspace = CCorePlugin.getWorkspace().getRoot();
		for(CommonProject mainProject : mainProjects) {
			IProject mainProj = (IProject) workspace.findMember(mainProject.GetProjectName());
			if (mainProj == null) {
				continue;
			}
			List<IResource> list = new ArrayList<IResource>();
			ResourceProxyVisitor visitor = new ResourceProxyVisitor(list, mainProj);
			try {
				mainProj.accept(visitor, 0);
				
				for(IResource resource : list) {
					// Only the last path segment is kept, so launch files with the same name in
					// different subfolders target the same destination.
					IPath desPath = mainProj.getFullPath().addTrailingSeparator().append(resource.getLocation().lastSegment());
					resource.move(desPath, false, null);
				}
			} catch (CoreException ce) {
				RCommonImporterPlugin.logException(ce);
			}
		}
	}
	
	class ResourceProxyVisitor  implements IResourceProxyVisitor {
		private List<IResource> fList;
		
		private IProject mainProj;

		protected ResourceProxyVisitor(List<IResource> list, IProject mainProj) {
			fList= list;
			this.mainProj = mainProj;
		}

		/**
		 * Files end the descent by returning false, while containers return true so their children
		 * are visited. A file is collected when its extension is "launch" in any case and its
		 * parent is not the project root.
		 */
		public boolean visit(IResourceProxy proxy) {
			if (proxy.getType() == IResource.FILE) {
				if("launch".equalsIgnoreCase(proxy.requestFullPath().getFileExtension()) //$NON-NLS-1$
						&& !mainProj.getFullPath().equals(proxy.requestFullPath().removeLastSegments(1))) { 
					fList.add(proxy.requestResource());
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * Get importer for toolchain.
	 * @param toolchainId
	 * @return
	 */
	private AbstractCubeSuiteProjectImporter<?> getImporter(String toolchainId) {
		IConfigurationElement[] config;

		try {
			config = Platform.getExtensionRegistry().getConfigurationElementsFor(IMPORTER_EXTENSION_ID);
			for (IConfigurationElement entity : config) {
				// The first extension whose toolchainId attribute matches wins. A null toolchainId
				// throws here, and the exception is logged and null is returned.
				if (toolchainId.equals(entity.getAttribute(TOOLCHAINID_ATT))) {
					return (AbstractCubeSuiteProjectImporter<?>) entity.createExecutableExtension(IMPORTER_ATT);
				}
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}

		return null;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void setCanFinish(boolean canFinish) {
		canFinish2 = canFinish;		
	}
}
