/*
 * Builds the wizard page that lists predefined project templates for the device, board and SSP
 * version held in the shared settings, and records the user's choice. createContents first copies
 * those three settings into a ProjectTemplateModel, then gives the model to a list viewer whose
 * content provider, filter and sorter decide what is shown. Selecting an entry stores the template
 * in the settings under "#PredefinedProjectTemplate#". Property-change notifications for device,
 * board or SSP version update the model and refresh the list. validate turns the list state into a
 * message that getMessage and getMessageType return.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.PGCProjTypeContentProvider;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.PGCProjTypeControlListViewer;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.PGCProjTypeFilter;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.PGCProjTypeSorter;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.ProjectTemplateModel;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Document;

/**
 * Subclasses only choose the PageMode, and the mode decides whether the code-generation group is
 * built.
 */
public abstract class AbstractPagePredefinedProjectTemplate implements IConfigurationPage {

	/************************************************
	 * Configuration Page Definitions
	 *************************************************/
	private static final String pageId = "PredefinedProjectTemplate";		//$NON-NLS-1$
	private static final String pageName = "Project Template";				//$NON-NLS-1$
	private static final String pageDescription = "Select the type of project you wish to create.";	//$NON-NLS-1$
	private static final String pageIdPrecedingThis = "";				//$NON-NLS-1$

	/*************************************************
	 * Page property Constants
	 *************************************************/

	// Error Messages
	private String ERROR_NO_PREDEFINED_PROJECT_TEMPLATES_AVAILABLE = "No project templates available for selected device and board."; //$NON-NLS-1$
	private String ERROR_NO_PREDEFINED_PROJECT_TEMPLATES_SELECTED = "No project template has been selected."; //$NON-NLS-1$

	/*************************************************
	 * Widgets and variables
	 *************************************************/
	private PGCProjTypeControlListViewer viewer;
	/**
	 * Last value seen by the post-selection listener; null until a template is picked, or after
	 * the selection stops being a template.
	 */
	private PredefinedProjectTemplate selectedProjectTemplate = null;
	private ProjectTemplateModel modelProjectTemplate;
	/**
	 * Copies of the settings values, filled by initTemplatesModel and replaced by property-change
	 * notifications that carry non-null values.
	 */
	private String selectedDevice = ""; //$NON-NLS-1$
	private String selectedBoard = ""; //$NON-NLS-1$
	private String selectedSSPVersion = ""; //$NON-NLS-1$
	/**
	 * Must be set before createContents for the model to be initialised; while it is null, the
	 * page builds without model initialisation and writes no settings.
	 */
	private IConfigurationSettingsProvider settingsProvider = null;
	private IWizardPageSupport parentCallback = null;
	private Composite content = null;
	boolean isDirty = false;
	/**
	 * Result of the last validate call; null with NONE until validate first runs.
	 */
	private String message = null;
	private int messageType = IMessageProvider.NONE;
	private PageMode pageMode;

	/**
	 * Only PROJECT_GENERATOR and FILE_GENERATOR pass the assertion; FILE_EDITOR makes Assert throw
	 * an AssertionFailedException.
	 */
	public AbstractPagePredefinedProjectTemplate( PageMode pageMode ) {
		Assert.isTrue( PageMode.GENERATORS.contains( pageMode ) );
		this.pageMode = pageMode; 
		modelProjectTemplate = new ProjectTemplateModel();
	}
	
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
	}

	public void setConfigurationPageSupport(IWizardPageSupport parentCallback) {
		this.parentCallback = parentCallback;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPageShortName() {
		return getPageName();
	}

	public String getPageDescription() {
		return pageDescription;
	}

	public String getPageIdPreceding() {
		return pageIdPrecedingThis;
	}

	/**
	 * Initialise default settings in the settings Provider
	 */
	protected void initDefault() {

		// The formatter defaults to on, matching the checkbox's initial state; in file-generator
		// mode no checkbox is built, so the setting stays true.
		if (settingsProvider != null) {
			settingsProvider.putSetting("#UseSynergyFormatter#", true ); //$NON-NLS-1$
		}
		initTemplatesModel();
	}
	
	/**
	 * Create the contents of the composite.
	 * 
	 * @param parent
	 */
	public Control createContents(Composite parent) {

		// Runs before the viewer is built, so the model already holds the current device, board
		// and SSP version when setInput is called.
		initDefault();

		content = new Composite(parent, SWT.NONE); content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1)); content.setLayout(
				new GridLayout(1, false));

		Group groupProjectTemplateSelection = new Group(content, SWT.SHADOW_IN);
		groupProjectTemplateSelection.setText("Project Template Selection");
		GridData gd_layoutData = new GridData();
		gd_layoutData.verticalAlignment = GridData.FILL;
		gd_layoutData.horizontalAlignment = GridData.FILL;
		gd_layoutData.grabExcessHorizontalSpace = true;
		gd_layoutData.grabExcessVerticalSpace = true;
		groupProjectTemplateSelection.setLayoutData(gd_layoutData);
		GridLayout gd_layout = new GridLayout(1, false);
		groupProjectTemplateSelection.setLayout(gd_layout);

		viewer = new PGCProjTypeControlListViewer(groupProjectTemplateSelection, SWT.BORDER);

		ScrolledComposite ch = viewer.getControl();
		GridData GD = new GridData(GridData.FILL,GridData.FILL, true, true,1,1);
		// A zero height hint keeps the list's own preferred height out of the layout; it still
		// fills the space given by grabExcessVerticalSpace.
		GD.heightHint = 0;
		ch.setLayoutData(GD);

		// Post-selection events report the settled selection; the value written may be null when
		// nothing, or a non-template element, is selected.
		viewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				PredefinedProjectTemplate selected = getSelectedProjectTemplate();
				selectedProjectTemplate = selected;
				if (settingsProvider != null)
					settingsProvider.putSetting("#PredefinedProjectTemplate#",
							selectedProjectTemplate);
			}
		});

		viewer.setShowImages(true);
		viewer.setContentProvider(new PGCProjTypeContentProvider());
		viewer.setFilters(new ViewerFilter[] { new PGCProjTypeFilter() });
		viewer.setSorter(new PGCProjTypeSorter());

		// JFace needs the content provider set before setInput, so this call stays after the
		// provider, filter and sorter are configured.
		viewer.setInput(modelProjectTemplate);
		viewer.refresh();

		// Only project generation offers the formatter option; the file-generator page leaves
		// "#UseSynergyFormatter#" at the default from initDefault.
		if( pageMode == PageMode.PROJECT_GENERATOR) {
			Group groupCodeGenerationOptions = new Group(content, SWT.SHADOW_IN);
			groupCodeGenerationOptions.setText("Code Generation Settings");
			gd_layoutData = new GridData();
			gd_layoutData.verticalAlignment = GridData.FILL;
			gd_layoutData.horizontalAlignment = GridData.FILL;
			gd_layoutData.grabExcessHorizontalSpace = true;
			gd_layoutData.grabExcessVerticalSpace = false;
			groupCodeGenerationOptions.setLayoutData(gd_layoutData);
			GridLayout gd_layout_codeGenOptions = new GridLayout(1, false);
			groupCodeGenerationOptions.setLayout(gd_layout_codeGenOptions);
	
			final Button btnFormatter = new Button(groupCodeGenerationOptions, SWT.CHECK);
			btnFormatter.setText("Use Synergy Code Formatter");
			// Starts checked to agree with the true default; each toggle writes the new state to
			// the settings.
			btnFormatter.setSelection(true);
	
			btnFormatter.addSelectionListener(new SelectionListener() {
	
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (settingsProvider != null) {
						settingsProvider.putSetting("#UseSynergyFormatter#",
								btnFormatter.getSelection());
					}
				}
	
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// Do nothing
				}
			});
		}
		
		return content;
	}

	/**
	 * Initialise all template models
	 */
	private void initTemplatesModel() {
		// The model is initialised for the SSP version before board and device are applied; with
		// no provider the fields keep their initial values and initialise is skipped.
		if (settingsProvider != null) {
			selectedBoard = settingsProvider
					.getSettingString("#Board#");
			selectedDevice = settingsProvider
					.getSettingString("#TargetName#");
			selectedSSPVersion = settingsProvider.getSettingString("#SSPVersion#");

			modelProjectTemplate.initialise(selectedSSPVersion);
			modelProjectTemplate.setSelectedBoard(selectedBoard);
			modelProjectTemplate.setSelectedDevice(selectedDevice);
			modelProjectTemplate.setSelectedSSPVersion(selectedSSPVersion);
		}
	}

	/**
	 * Allows moving on regardless of the selection and of validate.
	 */
	public boolean canFlipToNextPage() {
		return true;
	}

	public ImageDescriptor getIcon() {
		return null;
	}

	public void generateProjectContent(ISynergyProject project, Document configDoc) {
	}

	public void propertyChangeNotication(PropertyChangeEvent evt) {
			// Handles only the device, board and SSP version properties; a null new value keeps
			// the previous value, but the list is still refreshed. For example, "#Board#" with a
			// new board name updates selectedBoard and the model, then refreshes the viewer.
			if ( evt.getPropertyName().equals("#TargetName#") || //$NON-NLS-1$
				 evt.getPropertyName().equals("#Board#") ||	//$NON-NLS-1$
				 evt.getPropertyName().equals("#SSPVersion#") ) { //$NON-NLS-1$
	
				if (evt.getPropertyName().equals("#TargetName#") ) { //$NON-NLS-1$
					if (evt.getNewValue() != null) {
						selectedDevice = (String) evt.getNewValue();
						modelProjectTemplate.setSelectedDevice(selectedDevice);
					}
				} else if (evt.getPropertyName().equals("#Board#")) { //$NON-NLS-1$
					if (evt.getNewValue() != null) {
						selectedBoard = (String) evt.getNewValue();
						modelProjectTemplate.setSelectedBoard(selectedBoard);
					}
				} else if (evt.getPropertyName().equals("#SSPVersion#")) { //$NON-NLS-1$
					if (evt.getNewValue() != null) {
						selectedSSPVersion = (String) evt.getNewValue();
						modelProjectTemplate.setSelectedSSPVersion(selectedSSPVersion);
						// Only an SSP version change calls refreshModel; device and board changes
						// just pass the new value to the model before the refresh.
						modelProjectTemplate.refreshModel();
					} // update all models
				}
	
				viewer.refresh();
			}
	}

	/**
	 * Get the selected Project Template
	 * @return Selected Project Template, null if none selected.
	 */
	private PredefinedProjectTemplate getSelectedProjectTemplate() {
		PredefinedProjectTemplate projectTemplate = null;
		// With several entries selected the first one is used; anything that is not a
		// PredefinedProjectTemplate yields null.
		ISelection sel = viewer.getSelection();
		if (sel instanceof IStructuredSelection) {
			if (((IStructuredSelection) sel).getFirstElement() instanceof PredefinedProjectTemplate) {
				projectTemplate = (PredefinedProjectTemplate) ((IStructuredSelection) sel)
						.getFirstElement();
			}
		}
		return projectTemplate;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getMessageType() {
		return messageType;
	}

	@Override
	public void validate() {
		// An unbuilt viewer, or a scrolled composite with no child controls, counts as no
		// templates; this is checked before the selection, so an empty list reports the more
		// specific message.
		if (viewer == null || viewer.getControl().getChildren().length == 0) {
			// Issue error if no templates found
			message = ERROR_NO_PREDEFINED_PROJECT_TEMPLATES_AVAILABLE;	
			messageType = IMessageProvider.ERROR;
		} else if( getSelectedProjectTemplate() == null ) {
			message = ERROR_NO_PREDEFINED_PROJECT_TEMPLATES_SELECTED;
			messageType = IMessageProvider.ERROR;
		} else {
			message = null;
			messageType = IMessageProvider.NONE;
		}
	}
	
	@Override
	public Image getPageImage() {
		return null;
	}
}
