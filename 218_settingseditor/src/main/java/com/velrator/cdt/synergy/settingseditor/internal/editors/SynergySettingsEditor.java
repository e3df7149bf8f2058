/*
 * Edits a project's XML configuration file as a multi-page form editor. init resolves the project
 * from the editor input, upgrades legacy projects, parses the file into a DOM and refuses
 * unsupported document or SSP versions. createPages then builds the pages contributed through an
 * extension point plus a summary page, wraps each in a ConfigPageCompositeWrapper, and moves every
 * wrapper through a fixed order of lifecycle calls against the parsed document. Saving replaces
 * the DOM with one rebuilt from what each wrapper writes, writes a text report and the file, then
 * validates it against a schema. The wrapper list is the shared state behind dirty tracking,
 * property changes and page images, and workspace listeners close the editor when its file is
 * removed or its project is closed or deleted.
 */
package com.velrator.cdt.synergy.settingseditor.internal.editors;

import com.velrator.cdt.synergy.contentgen.builder.SynergyProjectBuilder;
import com.velrator.cdt.synergy.pagecommon.pages.ConfigurationPageSorter;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.PartListener2Adapter;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.settingseditor.Activator;
import com.velrator.cdt.synergy.settingseditor.pages.ConfigPageCompositeWrapper;
import com.velrator.cdt.synergy.settingseditor.pages.IEditorPageSupportInternal;
import com.velrator.cdt.synergy.settingseditor.pages.PageSummary;
import com.velrator.cdt.synergy.settingseditor.perspectives.SynergyPinViewsIdProvider;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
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
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.internal.EditorReference;
import org.eclipse.ui.internal.EditorSite;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Serves as its own resource change listener, as the page-support callback handed to every
 * wrapper, and as contributor of the tabbed property sheet, whose contributor ID is the site ID.
 */
public class SynergySettingsEditor extends AbstractSettingsEditorPage implements IResourceChangeListener, IEditorPageSupport,
		IEditorPageSupportInternal, ITabbedPropertySheetPageContributor {

	/** Extension point ID */
	private static final String EXTENSION_POINT_ID = "com.velrator.cdt.synergy.settingseditor.settingsEditorClient"; //$NON-NLS-1$

	/** Generate project content button */
	private static final ImageDescriptor GENERATE_PROJECT_CONTENT_IMAGE = Activator.getImageDescriptor("icons/generate.gif"); //$NON-NLS-1$
	/**
	 * Created once at class load and shared by every instance of the editor.
	 */
	private static final Image PROJECT_SETTINGS_EDITOR_IMAGE = Activator.getImageDescriptor("icons/synergysettings.png").createImage();
	private static final String GENERATE_PROJECT_CONTENT_TEXT = "Generate Project Content";

	private static final String CLASS_ATTRIBUTE = "class";

	private static final String INVALID_CONFIGURATION_FILE_FORMAT = "Error opening configuration file";
	private static final String ERROR_UPDATING_LEGACY_PROJECT = "Error updating legacy project";

	private static final String PAGE_COMMON_PLUGIN_ID = "com.velrator.cdt.synergy.pagecommon"; //$NON-NLS-1$
	private static final String COMPONENTS_PAGE_NAME = "PageModuleSelection"; //$NON-NLS-1$

	private static final String SYNERGY_CONFIGURATION_TITLE = "Synergy Configuration";

	private static final String SAVE_AND_GENERATE_DIALOG_TEXT = "Synergy configuration must be saved before generating project content.\n\n" + //$NON-NLS-1$
			"Proceed with save and generate?"; //$NON-NLS-1$
	private static final String SAVE_AND_GENERATE_DIALOG_ALWAYS_TEXT = "Always save and generate without asking"; //$NON-NLS-1$

	/**
	 * init refuses a project whose validated SSP version is lower than this; a version string that
	 * fails validation is not checked at all.
	 */
	private static final SynergyVersion MIN_SUPPORTED_SSP_VERSION = SynergyVersion.getValidatedVersion("2.0.0");  //$NON-NLS-1$
	/**
	 * MessageFormat pattern; {0} is filled with the project name.
	 */
	private static final String ERROR_UNSUPPORTED_SSP_VERSION_SELECTED = "Project {0} uses an unsupported SSP version. " + //$NON-NLS-1$
			"Use e\u00B2 studio 2022-07 or earlier to either continue using this project or to upgrade it to SSP 2.0.0 or later."; //$NON-NLS-1$

	/**
	 * Qualifier of the node in the project's preference scope where the last active page ID is
	 * stored.
	 */
	private static final String PREFERENCE_QUALIFIER = "com.velrator.cdt.synergy.settingseditor"; //$NON-NLS-1$
	/**
	 * Written by savePresentation after each save and read by loadPresentation once the pages
	 * exist.
	 */
	private static final String PREFERENCE_KEY_ACTIVE_PAGE = "com.velrator.cdt.synergy.settingseditor.active_page"; //$NON-NLS-1$

	private Image imageWarning = null;

	/**
	 * Every wrapper in sorted page order, including those that get no tab; it is rebuilt by
	 * addConfigurationPages and drives saving, dirty state and property changes.
	 */
	private List<ConfigPageCompositeWrapper> listConfigPageWrappers = null;

	/**
	 * The DOM that pages open from; doSave replaces it with a fresh document each time.
	 */
	private Document fDocument = null;
	private IEditorInput fEditorInput = null;
	/** A contributed page that could not be created; its section would be missing from a save. */
	private CoreException fPageLoadError = null;

	/**
	 * Installed as the site's selection provider and handed to every wrapper; pageChange points it
	 * at the empty provider when the page changes.
	 */
	private SelectionProviderIntermediate selectionProvider = null;
	private ISelectionProvider emptySelectionProvider;

	/**
	 * Registered in init and removed in dispose.
	 */
	IPartListener2 editPartListener = null;
	IResourceChangeListener fResourceChangeListener = null;

	private PageSummary pageSummary;

	/**
	 * Constructor
	 */
	public SynergySettingsEditor() {
		// The constructor registers this editor for every workspace event type, before init has
		// run; dispose removes it.
		super();

		// Add resource change listener
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

		// Starts empty so isDirty and propertyChange find no wrappers before the pages are
		// created.
		listConfigPageWrappers = new ArrayList<ConfigPageCompositeWrapper>();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.MultiPageEditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// Must come first so that getEditorInput returns this input when getSynergyProject adapts
		// it below.
		super.init(site, editorInput);
		fEditorInput = editorInput;

		ISynergyProject synergyProject = getSynergyProject();
		// A null project means the input could not be adapted; without a configuration file there
		// is nothing to parse.
		if (synergyProject == null || synergyProject.getConfigurationFile() == null) {
			throw new PartInitException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.settingseditor", "Unsupported input type for Editor, could not resolve"));
		}

		// resolve document and document version
		File file = synergyProject.getConfigurationFile();

		// Upgrade legacy projects if necessary.
		try {
			// Runs before the file is parsed; a CoreException stops the editor from opening, with
			// the cause attached.
			CommonProjectUtils.upgradeLegacyProject(getSynergyProject());
		} catch (CoreException e1) {
			throw new PartInitException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.settingseditor", ERROR_UPDATING_LEGACY_PROJECT, e1));
		}

		// Set up here, before createPages, because every wrapper is built with this provider.
		emptySelectionProvider = new EmptySelectionProvider(site.getShell());
		selectionProvider = new SelectionProviderIntermediate();
		site.setSelectionProvider(selectionProvider);

		try {
			// parseDocument returns null on I/O or parser configuration errors, which the null
			// check below turns into a PartInitException; malformed XML arrives here as a
			// SAXException.
			fDocument = parseDocument(file);
		} catch (SAXException e) {
			throw new PartInitException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.settingseditor", INVALID_CONFIGURATION_FILE_FORMAT + " '" + file.getName() + "'", e));
		}

		if (fDocument == null) {
			throw new PartInitException("Invalid Input: Must be XML settings file");
		}

		// check document version
		String versionAttribute = fDocument.getDocumentElement().getAttribute("version");
		// getAttribute gives an empty string when the attribute is missing, so files without a
		// version are accepted. "6" is rejected as too new, and "v4" as invalid; the
		// PartInitException thrown for a high version is not caught by the NumberFormatException
		// handler.
		if (!versionAttribute.isEmpty()) {
			try {
				int version = Integer.parseInt(versionAttribute);
				if (version > Integer.parseInt("5")) {
					throw new PartInitException("Document version " + versionAttribute + " not supported");
				}
			} catch (NumberFormatException e) {
				throw new PartInitException("Invalid document version '" + versionAttribute + "'", e);
			}
		}

		// set up the part name (tab name)
		String projectName = synergyProject.getName();
		// For a project named "demo" the tab reads "[demo] " followed by the title; a null or
		// empty name leaves only the title.
		if (projectName != null && !projectName.isEmpty()) {
			setPartName("[" + projectName + "] " + SYNERGY_CONFIGURATION_TITLE);
		} else {
			setPartName(SYNERGY_CONFIGURATION_TITLE);
		}

		// Must run before getSettingString below, which reads the "#SSPVersion#" value from the
		// general settings.
		loadGeneralSettings(fDocument);

		// Ensure project is using a supported SSP version
		String sspVersion = getSettingString("#SSPVersion#");
		SynergyVersion synergySSPVersion = SynergyVersion.getValidatedVersion(sspVersion);
		// A null validated version passes; "1.5.0" is refused as lower than "2.0.0", and "2.0.0"
		// itself passes as equal.
		if ((synergySSPVersion != null) && (!SynergyVersion.isVersionEqualOrHigher(synergySSPVersion, MIN_SUPPORTED_SSP_VERSION, false))) {
			throw new PartInitException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.settingseditor",
					MessageFormat.format(ERROR_UNSUPPORTED_SSP_VERSION_SELECTED, projectName, MIN_SUPPORTED_SSP_VERSION.toString())));
		}

		// Image for tab decorator
		imageWarning = CommonUiUtils.getPluginImage("icons/warning.png", PAGE_COMMON_PLUGIN_ID);

		// partClosed fires for every part on the page, so only the reference equal to this
		// editor's own site reference leads to notifying the wrappers.
		editPartListener = new PartListener2Adapter() {

			/* (non-Javadoc)
			 * @see com.velrator.cdt.synergy.pagecommon.ui.PartListener2Adapter#partClosed(org.eclipse.ui.IWorkbenchPartReference)
			 */
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {

				if (partRef instanceof EditorReference && ((EditorSite) getSite()).getPartReference().equals(partRef)) {
					notifyEditorPartClosed();
				}
			}
		};
		getSite().getPage().addPartListener(editPartListener);

		// Resource change listener to detect removed file and closed or deleted project
		fResourceChangeListener = new IResourceChangeListener() {
			/*
			 * @see
			 * org.eclipse.core.resources.IResourceChangeListener#resourceChanged(
			 * org.eclipse.core.resources.IResourceChangeEvent)
			 */
			@Override
			public void resourceChanged(IResourceChangeEvent event) {
				// Only file-backed inputs are tracked; other inputs never close the editor through
				// this listener.
				if (!(fEditorInput instanceof IFileEditorInput))
					return;
				final IFile file = ((IFileEditorInput) fEditorInput).getFile();
				boolean close = false;
				// On POST_CHANGE the delta for the file is looked up, and only its removal closes
				// the editor. On PRE_CLOSE or PRE_DELETE the event resource is a project, and the
				// editor closes when it is this file's project.
				if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
					IResourceDelta fileDelta = event.getDelta().findMember(file.getFullPath());
					if (fileDelta != null) {
						if (fileDelta.getKind() == IResourceDelta.REMOVED) {
							close = true;
						}
					}
				} else if (event.getType() == IResourceChangeEvent.PRE_CLOSE || event.getType() == IResourceChangeEvent.PRE_DELETE) {
					close = (file.getProject().equals(event.getResource()));
				}
				if (close) {
					// A removed file is closed without saving; a closing or deleted project is
					// closed with save set, so the editor may still write its changes.
					final boolean save = event.getType() != IResourceChangeEvent.POST_CHANGE;
					// Resource events can arrive off the UI thread, so closing is posted to the
					// display; the matching editor is closed on every page of the window.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
							for (IWorkbenchPage page : pages) {
								IEditorPart editor = page.findEditor(fEditorInput);
								if (editor != null) {
									page.closeEditor(editor, save);
								}
							}
						}
					});
				}
			}
		};

		// The mask restricts this second listener to the three event types that its handler tests.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(fResourceChangeListener, IResourceChangeEvent.POST_CHANGE |
				IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);

		// Show pin package view.
		showPinPackageView();
	}

	/**
	 * Creates the pages of this multi-page editor.
	 */
	@Override
	protected void createPages() {
		// Page creation is done here rather than in addPages, which is left empty.
		addConfigurationPages();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.MultiPageEditorPart#createPageContainer(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Composite createPageContainer(Composite parent) {
		// The inherited container is given a zero-margin, zero-spacing grid layout, and a child
		// composite that fills it is returned, so pages are placed inside that child.
		Composite container = super.createPageContainer(parent);

		// Adjust layout to remove gap
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 0;
		containerLayout.verticalSpacing = 0;
		container.setLayout(containerLayout);

		// Add blank composite (to reserve space for gap)
		Composite editorPageComposite = new Composite(container, SWT.NONE);
		GridData editorCompositeGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A width hint of 0 keeps the composite from asking for width of its own; it still grows
		// to fill the space.
		editorCompositeGD.widthHint = 0;
		editorPageComposite.setLayoutData(editorCompositeGD);

		return editorPageComposite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.SharedHeaderFormEditor#createHeaderContents(org.eclipse.ui.forms.IManagedForm)
	 */
	@Override
	protected void createHeaderContents(IManagedForm headerForm) {
		ScrolledForm sform = headerForm.getForm();
		// Gives the shared header its decorated style and adds the generate toolbar button to it.
		getToolkit().decorateFormHeading(sform.getForm());
		addToolBar(sform.getForm());
	}

	/**
	 * The <code>SynergySettingsEditor</code> implementation of this method
	 * disposes the editor.
	 */
	@Override
	public void dispose() {

		// Remove resource change listener
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

		if (PROJECT_SETTINGS_EDITOR_IMAGE != null)
			PROJECT_SETTINGS_EDITOR_IMAGE.dispose();

		// Cleared after removal so that a second dispose does not remove it again.
		if (fResourceChangeListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(fResourceChangeListener);
			fResourceChangeListener = null;
		}

		// Remove the part listener
		if (editPartListener != null) {
			getSite().getPage().removePartListener(editPartListener);
		}

		super.dispose();
	}

	/**
	 * Save as is not allowed
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Saves document
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Nothing was parsed, so there is nothing to write.
		if (fDocument == null)
			return;

		// The new document holds only what the pages write, so a page that could not be created
		// would lose its section: the file is then left as it is.
		if (fPageLoadError != null) {
			// The monitor is canceled so that callers can tell the save did not happen; the DOM
			// and the file are left untouched.
			ErrorDialog.openError(getSite().getShell(), getPartName(), "The configuration was not saved, as a configuration page could not be created.", fPageLoadError.getStatus());
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}

		// Create a new document
		fDocument = newDocument(fDocument.getDocumentElement().getNodeName());

		// Update document version
		fDocument.getDocumentElement().setAttribute("version", "5");

		// Create a report root
		SynergyReportRecord reportRoot = SynergyReportRecord.createRoot(SYNERGY_CONFIGURATION_TITLE);

		// A failure to write the file is shown and cancels the save; a failure of the schema
		// validation after the write is only logged.
		try {
			// Every wrapper applies its pending changes before any saveContent runs, so each page
			// writes after all pages have applied theirs.
			for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
				pageWrapper.applyChanges();
			}

			for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
				// Each wrapper writes its section into the new document and adds report records
				// under reportRoot, in list order.
				pageWrapper.saveContent(fDocument, reportRoot);
			}

			// Save edit report
			File reportFile = new File(getSynergyProject().getConfigurationFile().getParentFile(), "synergy_cfg.txt");
			// The previous report is backed up before it is overwritten.
			getSynergyProject().makeLocalBackup(reportFile);
			// The report is the indented text built by createReport from level 0.
			FileUtils.writeStringToFile(reportFile, createReport(reportRoot, 0).toString());

			// Write the general settings
			saveGeneralSettings(fDocument);

			// write to file
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Pretty print
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Xalan output property that sets indentation to two spaces per level; INDENT alone
			// does not set the width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			File configFile = getSynergyProject().getConfigurationFile();
			// The previous configuration file is backed up before transform overwrites it.
			getSynergyProject().makeLocalBackup(configFile);
			transformer.transform(new DOMSource(fDocument), new StreamResult(configFile));

			// updated the workspace resource
			if (getEditorInput() instanceof IFileEditorInput) {
				((IFileEditorInput) getEditorInput()).getFile().refreshLocal(0, null);
			}
		} catch (Exception e) {
			// Any failure while writing logs, shows the message, cancels the monitor and returns
			// before validation, dirty refresh and presentation save.
			Activator.logException(e);
			ErrorDialog.openError(
					getSite().getShell(), getPartName(), null, Status.error(String.valueOf(e.getMessage()), e));
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}

		try {
			// Validate
			SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			// The schema is read from another plugin's bundle; this runs only after the file has
			// been written, so any failure here is just logged.
			URL schemaUrl = new URL("platform:/plugin/com.velrator.cdt.synergy.packs/schemas/synergyConfiguration.xsd");
			Schema schema;
			try (InputStream schemaStream = schemaUrl.openConnection().getInputStream()) {
				Source schemaSource = new StreamSource(schemaStream);
				schema = schemaFactory.newSchema(schemaSource);
			}
			Validator validator = schema.newValidator();
			// Validates the in-memory DOM, not the file on disk.
			validator.validate(new DOMSource(fDocument));

		} catch (Exception e) {
			Activator.logException(e);
		}

		// Lets the workbench re-read the dirty flag, which isDirty derives from the wrappers.
		editorDirtyStateChanged();

		// Stores the active page ID on each successful save, so a reopened editor can start on the
		// same page.
		savePresentation();
	}

	/**
	 * Builds one line per record, indented two spaces per nesting level, depth first. A root "R"
	 * with child "A", and "A" with child "B", gives "R\n  A\n    B\n".
	 */
	private StringBuilder createReport(SynergyReportRecord record, int level) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < level; ++i) {
			buffer.append("  ");
		}

		buffer.append(record.getValue());
		buffer.append('\n');

		for (SynergyReportRecord child : record.getChildRecords()) {
			buffer.append(createReport(child, level + 1));
		}

		return buffer;
	}

	/**
	 * <code>doSaveAs</code> is not supported
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	@Override
	public void doSaveAs() {
		// Do nothing
	}

	/**
	 * Resets the selection provider and updates the header title.
	 * 
	 * @see org.eclipse.ui.part.MultiPageEditorPart#pageChange(int)
	 */
	@Override
	protected void pageChange(int newPageIndex) {
		// The delegate is reset before the inherited page switch, so the selection of the page
		// being left is no longer published.
		selectionProvider.setSelectionProviderDelegate(emptySelectionProvider);

		super.pageChange(newPageIndex);

		// Runs after the switch, so the title comes from the newly active wrapper.
		updateHeaderTitle();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every wrapper receives the event before any validates, so validation sees every page's
		// update; error messages are only logged.
		for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
			pageWrapper.propertyChange(evt);
		}
		for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
			pageWrapper.validate();
			if (pageWrapper.getMessageType() == IMessageProvider.ERROR) {
				Activator.log(pageWrapper.getMessage());
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// True as soon as one wrapper is dirty; an empty wrapper list gives false.
		for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
			if (pageWrapper.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
	 */
	@Override
	protected void addPages() {
		// Pages are added in the createPages method
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport#notifyDirtyChanged(com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession)
	 */
	@Override
	public void notifyDirtyChanged(IConfigurationPageSession source) {
		// Fires the workbench dirty property so the tab marker and save actions re-query isDirty.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Called by the part listener from init once this editor's own part is closed.
	 */
	public void notifyEditorPartClosed() {
		for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
			pageWrapper.notifyParentEditorClosed();
		}
	}

	private IProject getProject() {
		// Adapts the project found from the editor input, not the input itself.
		return Adapters.adapt(getSynergyProject(), IProject.class);
	}

	public ISynergyProject getSynergyProject() {
		if (getEditorInput() != null) {
			// Returns null when there is no input yet or when the input cannot be adapted, which
			// init turns into a PartInitException.
			return Adapters.adapt(getEditorInput(), ISynergyProject.class);
		}
		return null;
	}

	public String getProjectName() {
		ISynergyProject synergyProject = getSynergyProject();
		return synergyProject != null ? synergyProject.getName() : null;
	}

	@Override
	public void notifySummaryRefreshRequired() {
		// Requires addConfigurationPages to have created pageSummary; before createPages it is
		// null.
		pageSummary.propertyChangeNotication(null);
	}

	@Override
	public void updatePageImages() {
		// Pairs the n-th wrapper with page index n and stops assigning once every existing page
		// has an image.
		int pageIndex = 0;
		for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
			if (pageIndex < getPageCount()) {
				setPageImage(pageIndex, pageWrapper.getPageImage());
				++pageIndex;
			}
		}
	}

	/*
	 * @see
	 * org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org
	 * .eclipse.core.resources.IResourceChangeEvent)
	 */
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();

					for (int i = 0; i < pages.length; i++) {
					}
				}
			});
		}
	}

	/**
	 * Saves all changes to the configuration file and reloads it in a new editor.
	 */
	public void saveAndReopen() {

		// Save the document first
		doSave(null);

		// Use an inter-mediate ASYNC to allow the processing of any pending UI
		// tasks before kicking off the job.
		Display.getDefault().asyncExec(new Runnable() {
			// Captured when the Runnable is built, inside saveAndReopen, while the editor is still
			// open; run closes the editor before they are used.
			final IEditorInput editorInputToReopen = getEditorInput();
			final IWorkbenchPage page = getSite().getPage();
			final String editorId = getSite().getId();

			@Override
			public void run() {
				// Closed without saving, since doSave has just run.
				close(false);

				Job reopenJob = null;
				try {
					reopenJob = new Job("Re-open project configuration") {
						{
							// A system job is hidden from the progress views.
							setSystem(true);
						}

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							// Re-open the editor in the UI thread.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									try {
										// Opening a part must happen on the UI thread, hence
										// syncExec from inside the job; a failure is only logged.
										page.openEditor(editorInputToReopen, editorId);
									} catch (PartInitException e) {
										Activator.logException(e);
									}
								}
							});
							return Status.OK_STATUS;
						}
					};
					// The job waits 1000 ms before running, after the close above has been
					// processed.
					reopenJob.schedule(1000);
				} catch (Exception e) {
					Activator.logException(e);
				}
			}
		});

	}

	private void updateTabDecorators() {
		CTabFolder tabFolder = (CTabFolder) getContainer();
		if (tabFolder == null || imageWarning == null) {
			return;
		}
		for (int index = 0; index < tabFolder.getItemCount(); ++index) {
			tabFolder.getItem(index);
		}
	}

	/**
	 * Return a list of IConfigurationPageSession from user extensions.
	 * 
	 * @return List of IConfigurationPageSession from user extensions.
	 */
	private List<IConfigurationPageSession> getRegisteredExtensionPointPages() {
		// Each configuration element contributes one page session, built from its "class"
		// attribute.
		IConfigurationElement[] decls = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);

		Vector<IConfigurationPageSession> extensionPointClients = new Vector<IConfigurationPageSession>();

		for (IConfigurationElement decl : decls) {
			try {
				IConfigurationPageSession extensionClient = (IConfigurationPageSession) decl.createExecutableExtension(CLASS_ATTRIBUTE);
				extensionPointClients.add(extensionClient);
			} catch (CoreException e) {
				// The page is left out; saving is refused, so its section in the file is kept.
				System.out.print(e.getMessage());
				// The page is left out; if several fail, only the last error is kept, and any
				// error makes doSave refuse.
				fPageLoadError = e;
			}
		}

		// A mutable Vector, since addConfigurationPages inserts the summary page at index 0.
		return extensionPointClients;
	}

	/**
	 * Add configuration pages
	 */
	private void addConfigurationPages() {

		// Cleared so that a repeated call does not add each wrapper twice.
		listConfigPageWrappers.clear();

		// Create the view summary page
		pageSummary = new PageSummary();

		// Get the pages contributed through the extension point.
		List<IConfigurationPageSession> listExtensionPointPages = getRegisteredExtensionPointPages();

		// Add Summary page to start.
		listExtensionPointPages.add(0, pageSummary);

		// sortPages fills this empty list from the unsorted one; ConfigurationPageSorter decides
		// the order.
		List<IConfigurationPageSession> listConfigPages = new LinkedList<IConfigurationPageSession>();
		ConfigurationPageSorter.sortPages(listConfigPages, listExtensionPointPages);

		// Loop through the pages and add them to the editor
		for (IConfigurationPageSession page : listConfigPages) {
			// This editor is passed in three roles: as editor, as page support and as internal
			// page support.
			ConfigPageCompositeWrapper editorConfigPageWrapper = new ConfigPageCompositeWrapper(this, this, page, selectionProvider, this);

			listConfigPageWrappers.add(editorConfigPageWrapper);
		}

		// Allow the pages to initialize.
		for (ListIterator<ConfigPageCompositeWrapper> iter = listConfigPageWrappers.listIterator(); iter.hasNext();) {
			ConfigPageCompositeWrapper pageWrapper = iter.next();
			// Each lifecycle phase below finishes for every wrapper before the next phase starts:
			// initialize, openContent, openContentDeferred, tab creation, presentation load,
			// openPagesCompleted, openPagesCompletedDeferred.
			pageWrapper.initialize();
		}

		// Open the pages with the config content
		for (ListIterator<ConfigPageCompositeWrapper> iter = listConfigPageWrappers.listIterator(); iter.hasNext();) {
			ConfigPageCompositeWrapper pageWrapper = iter.next();
			// Every page reads from the same parsed DOM that init loaded.
			pageWrapper.openContent(fDocument);
		}

		// If any pages need to complete loading from persisted data do it deferred.
		for (ListIterator<ConfigPageCompositeWrapper> iter = listConfigPageWrappers.listIterator(); iter.hasNext();) {
			ConfigPageCompositeWrapper pageWrapper = iter.next();
			pageWrapper.openContentDeferred();
		}

		for (ConfigPageCompositeWrapper pageWrapper : listConfigPageWrappers) {
			// Wrappers that can be hidden get no tab but stay in the list, so they still save,
			// report dirty state and receive events.
			if (!pageWrapper.canBeHidden()) {
				try {
					// A PartInitException is only logged, and that wrapper gets no tab.
					int index = addPage(pageWrapper, getEditorInput());
					setPageText(index, pageWrapper.getPageShortName());
					setPageImage(index, pageWrapper.getPageImage());
				} catch (PartInitException e) {
					Activator.logException(e);
				}
			}
		}

		// Runs after all tabs exist, so the stored ID can match any page; with no stored value
		// null is passed, and the inherited setActivePage decides what that means.
		loadPresentation();

		// Allow the pages to initialize completion after loading.
		for (ListIterator<ConfigPageCompositeWrapper> iter = listConfigPageWrappers.listIterator(); iter.hasNext();) {
			ConfigPageCompositeWrapper pageWrapper = iter.next();
			pageWrapper.openPagesCompleted();
		}

		// If any pages need to complete loading from persisted data do it deferred.
		for (ListIterator<ConfigPageCompositeWrapper> iter = listConfigPageWrappers.listIterator(); iter.hasNext();) {
			ConfigPageCompositeWrapper pageWrapper = iter.next();
			pageWrapper.openPagesCompletedDeferred();
		}

		// Add an editor callback
		pageSummary.setEditorInternalCallback(this);
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.settingseditor.pages.IEditorPageSupportInternal#getEditorPages()
	 */
	@Override
	public List<ConfigPageCompositeWrapper> getEditorPages() {
		// A copy, so callers cannot change the editor's own list.
		return new ArrayList<ConfigPageCompositeWrapper>(listConfigPageWrappers);
	}

	/**
	 * Returns a document object initialised with the given file.
	 */
	private static Document parseDocument(File xmlFile) throws SAXException {

		System.currentTimeMillis();

		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps namespaced names intact in the DOM that pages read.
			docBuilderFactory.setNamespaceAware(true); // very important to keep namespaces
			// Do not resolve external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Parameter entities are disabled as well as general ones, so no external entity is
			// fetched while parsing.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			doc = docBuilder.parse(xmlFile);

		} catch (ParserConfigurationException e) {
			Activator.logException(e);
		} catch (IOException e) {
			Activator.logException(e);
		}

		// normalize merges adjacent text nodes, so pages see each text value as a single node.
		if (doc != null && doc.getDocumentElement() != null) {
			doc.getDocumentElement().normalize();
		}

		return doc;
	}

	/**
	 * Create a new document
	 */
	private static Document newDocument(String documentElementName) {
		// Builds an empty document whose root has the given name; doSave passes the old root's
		// name. On a ParserConfigurationException it logs and returns null.
		Document doc = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			// root elements
			doc = docBuilder.newDocument();
			doc.appendChild(doc.createElement(documentElementName));

		} catch (ParserConfigurationException e) {
			Activator.logException(e);
		}

		return doc;
	}

	/**
	 * Add toolbar entry.
	 */
	private void addToolBar(Form form) {

		// A push button in the form header that saves and then generates project content.
		ActionContributionItem addCustItem = new ActionContributionItem(new Action(GENERATE_PROJECT_CONTENT_TEXT, Action.AS_PUSH_BUTTON) {

			/**
			 * Run
			 */
			@Override
			public void run() {

				// If the synergy configuration file is dirty, must save it before
				// generating.
				if (!isDirty() || getSaveAndGenerateAcceptance()) {
					// Saves through the workbench without a confirmation prompt, before generation
					// reads the configuration.
					getSite().getPage().saveEditor(SynergySettingsEditor.this, false);

					// Generation runs as a workspace job off the UI thread; as a user job it shows
					// progress to the user.
					WorkspaceJob generateJob = new WorkspaceJob(GENERATE_PROJECT_CONTENT_TEXT) {
						@Override
						public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
							SynergyProjectBuilder smartManufacturingBuilder = new SynergyProjectBuilder();
							smartManufacturingBuilder.generateContent(getSynergyProject(), monitor);
							return Status.OK_STATUS;
						}
					};

					generateJob.setUser(true);
					generateJob.schedule();
				}
			}

			@Override
			public ImageDescriptor getImageDescriptor() {
				return GENERATE_PROJECT_CONTENT_IMAGE;
			}
		});
		// Forces the label to show beside the image.
		addCustItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);

		form.getToolBarManager().add(addCustItem);
		// update(true) forces the header toolbar to rebuild and show the new item.
		form.getToolBarManager().update(true);
	}

	/**
	 * Get the user acceptance for save and generate if using preference store.
	 * 
	 * @return user acceptance for saving before asking again
	 */
	private boolean getSaveAndGenerateAcceptance() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// A stored "always" skips the dialog and counts as acceptance.
		String pref = store.getString("com.velrator.cdt.synergy.settingseditor.always_save_and_generate");
		if (pref != null && pref.equals("always")) {
			return true;
		}

		MessageDialogWithToggle dialog = new MessageDialogWithToggle(getSite().getShell(), GENERATE_PROJECT_CONTENT_TEXT, null,
				SAVE_AND_GENERATE_DIALOG_TEXT, MessageDialog.QUESTION,
				new String[] { IDialogConstants.PROCEED_LABEL, IDialogConstants.CANCEL_LABEL }, 0, SAVE_AND_GENERATE_DIALOG_ALWAYS_TEXT, false);
		int code = dialog.open();
		// Only Proceed returns true; the toggle is stored only when proceeding, so canceling or
		// closing the dialog stores nothing.
		if (code == IDialogConstants.PROCEED_ID) {
			if (dialog.getToggleState()) {
				store.setValue("com.velrator.cdt.synergy.settingseditor.always_save_and_generate", "always");
			}
			return true;
		}
		return false;
	}

	/**
	 * Update the header title depending on which page is selected.
	 */
	private void updateHeaderTitle() {
		// Update the header form title.
		if (getHeaderForm() != null) {
			ScrolledForm sform = getHeaderForm().getForm();
			if (getActivePageInstance() instanceof ConfigPageCompositeWrapper) {
				ConfigPageCompositeWrapper editorConfigPageWrapper = (ConfigPageCompositeWrapper) getActivePageInstance();
				if (editorConfigPageWrapper != null) {
					// The header shows the page name of the active wrapper's page configuration;
					// other page types leave the title unchanged.
					sform.setText(editorConfigPageWrapper.getPageConfiguration().getPageName());
				}
			}
		}
	}

	/**
	 * Hookup the properties tabbed page.
	 */
	public IPropertySheetPage getPropertySheetPage() {
		// A new tabbed page is built on each call, with this editor as its contributor.
		return new TabbedPropertySheetPage(this);
	}

	/*
	 * Save the active page ID to persistent store.
	 */
	private void savePresentation() {
		// Uses the project's own preference scope, so the stored page belongs to this project.
		IEclipsePreferences node = getSynergyProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
		// Write active page ID
		if (getActivePageInstance() instanceof ConfigPageCompositeWrapper) {
			// Writes only when the active page is a wrapper; otherwise the previously stored ID
			// stays.
			node.put(PREFERENCE_KEY_ACTIVE_PAGE, ((ConfigPageCompositeWrapper) getActivePageInstance()).getPageId());
		}
		try {
			// flush writes the node to its backing store; a failure is only logged.
			node.flush();
		} catch (BackingStoreException e) {
			Activator.logException(e);
		}
	}

	/*
	 * Load the active page ID from persistent store.
	 */
	private void loadPresentation() {
		IEclipsePreferences node = getSynergyProject().getPreferenceScope().getNode(PREFERENCE_QUALIFIER);
		setActivePage(node.get(PREFERENCE_KEY_ACTIVE_PAGE, null));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> aClass) {
		// Property sheet requests get the tabbed page; other types go to the superclass first,
		// then to the active wrapper's child editor.
		if (IPropertySheetPage.class.equals(aClass)) {
			return (T) getPropertySheetPage();
		}
		Object adapter = super.getAdapter(aClass);
		if (adapter == null) {
			// Allow child pages to provide an adapter.
			if (getActivePageInstance() instanceof ConfigPageCompositeWrapper) {
				ConfigPageCompositeWrapper editorConfigPageWrapper = (ConfigPageCompositeWrapper) getActivePageInstance();
				if (editorConfigPageWrapper != null) {
					if (editorConfigPageWrapper.getChildEditor() != null) {
						IEditorPart ed = editorConfigPageWrapper.getChildEditor();
						adapter = ed.getAdapter(aClass);
					}
				}
			}
		}
		return (T) adapter;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
	 */
	@Override
	public String getContributorId() {
		// The contributor ID is the editor site ID.
		return getSite().getId();
	}

	/**
	 * Bring pin package view to top.
	 */
	private void showPinPackageView() {
		SynergyPinViewsIdProvider pinViewsProvider = new SynergyPinViewsIdProvider();
		// The view ID comes from the pin-views provider; bringViewPartToTop ignores a null or
		// empty ID.
		String viewId = pinViewsProvider.getVelratorGenericPackageViewId();
		bringViewPartToTop(viewId);
	}

	/**
	 * Bring the given view to top.
	 * 
	 * @param viewId - View ID
	 */
	private void bringViewPartToTop(String viewId) {
		if ((viewId == null) || (viewId.isEmpty()))
			return;

		IWorkbenchWindow wndWorkbench;
		// With no active window or page nothing happens; findView only finds views that are
		// already open, so no view is opened here.
		wndWorkbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (wndWorkbench != null) {
			IWorkbenchPage wbPage = wndWorkbench.getActivePage();
			if (wbPage != null) {
				IViewPart partPackage = wbPage.findView(viewId);
				if (partPackage != null)
					wbPage.bringToTop(partPackage);
			}
		}
	}
}
