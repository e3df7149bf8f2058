package com.velrator.cdt.ddsc.simpleprojectwizard.pages;

import com.velrator.cdt.ddsc.simpleprojectwizard.wizard.SimpleNewProjectWizard;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base wizard page from which other pages inherit.
 * 
 * Functionality includes:
 * <ul>
 * <li>Page name and description</li>
 * <li>Validation once the page contents have been created</li>
 * </ul>
 */
@Deprecated
public abstract class AbstractBaseSimpleWizardPage extends WizardPage implements
		ISimpleWizardPage {
	
	// Default values for controls when creating new controls
	protected static final int DEFAULT_WIDTH = 170;
	/**
	 * Size hints for subclasses building controls; this class never reads them itself.
	 */
	protected static final int DEFAULT_HEIGHT = 33;
	protected static final int DEFAULT_INDENT = 10;
	
	private String pageName;
	private String pageDescription;
	/**
	 * Assigned in createControl(), so getPageContainer() returns null before the page contents
	 * are created.
	 */
	private Composite pageArea;
	private Composite pageClientArea;
	private boolean isPageInitialised = false;
	
	/**
	 * Constructor.
	 * 
	 * @param pageName
	 * @param pageDescription
	 * @param title
	 */
	@SuppressWarnings("deprecation")
	protected AbstractBaseSimpleWizardPage(final String pageName,
			final String pageDescription, final String title) {
		// The image is null here, so the wizard's default page image is used.
		super(pageName, title, null);
		
		// Runs setMessage through setPageDescription, so the description is the page message from
		// construction onwards.
		setPageName(pageName);
		setPageDescription(pageDescription);
	}
	
	/**
	 * Called by wizard infrastructure during creation of controls -
	 * Implementing sub-types are required to implement
	 * {@link #createContents(Composite)} for content creation.
	 * 
	 */
	@Override
	public final void createControl(final Composite parent) {
		
		// parent initialisation
		initializeDialogUnits(parent);
		
		// Subclass content goes into this single-column composite, which becomes the page control.
		final Composite area = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		area.setLayout(layout);
		pageArea = area;
		pageClientArea = area;
		
		// Child class creates contents in the ancestor class.
		isPageInitialised = false;
		// The flag is false during creation so validation logic can tell that widgets may not
		// exist yet.
		createContents(area);
		isPageInitialised = true;
		// Validates once after all content exists so the first shown state reflects initial
		// values.
		validate();

		// Set last, so isControlCreated() stays false while contents are built and validated.
		setControl(area);
	}
	
	/**
	 * Create the page contents. Descendant called during
	 * wizard page creation - only {@link #createControl(Composite)} is final.
	 */
	public abstract Control createContents(Composite parent);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getPageName() {
		return pageName;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getPageDescription() {
		return pageDescription;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract String getPageId();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract ImageDescriptor getIcon();
	
	/**
	 * Meant for derived page implementations to set the name of the page (short
	 * name of when referred)
	 * 
	 * @param pageName
	 *            Short name of page
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	/**
	 * Set the page description, also shown as the page message.
	 */
	public void setPageDescription(String pageDescription) {
		this.pageDescription = pageDescription;
		setMessage(pageDescription, DialogPage.NONE);
	}
	
	/**
	 * Page container area to which sub classes may add their content.
	 * 
	 * @return
	 */
	protected final Composite getPageContainer() {
		// Returns pageArea, the same field as the page container; it is null unless assigned.
		return pageArea;
	}
	
	/**
	 * Page client area composite, above the page container.
	 * 
	 * @return
	 */
	protected final Composite getPageArea() {
		// Returns pageClientArea, assigned in createControl().
		return pageClientArea;
	}
	
	/**
	 * Whether or not this page is complete and the wizard may flip to the next
	 * one.
	 */
	@Override
	public boolean canFlipToNextPage() {
		// Both are needed: a complete last page still cannot flip because no next page exists.
		if (getNextPage() != null && isPageComplete()) {
			return true;
		}
		return false;
	}
	
    @Override
    public final void setErrorMessage(String newMessage) {
        // Final so subclasses cannot change how errors are reported.
        super.setErrorMessage(newMessage);
    }
    
	/**
	 * Run an operation with the task description message provided, through the
	 * wizard's operation job, until the operation has completed.

	 * @param message
	 * @param runnable
	 */
	protected final void runOperation(String message, Runnable runnable) {
		// Requires the wizard to be a SimpleNewProjectWizard; any other wizard throws
		// ClassCastException.
		SimpleNewProjectWizard wizard = (SimpleNewProjectWizard) getWizard();
		wizard.runOperation(this, message, runnable);
	}

}
