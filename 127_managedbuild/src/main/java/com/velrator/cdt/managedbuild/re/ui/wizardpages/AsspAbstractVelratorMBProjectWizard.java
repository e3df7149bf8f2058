package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.SummaryPage;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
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

/**
 * Project wizard for Velrator C projects using the Managed Build system.
 */
public abstract class AsspAbstractVelratorMBProjectWizard<T extends IManagedBuildProjectGenerationModel>
        extends TemplateWizard {
    private static final String ID_RESOURCE_WORKING_SET_PAGE = "org.eclipse.ui.resourceWorkingSetPage"; //$NON-NLS-1$

    /** Unique name of the basic new project page. */
    protected static final String ID_BASIC_NEW_PROJECT_PAGE = "basicNewProjectPage"; //$NON-NLS-1$

    /** Unique name of the project settings page. */
    protected static final String PROJECT_SETTINGS_PAGE_NAME = "projectSettingsPage"; //$NON-NLS-1$

    /** Unique name of the library configuration page. */
    protected static final String LIBRARY_PAGE_NAME = "projectLibraryPage"; //$NON-NLS-1$

    /** Unique name of the summary page. */
    protected static final String SUMMARY_PAGE_NAME = "summaryPage"; //$NON-NLS-1$

    /** Main wizard page holding project name and location. */
    private WizardNewProjectCreationPage fMainPage;

    /** Current wizard page. */
    private IVelratorMBWizardPage<T> fCurrentPage;

    /** Listener registered with the container for page changes. */
    private final IPageChangedListener fPageChangedListener = this::pageChanged;

    /** Generation model used to set up initial state of wizard pages. */
    private @NonNull T fWorkingModel;

    /** Flag whether to include option for C++ project creation. */
    private final boolean fEnableCpp;

    /** helper for calculating default values for toolchains */
    private @NonNull AsspToolchainCalculator fTcCalculator;

    /** Required to detect problematic characters in project name */
    private static final Pattern PROJECT_NAME_PATTERN;
    static {
        // A name is rejected if any character is outside this class: letters, combining marks,
        // decimal digits, letter numbers, connector punctuation (such as underscore), or enclosed
        // alphanumerics that are also symbols. Spaces, dots and hyphens therefore fail; for
        // example "my-proj" matches at '-'.
        String regex = "[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"; //$NON-NLS-1$
        PROJECT_NAME_PATTERN = Pattern.compile(regex);
    }

    /**
     * Creates new wizard for creating generic RE projects.
     * 
     * @param libraryBased
     *            indicates whether the wizard should set up library project generation
     */
    public AsspAbstractVelratorMBProjectWizard(boolean libraryBased) {
        this(libraryBased, true);
    }

    /**
     * Creates new wizard for creating generic RE projects.
     * 
     * @param libraryBased
     *            indicates whether the wizard should set up library project generation
     * @param enableCpp
     *            allow creation of C++ project
     */
    public AsspAbstractVelratorMBProjectWizard(boolean libraryBased, boolean enableCpp) {
        // createProjectGenerationModel is an abstract method called from the constructor, so
        // subclass fields are not yet initialized when it runs.
        fWorkingModel = createProjectGenerationModel();
        this.fEnableCpp = enableCpp;
        fTcCalculator = new AsspToolchainCalculator(libraryBased);
    }

    /**
     * Create the wizard's main page. May be replaced in sub-classes.
     * 
     * @returns the wizard's first page, a WizardNewProjectCreationPage object.
     */
    protected WizardNewProjectCreationPage createMainPage() {
        WizardNewProjectCreationPage mainPage = new WizardNewProjectCreationPage(ID_BASIC_NEW_PROJECT_PAGE) {

            @Override
            public void createControl(Composite parent) {
                super.createControl(parent);
                createWorkingSetGroup(
                        (Composite) getControl(),
                        getSelection(),
                        new String[] { ID_RESOURCE_WORKING_SET_PAGE });
                Dialog.applyDialogFont(getControl());
            }

            /** Override method to prevent creating projects with bad symbols in names. */
            @Override
            protected boolean validatePage() {
                String projName = getProjectName();
                // An empty name skips this check so that the superclass reports its own message
                // for a missing name.
                if ((!projName.isEmpty()) && PROJECT_NAME_PATTERN.matcher(projName).find()) {
                    setErrorMessage("Project name contains invalid characters"); //$NON-NLS-1$
                    return false;
                }
                return super.validatePage();
            }
        };

        mainPage.setTitle(getWizardName());
        mainPage.setDescription(getWizardDescription());

        return mainPage;
    }

    /**
     * Create the Project Settings Page. To be replaced in sub-classes.
     */
    protected AsspProjectSettingsPage createProjectSettingsPage() {
        AsspProjectSettingsPage projectSettingsPage = new AsspProjectSettingsPage(PROJECT_SETTINGS_PAGE_NAME,
                fTcCalculator, getBuildConfigMappingFactory(), fEnableCpp);
        projectSettingsPage.setTitle(getWizardName());
        return projectSettingsPage;
    }

    /**
     * Create the summary page if a summary provider is available.
     */
    private @Nullable SummaryPage<T> createSummaryPage() {
        // The summary page is only added when a subclass returns a provider; by default this
        // returns null.
        IProjectGenerationSummaryProvider<T> summaryProvider = getSummaryProvider(fWorkingModel);
        if (summaryProvider != null) {
            SummaryPage<T> summaryPage = new SummaryPage<>(SUMMARY_PAGE_NAME,
                    summaryProvider);
            summaryPage.setTitle(getWizardName());
            return summaryPage;
        }
        return null;
    }

    /**
     * Construct new summary provider. Allows to customize the summary page.
     * 
     * @param pgModel
     *            model containing the data required for project generation.
     * @return new provider.
     */
    protected IProjectGenerationSummaryProvider<T> getSummaryProvider(@NonNull T pgModel) {
        return null;
    }

    /**
     * Get additional mapping information for launch configurations or for build configurations.
     * 
     * @return new configuration factory if applicable for the wizard, null otherwise.
     */
    protected @Nullable IPGBuildConfigMappingFactory getBuildConfigMappingFactory() {
        return null;
    }

    /**
     * Get toolchains to be displayed in the toolchain selection dropdown
     * 
     * @return id(s) of toolchain that should be selectable.
     */
    protected @NonNull String[] getToolchainTypeIds() {
        return fTcCalculator.getToolchainTypeIds(null);
    }

    /**
     * @return default XMI toolchain id
     */
    protected @NonNull String getXmiToolchainId() {
        return fTcCalculator.getXmiToolchain(null);
    }

    /**
     * Transfer data from wizard pages to the given project generator model, subject to overriding or supplementing in
     * sub-classes.
     * 
     * @param pgModel
     *            Configuration model.
     */
    protected void saveSettingsToModel(@NonNull T pgModel) {
        pgModel.setProjectName(fMainPage.getProjectName());

        // Every IVelratorMBWizardPage saves in page order, so a later page overwrites values set by
        // an earlier one.
        for (IWizardPage page : getPages()) {
            if (page instanceof IVelratorMBWizardPage<?>) {
                ((IVelratorMBWizardPage<IManagedBuildProjectGenerationModel>) page).saveSettings(pgModel);
            }
        }
    }

    /**
     * Add listener for page changes (to be able to read settings on next button).
     */
    @Override
    public void setContainer(IWizardContainer wizardContainer) {
        if (super.getContainer() instanceof IPageChangeProvider) {
            ((IPageChangeProvider) super.getContainer()).removePageChangedListener(fPageChangedListener);
        }
        super.setContainer(wizardContainer);
        // The listener is only registered when the container can report page changes; otherwise
        // pageChanged never runs and the working model stays at its initial state.
        if (wizardContainer instanceof IPageChangeProvider) {
            ((IPageChangeProvider) super.getContainer()).addPageChangedListener(fPageChangedListener);
        }
    }

    /**
     * Adds all wizard pages to the Wizard.
     */
    @Override
    public void addPages() {
        // fMainPage must be assigned before any page change or finish, because pageChanged and
        // getGenerator read from it.
        fMainPage = createMainPage();
        addPage(fMainPage);
        addPage(createProjectSettingsPage());
        addToolchainSpecificPages();
        SummaryPage<T> summaryPage = createSummaryPage();
        if (summaryPage != null) {
            addPage(summaryPage);
        }
    }

    @Override
    public void addPage(IWizardPage page) {
        // Every added page gets the wizard name as its title, which overrides any title set
        // earlier.
        page.setTitle(getWizardName());
        super.addPage(page);
    }

    /**
     * add specialized pages for the available toolchains. Pages must implement IVelratorWizardPage.
     */
    protected abstract void addToolchainSpecificPages();

    /**
     * Name of the Wizard.
     * 
     * @return String for Wizard title.
     */
    protected abstract String getWizardName();

    /**
     * Description of the Wizard.
     * 
     * @return String for Wizard description.
     */
    protected abstract String getWizardDescription();

    /**
     * Create generator based on the current wizard page contents.
     * 
     * @param pgModel
     *            the model to initialize with the data from the wizard pages
     * 
     * @return generator according to user's selection.
     */
    protected abstract @NonNull IProjectGenerator getProjectGenerator(@NonNull T pgModel);

    /**
     * Construct project generation model for this wizard.
     * 
     * @return new model, depending on sub-class.
     */
    protected abstract @NonNull T createProjectGenerationModel();

    /**
     * Get a generator based on the current wizard page contents.
     * 
     * @return generator according to user's selection
     */
    @Override
    protected IGenerator getGenerator() {
        // A fresh model is filled from every page at finish, so the result does not depend on
        // which pages were visited or on the working model.
        T pgModel = createProjectGenerationModel();
        saveSettingsToModel(pgModel);
        IProjectGenerator generator = getProjectGenerator(pgModel);
        generator.setProjectName(fMainPage.getProjectName());
        IPath newPath = fMainPage.getLocationPath();
        IPath defaultPath = Platform.getLocation();
        // If the location equals the workspace root, a null URI is passed to mean the default
        // location.
        if (defaultPath.equals(newPath)) {
            generator.setLocationURI(null);
        } else {
            generator.setLocationURI(fMainPage.getLocationURI());
        }

        generator.setWorkingSets(fMainPage.getSelectedWorkingSets());
        return generator;
    }

    /**
     * Invoked when page is changed. Currently copies data to and from working model.
     * 
     * @param event
     *            page change event.
     */
    private void pageChanged(PageChangedEvent event) {
        // Page-change events from other wizards in the same container must not touch this wizard's
        // model; fCurrentPage is cleared so a foreign page is never saved.
        if ((event.getSelectedPage() instanceof IWizardPage)
                && (((IWizardPage) event.getSelectedPage()).getWizard() != this)) {
            // The selected page belongs to a different wizard.
            fCurrentPage = null;
            return;
        }

        // The page being left saves into the working model first, and only then does the newly
        // selected page load from it. Reversing this order would show stale values.
        if (fCurrentPage != null) {
            // The project name is refreshed on every page change because the main page is not an
            // IVelratorMBWizardPage and never saves it itself.
            fWorkingModel.setProjectName(fMainPage.getProjectName());
            fCurrentPage.saveSettings(fWorkingModel);
        }

        if (event.getSelectedPage() instanceof IVelratorMBWizardPage) {
            @SuppressWarnings("unchecked")
            IVelratorMBWizardPage<T> selectedPage = (IVelratorMBWizardPage<T>) event.getSelectedPage();
            fCurrentPage = selectedPage;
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
        // The current page reference is dropped so that a late page-change event cannot save into
        // a disposed page.
        fCurrentPage = null;
    }
}
