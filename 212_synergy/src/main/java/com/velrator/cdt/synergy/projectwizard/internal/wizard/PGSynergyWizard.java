/*
 * Builds a new-project wizard for a C or C++ executable or library, whose pages come from
 * configuration pages registered through an extension point. The two constructor flags fix the
 * title, the project helper and the defaults that init writes into the settings object. init
 * clears those settings, writes the flags and wraps each sorted page. performFinish merges every
 * page's data, reads the project name, location and toolchain from the settings and has the helper
 * create the project. It then queues a UI task that runs this in a progress dialog, switches
 * perspective, opens the project's configuration file and selects the project in the explorer.
 */
package com.velrator.cdt.synergy.projectwizard.internal.wizard;

import com.velrator.cdt.synergy.pagecommon.pages.ConfigurationPageManager;
import com.velrator.cdt.synergy.pagecommon.pages.ConfigurationPageSorter;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.projectwizard.Activator;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper.ToolchainType;
import com.velrator.cdt.synergy.projectwizard.internal.wizardpages.PGCWizardPageWrapper;
import com.velrator.cdt.synergy.simpleprojectwizard.pages.AbstractConfigurationPageWizardPage;
import com.velrator.cdt.synergy.simpleprojectwizard.pages.IProjectGenerationPageData;
import com.velrator.cdt.synergy.simpleprojectwizard.wizard.SimpleNewProjectWizard;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Boxing warnings are silenced because init passes primitive booleans to setPropertyValue.
 */
@SuppressWarnings("boxing")
public abstract class PGSynergyWizard
		extends SimpleNewProjectWizard
		implements IExecutableExtension {

	/**
	 * Filled by getWizardTitle with the language and then the project type; for example, true and
	 * false give "(Synergy C++ Executable Project)".
	 */
	private static final String WIZARD_TITLE_FORMAT_STR = "e2 studio - Project Configuration  (Synergy %s %s Project)";
	private static final String WIZARD_TITLE_LANG_C = "C";
	private static final String WIZARD_TITLE_LANG_CC = "C++";
	private static final String WIZARD_TITLE_TYPE_EXE = "Executable";
	private static final String WIZARD_TITLE_TYPE_LIB = "Library";

	private static final String EXT_POINT_NEW_WIZARDS = "org.eclipse.ui.newWizards";
	private static final String ATTR_ID = "id";
	/**
	 * Editor used to open the project configuration file once the project has been created.
	 */
	private static final String CONFIGURATION_EDITOR_ID = "com.velrator.cdt.synergy.settingseditor.editors.SynergySettingsEditor";
	/**
	 * Extension attribute that updatePerspective looks for on this wizard's element and on the
	 * starter wizard's element.
	 */
	private static final String FINAL_PERSPECTIVE = "finalPerspective";

	/**
	 * Cleared and seeded in init and filled through the page wrappers. performFinish reads
	 * projectName, locationURI and #SELECTED_TOOLCHAIN# from it.
	 */
	private final ConfigurationSettings settings;
	private final ProjectCreationHelper helper;

	private final String fTitle;
	private final boolean isCppProject;
	private final boolean isLibraryProject;

	/**
	 * Stays null if setInitializationData is never called; updatePerspective handles a null
	 * element.
	 */
	private IConfigurationElement fConfigElement;

	public PGSynergyWizard(boolean isCppProject, boolean isLibraryProject) {
		// The title is computed by a static method because nothing on the instance can be used
		// before the super call.
		super(getWizardTitle(isCppProject, isLibraryProject));

		this.fTitle = getWizardTitle(isCppProject, isLibraryProject);
		this.helper = new ProjectCreationHelper(isCppProject, isLibraryProject);
		this.settings = ProjectCreationHelper.getConfigurationSettings();

		this.isCppProject = isCppProject;
		this.isLibraryProject = isLibraryProject;
	}

	/**
	 * Stores the configuration element of the wizard's extension, used later
	 * to determine the final perspective.
	 *
	 * @param config
	 *            the configuration element of the extension
	 * @param propertyName
	 *            the name of the property that needs initialization data
	 * @param data
	 *            additional data, not used
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
	 *      java.lang.String, java.lang.Object)
	 */
	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		fConfigElement = config;
	}

	/**
	 * Initializes the wizard for displaying wizard pages.
	 *
	 * @param workbench
	 *            the targeted workbench
	 * @param selection
	 *            the initial selection of the current workspace
	 */
	@Override
	public void init(final IWorkbench workbench, final IStructuredSelection selection) {
		init();
	}

	@Override
	protected void init() {
		super.init();

		// Clearing comes first so that only the two flags below and the pages' own values are
		// present for this run.
		settings.clearAllProperties();

		// set default values
		settings.setPropertyValue("isCppProject", isCppProject);
		// Stored under fixed keys so that pages and the helper can read the project kind from the
		// settings.
		settings.setPropertyValue("isLibraryProject", isLibraryProject);

		List<IConfigurationPage> listExtensionPointPages = ConfigurationPageManager.getProjectWizardPages();
		List<IConfigurationPage> listWizardPages = new LinkedList<IConfigurationPage>();
		// listWizardPages starts empty and is looped over next, so the order sortPages gives it is
		// the order the pages appear.
		ConfigurationPageSorter.sortPages(listWizardPages, listExtensionPointPages);

		for (IConfigurationPage page : listWizardPages) {
			AbstractConfigurationPageWizardPage wizardPageWrapper = new PGCWizardPageWrapper(page, fTitle);
			// The wrapper serves as both the settings provider and the page support for its page,
			// which ties each page to this wizard.
			page.setConfigurationSettingsProvider(wizardPageWrapper);
			page.setConfigurationPageSupport(wizardPageWrapper);

			addPage(wizardPageWrapper);
		}
	}

	public ConfigurationSettings getSettings() {
		return settings;
	}

	@Override
	public boolean performFinish() {
		// The inner runnable runs as a workspace-modifying operation when the progress dialog runs
		// op.
		IRunnableWithProgress op = new WorkspaceModifyDelegatingOperation(new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					MBSCustomPageManager.init();

					Map<String, String> pageData = new HashMap<String, String>();

					// Every page is cast to IProjectGenerationPageData, and putAll lets a later
					// page's value replace an earlier page's value for the same key.
					for ( IWizardPage wizardPage : getPages() ) {
						IProjectGenerationPageData page = (IProjectGenerationPageData)wizardPage;
						if (page == null) {
							continue;
						}

						Map<String, String> map = page.getPageData();
						if (map == null) {
							continue;
						}

						pageData.putAll(map);
					}

					// add default values
					getSettings().setPropertyValues(ProjectCreationHelper.getDefaultPageDataObjects_BuildConfigurationPage());

					String projectName = (String) getSettings().getPropertyValue("projectName");
					String projectLocationUri = (String) getSettings().getPropertyValue("locationURI");

					String toolchainId = (String) getSettings().getPropertyValue("#SELECTED_TOOLCHAIN#");
					// An id that the external toolchain manager recognises gives
					// ExternalToolchain. Any other id, null included, gives
					// GccArmEmbeddedToolchain.
					ToolchainType tcType = getToolchainTypeFromId(toolchainId);

					// an unparsable location is passed on as null
					URI uriLocation = null;
					try {
						// Any exception from the conversion is swallowed, so the helper receives a
						// null location.
						uriLocation = URIUtil.fromString(projectLocationUri);
					} catch (Exception e) {
					}

					IProject project = helper.doCreate(projectName, uriLocation, pageData, getSettings().getAllProperties(), tcType, toolchainId, monitor);

					project.open(null);
				} catch (CoreException e) {
					// The CoreException is wrapped to fit the IRunnableWithProgress signature; the
					// queued task catches it and logs it.
					throw new InvocationTargetException(e);
				}
			}
		});

		// Should be asynchronous
		Display.getCurrent().asyncExec(new Runnable() {
			@Override
			public void run() {

				try {
					// Runs op in a forked, cancelable context. If op throws, the perspective,
					// editor and explorer steps are skipped.
					new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(true, true, op);

					updatePerspective(fConfigElement);

					// The project is looked up again by the name kept in the settings, because the
					// instance created inside op is not visible here.
					final String projectName = (String) getSettings().getPropertyValue("projectName");
					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

					openProjectConfigurationSettingsFile(project);
					CommonProjectUtils.selectAndExpandProjectExplorer(project);

				} catch (InvocationTargetException e) {
					Activator.logException(e);
				} catch (InterruptedException e) {
					Activator.logException(e);
				}
			}
		});

		// Returns true at once, so the wizard closes before the queued task creates the project,
		// and later failures are only logged.
		return true;
	}

	/**
	 * Switches to the final perspective, falling back to the one declared by
	 * the starter wizard's extension when the given element defines none.
	 *
	 * @param localElem
	 */
	private static void updatePerspective(IConfigurationElement localElem) {
		IConfigurationElement elem = localElem;

		// use the starter wizard's element if it defines a final perspective
		if ((elem == null) || (elem.getAttribute(FINAL_PERSPECTIVE) == null)) {
			// Searches the newWizards extension point for the starter wizard's element as a
			// fallback source of the final perspective.
			IConfigurationElement[] newWizElems = Platform.getExtensionRegistry().getConfigurationElementsFor(EXT_POINT_NEW_WIZARDS);

			for (IConfigurationElement newWizElem : newWizElems) {
				String id = newWizElem.getAttribute(ATTR_ID);

				// The loop stops at the first element with the starter's id. If that element has
				// no final perspective, elem stays as passed in, possibly null.
				if (PGSynergyWizardStarter.WIZARD_ID.equals(id)) {
					if (newWizElem.getAttribute(FINAL_PERSPECTIVE) != null) {
						elem = newWizElem;
					}
					break;
				}
			}
		}

		// Receives either this wizard's element, the starter's element, or the original element,
		// which may be null.
		BasicNewProjectResourceWizard.updatePerspective(elem);
	}

	private void openProjectConfigurationSettingsFile(IProject project) {
		String configurationFile = CommonProjectUtils.getProjectConfigurationFileName();
		final IFile fileProjectConfiguration = project.getFile(configurationFile);

		if (fileProjectConfiguration != null) {
			// syncExec runs the editor opening on the UI thread and blocks until it finishes; a
			// PartInitException is logged rather than thrown.
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						page.openEditor(new FileEditorInput(fileProjectConfiguration), CONFIGURATION_EDITOR_ID);
					} catch (PartInitException e) {
						Activator.logException(e);
					}
				}
			});
		}
	}

	/**
	 * The branch is chosen only by whether the external toolchain manager knows the id.
	 */
	public static ToolchainType getToolchainTypeFromId(String toolchainId) {
		if ( ExternalManagedBuildToolchainManager.getInstance().isExternalToolchain(toolchainId) ) {
			return ToolchainType.ExternalToolchain;
		}

		return ToolchainType.GccArmEmbeddedToolchain;
	}

	private static String getWizardTitle(boolean isCppProject, boolean isLibraryProject) {
		return String.format(WIZARD_TITLE_FORMAT_STR,
				isCppProject ? WIZARD_TITLE_LANG_CC : WIZARD_TITLE_LANG_C,
				isLibraryProject ? WIZARD_TITLE_TYPE_LIB : WIZARD_TITLE_TYPE_EXE);
	}
}
