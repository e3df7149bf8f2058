/*
 * Provides the General options page for the project wizard and the configuration editor.
 * createContents writes fixed defaults for instruction set, FPU, floating-point ABI and
 * interworking into the shared settings and returns an empty composite made with the editor's form
 * toolkit. Most session callbacks do nothing; saveContent only clears the dirty flag, which
 * reports the change through the editor callback supplied by initialize.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.beans.PropertyChangeEvent;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Document;

public class PageGeneralOptions implements IConfigurationPageSession {

	/**
	 * Returned by getPageSummaryPriority as this page's position value in the summary.
	 */
	private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;

	/************************************************
	 * Configuration Page Definitions
	 *************************************************/
	private static final String pageId = "GeneralOptions";							//$NON-NLS-1$
	private static final String pageName = "General";									//$NON-NLS-1$
	private static final String pageDescription = "Select the options for the project."; //$NON-NLS-1$
	/**
	 * Id of the page this one follows, returned by getPageIdPreceding.
	 */
	private static final String pageIdPrecedingThis = "ICUConfigurator"; 			//$NON-NLS-1$

	private static final String pageSummaryDescription = "Allows selection of general project and CPU options"; //$NON-NLS-1$

	private IConfigurationSettingsProvider settingsProvider = null;
	private FormEditor parentEditor = null;
	private IEditorPageSupport parentCallback = null;
	private IWizardPageSupport wizardPageCallback = null;
	private Composite content = null;

	/**
	 * Changed through setDirty, which also notifies the editor; saveContent resets it.
	 */
	boolean isDirty = false;

	@Override
	public void initialize( SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor )
	{
		// setDirty calls parentCallback without a null check, so initialize must run before
		// saveContent; parentEditor supplies the toolkit for createContents.
		this.parentCallback = parentCallback;
		this.parentEditor = parentEditor;
	}

	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
	}

	public void setConfigurationPageSupport( IWizardPageSupport wizardPageSupport )
	{
		this.wizardPageCallback = wizardPageSupport;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPageShortName() { // Short name for page headings, used in shortened summaries etc.
		return getPageName();
	}

	public String getPageDescription() {
		return pageDescription;
	}

	public String getPageIdPreceding() {
		return pageIdPrecedingThis;
	}

	@Override
	public void setFocus() {
		if( content != null )
		{
			content.setFocus();
		}
	}

	private void initDefault( ) {

		// Uses settingsProvider without a null check, so setConfigurationSettingsProvider must run
		// first; these four values are written on every createContents call.
		settingsProvider.putSetting("InstructionSet", "Thumb");
		settingsProvider.putSetting("Target FPU", "vfp");
		settingsProvider.putSetting("FloatingPointABI", "Soft");
		settingsProvider.putSetting("#INTER_WORKING#", true);
	}

	@Override
	public Control createContents(Composite parent)
	{
		initDefault();

		// getToolkit yields null when initialize supplied no editor; the composite fills its
		// parent and holds no controls yet.
		content = CommonUiUtils.createAdaptedComposite( getToolkit(), parent, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		content.setLayout(new GridLayout(1, false));
		
		return content;
	}

	public boolean canFlipToNextPage() {
		return true;
	}

	public ImageDescriptor getIcon() {
		return null;
	}

	public void generateProjectContent(ISynergyProject project, Document configDoc) {
	}

	public void propertyChangeNotication(PropertyChangeEvent evt) {
	}

	@Override
	public void openContent(Document document) {
		
	}

	@Override
	public void openContentDeferred() {
		
	}

	@Override
	public void openPagesCompleted() {
		
	}

	@Override
	public void openPagesCompletedDeferred() {
		
	}
	@Override
	public boolean canBeHidden( ) {
		return false;
	}

	@Override
	public void saveContent( Document document, SynergyReportRecord report ) {
		// Nothing is written to the document; saving only clears the dirty state and notifies the
		// editor.
		setDirty( false );
	}

	@Override
	public void notifyPageActivated( boolean active )
	{
		// Focus moves only on activation; before createContents, setFocus does nothing because
		// content is null.
		if( active )
		{
			setFocus();
		}
	}

	@Override
	public IEditorPart getPageEditor() {
		return null; // Page has no editor
	}

	@Override
	public String getPageSummaryDescription() {
		return pageSummaryDescription;
	}

	@Override
	public int getPageSummaryPriority() {
		return SUMMARY_PAGE_ORDER_PRIORITY;
	}

	@Override
	public String getPageSummaryStatus( boolean allowsHTML ) {
		// No summary status text is supplied, whatever allowsHTML is.
		return null;
	}
	
	@Override
	public boolean isDirty() {
		return isDirty;
	}

	protected void setDirty( boolean dirty )
	{
		isDirty = dirty;
		parentCallback.notifyDirtyChanged( this );
	}
	
	protected FormToolkit getToolkit() {
		// Null when initialize has not supplied an editor.
		if( parentEditor != null ) {
			return parentEditor.getToolkit();
		}
		return null;
	}

	@Override
	public void applyChanges() {
		
	}

	@Override
	public void notifyParentEditorClosed() {
		
	}

	@Override
	public void validate() {
		
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int getMessageType() {
		// 0 is the value of IMessageProvider.NONE, matching the null message.
		return 0;
	}

	@Override
	public Image getPageImage() {
		return null;
	}

	@Override
	public void dispose() {

	}
}
