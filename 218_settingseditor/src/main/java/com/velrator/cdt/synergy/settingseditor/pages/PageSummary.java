package com.velrator.cdt.synergy.settingseditor.pages;

import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonWorkspaceUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.settingseditor.Activator;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;

/**************************************************************
 * @brief Class used for the Summary Page
 **************************************************************/
public class PageSummary implements IConfigurationPageSession
{
	/* Public constant values */
	public static final int SUMMARY_LINKS_IMAGE_SIZE = 60 ;

	/* Constants for the page */
	private static final String pageId = "Summary" ;		// Used as a short name in tabs or to identify page in the settings files
	private static final String pageName = "Summary" ;
	private static final String pageDescription = "Summary of the project configuration pages" ;
	private static final String pageIdPrecedingThis = "" ;

	private static final String IMG_SYNERGY_TAG_LOGO = "icons/SynergyTaglineLogo.png" ;

	/* Required URL's */
	private static final String urlRSYouTube = "https://www.youtube.com/playlist?list=PLgUXqPkOStPu_uZCwn_1tM2QZIRDhcbCR";
	private static final String urlRSGallery = "https://synergygallery.velrator.com";
	private static final String URL_RSDOCS = "${sspDocsUrl}" ;				// Constant used in link list so can be replaced with proper location later

	/* Summary headings */
	private static final String summaryTextProjectHeading = "Project Summary" ;

	/* Support links details */
	private static final String ID_SUMMARY_RSYOUTUBE = "SUMMARY_RSYOUTUBE" ;
	private static final String IMG_SUMMARY_RSYOUTUBE = "icons/RSYouTube.jpg" ;
	private static final String TOOLTIP_SUMMARY_RSYOUTUBE = "Visit the Velrator Synergy playlist on YouTube" ;

	private static final String ID_SUMMARY_RSGALLERY = "SUMMARY_RSGALLERY" ;
	private static final String IMG_SUMMARY_RSGALLERY = "icons/RSGallery.jpg" ;
	private static final String TOOLTIP_SUMMARY_RSGALLERY = "Visit the Velrator Synergy Gallery" ;

	private static final String ID_SUMMARY_RSSUPPORT = "SUMMARY_RSSUPPORT" ;
	private static final String IMG_SUMMARY_RSSUPPORT = "icons/RSSupport.png" ;
	private static final String TOOLTIP_SUMMARY_RSSUPPORT = "Visit the Velrator Synergy Support pages at Velrator.com" ;

	private static final String ID_SUMMARY_RSDOCS = "SUMMARY_RSDOCS" ;
	private static final String IMG_SUMMARY_RSDOCS = "icons/RSDocs.png" ;
	private static final String TOOLTIP_SUMMARY_RSDOCS = "Open the Velrator Synergy Software Package User's Manual (if installed and locatable)" ;
	private static final String RSDOCS_NOT_FOUND = "Velrator Synergy Software Package User's Manual v%s not found" ;
	private static final String SSP_DOCS_ROOT = "../SSP_Documentation" ;
	private static final String SSP_DOCS_PROPERTIES = SSP_DOCS_ROOT + "/sspdocs.properties" ;

	private static final SummaryPageLink linkYouTube = new SummaryPageLink( ID_SUMMARY_RSYOUTUBE, IMG_SUMMARY_RSYOUTUBE, urlRSYouTube, TOOLTIP_SUMMARY_RSYOUTUBE ) ;
	private static final SummaryPageLink linkGallery = new SummaryPageLink( ID_SUMMARY_RSGALLERY, IMG_SUMMARY_RSGALLERY, urlRSGallery, TOOLTIP_SUMMARY_RSGALLERY ) ;
	private static final SummaryPageLink linkSupport = new SummaryPageLink( ID_SUMMARY_RSSUPPORT, IMG_SUMMARY_RSSUPPORT, "https://www.velrator.com/products/synergy/support.html", TOOLTIP_SUMMARY_RSSUPPORT ) ;
	private static final SummaryPageLink linkDocs = new SummaryPageLink( ID_SUMMARY_RSDOCS, IMG_SUMMARY_RSDOCS, URL_RSDOCS, TOOLTIP_SUMMARY_RSDOCS ) ;

	/* Provides access to project configuration settings */
	private IConfigurationSettingsProvider settingsProvider = null ;

	/* Parent page details */
	private FormEditor parentEditor = null ;
	private IEditorPageSupport parentCallback = null ;

	IEditorPageSupportInternal editorInternalCallback = null ;

	private IWizardPageSupport wizardPageCallback = null ;

	private Composite content = null ;
	private Browser browserSummary = null ;
	private Text substitutionSummary = null ;

	boolean isDirty = false ;

	/**************************************************************
	 * @brief Get an array of the summary link details
	 * @return the links to display
	 **************************************************************/
	public static SummaryPageLink[] getSummaryLinks()
	{
		// A new array is returned on each call, so callers cannot reorder the shared list. The
		// order sets the left-to-right order of the icons.
		return new SummaryPageLink[] {
			linkYouTube, linkGallery, linkSupport, linkDocs
		} ;
	}

	/**************************************************************
	 * Initialize/constructor
	 **************************************************************/
	@Override
	public void initialize( SelectionProviderIntermediate selectionProvider,
			IEditorPageSupport parentCallback, @SuppressWarnings( "hiding" ) FormEditor parentEditor )
	{
		this.parentCallback = parentCallback ;
		this.parentEditor = parentEditor ;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#setConfigurationSettingsProvider(com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider)
	 */
	@Override
	public void setConfigurationSettingsProvider( IConfigurationSettingsProvider settingsProvider )
	{
		this.settingsProvider = settingsProvider ;
	}

	/**************************************************************
	 * @brief Set the editor callback providing the pages to summarise
	 **************************************************************/
	public void setEditorInternalCallback( IEditorPageSupportInternal editorInternalCallback )
	{
		this.editorInternalCallback = editorInternalCallback ;

		// Refreshing here lets the summary pick up the editor pages as soon as they are known.
		// syncExec blocks the caller until the UI thread has run it.
		refreshSummary() ;
	}

	public void setConfigurationPageSupport( IWizardPageSupport wizardPageSupport )
	{
		wizardPageCallback = wizardPageSupport ;
	}

	/**************************************************************
	 * Get methods to provide page identity details to caller
	 **************************************************************/
	@Override
	public String getPageId()
	{
		return pageId ;
	}

	@Override
	public String getPageName()
	{
		return pageName ;
	}

	@Override
	public String getPageShortName()
	{
		return getPageName() ;
	}

	public String getPageDescription()
	{
		return pageDescription ;
	}

	@Override
	public String getPageIdPreceding()
	{
		return pageIdPrecedingThis ;
	}

	/**************************************************************
	 * @brief Get the image for the page
	 * @retval null (nothing returned for the Summary page)
	 **************************************************************/
	public ImageDescriptor getIcon()
	{
		return null ;
	}

	/**************************************************************
	 * @brief Create the contents (plus those of the sub-pages)
	 * @param parent - Parent composite used for the page content
	 **************************************************************/
	@Override
	public Control createContents( Composite parent )
	{
		/* Form is used to contain all page details */
		parent.setLayout( new FillLayout() ) ;
		content = CommonUiUtils.createAdaptedComposite( getToolkit(), parent, SWT.NONE ) ;

		GridLayout gd_content = new GridLayout( 1, false ) ;
		gd_content.marginWidth = 5 ;
		gd_content.marginHeight = 5 ;
		gd_content.verticalSpacing = 10;
		content.setLayout(gd_content);

		/* Text widgets need minimal widths - the composite size defines the maximum  */
		GridData gdSummaryInfo = new GridData( SWT.FILL, SWT.FILL, true, true, 1, 1 ) ;
		gdSummaryInfo.minimumWidth = 0 ;
		gdSummaryInfo.minimumHeight = 0 ;
		// Zero hints and minimums stop the summary widget's content from deciding its size. The
		// grid's fill and grab settings then make it take whatever space the page gives it.
		gdSummaryInfo.widthHint = 0 ;
		gdSummaryInfo.heightHint = 0 ;

		boolean simpleSummary = isBrowserOptionDisabled() ;

		/* Use a browser for the summary unless disabled or unavailable */
		if( ! simpleSummary )
		{
			/* Create composite for the browser component to reside in */
			Composite compositeBrowserSummary = new Composite( content, SWT.BORDER ) ;
			GridData gd_compositeBrowserSummary = new GridData( SWT.FILL, SWT.FILL, true, true, 1, 1 ) ;
			gd_compositeBrowserSummary.minimumWidth = 50 ;
			compositeBrowserSummary.setLayoutData( gd_compositeBrowserSummary ) ;
			getToolkit().adapt( compositeBrowserSummary ) ;
			getToolkit().paintBordersFor( compositeBrowserSummary ) ;
			GridLayout gl_compositeBrowserSummary = new GridLayout( 1, false ) ;
			gl_compositeBrowserSummary.horizontalSpacing = 0;
			gl_compositeBrowserSummary.verticalSpacing = 0;
			gl_compositeBrowserSummary.marginWidth = 0 ;
			gl_compositeBrowserSummary.marginHeight = 0 ;
			compositeBrowserSummary.setLayout( gl_compositeBrowserSummary ) ;

			try
			{
				browserSummary = new Browser( compositeBrowserSummary, SWT.NONE ) ;
				browserSummary.setLayoutData( gdSummaryInfo ) ;
				getToolkit().adapt( browserSummary ) ;
				getToolkit().paintBordersFor( browserSummary ) ;
			}
			catch( SWTError swtError)
			{
				browserSummary = null ;
			}

			// A browser is only usable if its construction did not throw an SWTError. On failure
			// the read-only Text is created instead, so the page always has exactly one summary
			// widget.
			simpleSummary = ( browserSummary == null ) ;
		}

		if( simpleSummary )
		{
			substitutionSummary = new Text( content, SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI ) ;
			substitutionSummary.setLayoutData(gdSummaryInfo);
		}

		SummaryPageLink[] summaryLinks = getSummaryLinks() ;

		Composite compositeSupportLinks = new Composite( content, SWT.NONE ) ;
		compositeSupportLinks.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, true, false, 1, 1 ) ) ;
		getToolkit().adapt( compositeSupportLinks ) ;
		getToolkit().paintBordersFor( compositeSupportLinks ) ;
		// One column per link keeps all link icons in a single row, in the order given by
		// getSummaryLinks().
		GridLayout gl_compositeSupportLinks = new GridLayout( summaryLinks.length, false ) ;
		gl_compositeSupportLinks.marginWidth = 0 ;
		gl_compositeSupportLinks.marginHeight = 0 ;
		compositeSupportLinks.setLayout( gl_compositeSupportLinks ) ;

		/* Add the support links */
		for( SummaryPageLink link : summaryLinks )
		{
			addSupportLink( compositeSupportLinks, link ) ;
		}

		refreshSummary() ;

		return content ;
	}

	/**************************************************************
	 * @brief Check whether the browser summary is disabled in the workspace options
	 * @return true when the browser is not to be used
	 **************************************************************/
	private boolean isBrowserOptionDisabled()
	{
		return CommonWorkspaceUtils.getSynergyDisableSummaryPageBrowserOption() ;
	}

	/**************************************************************
	 * @brief Refresh the Summary Details
	 *
	 **************************************************************/
	private void refreshSummary()
	{
		/* Run in UI thread to generate changes to the ui widgets */
		Display.getDefault().syncExec( new Runnable() {
			@Override
			public void run()
			{
				// The widget created with the page decides the path, so a later change to the
				// workspace option still refreshes the summary widget that exists.
				boolean usingBrowserSummary = ( browserSummary != null ) ;

				if( usingBrowserSummary )
				{
					refreshSummaryHTML() ;
				}
				else
				{
					refreshSummaryTextual() ;
				}
			}
		} ) ;
	}

	/**************************************************************
 	 * @brief Refresh the HTML Summary Details
 	 *
 	 **************************************************************/
	private void refreshSummaryHTML()
	{
		if( browserSummary == null )
			return ;

		/* Get the logo images */
		final String templateSyntergyLogoTag = "<img src=\"data:image/png;base64,%s\" width=\"%s\"/><br/>" ;

		String synergyLogoTag = "" ;
		URL urlResourceImage = getResourceFileURL( IMG_SYNERGY_TAG_LOGO ) ;
		if( urlResourceImage != null )
		{
			String base64ImageString = convertImagetoBase64( urlResourceImage ) ;
			if( ! base64ImageString.isEmpty() )
			{
				// The tagline logo spans the full width of the right-aligned image block, which is
				// itself capped at 25% of the page. The MCU logo uses 60% of that block.
				synergyLogoTag = String.format( templateSyntergyLogoTag, base64ImageString, "100%" ) ;
			}
		}

		String synergyMcuTag = "" ;
		String relativeMCULogoPath = getMCUSeriesLogoRelativePath() ;
		// The series logo, from the "CPU" setting, is tried first. If it is missing, the family
		// logo from "CPUType" is used. Both paths are lower-cased, and a null path simply yields
		// no URL.
		urlResourceImage = getResourceFileURL( relativeMCULogoPath) ;
		if( urlResourceImage == null )
		{
			relativeMCULogoPath = getMCUFamilyLogoRelativePath() ;
			urlResourceImage = getResourceFileURL( relativeMCULogoPath) ;
		}
		if( urlResourceImage != null )
		{
			String base64ImageString = convertImagetoBase64( urlResourceImage ) ;
			if( ! base64ImageString.isEmpty() )
			{
				final String mcuImgWidth = "60%" ;
				synergyMcuTag = String.format( templateSyntergyLogoTag, base64ImageString, mcuImgWidth ) ;
			}
		}

		/* Generate the styling & heading */
		StringBuilder summaryHeading = new StringBuilder() ;
		summaryHeading.append( "<!DOCTYPE html>" ) ;
		summaryHeading.append( "<STYLE TYPE=\"text/css\"> " ) ;
		summaryHeading.append( "BODY { font-family:sans-serif; font-size: 12pt; }" ) ;
		summaryHeading.append( "td { font-family:sans-serif; font-size: 10pt; }" ) ;
		summaryHeading.append( "div.container { width: 100%; }" ) ;
		summaryHeading.append( ".imagealign { position: absolute; top: 0.5em; right: 1em; text-align: right; max-width: 25%}" ) ;
		summaryHeading.append( "</STYLE>" ) ;
		summaryHeading.append( "<div class=\"container\">" ) ;
		summaryHeading.append( "<b>");
		summaryHeading.append( summaryTextProjectHeading );
		summaryHeading.append( "</b>" ) ;
		summaryHeading.append( "<br><br>" ) ;

		/* Create theSummary content */
		StringBuilder summaryContent = new StringBuilder( "" ) ;
		final boolean allowHTML = true ;
		if( editorInternalCallback != null )
		{
			List<ConfigPageCompositeWrapper> summaryContentProviders = editorInternalCallback.getEditorPages() ;
			// Logos are added only when at least one editor page exists. Without any pages, only
			// the heading is shown.
			if( ! summaryContentProviders.isEmpty() )
			{
				/* Put images on the same line at the right or top of page */
				summaryContent.append( "<div class=\"imagealign\">" ) ;
				if( ! synergyLogoTag.isEmpty() )
					summaryContent.append( synergyLogoTag ) ;
				if( ! synergyMcuTag.isEmpty() )
				{
					summaryContent.append( "<br>" ) ;
					summaryContent.append( synergyMcuTag );
				}
				summaryContent.append( "</div>" ) ;

				/* Get the content from each provider to add to the HTML page */
				String providerContent = getContentFromProviders( summaryContentProviders, allowHTML ) ;
				summaryContent.append( providerContent ) ;
			}
		}
		// This closes the container div opened in the heading, and is added even when there is no
		// provider content.
		summaryContent.append( "</div>" ) ;

		/* HTML page is heading plus content */
		browserSummary.setText( summaryHeading.toString() + summaryContent.toString() ) ;
	}

	/**************************************************************
	 * @brief Refresh the Textual Summary Details
	 *
	 **************************************************************/
	private void refreshSummaryTextual()
	{
		if( substitutionSummary == null )
			return ;

		/* Generate the heading */
		StringBuilder summaryHeading = new StringBuilder() ;
		summaryHeading.append( summaryTextProjectHeading );
		summaryHeading.append( "\n" ) ;
		summaryHeading.append( "\n" ) ;

		/* Create theSummary content */
		StringBuilder summaryContent = new StringBuilder( "" ) ;
		final boolean allowHTML = false ;
		if( editorInternalCallback != null )
		{
			List<ConfigPageCompositeWrapper> summaryContentProviders = editorInternalCallback.getEditorPages() ;
			if( ! summaryContentProviders.isEmpty() )
			{
				String providerContent = getContentFromProviders( summaryContentProviders, allowHTML ) ;
				summaryContent.append( providerContent ) ;
			}
		}

		/* Text shows heading plus content */
		substitutionSummary.setText( summaryHeading.toString() + summaryContent.toString() ) ;
	}

	/**************************************************************
	 * @brief Get the content (as HTML) from the providers
	 * @param summaryContentProviders - providers of the content for the page
	 * @param allowHTML - true when HTML generation is allowed, else text only
	 * @return e.g. HTML string with provider content in (sorted by summary priority)
	 **************************************************************/
	protected String getContentFromProviders( List<ConfigPageCompositeWrapper> summaryContentProviders, boolean allowHTML )
	{
		StringBuilder summaryContent = new StringBuilder( "" ) ;

		// Pages whose summary status is null or empty are dropped. The rest are ordered by
		// descending getPageSummaryPriority(), so a page with priority 10 is listed before one
		// with priority 2. Pages with equal priorities keep their order.
		List<IConfigurationPageSession> configPageSessions = summaryContentProviders.stream()
				.map( ConfigPageCompositeWrapper::getPageConfiguration )
				.filter( p -> ( p.getPageSummaryStatus( allowHTML ) != null )
						&& ( ! p.getPageSummaryStatus( allowHTML ).isEmpty() ) )
				.sorted( ( o1, o2 ) -> Integer.compare( o2.getPageSummaryPriority(),
								o1.getPageSummaryPriority() ) )
				.collect( Collectors.toList() ) ;

		for( IConfigurationPageSession configPageSession : configPageSessions )
		{
			String providerSummary = configPageSession.getPageSummaryStatus( allowHTML ) ;

			if( allowHTML )
			{
				/* HTML format for the provider details - new line after each one */
				summaryContent.append( "<div style=\"font-size: 10pt\">" ) ;
				summaryContent.append( providerSummary ) ;
				summaryContent.append( "</div>" );
				summaryContent.append( "<br>" ) ;
			}
			else
			{
				/* Text only format for the provider details - new line after each one */
				summaryContent.append( providerSummary ) ;
				summaryContent.append( "\n" ) ;
			}
		}

		return summaryContent.toString() ;
	}

	/**************************************************************
	 * @brief Indicate that can change from this page to the next
	 * @return true - don't care on the summary page
	 **************************************************************/
	public boolean canFlipToNextPage()
	{
		return true ;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#setFocus()
	 */
	@Override
	public void setFocus()
	{
		// Nothing required to set focus for Summary page
	}

	/* Interface implementation methods - Many not applicable to the summary page */

	@Override
	public void generateProjectContent( ISynergyProject synergyProject, Document configDoc )
	{
		// Not applicable for summary
	}

	@Override
	public void propertyChangeNotication( PropertyChangeEvent evt )
	{
		/* Refresh for change in properties of other pages being edited */
		refreshSummary() ;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#openContent(org.w3c.dom.Document)
	 */
	@Override
	public void openContent( Document document )
	{
		// Not used
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#openContentDeferred()
	 */
	@Override
	public void openContentDeferred()
	{
		// Not used
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#openPagesCompleted()
	 */
	@Override
	public void openPagesCompleted()
	{
		// Not used
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#openPagesCompletedDeferred()
	 */
	@Override
	public void openPagesCompletedDeferred()
	{
		// Not used
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#canBeHidden()
	 */
	@Override
	public boolean canBeHidden() { return false ; }

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#saveContent(org.w3c.dom.Document, com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord)
	 */
	@Override
	public void saveContent(Document document, SynergyReportRecord report)
	{
		/* Nothing to be saved */
		setDirty( false ) ;
	}

	/* (non-Javadoc)
	 * @see com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession#notifyPageActivated(boolean)
	 */
	@Override
	public void notifyPageActivated( boolean active )
	{
		if( active )
		{
			setFocus() ;
			// Refreshing on activation makes sure edits made on other pages are shown when this
			// tab is selected.
			refreshSummary() ;
		}
	}

	@Override
	public void notifyParentEditorClosed() {}

	@Override
	public IEditorPart getPageEditor()
	{
		return null;
	}

	@Override
	public boolean isDirty()
	{
		return isDirty ;
	}

	@Override
	public void applyChanges()
	{
		/* Nothing to apply */
	}

	protected void setDirty( boolean dirty )
	{
		// parentCallback must already be set by initialize(), because the dirty change is always
		// passed on to it.
		this.isDirty = dirty ;

		/* Pass through to parent editor */
		parentCallback.notifyDirtyChanged( this ) ;	// Inform editor about dirty change
	}

	@Override
	public void validate()
	{
		/* Nothing to validate on the summary page */
	}

	@Override
	public String getMessage()
	{
		return null ;
	}

	@Override
	public int getMessageType()
	{
		return 0 ;	// null message so type irrelevant
	}

	@Override
	public Image getPageImage()
	{
		return null ;
	}

	protected FormToolkit getToolkit()
	{
		// The toolkit comes from the parent editor. createContents and addSupportLink assume
		// initialize() has supplied one.
		if( parentEditor != null )
		{
			return parentEditor.getToolkit() ;
		}
		else
		{
			return null ;
		}

	}

	/**************************************************************
	 * @brief Get the description to use in the Summary page list (longer description of page)
	 * @return the description
	 **************************************************************/
	public String getPageSummaryDescription()
	{
		return null ;
	}

	/**************************************************************
	 * @brief Get the priority to assign to the content, used to order the entries in the summary page
	 * @return the priority
	 **************************************************************/
	@Override
	public int getPageSummaryPriority()
	{
		return 0 ;
	}

	/**************************************************************
	 * @brief Get the status from the pages to use in the Summary page list
	 * @param allowsHTML - true when HTML generation is allowed, else text only
	 * @return null when no summary to be used for the page, else the status summary to be shown
	 **************************************************************/
	@Override
	public String getPageSummaryStatus( boolean allowsHTML )
	{
		// A null status means this page is filtered out of its own summary list.
		return null ;		// Summary for the summary page doesn't make sense in this implementation
	}

	@Override
	public void dispose()
	{
		/* Nothing to dispose */
	}

	/**************************************************************
	 * @brief Add a support link to a composite
	 * @param parent - the parent composite
	 * @param link - the link details
	 **************************************************************/
	private void addSupportLink( Composite parent, SummaryPageLink link )
	{
		// A link whose image key has nothing in the plugin image registry is left out, with no
		// placeholder and nothing logged.
		Image image = Activator.getDefault().getImageRegistry().get( link.getImageKey() ) ;

		if( image != null )
		{
			Composite compositeImage = new Composite( parent, SWT.BORDER ) ;
			compositeImage.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, false, false, 1, 1 ) ) ;
			getToolkit().adapt( compositeImage ) ;
			getToolkit().paintBordersFor( compositeImage ) ;

			/* The composite contains the label used to display the image */
			compositeImage.setLayout( new FillLayout() ) ;
			Label label = new Label( compositeImage, SWT.NONE ) ;
			label.setImage( image ) ;
			label.setToolTipText( link.getToolTipText() ) ;
			getToolkit().adapt( label, true, true ) ;

			label.addMouseListener( new MouseAdapter() {
				@Override
				public void mouseUp( MouseEvent e )
				{
					openFullBrowser( link.getUrl() ) ;
				}
			}) ;
		}
	}

	/**************************************************************
	 * @brief Open the full browser
	 * @param url - the url to open
	 * @return true when the external browser was opened
	 **************************************************************/
	private boolean openFullBrowser( String url )
	{
		// The docs link holds a placeholder rather than a real address. It is resolved only when
		// clicked, from the project's SSP version and the installed documentation properties. When
		// that gives null, nothing opens.
		String browserURL = ( url.equals( URL_RSDOCS ) ) ?
				getSspDocumentationUrl() : url ;

		if( browserURL != null )
		{
			IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport() ;

			try
			{
				// Links always open in the workbench's external browser, not inside the editor.
				browserSupport.getExternalBrowser().openURL( new URL( browserURL ) ) ;
				return true ;
			}
			catch( PartInitException | MalformedURLException ex )
			{
				// An unopenable browser or bad URL is logged, and the click then does nothing
				// visible.
				Activator.logException( ex ) ;
				return false ;
			}
		}
		else
		{
			return false ;
		}
	}

	/**************************************************************
	 * @brief Gets the logo for the project MCU
	 * @return the logo or null when not found
	 **************************************************************/
	@SuppressWarnings( "unused" )
	protected Image getProjectMCULogo()
	{
		Image image = null ;

		String projectMCUSeries = settingsProvider.getSettingString( "CPUType" ) ;
		if( ( projectMCUSeries != null ) && ( ! projectMCUSeries.isEmpty() ) )
		{
			image = getResourceImage( "icons/" + projectMCUSeries + ".png" ) ;
			if( image == null )
			{
				// If no image matches the full CPUType, the first two characters are tried as a
				// shorter family image name.
				image = getResourceImage( "icons/" + projectMCUSeries.substring( 0, 2 ) + ".png" ) ;
			}

			if( image != null )
			{
				// The found image is scaled to size 50 before it is returned.
				image = CommonUiUtils.scaleImage( image, 50, true ) ;
			}
		}

		return image ;
	}

	/**************************************************************
	 * @brief Gets a image resource from the installed bundle (plugin)
	 * @param relativeImagePath - path for formation of the image (relative to plugin)
	 * @return the generated image or null when not found
	 **************************************************************/
	protected Image getResourceImage( String relativeImagePath )
	{
		Image image = null ;

		ImageDescriptor imageDescr = Activator.getImageDescriptor( relativeImagePath ) ;
		if( imageDescr != null )
		{
			image = imageDescr.createImage() ;
		}

		return image ;
	}

	/**************************************************************
	 * @brief Gets the name of the image for the MCU Series (to leave option to use Family when missing)
	 * @return the image path
	 **************************************************************/
	protected String getMCUSeriesLogoRelativePath()
	{
		String projectMCULogo = settingsProvider.getSettingString( "CPU" ) ;
		if( ( projectMCULogo != null ) && ( ! projectMCULogo.isEmpty() ) )
		{
			return ( "icons/" + projectMCULogo.toLowerCase() + ".png"  ) ;
		}

		return null ;	// No MCU logo
	}

	/**************************************************************
	 * @brief Gets the name of the image for the MCU Family (when the series is not found)
	 * @return the image path
	 **************************************************************/
	protected String getMCUFamilyLogoRelativePath()
	{
		String projectMCULogo = settingsProvider.getSettingString( "CPUType" ) ;
		if( ( projectMCULogo != null ) && ( ! projectMCULogo.isEmpty() ) )
		{
			return ( "icons/" + projectMCULogo.toLowerCase() + ".png"  ) ;
		}

		return null ;	// No MCU logo
	}

	/**************************************************************
	 * @brief Gets a resource file URL
	 * @param relativeResourcePath - relative path to the resource (relative to the bundle/plug-in)
	 * @return the file URL or null when not found
	 **************************************************************/
	protected URL getResourceFileURL( String relativeResourcePath )
	{
		URL urlResource = null ;

		if( ( relativeResourcePath != null ) && ( ! relativeResourcePath.isEmpty() ) )
		{
			Bundle plugin = Activator.getDefault().getBundle() ;
			IPath pathResource = new Path( relativeResourcePath ) ;
			try
			{
				URL fileInPlugin = FileLocator.find( plugin, pathResource, null ) ;
				if( fileInPlugin != null )
				{
					// Converting to a file URL may extract the resource from a packed bundle, so
					// the browser can read it. An IOException is logged and gives null.
					urlResource = FileLocator.toFileURL( fileInPlugin ) ;
				}
			}
			catch( IOException ex )
			{
				Activator.logException( ex ) ;
			}
		}

		return urlResource ;
	}

	/**************************************************************
	 * @brief Gets the path to the SSP Documentation to be opened (looks for the documentation matching the project SSP version)
	 * @return path to use
	 **************************************************************/
	protected String getSspDocumentationUrl()
	{
		final String docsErrorMessage = RSDOCS_NOT_FOUND ;

		// Without an SSP version, no documentation entry can be chosen, so the docs link opens
		// nothing.
		String sspVersion = settingsProvider.getSettingString( "#SSPVersion#" ) ;
		if( sspVersion == null )
		{
			return null ;	// No documentation can be located without a known version
		}

		Properties properties = new Properties() ;

		try
		{
			/* Documentation is located relative to the install location */
			URI installUri = URIUtil.toURI( Platform.getInstallLocation().getURL() ) ;

			/* Properties file mapping SSP versions to documentation paths */
			URL propertiesUrl = URIUtil.append( installUri, SSP_DOCS_PROPERTIES ).toURL() ;

			/* Read the properties into the target object */
			try( InputStream input = propertiesUrl.openStream() )
			{
				/* Use the properties loaded from the file */
				properties.load( input ) ;

				/* Check if can match on the full version (i.e. major.minor.patch) */
				SynergyVersion version = SynergyVersion.getValidatedVersion( sspVersion ) ;
				// The properties key is the letter "v" followed by the version's string form, so
				// the file must use that same format for its keys.
				String sspDocPath = properties.getProperty( "v" + version.toString() ) ;
				if( sspDocPath != null )
				{
					/* Successfully found the doc details at this point */
					return URIUtil.append( installUri, SSP_DOCS_ROOT + "/" + sspDocPath ).toString() ;
				}

				/* Check if can match to a full patch version down (i.e. major.minor.xx) */
				for( int patch = version.getPatchVersion() ; patch >= 0 ; patch-- )
				{
					// When the exact version has no entry, this steps the patch number down to 0
					// with major and minor kept. For example, 2.3.4 tries v2.3.3, v2.3.2 and so on
					// down to v2.3.0, then gives up. A newer patch such as v2.3.5 is never used.
					SynergyVersion docVersion = SynergyVersion.getValidatedVersion( String.valueOf( version.getMajorVersion() ),
							String.valueOf( version.getMinorVersion() ), String.valueOf( patch ), null, null) ;
					String bugfixDocPath = properties.getProperty( "v" + docVersion.toString() ) ;
					if( bugfixDocPath != null )
					{
						/* Successfully found a bugfix version for the doc details at this point */
						return URIUtil.append( installUri, SSP_DOCS_ROOT + "/" + bugfixDocPath ).toString() ;

					}
				}

				/* Unable to find a compatible version so report */
				Activator.logError( String.format( docsErrorMessage, sspVersion ) ) ;
			}
			catch( IOException ex )
			{
				// A missing or unreadable properties file is reported with the same not-found
				// message as a version with no matching entry.
				Activator.logError( String.format( docsErrorMessage, sspVersion ) ) ;
			}
 		}
		catch( URISyntaxException | MalformedURLException ex )
		{
			// Malformed install location URIs are logged as exceptions, and null is returned.
			Activator.logException( ex ) ;
		}

		return null ;
	}

	/**************************************************************
	 * @brief Convert the image to a base64 encoded string
	 * @param urlFilePath - the url to the image file
	 * @return the string to use (or empty string when failed to convert)
	 **************************************************************/
	protected String convertImagetoBase64( URL urlFilePath )
	{
		String encodedString = "" ;

		try
		{
			try( InputStream imageStream = urlFilePath.openStream() )
			{
				// The whole image is read into memory and embedded inline as a data URI. The
				// browser therefore needs no file access to show it.
				byte[] imageBytes = IOUtils.toByteArray( imageStream ) ;
				encodedString = Base64.getEncoder().encodeToString( imageBytes ) ;
			}
		}
		catch( IOException ex )
		{
			Activator.logException( "Failed to load Configurator summary page logo (base64)", ex ) ;
		}

		return encodedString ;
	}
}
