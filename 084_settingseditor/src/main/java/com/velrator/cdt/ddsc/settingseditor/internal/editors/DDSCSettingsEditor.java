/*
 * Opens a project's XML configuration file in a multi-page form editor and shows one bottom tab
 * per configuration page contributed through an extension point. init resolves the project, parses
 * and version-checks the configuration document, and loads a secure bundle or a zone assignment
 * file alongside it. It then settles which "#FSPVersion#" value to use and registers part and
 * resource listeners that watch the files for outside changes. createPages builds the page
 * wrappers and opens them with the parsed documents in a fixed sequence of phases. doSave starts
 * from fresh documents, lets every page write into them, writes a text report and the XML files,
 * and then checks them against a schema.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.installer.DDSCFSPInstallerDelegate;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscAdjustmentProcessor;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCInterlockBundleGenerator;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packs.ui.io.PackIOManagerUI;
import com.velrator.cdt.ddsc.pagecommon.pages.ConfigurationPageSorter;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.PartListener2Adapter;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.settingseditor.Activator;
import com.velrator.cdt.ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigListener;
import com.velrator.cdt.ddsc.settingseditor.internal.visualization.IDdscVisualizationConfigProvider;
import com.velrator.cdt.ddsc.settingseditor.pages.ConfigPageCompositeWrapper;
import com.velrator.cdt.ddsc.settingseditor.pages.IEditorPageSupportInternal;
import com.velrator.cdt.ddsc.settingseditor.pages.PageErrors;
import com.velrator.cdt.ddsc.settingseditor.pages.PageSummary;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.internal.EditorReference;
import org.eclipse.ui.internal.EditorSite;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The FSP Configurator Editor class
 *
 */
@SuppressWarnings("restriction")
public class DDSCSettingsEditor extends AbstractSettingsEditorPage
    implements IResourceChangeListener, IEditorPageSupport, IEditorPageSupportInternal,
    ITabbedPropertySheetPageContributor, IDdscVisualizationConfigProvider {

    /**
     * Extension point whose contributions supply the configuration pages; subclasses can point to
     * another one by overriding getSettingsEditorClientExtensionPointId.
     */
    private static final String EXTENSION_POINT_ID =
        "com.velrator.cdt.ddsc.settingseditor.settingsEditorClient"; //$NON-NLS-1$
    /**
     * Created once when the class is loaded and shared by every editor instance, unlike the other
     * images, which are held as descriptors.
     */
    private static final Image PROJECT_SETTINGS_EDITOR_IMAGE =
        Activator.getImageDescriptor("icons/rasettings.png").createImage(); //$NON-NLS-1$
    private static final String GENERATE_PROJECT_CONTENT_TEXT = Messages.DDSCSettingsEditor_Job_GenerateProjectContent;
    /**
     * Attribute of the extension element that names the page class
     */
    private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$
    /*
     * Defines the exception strings
     */
    private static final String INVALID_CONFIGURATION_FILE_FORMAT = Messages.DDSCSettingsEditor_Error_OpeningConfigurationFile;
    /**
     * Message prefixes for the PartInitException statuses raised when the bundle documents or the
     * zone assignments cannot be read; the bundle path is appended in quotes.
     */
    private static final String INVALID_SECURE_CONFIG_FORMAT = Messages.DDSCSettingsEditor_Error_ReadingSecureConfiguration;
    private static final String INVALID_AZONE_FORMAT = Messages.DDSCSettingsEditor_Error_ReadingAzoneSecurityAttributes;
    /**
     * Used in init when the legacy project upgrade throws, so opening fails with this message and
     * the CoreException as cause.
     */
    private static final String ERROR_UPDATING_LEGACY_PROJECT = Messages.DDSCSettingsEditor_Error_UpdatingLegacyProject;
    private static final String DDSC_CONFIGURATION_TITLE = Messages.DDSCSettingsEditor_Title;
    /**
     * Text and toggle label for the confirmation shown before generating content while the editor
     * is dirty.
     */
    private static final String SAVE_AND_GENERATE_DIALOG_TEXT = Messages.DDSCSettingsEditor_SaveAndGenerate_Message;
    private static final String SAVE_AND_GENERATE_DIALOG_ALWAYS_TEXT =
        Messages.DDSCSettingsEditor_SaveAndGenerate_Remember;
    /**
     * Name of the preference node under the project's preference scope where the last active page
     * id is stored between sessions.
     */
    private static final String PREFERENCE_QUALIFIER = "com.velrator.cdt.ddsc.settingseditor"; //$NON-NLS-1$

    /**
     * Key under which savePresentation stores, and loadPresentation reads, the id of the active
     * page.
     */
    private static final String PREFERENCE_KEY_ACTIVE_PAGE =
        "com.velrator.cdt.ddsc.settingseditor.active_page"; //$NON-NLS-1$

    /**
     * Finds a ${workspace_loc:/...} variable left unresolved in a bundle path; group 1 is the text
     * after the slash up to the closing brace, so "${workspace_loc:/proj/b}" gives "proj/b".
     */
    private static final Pattern WORKSPACE_LOC_PATTERN =
        Pattern.compile("\\$\\{workspace_loc:/([^\\}]+)\\}"); //$NON-NLS-1$

    /*
     * Documents and editor page state
     */
    private List<ConfigPageCompositeWrapper> listConfigPageWrappers = null;
    /**
     * The main configuration document; doSave replaces it with a new empty document before the
     * pages write into it, so the saved file holds only what is written during that save.
     */
    private Document fDocument = null;
    /** A contributed page that could not be created; its section would be missing from a save. */
    private CoreException fPageLoadError = null;
    /**
     * Secure and per-core documents read from the bundle; they stay empty when there is no bundle
     * or the bundle does not contain them.
     */
    private Optional<Document> fSecureDocument;
    private Optional<Document> fCoreDocument;
    /**
     * Zone assignments from the bundle, or from the rzone file through loadSecureRzone; pages
     * receive secure content only while this is present.
     */
    private Optional<ICmsisZoneAssignments> fSecureAssignments;
    /**
     * Workspace resource of the bundle, set when its location maps into the workspace; otherwise
     * fSecureBundleFilePath and its timestamp are used to detect changes.
     */
    private Optional<IFile> fSecureBundleFile;
    /**
     * Set when a reload prompt is due while another editor is active; the next activation of this
     * editor clears it and shows the bundle reload prompt.
     */
    private boolean fRestartOnActivation = false;
    private IEditorInput fEditorInput = null;

    /**
     * Installed as the site's selection provider so that pages can swap the delegate it forwards
     * to; pageChange resets that delegate to the empty provider.
     */
    private SelectionProviderIntermediate selectionProvider = null;
    private ISelectionProvider emptySelectionProvider;
    /**
     * Needed by the pack version check, the tab state helper, the rzone path and the report file
     * name, so init refuses to open without it.
     */
    private IDeviceFamilyContext familyContext = null;
    private IPartListener2 editPartListener = null;
    private IResourceChangeListener fResourceChangeListener = null;
    private PageSummary pageSummary;
    private ListenerList<IDdscVisualizationConfigListener> fVisualizationConfigListeners;

    /**
     * Knows which tabs are disabled; it is created in createContainer, so the code checks it for
     * null wherever it may run before the container exists.
     */
    private DDSCTabbedFolderStateHelper fTabbedFolderStateHelper;
    /**
     * -1 means no stamp has been recorded yet; the first activation then records the current stamp
     * instead of prompting for a reload.
     */
    private long fModificationStamp = -1;
    /**
     * Set when the version prompt is declined; createPages then adds only a blank page and
     * pageChange ignores tab changes.
     */
    private boolean fAborted = false;
    /**
     * Version that replaces the stored "#FSPVersion#" once the pages are opened; it comes from the
     * bundle, from a version forced on reopen, or from the user picking an installed version.
     */
    private String fNewFspVersion;
    /**
     * Filled in by handleSmartBundleFileMissing and exposed through getSolutionProject for the
     * error page.
     */
    private IDDSCProject fSolutionProject;
    /**
     * Set instead of failing init when the bundle file is missing but the solution project has
     * adjustments; the editor then shows only the error page and no toolbar.
     */
    private PartInitException fInitException;
    private IPath fSecureBundleFilePath;
    /**
     * lastModified time of fSecureBundleFilePath in milliseconds; -1 until setSecureBundle records
     * it.
     */
    private long fSecureBundleFileModificationStamp = -1L;

    /**
     * Multicore handling is on unless the system property com.velrator.cdt.ddsc.enableMulticore is
     * set to something other than "true". Any other value, including "TRUE" or "yes", turns it
     * off, because the comparison is case-sensitive.
     */
    private static final boolean MULTICORE_ENABLED =
        Boolean.TRUE.toString()
            .equals(
                System.getProperty("com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString())); //$NON-NLS-1$

    /**
     * Constructor
     */
    public DDSCSettingsEditor() {
        // Registers the editor itself for workspace events with the default event mask; dispose
        // removes this registration.
        super();
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
        // The collections and Optional fields start empty so later code can test isPresent and
        // iterate without null checks, even if init fails early.
        listConfigPageWrappers = new ArrayList<>();
        fVisualizationConfigListeners = new ListenerList<>();
        fSecureDocument = Optional.empty();
        fCoreDocument = Optional.empty();
        fSecureAssignments = Optional.empty();
        fSecureBundleFile = Optional.empty();
    }

    /**
     * Descriptor for the toolbar action's icon; the image itself is produced by the action from
     * this descriptor.
     */
    private static final ImageDescriptor GENERATE_PROJECT_CONTENT_IMAGE =
        Activator.getImageDescriptor("icons/generate.png"); //$NON-NLS-1$

    /**
     * Get parse the document and initialize the backing data structures
     */
    @Override
    public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {

        // Initialize the site
        super.init(site, editorInput);
        // Kept for the listeners created below, which compare file paths and editor lookups
        // against this input.
        this.fEditorInput = editorInput;
        File file;
        // Try getting the file name as soon as possible since
        // if it is not resolved, then the following initialization
        // is irrelevant
        // We also make sure we have a valid XML
        IDDSCProject ddscProject = getDDSCProject();
        // Checked before any other work, because without a configuration file none of the later
        // loading steps can run.
        if (ddscProject == null || ddscProject.getConfigurationFile() == null) {
            throw new PartInitException(
                new Status(
                    IStatus.ERROR,
                    "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                    "Unsupported input type for Editor, could not resolve")); //$NON-NLS-1$
        }
        // A java.io.File, so change checks for non-workspace inputs use lastModified times rather
        // than workspace stamps.
        file = ddscProject.getConfigurationFile();
        // Set early so the tab shows the project name even when a later step fails.
        updatePartTitle(ddscProject);

        try {
            // Runs before the family context and the configuration file are read; any failure
            // aborts opening with the legacy-update message and the cause attached.
            CommonProjectUtils.upgradeLegacyProject(getDDSCProject());
        } catch (CoreException e) {
            throw new PartInitException(
                new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.settingseditor", ERROR_UPDATING_LEGACY_PROJECT, e)); //$NON-NLS-1$
        }

        // Read after the upgrade; a null context ends init with an exception.
        familyContext = ddscProject.getDeviceFamilyContext();
        if (familyContext == null) {
            throw new PartInitException(
                "Invalid device family context: Configurator must have a valid device family");
        }

        // The empty provider becomes the delegate whenever the page changes, and the intermediate
        // provider is what the site sees, so pages can replace the delegate without touching the
        // site.
        emptySelectionProvider = new EmptySelectionProvider(site.getShell());
        selectionProvider = new SelectionProviderIntermediate();
        site.setSelectionProvider(selectionProvider);

        // Initialize the document
        try {
            // Parse the configuration document
            fDocument = parseDocument(file);
        } catch (SAXException e) {
            // Saxe exception is thrown when the XML document is not valid
            throw new PartInitException(
                new Status(
                    IStatus.ERROR,
                    "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                    INVALID_CONFIGURATION_FILE_FORMAT + " '" + file.getName() + "'", //$NON-NLS-1$ //$NON-NLS-2$
                    e));
        }

        // parseDocument logs and returns null when the file cannot be read or the parser cannot be
        // configured, so this is where those failures stop the editor.
        if (fDocument == null) {
            // Document is null, means is not XML at all
            throw new PartInitException("Invalid Input: Must be XML settings file"); //$NON-NLS-1$
        }
        // Rejects a document whose root "version" is newer than the supported one before any
        // settings are read from it.
        validateDocumentVersion(fDocument);

        // Now load or restore the general settings
        // this is present in all documents
        loadGeneralSettings(fDocument);

        // Check for a secure bundle
        loadSecureConfig();

        // Check for new FSP version for this particular configuration
        checkPrecedingProjectConfiguration();
        // Version sources in order: a differing version in the secure bundle, then a version
        // forced on the editor input; only when neither applies is the installed-pack check run.
        if (fNewFspVersion == null) {
            // Check if a version override was requested at startup
            fNewFspVersion = getPotentialNewFspVersion(editorInput);
        }
        // When the user aborts or the install does not complete, the editor closes without saving;
        // returning here skips listener registration, and fAborted makes createPages add only a
        // blank page.
        if (fNewFspVersion == null && !promptFspVersionCheck()) {
            fAborted = true;
            close(false);
            return;
        }

        // Track closing and activation of this editor
        editPartListener =
            new PartListener2Adapter() {
                @Override
                public void partClosed(IWorkbenchPartReference partRef) {
                    // Only close events for this editor's own part reference are forwarded to the
                    // pages; events for other editors are ignored.
                    if (partRef instanceof EditorReference) {
                        if (((EditorSite) getSite()).getPartReference().equals(partRef)) {
                            notifyEditorPartClosed();
                        } // if sites match
                    } // if correct part type
                } // partClosed

                @Override
                public void partActivated(IWorkbenchPartReference partRef) {
                    if (partRef instanceof EditorReference) {
                        if (((EditorSite) getSite()).getPartReference().equals(partRef)) {
                            // Bring the pin view to the top when this editor is activated
                            if (fInitException == null) {
                                showPinPackageView();
                            }

                            // Shows the reload prompt that was deferred while another editor was
                            // active.
                            if (fRestartOnActivation) {
                                fRestartOnActivation = false;
                                promptSecureBundleReload();
                            }

                            // Workspace inputs use the resource modification stamp, other inputs
                            // the file's lastModified time; updateModificationTimeStamp uses the
                            // same two sources so the values compare like for like.
                            long fileModStamp;
                            IResource file = null;
                            if (fEditorInput instanceof IFileEditorInput) {
                                IFileEditorInput fileEditorInput = (IFileEditorInput) fEditorInput;
                                file = fileEditorInput.getFile();
                                fileModStamp = file.getModificationStamp();
                            } else {
                                fileModStamp = getDDSCProject().getConfigurationFile().lastModified();
                                file = null;
                            }

                            // At most one prompt per activation: the configuration file is checked
                            // before the bundle, and a stamp that was never recorded is simply
                            // recorded.
                            if (fModificationStamp == -1) {
                                updateModificationTimeStamp();
                            } else if (fModificationStamp != fileModStamp
                                || (file != null && !file.isSynchronized(IResource.DEPTH_ZERO))) {
                                // The new stamp is stored before prompting, so declining the
                                // reload does not bring the prompt back on the next activation.
                                fModificationStamp = fileModStamp;
                                promptConfigReload(
                                    getDDSCProject().getConfigurationFile().getAbsolutePath());
                            } else if (fSecureBundleFilePath != null
                                && fSecureBundleFilePath.toFile().lastModified()
                                != fSecureBundleFileModificationStamp) {
                                // Updated before prompting for the same reason as the
                                // configuration stamp; this branch only applies to bundles outside
                                // the workspace.
                                fSecureBundleFileModificationStamp =
                                    fSecureBundleFilePath.toFile().lastModified();
                                promptSecureBundleReload();
                            }

                        } // if sites match
                    } // if correct part type
                } // partActivated
            }; // class partAdapter2
        // Removed again in dispose.
        getSite().getPage().addPartListener(editPartListener);

        // Register a resource event listener when the underlying resource is changed
        // or deleted externally
        // Create the resource listener that closes this editor when the project
        // is closed
        fResourceChangeListener =
            new IResourceChangeListener() {
                @Override
                public void resourceChanged(final IResourceChangeEvent event) {
                    // Only workspace file inputs are watched; for other inputs this listener does
                    // nothing.
                    if (!(fEditorInput instanceof IFileEditorInput)) {
                        return;
                    }
                    IFile file = ((IFileEditorInput) fEditorInput).getFile();
                    boolean close = false;
                    // After a change, the editor closes only if the delta shows its configuration
                    // file as removed.
                    if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
                        IResourceDelta delta = event.getDelta();
                        // Get delta for our file
                        IResourceDelta fileDelta = delta.findMember(file.getFullPath());
                        close =
                            (null != fileDelta
                                && fileDelta.getKind() == IResourceDelta.REMOVED);
                    } else if (event.getType() == IResourceChangeEvent.PRE_CLOSE
                        || event.getType() == IResourceChangeEvent.PRE_DELETE) {
                        // event is project delete or project close
                        IResource project = file.getProject();
                        // See if it is ours
                        close = project.equals(event.getResource());
                    }

                    if (close) {
                        // If a file is deleted, the editor is closed without saving
                        // but not if the project is deleted/closed
                        final boolean save = event.getType() != IResourceChangeEvent.POST_CHANGE;
                        // close must be done on UI thread
                        Display.getDefault()
                            .asyncExec(
                                () -> {
                                    // Resource events can arrive on a non-UI thread, so the editor
                                    // lookup and close run later on the display thread.
                                    IWorkbenchWindow window = getSite().getWorkbenchWindow();
                                    if (window != null) {
                                        IWorkbenchPage[] pages = window.getPages();
                                        for (IWorkbenchPage page : pages) {
                                            // Every workbench page in the window showing this
                                            // input has its editor closed.
                                            IEditorPart editor = page.findEditor(fEditorInput);
                                            if (editor != null) {
                                                page.closeEditor(editor, save);
                                            }
                                        }
                                    } // if window not disposed
                                });
                    } // if closing
                    else if (fSecureBundleFile.isPresent()
                        && IResourceChangeEvent.POST_CHANGE == event.getType()) {
                        // Any delta for the bundle file, whether added, changed or removed, leads
                        // to the reload prompt on the UI thread; this check runs only for bundles
                        // inside the workspace.
                        IResourceDelta delta = event.getDelta();
                        // Get delta for our file
                        IResourceDelta fileDelta =
                            delta.findMember(fSecureBundleFile.get().getFullPath());
                        if (null != fileDelta) {
                            Display.getDefault().asyncExec(() -> promptSecureBundleReload());
                        }
                    }
                } // resourceChanged
            }; // class IResourceChangeListener
        // The mask limits delivery to the three event types handled above.
        ResourcesPlugin.getWorkspace()
            .addResourceChangeListener(
                fResourceChangeListener,
                IResourceChangeEvent.POST_CHANGE
                    | IResourceChangeEvent.PRE_CLOSE
                    | IResourceChangeEvent.PRE_DELETE);
    }

    private void updatePartTitle(IDDSCProject ddscProject) {
        // For a project named "blinky" the tab reads "[blinky] " followed by the editor title;
        // with no name it shows the title alone.
        String projectName = ddscProject.getName();
        String partName = getEditorTitle();

        if (projectName == null || projectName.isEmpty()) {
            setPartName(partName);
        } else {
            setPartName(MessageFormat.format("[{0}] {1}", projectName, partName)); //$NON-NLS-1$
        }
    }

    private void checkPrecedingProjectConfiguration() {

        // When the bundle's "#FSPVersion#" differs from the editor's, the bundle's value is taken;
        // for example 1.0.0 here and 1.1.0 in the bundle sets fNewFspVersion to "1.1.0". If the
        // bundle lacks the key, the values differ and fNewFspVersion is set to null, which changes
        // nothing.
        if (fSecureDocument.isPresent()) {
            ConfigurationSettings precedingConfigurationSettings = new ConfigurationSettings();
            precedingConfigurationSettings.load(fSecureDocument.get());
            if (compareConfigurationSettings(
                getConfigurationSettings(),
                precedingConfigurationSettings,
                "#FSPVersion#")) { //$NON-NLS-1$
                fNewFspVersion =
                    (String) precedingConfigurationSettings.getPropertyValue(
                        "#FSPVersion#"); //$NON-NLS-1$
            }
        }

    }

    /**
     * Compares two configuration settings.
     *
     * @param initialConfiguration
     *            is the present configuration.
     * @param precedingConfiguration
     *            is the preceding configuration.
     * @param key
     *            is the key to compare.
     * @return true if the values differ.
     */
    private boolean compareConfigurationSettings(
        ConfigurationSettings initialConfiguration,
        ConfigurationSettings precedingConfiguration,
        String key) {

        Object initialValue = initialConfiguration.getPropertyValue(key);
        Object precedingValue = precedingConfiguration.getPropertyValue(key);

        // Objects.equals treats two nulls as equal, so a key missing from both settings counts as
        // the same value.
        return !Objects.equals(initialValue, precedingValue);
    }

    protected void syncClockSettings() {
        // Parses the configuration file and the project's .secure_xml from disk and hands each
        // document to putSetting under its key; a parse error is logged, and the .secure_xml step
        // is skipped if the first parse fails.
        try {
            Document solution = DocumentUtils.parseDocument(getDDSCProject().getConfigurationFile());
            putSetting("shouldSaveClock", solution);

            Document secure =
                DocumentUtils.parseDocument(getDDSCProject().getLocation().append(".secure_xml").toFile()); //$NON-NLS-1$
            putSetting("syncClockSettings", secure);
        } catch (SAXException e) {
            ILog.get().error("Error parsing solution configuration file", e);
        }
    }

    protected void validateDocumentVersion(Document document) throws PartInitException {
        Element documentElement = document.getDocumentElement();
        String version = documentElement.getAttribute("version"); //$NON-NLS-1$

        // A missing or empty attribute is accepted. Otherwise both values are parsed as integers:
        // a value above the supported one is rejected as too new, and a value such as "2a" fails
        // parsing and is reported as invalid.
        if (!version.isEmpty()) {
            try {
                int currentVersion = Integer.parseInt(version);
                int supportedVersion =
                    Integer.parseInt(DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

                if (currentVersion > supportedVersion) {
                    throw new PartInitException(
                        "Unsupported document version "
                            + version
                            + " detected. Please use the latest version of Smart Configurator to load this configuration file.");
                }
            } catch (NumberFormatException e) {
                throw new PartInitException(
                    "Invalid document version "
                        + version
                        + ". Unable to load this configuration file.",
                    e);
            }
        }
    }

    private boolean promptFspVersionCheck() {
        boolean result = true;
        //Try to initialize packs while showing a progress bar so the user knows what is going on
        PackIOManagerUI packIOUI = new PackIOManagerUI(familyContext);
        // Loads the packs behind a progress bar first, so the installed versions read below come
        // from loaded packs.
        packIOUI.forcePacksInitialisationWithProgress();
        //Check if we are missing the version needed
        IPackIOManager packM = PackIOManagerFactory.getInstance().getPackManager(familyContext);
        Map<String, String> installedFSPVersions = packM.getFSPPackFilesVersions();
        // Required version stored in the configuration; if no installed pack maps to it the user
        // is asked what to do.
        String requiredVersion = (String) getSetting("#FSPVersion#"); //$NON-NLS-1$
        //Check if we have the required version of the FSP
        if (!installedFSPVersions.containsValue(requiredVersion)) {
            //Version missing, ask to install
            List<String> buttons = new ArrayList<>();
            // Button order is fixed: index 0 aborts, 1 installs, and 2 continues, which is only
            // added when a highest installed version exists; the switch below depends on this
            // order.
            buttons.add(Messages.DDSCSettingsEditor_FSPVersionPrompt_Button_Abort);
            buttons.add(Messages.DDSCSettingsEditor_FSPVersionPrompt_Button_Install);
            String message =
                MessageFormat.format(
                    Messages.DDSCSettingsEditor_FSPVersionPrompt_Message_VersionMissing,
                    requiredVersion);
            //Check if there is any version higher
            String aviableMax =
                installedFSPVersions
                    .values()
                    .stream()
                    .map(SemVersion::getValidatedVersion)
                    .max(
                        (a, b) -> {
                            return SemVersion.compareVersions(a, b, true);
                        })
                    .map(SemVersion::toString)
                    .orElse(null);
            // Highest installed version by SemVersion.compareVersions; with 2.1.0 and 3.0.0
            // installed it is "3.0.0". It is offered whether it is above or below the required
            // version.
            if (aviableMax != null) {
                buttons.add(Messages.DDSCSettingsEditor_FSPVersionPrompt_Button_Continue);
                message =
                    MessageFormat.format(
                        Messages.DDSCSettingsEditor_FSPVersionPrompt_Message_VersionChange,
                        requiredVersion,
                        aviableMax);

            }
            //Ask user what to do
            int open = MessageDialog.open(
                MessageDialog.WARNING,
                CommonUiUtils.getAvailableShell(),
                Messages.DDSCSettingsEditor_FSPVersionPrompt_Title,
                message,
                SWT.NONE,
                buttons.toArray(new String[0]));
            // Any other result, abort or closing the dialog, returns false so init closes the
            // editor.
            switch (open) {
                //Install FSP
                case 1:
                    result = installRequiredFspVersion();
                    break;
                //Continue
                case 2:
                    // Continuing takes the highest installed version, which later overwrites
                    // "#FSPVersion#" when the pages open.
                    fNewFspVersion = aviableMax;
                    break;
                default:
                    result = false;
                    break;
            }

        }
        return result;
    }

    private boolean installRequiredFspVersion() {
        DDSCFSPInstallerDelegate installer = new DDSCFSPInstallerDelegate(getDDSCProject());
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(CommonUiUtils.getAvailableShell());
        // A one-element array lets the lambda, which runs in the dialog's worker thread, hand its
        // status back.
        IStatus[] status = new Status[1];

        try {
            // Runs forked and cancelable; an exception or interruption is turned into an error
            // status so the error dialog below still shows.
            dialog.run(
                true,
                true,
                monitor -> {
                    status[0] =
                        installer.installSoftware(
                            installer.getApplicableSoftware(),
                            monitor);
                });
        } catch (InvocationTargetException | InterruptedException e) {
            // Show an error to the user
            status[0] = Status.error(Messages.DDSCSettingsEditor_FSPVersionPrompt_Error_InstallFailed, e);
            ILog.get().error(Messages.DDSCSettingsEditor_FSPVersionPrompt_Error_InstallFailed, e);
        }

        // A successful start is followed by waiting for the install job; true is returned only
        // when that job succeeds and nothing applicable is left to install.
        if (status[0].isOK()) {
            // Wait for the installed to finish
            IStatus installJobStatus = installer.awaitJobToBeDone();

            if (installJobStatus.isOK() && installer.getApplicableSoftware().isEmpty()) {
                return true;
            } else {
                // Prompt to restart the IDE
                if (MessageDialog.open(
                    MessageDialog.INFORMATION,
                    CommonUiUtils.getAvailableShell(),
                    Messages.DDSCSettingsEditor_FSPVersionPrompt_Title,
                    Messages.DDSCSettingsEditor_FSPVersionPrompt_Message_Restart,
                    0,
                    Messages.DDSCSettingsEditor_FSPVersionPrompt_Button_Restart,
                    Messages.DDSCSettingsEditor_FSPVersionPrompt_Button_Cancel)
                    == 0) {
                    // The restart is posted to the display queue so it runs after this dialog has
                    // closed.
                    CommonUiUtils.getAvailableShell()
                        .getDisplay()
                        .asyncExec(() -> PlatformUI.getWorkbench().restart(true));
                }
            }
        } else {
            ErrorDialog.openError(
                CommonUiUtils.getAvailableShell(),
                Messages.DDSCSettingsEditor_FSPVersionPrompt_Title,
                Messages.DDSCSettingsEditor_FSPVersionPrompt_Error_InstallFailed,
                status[0]);
        }

        // Every outcome except a complete install returns false, so init treats the editor as
        // aborted.
        return false;
    }

    /**
     * @return the editor title.
     */
    protected String getEditorTitle() {
        return DDSC_CONFIGURATION_TITLE;
    }

    // Save resource modification stamp for save/reload checks
    private void updateModificationTimeStamp() {
        // Keeps fModificationStamp in the same unit the part listener compares against: workspace
        // stamp for file inputs, lastModified milliseconds otherwise.
        if (fEditorInput instanceof IFileEditorInput) {
            IFileEditorInput fileEditorInput = (IFileEditorInput) fEditorInput;
            IResource file = fileEditorInput.getFile();
            fModificationStamp = file.getModificationStamp();
        } else {
            fModificationStamp = getDDSCProject().getConfigurationFile().lastModified();
        }
    }

    /**
     * @see org.eclipse.ui.part.MultiPageEditorPart#createContainer(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected CTabFolder createContainer(Composite parent) {
        parent.setLayout(new FillLayout());

        // The tab folder refuses to select a disabled page: such an index clears the selection to
        // -1 instead.
        final CTabFolder newContainer =
            new CTabFolder(parent, SWT.BOTTOM | SWT.FLAT) {
                @Override
                public void setSelection(int index) {
                    // Disabled pages cannot be selected
                    if (fTabbedFolderStateHelper != null
                        && fTabbedFolderStateHelper.isPageDisabled(index)) {
                        super.setSelection(-1);
                    } else {
                        super.setSelection(index);
                    }
                }
            };
        // Created only now because it needs the container; until then the null checks elsewhere
        // skip disabled-page handling.
        fTabbedFolderStateHelper = new DDSCTabbedFolderStateHelper(this, familyContext, newContainer);

        newContainer.addSelectionListener(
            SelectionListener.widgetSelectedAdapter(
                (SelectionEvent e) -> {
                    // Turns the clicked tab into a page index and runs the editor's page change
                    // logic for it.
                    int newPageIndex = newContainer.indexOf((CTabItem) e.item);
                    pageChange(newPageIndex);
                }));

        // Hand page traversal on to the enclosing controls instead of letting the tab folder handle it
        newContainer.addTraverseListener(
            event -> {
                // Page-previous and page-next traversal is taken from the folder and tried on its
                // ancestors, from the parent upward. The walk stops at the first control that
                // handles it, that has its own traverse listeners, or that is a shell, and also
                // when no parent is left.
                switch (event.detail) {
                    case SWT.TRAVERSE_PAGE_PREVIOUS:
                    case SWT.TRAVERSE_PAGE_NEXT:
                        int traverse = event.detail;
                        event.doit = true;
                        event.detail = SWT.TRAVERSE_NONE;
                        for (Control control = newContainer.getParent();;) {
                            if (control.traverse(traverse)) {
                                break;
                            }
                            if (control.getListeners(SWT.Traverse).length != 0) {
                                break;
                            }
                            if (control instanceof Shell) {
                                break;
                            }
                            control = control.getParent();
                            if (control == null) {
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            });

        return newContainer;
    }

    /**
     * Overrides create pages base class, and dispatch it to the parse document loading
     */
    @Override
    protected void createPages() {
        try {
            // Three outcomes: a blank page after an aborted version check, only the error page
            // after a suppressed init failure, or the full set of configuration pages.
            if (fAborted) {
                addPage(new FormPage(this, "", "")); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (fInitException != null) {
                addPage(new PageErrors(this));
            } else {
                // Parse the document and add editor pages as required tab items
                addConfigurationPages();

                // Deferred page completion runs in a forked, non-cancelable progress dialog so the
                // user sees progress while pages finish loading.
                ProgressMonitorDialog pmd = new ProgressMonitorDialog(getSite().getShell());
                pmd.setCancelable(false);
                pmd.run(true, false, this::initConfigurationPages);

                // The summary page gets its callback to the editor only after every page has been
                // initialized.
                pageSummary.setEditorInternalCallback(this);
            }
        } catch (Exception e) {
            // Any failure is logged only; the editor stays open with whatever pages were already
            // added.
            Activator.logException(e);
        }
    }

    @Override
    protected Composite createPageContainer(Composite parent) {
        Composite container = super.createPageContainer(parent);
        // Zero margins and spacing let the page composite fill the container edge to edge.
        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.verticalSpacing = 0;
        container.setLayout(gl);

        // Create a new composite in the editor page
        Composite c = new Composite(container, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // A zero width hint keeps the preferred width of a page's content from widening the
        // container, while grab and fill still give it all available space.
        gd.widthHint = 0;
        c.setLayoutData(gd);
        return c;
    }

    @Override
    protected void createHeaderContents(IManagedForm headerForm) {
        ScrolledForm sform = headerForm.getForm();
        getToolkit().decorateFormHeading(sform.getForm());
        // The content generation toolbar appears only when init finished without a suppressed
        // error.
        if (fInitException == null) {
            addToolBar(sform.getForm());
        }
    }

    @Override
    public void dispose() {
        // Removes the registration made in the constructor; the listener created in init is
        // removed separately below.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

        if (PROJECT_SETTINGS_EDITOR_IMAGE != null) {
            PROJECT_SETTINGS_EDITOR_IMAGE.dispose();
        }

        if (fResourceChangeListener != null) {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(fResourceChangeListener);
            fResourceChangeListener = null;
        }

        if (editPartListener != null) {
            // Unhooks the part listener added in init.
            getSite().getPage().removePartListener(editPartListener);
        }

        // Emptying the list makes isDirty and other loops over pages see no pages after disposal.
        listConfigPageWrappers.clear();

        super.dispose();
    }

    /**
     * Save Editor Contents
     */

    @Override
    public boolean isSaveAsAllowed() {
        // Save As is not offered; doSaveAs is empty.
        return false;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        // Nothing was loaded, so there is nothing to write.
        if (fDocument == null) {
            return;
        }

        // A page that could not be created writes nothing, so its section would be lost: the
        // file is then left as it is.
        if (fPageLoadError != null) {
            ErrorDialog.openError(getSite().getShell(), getPartName(),
                "The configuration was not saved, as a configuration page could not be created.", //$NON-NLS-1$
                fPageLoadError.getStatus());
            if (monitor != null) {
                monitor.setCanceled(true);
            }
            return;
        }

        // Starts from an empty document with the same root element name, so the saved file
        // contains only what pages and general settings write during this save.
        fDocument = newDocument(fDocument.getDocumentElement().getNodeName());
        if (fDocument == null) {
            Activator.logError("Unable to save Configurator editor document"); //$NON-NLS-1$
            return;
        }
        // The written file always carries the currently supported document version.
        setDocumentVersion(fDocument);

        Document secureDoc;
        // A secure document is created for a secure project that has no secure document loaded,
        // and always when multicore handling is on; otherwise it is null and pages skip it.
        if ((getDDSCProject().isSecureProject() && !fSecureDocument.isPresent())
            || MULTICORE_ENABLED) {
            secureDoc = newDocument(fDocument.getDocumentElement().getNodeName());
        } else {
            secureDoc = null;
        }
        if (secureDoc != null) {
            secureDoc
                .getDocumentElement()
                .setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER); //$NON-NLS-1$
        }

        Document coreDoc;
        // Only secure projects get a per-core document.
        if (getDDSCProject().isSecureProject()) {
            coreDoc = newDocument(fDocument.getDocumentElement().getNodeName());
        } else {
            coreDoc = null;
        }
        if (coreDoc != null) {
            coreDoc
                .getDocumentElement()
                .setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER); //$NON-NLS-1$
        }

        // Root of the text report; pages add their records beneath it while saving.
        DDSCReportRecord reportRoot = DDSCReportRecord.createRoot("FSP Configuration"); //$NON-NLS-1$
        try {
            // Two passes: every page commits its pending edits before any page writes, so no page
            // writes while another still holds uncommitted changes.
            for (ConfigPageCompositeWrapper configPageWrapper : listConfigPageWrappers) {
                configPageWrapper.applyChanges();
            }
            for (ConfigPageCompositeWrapper configPageWrapper : listConfigPageWrappers) {
                // A disabled page still writes its content but gets a null report root, so nothing
                // of it appears in the report.
                configPageWrapper.saveContent(
                    fDocument,
                    secureDoc,
                    coreDoc,
                    // Disabled pages do not contribute to the report
                    !fTabbedFolderStateHelper.isPageDisabled(configPageWrapper.getPageId())
                        ? reportRoot
                        : null);
            }
            // The report is written before the configuration file; if writing it fails, the catch
            // below stops the save before the main file is touched.
            saveReportFile(reportRoot);

            // Save general settings
            saveGeneralSettings(fDocument);
            // The secure document gets the general settings too; the core document does not.
            if (secureDoc != null) {
                saveGeneralSettings(secureDoc);
            }

            // The same transformer, with indentation and an indent amount of two spaces, also
            // writes the bundle documents.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$

            File configurationFile = getDDSCProject().getConfigurationFile();
            // A backup is made before the file is overwritten.
            getDDSCProject().makeLocalBackup(configurationFile);

            // Write the document
            transformer.transform(new DOMSource(fDocument), new StreamResult(configurationFile));

            // Refreshing the workspace file keeps it in sync, so the part listener's
            // synchronization check does not report this save as an outside change.
            IEditorInput input = getEditorInput();
            if (input instanceof IFileEditorInput) {
                IFileEditorInput efi = (IFileEditorInput) input;
                IResource f = efi.getFile();
                if (f != null) {
                    f.refreshLocal(IResource.DEPTH_ZERO, null);
                }
            }

            // Written to .secure_xml and .core_xml in the project location, only for the documents
            // created above.
            saveBundleDocuments(transformer, secureDoc, coreDoc);

        } catch (Exception e) {
            // Any failure is logged and shown, the caller's monitor is cancelled, and the stamp
            // and dirty state are left unchanged.
            Activator.logException(e);
            ErrorDialog.openError(
                getSite().getShell(), getPartName(), null, Status.error(String.valueOf(e.getMessage()), e));
            if (monitor != null) {
                monitor.setCanceled(true);
            }
            return;
        }

        try {
            // Runs after the files are written, so a schema failure only logs a warning and the
            // saved files remain.
            validateSavedDocuments(fDocument, secureDoc, coreDoc);
        } catch (SAXException e) {
            ILog.get()
                .warn(
                    "Schema validation failed for " //$NON-NLS-1$
                        + getDDSCProject().getConfigurationFile().getName()
                        + ": " //$NON-NLS-1$
                        + e.getMessage(),
                    e);
        } catch (IOException e) {
            ILog.get().warn("Could not load schema for validation", e); //$NON-NLS-1$
        }
        // Only a successful save gets here: listeners hear of the dirty change, the active page is
        // stored and the new stamp recorded.
        editorDirtyStateChanged();
        savePresentation();
        updateModificationTimeStamp();
    }

    protected void setDocumentVersion(Document configurationDocument) {
        // Overwrites any version attribute the root already has.
        configurationDocument
            .getDocumentElement()
            .setAttribute("version", DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER); //$NON-NLS-1$
    }

    protected void saveReportFile(DDSCReportRecord reportRoot) throws IOException {
        File configurationFile = getDDSCProject().getConfigurationFile();
        // The report goes next to the configuration file under the family tag; a tag "xy" gives
        // "xy_cfg.txt".
        File reportFile =
            new File(
                configurationFile.getParentFile(),
                familyContext.getFamilyTag() + "_cfg.txt"); //$NON-NLS-1$

        getDDSCProject().makeLocalBackup(reportFile);
        // Written in the platform's default charset, replacing any previous report after a backup.
        Files.writeString(
            reportFile.toPath(),
            createReport(reportRoot, 0).toString(),
            Charset.defaultCharset());
    }

    protected void validateSavedDocuments(
        Document configDocument, Document secureDoc, Document coreDoc)
        throws IOException, SAXException {
        // Validate the saved documents against the configuration schema
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // Secure processing is on, external DTDs are blocked, and external schema access is
        // limited to the platform: protocol the schema URL uses.
        schemaFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
        schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "platform"); //$NON-NLS-1$
        URL schemaUrl = URI
            .create("platform:/plugin/com.velrator.cdt.ddsc.packs/schemas/ddscConfiguration.xsd").toURL(); //$NON-NLS-1$
        // The schema is built again on each call from the packs plugin's URL; an unreadable schema
        // raises IOException, which doSave logs as a warning.
        Schema schema = schemaFactory.newSchema(schemaUrl);

        // One validator checks all documents in turn; the first invalid document stops the check
        // with a SAXException.
        Validator validator = schema.newValidator();
        validator.validate(new DOMSource(configDocument));
        if (secureDoc != null) {
            validator.validate(new DOMSource(secureDoc));
        }
        if (coreDoc != null) {
            validator.validate(new DOMSource(coreDoc));
        }
    }

    private void saveBundleDocuments(
        Transformer transformer, Document secureDoc, Document coreDoc) throws TransformerException {
        // Each document present is written into the project location; a null document leaves any
        // existing file as it is.
        if (secureDoc != null) {
            File file =
                getDDSCProject().getLocation().append(".secure_xml").toFile(); //$NON-NLS-1$
            transformer.transform(new DOMSource(secureDoc), new StreamResult(file));
        }

        if (coreDoc != null) {
            File file =
                getDDSCProject().getLocation().append(".core_xml").toFile(); //$NON-NLS-1$
            transformer.transform(new DOMSource(coreDoc), new StreamResult(file));
        }
    }

    private StringBuilder createReport(DDSCReportRecord record, int level) {
        StringBuilder buffer = new StringBuilder();
        // Two spaces of indent per level and one line per record, depth first; a root with one
        // child yields "root\n  child\n".
        for (int n = 0; n < level; n++) {
            buffer.append("  "); //$NON-NLS-1$
        }
        buffer.append(record.getValue());
        buffer.append('\n');

        for (DDSCReportRecord child : record.getChildRecords()) {
            buffer.append(createReport(child, level + 1));
        }

        return buffer;
    }

    @Override
    public void doSaveAs() {}

    /**
     * Called when the user changes the page using the bottom tabs
     */
    @Override
    protected void pageChange(int newPageIndex) {
        // disable page selection if we aborted
        if (fAborted) {
            // After an aborted open no tab change is processed.
            return;
        }

        // A disabled page is never activated, whether chosen by click or by code.
        if (fTabbedFolderStateHelper != null && fTabbedFolderStateHelper.isPageDisabled(newPageIndex)) {
            return;
        }
        // set the selection for this new page
        selectionProvider.setSelectionProviderDelegate(emptySelectionProvider);
        super.pageChange(newPageIndex);
        if (fInitException == null) {
            showPinPackageView();
        }
        updateHeaderTitle();
    }

    /**
     * Passes the event to all registered pages<br>
     * If you "do" anything here, it should be I/O free and lightweight...
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Notify the sub pages
        for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {
            // Every page receives the event before any page validates, so validation sees the
            // state all pages hold after the change.
            configPage.propertyChange(evt);
        }

        for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {
            // Recalculate the status of the page
            configPage.validate();

            // Pages whose message type is ERROR after validation have their message logged.
            if (configPage.getMessageType() == IMessageProvider.ERROR) {
                Activator.log(configPage.getMessage());
            }
        }

        // The tab state helper updates disabled pages after the pages have handled the event.
        if (fTabbedFolderStateHelper != null) {
            fTabbedFolderStateHelper.propertyChange(evt);
        }
    }

    @Override
    public boolean isDirty() {
        // The editor is dirty as soon as any one page reports dirty.
        for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {
            if (configPage.isDirty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Left empty because createPages builds all pages itself.
     */
    @Override
    protected void addPages() {
        // Pages are created in createPages
    }

    @Override
    public void notifyDirtyChanged(IConfigurationPageSession source) {
        // Dirty changes also count as configuration changes for the visualization listeners.
        firePropertyChange(IEditorPart.PROP_DIRTY);
        fVisualizationConfigListeners.forEach(l -> l.configChanged(this));
    }

    /**
     * Notify all controls to dispose properly. This prevents errors when a resource no longer exists (for
     * example removed resource from build properties).
     */
    public void notifyEditorPartClosed() {
        // Lets each page release its controls before the editor goes away.
        for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {
            configPage.notifyParentEditorClosed();
        }
    }

    private IProject getProject() {
        // getBuildConfigPath treats a null result as having no workspace project.
        return Adapters.adapt(getDDSCProject(), IProject.class);
    }

    @Override
    public IDDSCProject getDDSCProject() {
        // The input returned here is wrapped anew on each call; the project is adapted from that
        // wrapper.
        if (getEditorInput() != null) {
            return Adapters.adapt(getEditorInput(), IDDSCProject.class);
        }
        return null;
    }

    @Override
    public void notifySummaryRefreshRequired() {
        // A null event asks the summary page to refresh itself in full.
        pageSummary.propertyChangeNotication(null);
    }

    @Override
    public void updatePageImages() {
        // Cover scenario where new page is taking the position of the
        // closed page
        int count = 0;
        // Images are assigned by position: wrappers in order are matched to tab indexes until the
        // page count is reached, so with five wrappers and four tabs the fifth wrapper gets none.
        for (ConfigPageCompositeWrapper page : listConfigPageWrappers) {
            if (count < getPageCount()) {
                setPageImage(count++, page.getPageImage());
            }
        }
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
            Display.getDefault()
                .asyncExec(
                    new Runnable() {
                        @Override
                        public void run() {
                            IWorkbenchPage pages[] = getSite().getWorkbenchWindow().getPages();
                            for (int i = 0; i < pages.length; i++) {
                            }
                        }
                    });
        }

    }

    @Override
    public void saveAndReopen() {
        // Saves with no monitor and reopens whether the save succeeded or not.
        doSave(null);
        reopen();
    }

    @Override
    public void reopen(String forceNewFspVersion) {
        // The forced version is read back by getPotentialNewFspVersion when the reopened editor
        // runs init.
        reopenWithFspVersion(forceNewFspVersion);
    }

    private void reopen() {
        // reopen at the next opportunity
        reopen(getEditorInput());
    }

    private void reopenWithFspVersion(String fspVersionOverride) {
        // Stores the forced version on the input that the reopened editor will receive.
        DDSCEditorInput<?> editorInput = (DDSCEditorInput<?>) getEditorInput();
        editorInput.setForcedFspVersion(fspVersionOverride);
        reopen(editorInput);
    }

    private void reopen(IEditorInput input) {
        Display.getDefault()
            .asyncExec(
                new Runnable() {
                    // Page and editor id are captured when the runnable is created, before
                    // close(false) disposes this editor's site.
                    private final IEditorInput editorInputToReopen = input;
                    final IWorkbenchPage page = getSite().getPage();
                    final String editorId = getSite().getId();

                    @Override
                    public void run() {
                        // Close the editor WITHOUT prompt
                        close(false);

                        Job reopenJob = null;
                        try {
                            // A system job with a one second delay reopens the editor, and the
                            // open itself runs synchronously on the display thread because
                            // openEditor needs the UI thread.
                            reopenJob =
                                new Job("Re-open project configuration") { //$NON-NLS-1$

                                    {
                                        setSystem(true);
                                    }

                                    @Override
                                    protected IStatus run(IProgressMonitor arg) {
                                        // Running on display thread for openEditor
                                        Display.getDefault()
                                            .syncExec(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            page.openEditor(editorInputToReopen, editorId);
                                                        } catch (PartInitException e) {
                                                            Activator.logException(e);
                                                        }
                                                    }
                                                });
                                        return Status.OK_STATUS;
                                    }
                                };
                            reopenJob.schedule(1000);
                        } catch (Exception e) {
                            Activator.logException(e);
                        }
                    }
                });
    }

    /**
     * Default implementation<br>
     * The registry should be self descriptive
     *
     * @return
     */
    protected String getSettingsEditorClientExtensionPointId() {
        // Default contribution source for pages; subclasses may override.
        return EXTENSION_POINT_ID;
    }

    /**
     * Builds a list of IConfigurationPageSession dynamically using an Eclipse extension point<br>
     *
     * @return
     */
    private List<IConfigurationPageSession> getRegisteredExtensionPointPages() {

        IConfigurationElement[] decls =
            Platform.getExtensionRegistry()
                .getConfigurationElementsFor(getSettingsEditorClientExtensionPointId());

        Vector<IConfigurationPageSession> extensionPointClients =
            new Vector<IConfigurationPageSession>();

        for (int i = 0; i < decls.length; i++) {
            try {

                // Each declaration is instantiated from its "class" attribute; a failing one is
                // skipped and the last such failure is kept in fPageLoadError, which makes doSave
                // refuse to write the file.
                Object o = decls[i].createExecutableExtension(CLASS_ATTRIBUTE);
                IConfigurationPageSession extensionClient = (IConfigurationPageSession) o;
                extensionPointClients.add(extensionClient);
            } catch (CoreException e) {
                // log some info but continue; saving is refused, so its section in the file is kept
                System.out.print(e.getMessage());
                fPageLoadError = e;
            }
        }

        // Returned as a mutable Vector because addConfigurationPages inserts the summary page at
        // the front.
        return extensionPointClients;
    }

    /**
     * For every configuration page that is to be added into the MultiPage Editor Container a Tab will be
     * displayed in the bottom of the Editor.
     * <p>
     * Every IConfigurationPageSession instance is added into the content of the multipage editor through the
     * ConfigPageCompositeWrapper instance<br>
     */
    private void addConfigurationPages() {
        // Rebuilding starts from an empty list, so calling this again does not duplicate wrappers.
        listConfigPageWrappers.clear();

        // there is always a summary page
        pageSummary = new PageSummary();

        // Add registered pages for any plugin in the environment
        List<IConfigurationPageSession> listExtensionPointPages = getRegisteredExtensionPointPages();

        // Make sure the summary page is always added first!
        listExtensionPointPages.add(0, pageSummary);

        // Sort configuration sessions based on its dependencies
        List<IConfigurationPageSession> listConfigPages = new LinkedList<IConfigurationPageSession>();

        // Fills listConfigPages from the contributed pages in an order based on their
        // dependencies, as the comment above says.
        ConfigurationPageSorter.sortPages(listConfigPages, listExtensionPointPages);

        for (IConfigurationPageSession page : listConfigPages) {
            // Create editor configuration page wrapper
            ConfigPageCompositeWrapper editorConfigPageWrapper =
                new ConfigPageCompositeWrapper(this, this, page, selectionProvider, this);
            listConfigPageWrappers.add(editorConfigPageWrapper);

        }

        ListIterator<ConfigPageCompositeWrapper> iter;
        // Initialize all pages in correct order
        iter = listConfigPageWrappers.listIterator();
        // The phases below each finish for all pages before the next begins: initialize, open
        // content, secure content, version override, deferred content, tab creation, completion.
        while (iter.hasNext()) {
            ConfigPageCompositeWrapper configPage = iter.next();
            configPage.initialize();
        }

        // Iterate through all the pages and open their content
        iter = listConfigPageWrappers.listIterator();
        while (iter.hasNext()) {
            ConfigPageCompositeWrapper configPage = iter.next();
            configPage.openContent(fDocument);
            // Pages get the secure and core documents only when zone assignments were found;
            // either document may be null.
            if (fSecureAssignments.isPresent()) {
                configPage
                    .openSecureContent(
                        fSecureDocument.orElse(null),
                        fCoreDocument.orElse(null),
                        fSecureAssignments.get());
            }
        }

        // The new version is stored only after every page has opened the original document.
        if (fNewFspVersion != null) {
            putSetting("#FSPVersion#", fNewFspVersion); //$NON-NLS-1$
        }

        // With a new version but no assignments yet, the rzone file is tried again using the
        // updated settings; a failure is only logged, and pages get secure content only if
        // assignments were found.
        if (fNewFspVersion != null && fSecureAssignments.isEmpty()) {
            try {
                loadSecureRzone();
            } catch (PartInitException e) {
                Activator.logException(e);
            }
            if (fSecureAssignments.isPresent()) {
                for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {
                    configPage
                        .openSecureContent(
                            fSecureDocument.orElse(null),
                            fCoreDocument.orElse(null),
                            fSecureAssignments.get());
                }
            }

        }

        // Iterate through all the pages and open their defered content
        iter = listConfigPageWrappers.listIterator();
        while (iter.hasNext()) {
            ConfigPageCompositeWrapper configPage = iter.next();
            configPage.openContentDeferred();
        }

        // Runs once every page has opened its deferred content.
        syncClockSettings();

        // Add the page to the editor
        for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {

            // only add pages that cannot be hidden
            if (!configPage.canBeHidden()) {
                // Only pages that cannot be hidden get a tab; a failing page is logged and skipped
                // so the rest still appear.
                try {
                    int index = addPage(configPage, getEditorInput());
                    setPageText(index, configPage.getPageShortName());
                    setPageImage(index, configPage.getPageImage());
                } catch (PartInitException e) {
                    Activator.logException(e);
                }
            }
        }

        // Runs after the tabs exist so the stored page id can be activated.
        loadPresentation();

        iter = listConfigPageWrappers.listIterator();
        while (iter.hasNext()) {
            ConfigPageCompositeWrapper configPage = iter.next();
            configPage.openPagesCompleted();
        }
        // Disabled page states are applied last, after every page has completed opening.
        fTabbedFolderStateHelper.updateUnsupportedPageStates();
    }

    private void initConfigurationPages(IProgressMonitor pm) {
        // One unit of work per wrapper; this runs in the progress dialog's worker thread.
        SubMonitor sm = SubMonitor.convert(pm, listConfigPageWrappers.size());
        sm.setTaskName(Messages.DDSCSettingsEditor_initializingEditorPages);

        for (ConfigPageCompositeWrapper configPage : listConfigPageWrappers) {
            sm.split(1);
            configPage.openPagesCompletedDeferred();
        }
    }

    @Override
    public List<ConfigPageCompositeWrapper> getEditorPages() {
        // A copy, so callers cannot change the editor's own list.
        return new ArrayList<>(listConfigPageWrappers);
    }

    /**
     * Returns a document from an XML file<br>
     * The document is normalized
     *
     * @param xmlFile
     * @return
     * @throws SAXException
     */
    private static Document parseDocument(File xmlFile) throws SAXException {

        // Measured but never read.
        @SuppressWarnings("unused")
        long before = System.currentTimeMillis();
        Document doc = null;
        try {

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // The parser keeps namespaces and does not resolve external entities, external DTDs or
            // XIncludes.
            docBuilderFactory.setNamespaceAware(true);
            // Do not resolve external entities or DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            docBuilderFactory.setXIncludeAware(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse(xmlFile);
        } catch (ParserConfigurationException | IOException e) {
            // Read and configuration errors are logged and give a null document; SAXException
            // reaches the caller instead.
            Activator.logException(e);
        }

        // Puts all Text nodes in the full depth of the sub-tree underneath this Node,
        // including attribute nodes, into a "normal" form where only structure
        // (e.g., elements, comments, processing instructions, CDATA sections, and
        // entity references) separates Text nodes, i.e., there is neither adjacent
        // Text nodes nor empty Text nodes.

        if (doc != null && doc.getDocumentElement() != null) {
            // Merges adjacent text nodes and drops empty ones under the root, so pages see one
            // text node per run of text.
            doc.getDocumentElement().normalize();
        }
        return doc;
    }

    /**
     * Creates a blank document<br>
     *
     * @param documentElementName
     * @return
     */
    private static Document newDocument(String documentElementName) {

        // Returns null only when no document builder can be created; doSave checks for that.
        Document doc = null;
        DocumentBuilderFactory docBuilderFactory;
        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            // The new document has only a root element with the given name and no attributes.
            doc.appendChild(doc.createElement(documentElementName));
        } catch (ParserConfigurationException e) {
            Activator.logException(e);
        }
        return doc;
    }

    /**
     * Add a tool bar to the editor
     */
    private void addToolBar(Form form) {

        ActionContributionItem addCustItem =
            new ActionContributionItem(
                new Action(GENERATE_PROJECT_CONTENT_TEXT, Action.AS_PUSH_BUTTON) {
                    @Override
                    public void run() {
                        // A dirty editor first asks for confirmation, since generating saves the
                        // editor.
                        if (isDirty() && !getSaveAndGenerateAcceptance()) {
                            return;
                        }
                        // Saves without the workbench's own prompt, so the generator reads the
                        // file as just saved.
                        getSite().getPage().saveEditor(DDSCSettingsEditor.this, false);

                        // Generation runs as a user-visible workspace job; exceptions from the
                        // builder leave the job through runInWorkspace.
                        WorkspaceJob generateJob =
                            new WorkspaceJob(GENERATE_PROJECT_CONTENT_TEXT) {
                                @Override
                                public IStatus runInWorkspace(IProgressMonitor monitor)
                                    throws CoreException {
                                    generateProjectContent(monitor);
                                    return Status.OK_STATUS;
                                }
                            };
                        generateJob.setUser(true);
                        generateJob.schedule();
                    }

                    @Override
                    public ImageDescriptor getImageDescriptor() {
                        return GENERATE_PROJECT_CONTENT_IMAGE;
                    }
                });
        // The action shows its text alongside the icon.
        addCustItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);

        form.getToolBarManager().add(addCustItem);
        form.getToolBarManager().update(true);
    }

    protected void generateProjectContent(IProgressMonitor monitor) throws CoreException {
        DDSCProjectBuilder projectBuilder = new DDSCProjectBuilder();
        projectBuilder.generateContent(
            getDDSCProject(),
            getBuildConfigPath(),
            getDDSCProject().getSecureBundlePath(null),
            monitor);
    }

    private IPath getBuildConfigPath() {
        IPath location = getDDSCProject().getLocation();
        // Without a workspace project the project location is the build path; otherwise the build
        // configuration path is looked up for it.
        return getProject() == null
            ? location
            : CommonProjectUtils.getBuildConfigPath(getProject(), null);
    }

    private boolean getSaveAndGenerateAcceptance() {
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        String flag =
            preferenceStore.getString("com.velrator.cdt.ddsc.settingseditor.always_save_and_generate"); //$NON-NLS-1$
        // A stored "always" answer skips the dialog entirely.
        if (flag != null && flag.equals(MessageDialogWithToggle.ALWAYS)) {
            return true;
        }

        MessageDialogWithToggle dialog =
            new MessageDialogWithToggle(
                getSite().getShell(),
                GENERATE_PROJECT_CONTENT_TEXT,
                null,
                SAVE_AND_GENERATE_DIALOG_TEXT,
                MessageDialog.QUESTION,
                new String[] {IDialogConstants.PROCEED_LABEL, IDialogConstants.CANCEL_LABEL},
                0,
                SAVE_AND_GENERATE_DIALOG_ALWAYS_TEXT,
                false);

        int code = dialog.open();
        // The "always" choice is saved only when the user proceeds; cancelling never stores it.
        if (code == IDialogConstants.PROCEED_ID) {
            if (dialog.getToggleState()) {
                preferenceStore.setValue(
                    "com.velrator.cdt.ddsc.settingseditor.always_save_and_generate", //$NON-NLS-1$
                    MessageDialogWithToggle.ALWAYS);
            }
            return true;
        }
        return false;
    }

    private void updateHeaderTitle() {
        // Shows the name of the active page in the editor header
        if (getHeaderForm() != null) {
            ScrolledForm sform = getHeaderForm().getForm();
            // Only wrapper pages set the header text, using the page configuration's name.
            if (getActivePageInstance() instanceof ConfigPageCompositeWrapper) {
                ConfigPageCompositeWrapper configPage =
                    (ConfigPageCompositeWrapper) getActivePageInstance();
                if (configPage != null) {
                    sform.setText(configPage.getPageConfiguration().getPageName());
                }
            }
        }
    }

    public IPropertySheetPage getPropertySheetPage() {
        // A new tabbed property page is built on each call, keyed to this editor as contributor.
        return new TabbedPropertySheetPage(this);
    }

    /**
     * Saves the state of the multipage editor
     */
    private void savePresentation() {
        IEclipsePreferences store =
            getDDSCProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
        // Stores the active page's id only when it is a wrapper, then flushes so the value
        // survives a restart; a flush error is logged only.
        if (getActivePageInstance() instanceof ConfigPageCompositeWrapper) {
            store.put(
                PREFERENCE_KEY_ACTIVE_PAGE,
                ((ConfigPageCompositeWrapper) getActivePageInstance()).getPageId());
        }
        try {
            store.flush();
        } catch (BackingStoreException e) {
            Activator.logException(e);
        }
    }

    /** Restores the state of the multipage editor */
    private void loadPresentation() {
        IEclipsePreferences store =
            getDDSCProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
        String lastActivePage = store.get(PREFERENCE_KEY_ACTIVE_PAGE, null);
        // Falls back to the first available page when nothing was stored or the stored page is now
        // disabled.
        if (lastActivePage == null
            || (fTabbedFolderStateHelper != null
                && fTabbedFolderStateHelper.isPageDisabled(lastActivePage))) {
            lastActivePage = fTabbedFolderStateHelper.getFirstAvailablePageId();
        }
        setActivePage(lastActivePage);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> aClass) {
        // Property sheet requests are answered by the editor itself, before asking the base class
        // or the page.
        if (IPropertySheetPage.class.equals(aClass)) {
            return (T) getPropertySheetPage();
        }

        Object adapter = null;

        try {
            // An SWTException from the base class is logged and treated as no adapter.
            adapter = super.getAdapter(aClass);
        } catch (SWTException e) {
            Activator.logException("Error getting adapter on FSP Configuration Editor", e);
        }

        // When the editor has no adapter, the active page's child editor is asked.
        if (adapter == null && getActivePageInstance() instanceof ConfigPageCompositeWrapper) {
            ConfigPageCompositeWrapper configPage =
                (ConfigPageCompositeWrapper) getActivePageInstance();
            if (configPage != null && configPage.getChildEditor() != null) {
                IEditorPart ed = configPage.getChildEditor();
                adapter = ed.getAdapter(aClass);
            }
        }

        return (T) adapter;
    }

    @Override
    public String getContributorId() {
        // Tab contributions are identified by the editor's site id.
        return getSite().getId();
    }

    /**
     * Locates the smart bundle file and load its content in memory.
     *
     * @throws PartInitException
     */
    protected void loadSecureConfig() throws PartInitException {

        IDDSCProject project = getDDSCProject();
        IPath bundlePath = project.getSecureBundlePath(null);

        // Without a bundle path only a non-secure project fails; other projects go on to the rzone
        // fallback below.
        if (bundlePath == null) {
            if (project.isNonSecureProject()) {
                throw new PartInitException(
                    new Status(
                        IStatus.ERROR,
                        "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                        Messages.DDSCSettingsEditor_secureBundleNotSpecified));
            }

        } else {
            // An unresolved workspace_loc variable means the bundle location could not be worked
            // out, so opening fails with the project name and the captured workspace path.
            Matcher matcher = WORKSPACE_LOC_PATTERN.matcher(bundlePath.toString());

            // If there is a workspace_loc variable we could not find the location
            if (matcher.find()) {
                Activator.logError(String.format("Failed to locate SecureBundle '%s'", bundlePath)); //$NON-NLS-1$

                throw new PartInitException(
                    new Status(
                        IStatus.ERROR,
                        "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                        MessageFormat.format(
                            Messages.DDSCSettingsEditor_secureBundleLocateError,
                            project.getName(),
                            matcher.group(1))));
            }

            // The reader is closed automatically once the documents and assignments have been
            // read.
            try (DDSCInterlockBundleReader bundleReader =
                new DDSCInterlockBundleReader(bundlePath); ) {
                fSecureAssignments = Optional.of(bundleReader.getCmsisZoneAssignments());
                fSecureDocument = Optional.ofNullable(bundleReader.getSecureDoc());

                // A non-secure project also needs its core document, chosen by the "Core" setting
                // or, when that is unset, by the first core the bundle's device lists.
                if (project.isNonSecureProject()) {
                    String core = getSettingString("Core"); //$NON-NLS-1$

                    if (core == null) {
                        core =
                            fSecureAssignments
                                .get()
                                .getDevice()
                                .getCores()
                                .iterator()
                                .next()
                                .getName();
                    }
                    fCoreDocument = Optional.ofNullable(bundleReader.getCoreDoc(core));
                }
                // Records where the bundle is so later changes to it can be detected.
                setSecureBundle(bundlePath);
            } catch (FileNotFoundException | NoSuchFileException nsfe) {
                // A missing bundle may be tolerated in a multi-core setup;
                // handleSmartBundleFileMissing either records the error for the error page or
                // throws it.
                handleSmartBundleFileMissing(
                    new PartInitException(
                        Status.error(
                            MessageFormat.format(
                                Messages.DDSCSettingsEditor_smartBundleFileNotFound,
                                bundlePath),
                            nsfe)));
            } catch (SAXException | IOException e) {
                throw new PartInitException(
                    new Status(
                        IStatus.ERROR,
                        "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                        INVALID_SECURE_CONFIG_FORMAT + " '" + bundlePath.toOSString() + "'", //$NON-NLS-1$ //$NON-NLS-2$
                        e));
            } catch (CmsisZoneException e) {
                throw new PartInitException(
                    new Status(
                        IStatus.ERROR,
                        "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                        4,
                        INVALID_AZONE_FORMAT + " '" + bundlePath.toOSString() + "'", //$NON-NLS-1$ //$NON-NLS-2$
                        e));
            }
        }

        // The secure document follows the same version rule as the main document: empty is
        // accepted, newer or non-numeric is rejected.
        if (fSecureDocument.isPresent()) {
            Element documentElement = fSecureDocument.get().getDocumentElement();
            String version = documentElement.getAttribute("version"); //$NON-NLS-1$

            if (!version.isEmpty()) {
                try {
                    int currentVersion = Integer.parseInt(version);
                    int supportedVersion =
                        Integer.parseInt(DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

                    if (currentVersion > supportedVersion) {
                        throw new PartInitException(
                            "Unsupported document version "
                                + version
                                + " detected. Please use the latest version of Smart Configurator to load this configuration file.");
                    }
                } catch (NumberFormatException e) {
                    throw new PartInitException(
                        "Invalid document version "
                            + version
                            + ". Unable to load this configuration file.",
                        e);
                }
            }
        }

        // The core document is checked with the same version rule.
        if (fCoreDocument.isPresent()) {
            Element documentElement = fCoreDocument.get().getDocumentElement();
            String version = documentElement.getAttribute("version"); //$NON-NLS-1$

            if (!version.isEmpty()) {
                try {
                    int currentVersion = Integer.parseInt(version);
                    int supportedVersion =
                        Integer.parseInt(DDSCGlobalConstants.DDSC_CONFIGURATION_DOCUMENT_VER);

                    if (currentVersion > supportedVersion) {
                        throw new PartInitException(
                            "Unsupported document version "
                                + version
                                + " detected. Please use the latest version of Smart Configurator to load this configuration file.");
                    }
                } catch (NumberFormatException e) {
                    throw new PartInitException(
                        "Invalid document version "
                            + version
                            + ". Unable to load this configuration file.",
                        e);
                }
            }
        }

        // Falls back to the rzone file when the bundle gave no assignments, including when there
        // is no bundle or its absence was tolerated.
        if (fSecureAssignments.isEmpty()) {
            loadSecureRzone();
        }

    }

    private void loadSecureRzone() throws PartInitException {
        ConfigurationSettings configurationSettings = new ConfigurationSettings();
        // The rzone path is computed from a copy of the current settings, so it reflects any
        // version already stored by addConfigurationPages.
        configurationSettings.setPropertyValues(getSettings());
        File rzoneFile =
            DDSCInterlockBundleGenerator.getRzonePath(configurationSettings, familyContext)
                .toFile();

        // A missing rzone file is not an error; the assignments simply stay empty.
        if (rzoneFile.exists()) {
            try (FileInputStream rzoneStream = new FileInputStream(rzoneFile)) {
                fSecureAssignments =
                    Optional.of(
                        new CmsisZoneAssignments(rzoneFile.getName(), rzoneStream));
            } catch (CmsisZoneException | IOException e) {
                throw new PartInitException(
                    new Status(
                        IStatus.ERROR,
                        "com.velrator.cdt.ddsc.settingseditor", //$NON-NLS-1$
                        4,
                        "Error reading CMSIS-Zone resource file", //$NON-NLS-1$
                        e));
            }

        }

    }

    /**
     * If there is an Eclipse project associated with the secure bundle, set fSecureBundleFile to the bundle
     * file resource. Otherwise set fSecureBundleFilePath to the secure bundle file path and capture its
     * modification timestamp for later modification checks.
     *
     * @param bundlePath
     */
    private void setSecureBundle(IPath bundlePath) {
        IProject project = getProject();
        // getFileForLocation yields null for a location outside the workspace, leaving the
        // Optional empty so the path-and-timestamp fields are used instead.
        if (project != null) {
            fSecureBundleFile =
                Optional.ofNullable(project.getWorkspace().getRoot().getFileForLocation(bundlePath));
        }
        if (fSecureBundleFile.isEmpty()) {
            fSecureBundleFilePath = bundlePath;
            fSecureBundleFileModificationStamp = bundlePath.toFile().lastModified();
        }
    }

    /**
     * Checks for the absence of the smart bundle file as a possible precursor to an editor page disabled
     * scenario in a multi-core project. If the scenario is not applicable then the original exception is
     * re-thrown.
     *
     * @param originalException
     * @throws PartInitException
     */
    private void handleSmartBundleFileMissing(PartInitException originalException)
        throws PartInitException {
        // The solution project is looked up even when the error is rethrown, so getSolutionProject
        // reflects the last lookup.
        fSolutionProject = findSolutionProject(getDDSCProject());

        if (fSolutionProject != null) {
            Document solutionConfigDoc = parseSolutionConfigDocument(fSolutionProject);

            if (solutionConfigDoc != null) {
                DdscAdjustmentProcessor processor = new DdscAdjustmentProcessor();
                processor.load(solutionConfigDoc);

                // If a solution project configuration file could be parsed and it has
                // adjustments then the editor shows the error page instead of failing
                if (!processor.getAdjustments().isEmpty()) {
                    fInitException = originalException;
                    return;
                }
            }
        }

        throw originalException; // Unexpected - rethrow
    }

    /**
     * Locates the multi-core (solution) project for the specified project.
     *
     * @param ddscProject
     * @return
     */
    private IDDSCProject findSolutionProject(IDDSCProject ddscProject) {
        return findSolutionProject(ddscProject, new HashSet<>());
    }

    private IDDSCProject findSolutionProject(IDDSCProject ddscProject, Set<IProject> visited) {

        if (ddscProject != null) {
            // A solution project is returned directly; otherwise the search follows the workspace
            // file behind the project's bundle path to its owning project.
            if (ddscProject.isSolutionProject()) {
                return ddscProject;
            } else {
                IPath smartBundlePath = ddscProject.getSecureBundlePath(null);

                if (smartBundlePath != null) {
                    IFile[] files =
                        ResourcesPlugin.getWorkspace()
                            .getRoot()
                            .findFilesForLocationURI(smartBundlePath.toFile().toURI());
                    // Only the first workspace file for the location is followed, and the visited
                    // set ends cycles: if A's bundle lies in B and B's in A, the walk visits B,
                    // then A, then stops with null on reaching B again.
                    if (files.length > 0 && visited.add(files[0].getProject())) {
                        return findSolutionProject(Adapters.adapt(files[0].getProject(), IDDSCProject.class), visited);
                    }
                }
            }
        }

        // No multi-core project found
        return null;
    }

    /**
     * Parses the solution project configuration file, bypassing the workspace, and returns the parsed XML
     * document.
     *
     * @param solutionProject
     * @return
     */
    private Document parseSolutionConfigDocument(IDDSCProject solutionProject) {

        try {
            IPath solutionProjectPath = solutionProject.getLocation();
            // A project without a file system location has no configuration file to read.
            if (solutionProjectPath == null) {
                return null;
            }

            IPath solutionConfigFilePath =
                solutionProjectPath.append(CommonProjectUtils.getSolutionConfigurationFileName());

            // Use of path.toFile().isFile() should yield true only for native file paths
            if (!solutionConfigFilePath.toFile().isFile()) {
                return null;
            }

            // May still be null when reading fails, since parseDocument logs those cases.
            return parseDocument(solutionConfigFilePath.toFile());
        } catch (SAXException e) {
            ILog.get().error("Error parsing solution configuration file", e);
            return null;
        }

    }

    public IDDSCProject getSolutionProject() {
        return fSolutionProject;
    }

    public IStatus getInitStatus() {
        // Null means init ran without a suppressed error.
        return fInitException != null ? fInitException.getStatus() : null;
    }

    private void promptSecureBundleReload() {
        // Active Eclipse editor file.
        if (getSite().getPage().getActiveEditor().equals(this)) {
            String path;
            // The prompt names the bundle by its resource name or, outside the workspace, by the
            // last path segment.
            if (fSecureBundleFile.isPresent()) {
                path = fSecureBundleFile.get().getName();
            } else {
                path = fSecureBundleFilePath.lastSegment();
            }

            String message = MessageFormat.format(Messages.DDSCSettingsEditor_secureBundleReload, path);

            boolean restart =
                MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), getPartName(), message);

            // Accepting saves the current edits and then reopens so the new bundle is read.
            if (restart) {
                saveAndReopen();
            }
        } else {
            fRestartOnActivation = true;
        }
    }

    private void promptConfigReload(String filePath) {

        // Same deferral as the bundle prompt when another editor is active.
        if (getSite().getPage().getActiveEditor().equals(this)) {
            int answer;

            String message =
                MessageFormat.format(Messages.DDSCSettingsEditor_configReload, filePath);
            answer =
                MessageDialog.open(
                    MessageDialog.QUESTION,
                    Display.getCurrent().getActiveShell(),
                    getPartName(),
                    message,
                    0,
                    Messages.DDSCSettingsEditor_error_replace_button_label,
                    Messages.DDSCSettingsEditor_error_dontreplace_button_label);

            // Reloading reopens without saving, discarding edits made in the editor since the last
            // save.
            if (answer == 0) { // Reload
                reopen();
            }
        } else {
            fRestartOnActivation = true;
        }
    }

    private void showPinPackageView() {
        // Only the page with id "PinConfiguration" raises the visualization view, and the raise is
        // posted to run after the current event.
        boolean pinsPageActive =
            getActivePageInstance() instanceof ConfigPageCompositeWrapper
                && ((ConfigPageCompositeWrapper) getActivePageInstance()).getId().equals("PinConfiguration"); //$NON-NLS-1$
        if (pinsPageActive) {
            Display.getCurrent()
                .asyncExec(
                    () -> {
                        bringViewPartToTop("com.velrator.cdt.ddsc.visualization.view"); //$NON-NLS-1$
                    });
        }
    }

    private void bringViewPartToTop(String viewId) {

        // Each missing piece, from the id to the view itself, ends the call quietly.
        if (viewId == null || viewId.isEmpty()) {
            return;
        }

        // get a pointer to the active workbench window
        IWorkbenchWindow wndWorkbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        if (wndWorkbench == null) {
            return;
        }

        // get the active page w/in the selected workbench window
        IWorkbenchPage wbPage = wndWorkbench.getActivePage();

        if (wbPage == null) {
            return;
        }

        // get the view part with the specified view ID (if any)
        IViewPart partPackage = wbPage.findView(viewId);

        // A view that is minimized or maximized is left in its current state.
        if ((partPackage == null) || !partIsRestored(wbPage, partPackage)) {
            return;
        }

        // bring the part w/ the specified view ID to the top of the viewer stack
        wbPage.bringToTop(partPackage);
    }

    private boolean partIsRestored(IWorkbenchPage page, IViewPart part) {
        IWorkbenchPartReference reference = page.getReference(part);
        if (reference != null) {
            // True only for a view in the restored state; an unknown part counts as not restored.
            if (IWorkbenchPage.STATE_RESTORED == page.getPartState(reference)) {
                return true;
            } else return false;
        } else return false;
    }

    @Override
    public void addConfigChangedListener(IDdscVisualizationConfigListener listener) {
        // Listeners are told about every dirty change through notifyDirtyChanged.
        fVisualizationConfigListeners.add(listener);
    }

    @Override
    public void removeConfigChangedListener(IDdscVisualizationConfigListener listener) {
        fVisualizationConfigListeners.remove(listener);
    }

    public boolean isNewFspVersion() {
        // True whenever a replacement version was settled during init.
        if (fNewFspVersion != null) {
            return true;
        }
        return false;
    }

    @Override
    public IEditorInput getEditorInput() {
        // File inputs are wrapped in a DDSCFileEditorInput and all others in a DDSCEditorInput,
        // and a new wrapper is made on each call.
        IEditorInput editorInput = super.getEditorInput();
        // Wrap the input in a DDSC-specific file or generic editor input
        if (editorInput instanceof IFileEditorInput) {
            IFileEditorInput fileEditorInput = (IFileEditorInput) editorInput;
            return new DDSCFileEditorInput(fileEditorInput);
        }
        return new DDSCEditorInput<>(editorInput);
    }

    private String getPotentialNewFspVersion(IEditorInput input) {
        if (input instanceof DDSCEditorInput<?>) {
            DDSCEditorInput<?> editorInput = (DDSCEditorInput<?>) input;
            String forceFspVersion = editorInput.getForceFspVersion();

            // A forced version is used only if SemVersion accepts it; a value such as "abc" is
            // ignored and null returned.
            if (forceFspVersion != null
                && SemVersion.getValidatedVersion(forceFspVersion) != null) {
                return forceFspVersion;
            }
        }

        return null;
    }
}
