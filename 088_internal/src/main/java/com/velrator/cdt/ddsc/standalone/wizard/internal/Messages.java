/*
 * Holds the localized texts for the wizard pages, composites and validation errors as public
 * static String fields. When the class loads, a static initializer calls NLS.initializeMessages
 * with BUNDLE_NAME, and Eclipse NLS assigns each field the value of the properties key with the
 * same name. Other classes, such as the name and location checker, read these fields directly, for
 * example to build error statuses.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Suppresses non-externalized-string warnings for literals here, such as the bundle base name,
 * which must not be translated.
 */
@SuppressWarnings("nls")
public class Messages extends NLS {
    /**
     * Base name of the properties bundle, resolved relative to this package, so locale variants
     * follow the same base name.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.standalone.wizard.internal.messages";
    /**
     * Each field name must equal a key in the bundle and stay public, static and non-final,
     * because NLS fills it reflectively; renaming a field without renaming its key leaves the
     * field without its intended text.
     */
    public static String StandaloneImportProjectPage_Browse;
    public static String StandaloneImportProjectPage_Description;
    public static String StandaloneImportProjectPage_NewProjectGroupName;
    public static String StandaloneImportProjectPage_NewProjectType;
    public static String StandaloneImportProjectPage_LabelTemplateProject;
    public static String StandaloneImportProjectPage_NewProjectLocation;
    public static String StandaloneImportProjectPage_NewProjectName;
    public static String StandaloneImportProjectPage_Name;
    
    public static String StandaloneNewProjectWizard_WizardTitle;
    public static String StandaloneImportProjectWizard_WizardTitle;

    /**
     * Validation error texts; ProjectNameAndLocationChecker returns several of these as error
     * statuses.
     */
    public static String StandaloneImportProjectPage_DirectoryAlreadyExists;
    public static String StandaloneImportProjectPage_ProjNameMustBeSpecified;
    public static String StandaloneImportProjectPage_InvalidChars;
    public static String StandaloneImportProjectPage_ProjectEmpty;
    public static String StandaloneImportProjectPage_ProjectLocationError;
    public static String StandaloneImportProjectPage_NewProjectLocationEmpty;
    public static String StandaloneImportProjectPage_NewProjectLocationError;
    public static String StandaloneImportProjectPage_NewProjectTypeError;

    public static String StandaloneImportProjectPage_FspVersionChange;
    public static String StandaloneImportProjectPage_FspVersionChangeMismatch;

    public static String StandaloneImportProjectPage_SmartBundle;
    public static String StandaloneImportProjectPage_SmartBundleEmpty;
    public static String StandaloneImportProjectPage_SmartBundleLocError;
    public static String StandaloneImportProjectPage_SmartBundleContentError;
    public static String StandaloneImportProjectPage_SmartBundleFspMissing;
    public static String StandaloneImportProjectPage_SmartBundleFspVersionMismatch;
    public static String StandaloneImportProjectPage_SmartBundleDeviceMismatch;

    public static String StandaloneProjectDetailsPage_PageName;
    public static String StandaloneProjectDetailsPage_Label_FSPPacksWebsite;
    public static String StandaloneProjectDetailsPage_URL_FSPPacksWebsite;
    
    /**
     * Labels and errors for a shared name and location composite, kept apart from the import page
     * keys even where the wording may match.
     */
    public static String StandaloneProjectNameLocationComposite_Label_ProjectName;
    public static String StandaloneProjectNameLocationComposite_Label_SolutionName;
    public static String StandaloneProjectNameLocationComposite_Label_Location;
    public static String StandaloneProjectNameLocationComposite_Button_Browse;
    public static String StandaloneProjectNameLocationComposite_Button_CreateProjectFolder;
    public static String StandaloneProjectNameLocationComposite_Button_CreateSolutionFolder;
    public static String StandaloneProjectNameLocationComposite_Label_ProjectLocation;
    public static String StandaloneProjectNameLocationComposite_Label_SolutionLocation;
    public static String StandaloneProjectNameLocationComposite_ProjNameMustBeSpecified;
    public static String StandaloneProjectNameLocationComposite_InvalidChars;
    public static String StandaloneProjectNameLocationComposite_ProjLocationMustBeSpecified;
    public static String StandaloneProjectNameLocationComposite_DirectoryAlreadyExists;
    public static String StandaloneProjectNameLocationComposite_ProjectLocationError;
    
    public static String StandaloneNewSolutionProjectWizard_WizardTitle;
    public static String StandaloneSolutionDetailsPage_PageName;
    
    public static String StandaloneSolutionWizard_Title;
    public static String StandaloneSolutionWizardPage_Browse;
    public static String StandaloneSolutionWizardPage_Description;
    public static String StandaloneSolutionWizardPage_HelpLabel_text;
    public static String StandaloneSolutionWizardPage_NewProjectType;
    public static String StandaloneSolutionWizardPage_NewSolutionProjectGroupName;
    public static String StandaloneSolutionWizardPage_SelectSmartBundle;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is only a holder for statically initialized fields.
     */
    private Messages() {
    }
}
