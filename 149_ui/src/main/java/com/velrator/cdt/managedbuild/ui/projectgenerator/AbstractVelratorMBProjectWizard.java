package com.velrator.cdt.managedbuild.ui.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.codeassist.ContributedWizardPageGroup;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.codeassist.PgCodeAssistPagesUiManager;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist.CgOnlyCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist.ContributedMBWizardPage;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.codeassist.GenericCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.AbstractCodeAssistPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.CommonProjectSettingsPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.SummaryPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.codeassist.IContributedMBWizardPage;

import java.io.File;
import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public abstract class AbstractVelratorMBProjectWizard<T extends IManagedBuildProjectGenerationModel> extends TemplateWizard {
	
	private static final String ID_RESOURCE_WORKING_SET_PAGE = "org.eclipse.ui.resourceWorkingSetPage"; //$NON-NLS-1$
	
	protected static final String ID_BASIC_NEW_PROJECT_PAGE = "basicNewProjectPage"; //$NON-NLS-1$

	/** Code assist page types */
	protected static final int CODEASSIST_CG_ONLY = 1;
	protected static final int CODEASSIST_GENERIC = 2;

	private WizardNewProjectCreationPage fMainPage;
	private CommonProjectSettingsPage fCommonPage;
	private AbstractCodeAssistPage<T> fCodeAssistPage;
	private SummaryPage<T> fSummaryPage;

	private IVelratorMBWizardPage<T> fCurrentPage;
	/** Listener registered with the container for page changes. */
	private final IPageChangedListener fPageChangedListener = this::pageChanaged;
	/**
	 * Created during field initialisation, before the subclass constructor body runs, so
	 * createProjectGenerationModel must not rely on subclass fields.
	 */
	private @NonNull T fWorkingModel = createProjectGenerationModel();
	private final boolean fEnableCpp;

	public AbstractVelratorMBProjectWizard() {
		this(true);
	}

	public AbstractVelratorMBProjectWizard(boolean enableCpp) {
		this.fEnableCpp = enableCpp;
	}

	protected WizardNewProjectCreationPage createMainPage() {
		final WizardNewProjectCreationPage mainPage = new WizardNewProjectCreationPage(ID_BASIC_NEW_PROJECT_PAGE) {
			@Override
			public void createControl(Composite parent) {
				super.createControl(parent);

				// Add working sets group
				createWorkingSetGroup(
						(Composite) getControl(),
						getSelection(),
						new String[] { ID_RESOURCE_WORKING_SET_PAGE });
				Dialog.applyDialogFont(getControl());
			}

			@Override
			protected boolean validatePage() {
				// Just in case an attempt is made to finish with an invalid project name.
				final String projectName = getProjectName();
				// Empty names are left to the base validation, which reports its own message; the
				// pattern matches any character outside the allowed classes.
				if (!projectName.isEmpty() && PROJECT_NAME_PATTERN.matcher(projectName).find()) {
					setErrorMessage("Project name contains invalid characters");
					return false;
				}
				// Rejects a target folder that already holds a .project file, which covers both an
				// existing project and a leftover folder.
				if (fileIsFound(this.getLocationURI(), ".project")) { //$NON-NLS-1$
					setErrorMessage("There is already a project with this name.");
					return false;
				}
				return super.validatePage();
			}
		};
		mainPage.setTitle(getWizardName());
		mainPage.setDescription(getWizardDescription());
		return mainPage;
	}

	private boolean fileIsFound(URI uri, String fileName) {
		// Builds location/fileName from the URI path; only exists() is checked, not whether it is
		// a regular file.
		final File dir = new Path(uri.getPath()).addTrailingSeparator().append(fileName).toFile();
		return dir.exists();
	}

	protected CommonProjectSettingsPage createCommonPage() {
		CommonProjectSettingsPage commonPage = new CommonProjectSettingsPage("projectCommonPage", getToolchainTypeIds(), getRtosProvider(), null, //$NON-NLS-1$
				getXmiToolchainId(), getBuildConfigMappingFactory(), fEnableCpp, getSelectableCodeAssistTools());
		commonPage.setTitle(getWizardName());
		return commonPage;
	}

	protected @Nullable AbstractCodeAssistPage<T> createCodeAssistPage() {
		return null; // By default do not have a code assist page
	}

	/**
	 * Convenience method to a return a code assist page of a certain type so sub-classes don't have to write the whole thing when they need to use standard code assist page.
	 *
	 * @param mType: The real AbstractProjectGeneratorModel-extension class represented by T.
	 * @param pageType: The page type to be created.
	 * @param projectTypeId: The ID of the project type for this page so the code assist tooling is set up correctly.
	 * @return the created page instance or null for an unknown page type
	 */
	protected @Nullable AbstractCodeAssistPage<T> createStandardCodeAssistPage(Class<T> mType, int pageType, @NonNull String projectTypeId) {
		// Provider is null unless a subclass overrides getCodeAssistAttributeProvider, and the
		// created pages receive it as is.
		ICodeAssistToolAttributeProvider<T> attributeProvider = getCodeAssistAttributeProvider(fWorkingModel);
		switch (pageType) {
		case CODEASSIST_CG_ONLY:
			return new CgOnlyCodeAssistPage<T>("codeAssist", projectTypeId, attributeProvider); //$NON-NLS-1$
		case CODEASSIST_GENERIC:
			return new GenericCodeAssistPage<T>("codeAssist", projectTypeId, attributeProvider, getSelectableCodeAssistTools().toArray(new String[0])); //$NON-NLS-1$
		default:
			// With assertions off an unknown page type silently yields null, so the wizard then
			// runs without a code assist page.
			assert false : "Unknown standard page type"; //$NON-NLS-1$
			return null;
		}
	}

	protected @Nullable ICodeAssistToolAttributeProvider<T> getCodeAssistAttributeProvider(@NonNull T pgModel) {
		return null;
	}

	private @Nullable SummaryPage<T> createSummaryPage() {
		IProjectGenerationSummaryProvider<T> summaryProvider = getSummaryProvider(fWorkingModel);

		if (summaryProvider != null) {
			SummaryPage<T> summaryPage = new SummaryPage<T>("summaryPage", summaryProvider); //$NON-NLS-1$
			summaryPage.setTitle(getWizardName());
			return summaryPage;
		}
		return null;
	}

	protected IProjectGenerationSummaryProvider<T> getSummaryProvider(@NonNull T pgModel) {
		return null;
	}

	protected @Nullable IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
		return null;
	}

	protected @Nullable IRtosProvider getRtosProvider() {
		return null;
	}

	/**
	 *
	 * @return the toolchain/IToolChain-Ids for the project
	 */
	protected @NonNull String @NonNull [] getToolchainTypeIds() {
		return new String[] {getToolchainTypeId()};
	}

	/**
	 *
	 * @return toolchain/IToolChain-ID
	 * @deprecated use {@link #getToolchainTypeIds()}
	 */
	@Deprecated
	protected abstract @NonNull String getToolchainTypeId();

	/**
	 * If the project we are generating relies on an XML toolchain in its MBS, this should override this and return the relevant toolchain ID.
	 *
	 * Default implementation returns the first ID from getToolchainTypeIds() or an empty string if there is none.
	 */
	protected @NonNull String getXmiToolchainId() {
		String[] ids = getToolchainTypeIds();
		if (ids.length > 0) {
			return ids[0];
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Return the project type that will get added to .cproject.
	 * @return the project type or {@code null} if no project type should be set
	 */
	protected @Nullable String getMbsProjectTypeId() {
		return null;
	}

	/**
	 * @return the optional code assist tools that are selectable by the user on the common project settings page
	 */
	protected @NonNull Set<@NonNull String> getSelectableCodeAssistTools() {
		return new LinkedHashSet<@NonNull String>();
	}

	/**
	 * Returns all the code assist tools that apply to this project. This includes the inherent code assist tools from the
	 * rtos instances and the selectable ones as returned by getSelectableCodeAssistTools().
	 * @return the code assist tools
	 */
	protected final @NonNull Set<@NonNull String> getAllApplicableCodeAssistTools() {
		// A LinkedHashSet keeps RTOS tools first in discovery order and drops duplicates when a
		// selectable tool matches an RTOS one.
		Set<@NonNull String> tools = new LinkedHashSet<@NonNull String>();
		IRtosProvider rtosProvider = getRtosProvider();
		if (rtosProvider != null) {
			for (IRtosInstance instance : rtosProvider.getInstances()) {
				String toolId = instance.getCodeAssistToolId();
				if (toolId != null) {
					tools.add(toolId);
				}
			}
		}
		tools.addAll(getSelectableCodeAssistTools());
		return tools;
	}

	protected void saveSettingsToModel(@NonNull T pgModel) {
		pgModel.setProjectName(this.fMainPage.getProjectName());
		pgModel.setMbsProjectTypeId(getMbsProjectTypeId());
		for (IWizardPage page : getPages()) {
			if (page instanceof IVelratorMBWizardPage) {
				((IVelratorMBWizardPage<T>) page).saveSettings(pgModel);
			}
		}
	}

	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		if (super.getContainer() instanceof IPageChangeProvider) {
			((IPageChangeProvider) super.getContainer()).removePageChangedListener(fPageChangedListener);
		}
		super.setContainer(wizardContainer);
		// The listener tracks the current page so its settings are saved into the working model
		// whenever the user leaves it.
		if (wizardContainer instanceof IPageChangeProvider) {
			((IPageChangeProvider) super.getContainer()).addPageChangedListener(fPageChangedListener);
		}
	}

	@Override
	public void addPages() {
		// Order of addPage calls sets the page order; the summary page must stay last so it
		// reflects every earlier page.
		fMainPage = createMainPage();
		addPage(fMainPage);
		fCommonPage = createCommonPage();
		addPage(fCommonPage);
		fCodeAssistPage = createCodeAssistPage();
		if (fCodeAssistPage != null) {
			addPage(fCodeAssistPage);
		}
		addCodeAssistToolSpecificPages();
		addToolchainSpecificPages();
		fSummaryPage = createSummaryPage();
		if (fSummaryPage != null) {
			addPage(fSummaryPage);
		}
	}

	@Override
	public void addPage(IWizardPage page) {
		page.setTitle(getWizardName());
		super.addPage(page);
	}

	protected void addCodeAssistToolSpecificPages() {
		Set<@NonNull String> toolIds = getAllApplicableCodeAssistTools();
		for (String toolId : toolIds) {
			ContributedWizardPageGroup pageGroup = PgCodeAssistPagesUiManager.getInstance().getContributedPageGroup(toolId);
			if (pageGroup != null) {
				for (IContributedMBWizardPage page : pageGroup.createPages()) {
					addPage(new ContributedMBWizardPage<>(toolId, page, getCodeAssistAttributeProvider(fWorkingModel)));
				}
			}
		}
	}

	protected abstract void addToolchainSpecificPages();

	protected abstract String getWizardName();

	protected abstract String getWizardDescription();

	protected abstract @NonNull IProjectGenerator getProjectGenerator(@NonNull T projectConfiguration);

	protected abstract @NonNull T createProjectGenerationModel();

	@Override
	protected IGenerator getGenerator() {
		// Finish uses a fresh model filled from all pages, not the working model, so stale values
		// from skipped pages are not carried over.
		@NonNull T model = createProjectGenerationModel();
		saveSettingsToModel(model);
		IProjectGenerator generator = getProjectGenerator(model);

		// Name and location
		generator.setProjectName(fMainPage.getProjectName());
		// If using the default location then pass null as location
		IPath newPath = this.fMainPage.getLocationPath();
		IPath defaultLocation = Platform.getLocation();
		// The default workspace location is signalled by a null URI, letting the generator create
		// the project in the workspace.
		if (defaultLocation.equals(newPath)) {
			generator.setLocationURI(null);
		} else {
			generator.setLocationURI(this.fMainPage.getLocationURI());
		}
		
		// Working Sets
		generator.setWorkingSets(fMainPage.getSelectedWorkingSets());

		return generator;
	}

	private void pageChanaged(PageChangedEvent event) {
		// Shared containers may show pages of nested wizards; those are not ours and must not be
		// saved into our model.
		if ((event.getSelectedPage() instanceof IWizardPage) && (((IWizardPage) event.getSelectedPage()).getWizard() != this)) {
			// the selected page belongs to another wizard
			fCurrentPage = null;
			return;
		}
		// The page being left saves first, so the newly shown page updates from a model with the
		// latest input.
		if (fCurrentPage != null) {
			fWorkingModel.setProjectName(this.fMainPage.getProjectName());
			fCurrentPage.saveSettings(fWorkingModel);
		}

		if (event.getSelectedPage() instanceof IVelratorMBWizardPage) {
			fCurrentPage = (IVelratorMBWizardPage<T>) event.getSelectedPage();
			fCurrentPage.updateFromModel(fWorkingModel);
		} else {
			fCurrentPage = null;
		}
	}

	@Override
	public void dispose() {
		if (super.getContainer() instanceof IPageChangeProvider) {
			((IPageChangeProvider) super.getContainer()).removePageChangedListener(fPageChangedListener);
		}
		super.dispose();
		fCurrentPage = null;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		if (next != null) {
			if (page instanceof IVelratorMBWizardPage) {
				fWorkingModel.setProjectName(this.fMainPage.getProjectName());
				((IVelratorMBWizardPage<T>) page).saveSettings(fWorkingModel);
			}
			// Pages that cannot display for the current model are skipped by recursing; if every
			// remaining page is skipped, null ends the wizard.
			if ((next instanceof IVelratorMBWizardPage) && !((IVelratorMBWizardPage<T>) next).canDisplay(fWorkingModel)) {
				next = getNextPage(next);
			}
		}
		return next;
	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		return super.getPreviousPage(page);
	}

	@Override
	public boolean canFinish() {
		// Saves the visible page first so canDisplay and completeness below are judged against the
		// latest input.
		if (fCurrentPage != null) {
			fWorkingModel.setProjectName(this.fMainPage.getProjectName());
			fCurrentPage.saveSettings(fWorkingModel);
		}
		for (IWizardPage page : super.getPages()) {
			boolean skipPage = false;
			// Only contributed pages can be skipped here; every other page must be complete for
			// Finish to be enabled.
			if (page instanceof ContributedMBWizardPage) {
				((ContributedMBWizardPage<T>) page).updatePageComplete(fWorkingModel);
				skipPage = !((ContributedMBWizardPage<T>) page).canDisplay(fWorkingModel);
			}

			if (!page.isPageComplete() && !skipPage) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Allowed are letters, marks, decimal and letter digits, connector punctuation and enclosed
	 * alphanumeric symbols; anything else, such as a space or slash, is invalid.
	 */
	private static final Pattern PROJECT_NAME_PATTERN = Pattern.compile(
			"[^" //$NON-NLS-1$
			    + "\\pL" //$NON-NLS-1$
			    + "\\pM" //$NON-NLS-1$
			    + "\\p{Nd}" //$NON-NLS-1$
			    + "\\p{Nl}" //$NON-NLS-1$
			    + "\\p{Pc}" //$NON-NLS-1$
			    + "[\\p{InEnclosedAlphanumerics}&&\\p{So}]" //$NON-NLS-1$
			+ "]"); //$NON-NLS-1$

}
