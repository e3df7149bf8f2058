package com.velrator.cdt.synergy.simpleprojectwizard.pages;

import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.simpleprojectwizard.wizard.SimpleNewProjectWizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

/**
 * Supports implementing project generating wizard pages. Contains basic
 * infrastructure logic: validations, navigation logic, ui logic etc.
 */
public abstract class AbstractBaseSimpleWizardPage extends WizardPage implements ISimpleWizardPage, IWizardPageSupport {

	/** Default width of the page */
	protected static final int DEFAULT_WIDTH = 170;
	/** Default height of the page */
	protected static final int DEFAULT_HEIGHT = 33;
	/** Default indentation size. */
	protected static final int DEFAULT_INDENT = 10;

	/** The name of the page. */
	private String pageName;
	/** The description of the page. */
	private String pageDescription;
	/** The composite which lays out the page container. */
	private Composite pageArea;
	/** The composite which lays out the contents of the page. */
	private Composite pageClientArea;
	/**
	 * False while createContents runs and true once it returns; createControl resets it on every
	 * call.
	 */
	private boolean isPageInitialised = false;

	/**
	 * Default constructor.
	 *
	 * @param pageName
	 *            the name of the page.
	 * @param pageDescription
	 *            the description of the page.
	 * @param title
	 *            the title of the page.
	 */
	protected AbstractBaseSimpleWizardPage(String pageName, String pageDescription, String title) {
		// The image descriptor is passed as null here; the wizard's default page image applies
		// unless a page sets its own.
		super(pageName, title, null);
		setPageName(pageName);
		// setPageDescription also shows the description as the page message, so the message is set
		// as soon as the page is built.
		setPageDescription(pageDescription);
	}

	/**
	 * Generates the top level layout composite.
	 *
	 * @param parent
	 *            the parent of the composite, a {@link Composite} instance.
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public final void createControl(Composite parent) {
		// Dialog units have to be initialised from the parent's font before subclasses convert
		// sizes in createContents.
		initializeDialogUnits(parent);

		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout());
		pageArea = area;
		pageClientArea = area;

		// Creates the contents of this wizard page.
		isPageInitialised = false;
		// Subclasses build their widgets inside this grid-layout composite, not directly in the
		// parent.
		createContents(area);
		isPageInitialised = true;

		// Validation runs after the contents exist so that it can read widget state and set the
		// page-complete flag before the page is shown.
		validate();

		// setControl comes last, so isControlCreated() stays false while contents are built and
		// validated.
		setControl(area);
	}

	/**
	 *
	 * @param parent
	 *            the parent of the contents, a {@link Composite} instance.
	 * @return the newly generated contents, a {@link Control} instance.
	 */
	@Override
	public abstract Control createContents(Composite parent);

	/**
	 * Gets the page name.
	 *
	 * @return the value of the pageName field.
	 */
	@Override
	public final String getPageName() {
		return pageName;
	}

	/**
	 * Gets the page description.
	 *
	 * @return the value of the pageDescription field.
	 */
	@Override
	public final String getPageDescription() {
		return pageDescription;
	}

	/**
	 *
	 * @return the unique page identifier, a {@link String} instance.
	 */
	@Override
	public abstract String getPageId();

	/**
	 *
	 * @return the {@link ImageDescriptor} instance associated with this page.
	 */
	@Override
	public abstract ImageDescriptor getIcon();

	/**
	 * Sets the page name.
	 *
	 * @param pageName
	 *            the new value of the pageName field.
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Sets the page description.
	 *
	 * @param pageDescription
	 *            the new value of the pageDescription field.
	 */
	public void setPageDescription(String pageDescription) {
		this.pageDescription = pageDescription;
		// SWT.NULL is zero, which is the plain, untyped message type.
		setMessage(pageDescription, SWT.NULL);
	}

	/**
	 *
	 * @return the container for the page.
	 */
	protected final Composite getPageContainer() {
		// pageArea is assigned in createControl, so this returns null before the page contents
		// are created.
		return pageArea;
	}

	/**
	 *
	 * @return the client area of the page.
	 */
	protected final Composite getPageArea() {
		return pageClientArea;
	}

	/**
	 * Next is enabled only when a following page exists and this page is complete; validate()
	 * drives the complete flag.
	 */
	@Override
	public boolean canFlipToNextPage() {
		if (this.getNextPage() != null) {
			if (this.isPageComplete()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the error message. Overridden marked as final, use validate().
	 */
	@Override
	public final void setErrorMessage(String newMessage) {
		// Final so that subclasses report errors through validate(), keeping the error message and
		// the page-complete state in step.
		super.setErrorMessage(newMessage);
	}

	/**
	 * For derived pages
	 *
	 * @param message
	 *            displayed during operation
	 * @param runnable
	 *            the operation to be called in the context of a page operation
	 *            job
	 */
	protected final void runOperation(String message, Runnable runnable) {
		// The cast throws ClassCastException if the page belongs to a wizard that is not a
		// SimpleNewProjectWizard.
		SimpleNewProjectWizard wizard = (SimpleNewProjectWizard) getWizard();
		wizard.runOperation(this, message, runnable);
	}

	/**
	 * {@inheritDoc}
	 *
	 * The base implementation does nothing.
	 */
	@Deprecated
	@Override
	public void generateProjectContent(ISynergyProject project, Document configDoc) {
	}

}
