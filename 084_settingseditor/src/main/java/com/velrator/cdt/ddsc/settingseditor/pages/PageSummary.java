/*
 * Builds the Summary page of a multi-page form editor: a generated HTML view in an embedded SWT
 * Browser, or a read-only Text box when the browser is switched off or cannot be created, with a
 * row of image links below it that open external URLs. The body text is collected from the other
 * editor pages' summary status strings, sorted by priority. The HTML form also carries
 * theme-dependent logos as base64 data URIs and a cached table of the child projects in the
 * solution. BrowserFunction objects registered after each render let page script call back into
 * Java. initialize must run before createContents, since it sets the parent callback and family
 * context that the links and browser functions read. Many of the remaining interface methods are
 * empty or return fixed values.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonDocUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonHTMLUtils;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonWorkspaceUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.settingseditor.Activator;
import com.velrator.cdt.ddsc.settingseditor.internal.pages.Messages;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;

/**
 * Page session that holds no configuration of its own: it only reads the settings provider, the
 * parent callback and the other pages to render an overview.
 */
@SuppressWarnings("unused")
public class PageSummary implements IConfigurationPageSession
{
	/**
	 * Size handed to Activator.initializeSummaryLinkImage for each link image while createContents
	 * preloads them.
	 */
	public static final int SUMMARY_LINKS_IMAGE_SIZE = 60;
	/**
	 * Names under which the BrowserFunctions are bound in the page; the generated project buttons
	 * call OPEN_DDSC_PROJECT and SHOW_PROJECT_TOOL_TIP by these names, so renaming a constant also
	 * renames the JavaScript function.
	 */
	private static final String SHOW_IN_SYSTEM_EXPLORER_METHOD = "showInSystemExplorer";
	private static final String GET_SBD_FILE_PATH_METHOD = "getSbdFilePath";
	private static final String SHOW_SBD_IN_SYSTEM_EXPLORER_METHOD = "showSbdInSystemExplorer";
	private static final String OPEN_BUILD_VARIABLES_PROPERTY_PAGE_METHOD = "openBuildVariablesPropertyPage";
	private static final String OPEN_DDSC_PROJECT = "openDdscProject";
	private static final String SHOW_PROJECT_TOOL_TIP = "showProjectToolTip";
	/**
	 * Used both as the page to select and as the only entry in the page filter, so the property
	 * dialog shows just this page.
	 */
	private static final String BUILD_VARIABLES_PROPERTY_PAGE_ID = "org.eclipse.cdt.managedbuilder.ui.properties.Page_Variables"; //$NON-NLS-1$
	private static final String PAGEID = "Summary";
	private static final String PAGENAME = Messages.PageSummary_PageName;
	private static final String PAGEDESCRIPTION = Messages.PageSummary_PageDescription;
	/**
	 * Empty id returned from getPageIdPreceding.
	 */
	private static final String PAGEID_PRECEDINGTHIS = ""; //$NON-NLS-1$
	/**
	 * Plugin-relative paths resolved through getResourceFileURL and embedded as base64.
	 */
	private static final String IMG_RA_TAG_LOGO = "icons/DDSCTaglineLogo.png"; //$NON-NLS-1$
	private static final String IMG_RA_TAG_DARKTHEME_LOGO = "icons/DDSCTaglineDarkThemeLogo.png"; //$NON-NLS-1$
	/**
	 * The dark logo is chosen only when the themeid preference equals THEMEID_DARK and the
	 * themeEnabled preference parses as true; a missing value gives the light logo.
	 */
	private static final String PREFERENCE_RENDERERS = "org.eclipse.e4.ui.workbench.renderers.swt"; //$NON-NLS-1$
	private static final String PREFERENCE_THEME_ENABLED_KEY = "themeEnabled"; //$NON-NLS-1$
	private static final String THEME_PREFRS_ID = "org.eclipse.e4.ui.css.swt.theme";
	private static final String THEMEID_KEY = "themeid";
	private static final String THEMEID_DARK = "org.eclipse.e4.ui.css.theme.e4_dark";
	/**
	 * Marker, not a real address: openFullBrowser compares a link URL with this exact string and
	 * swaps in a computed documentation index URI instead of opening it.
	 */
	private static final String URL_RSDOCS = "${fspDocsUrl}";
	private static final String SUMMARY_TEXT_PROJECT_HEADING = Messages.PageSummary_ProjectHeading;
	// Default support and information links (RA)
	private static final String ID_SUMMARY_INFORMATION = "SUMMARY_INFORMATION";
	private static final String IMG_SUMMARY_INFORMATION = "icons/Information.png";
	private static final String TOOLTIP_SUMMARY_INFORMATION = Messages.PageSummary_Link_Information_Tooltip;
	private static final String ID_SUMMARY_RSSUPPORT = "SUMMARY_RSSUPPORT";
	private static final String IMG_SUMMARY_RSSUPPORT = "icons/RSSupport.png";
	private static final String TOOLTIP_SUMMARY_RSSUPPORT = Messages.PageSummary_Link_SupportPage_Tooltip;
	private static final String ID_SUMMARY_RSDOCS = "SUMMARY_RSDOCS";
	private static final String IMG_SUMMARY_RSDOCS = "icons/RSDocs.png";
	private static final String TOOLTIP_SUMMARY_RSDOCS = Messages.PageSummary_Link_FspDocs_Tooltip;
	/**
	 * Static and shared across instances because its URL is the fixed marker; the other two links
	 * depend on the family context and are built on each getSummaryLinks call.
	 */
	private static final SummaryPageLink linkDocs = new SummaryPageLink(ID_SUMMARY_RSDOCS, IMG_SUMMARY_RSDOCS, URL_RSDOCS, TOOLTIP_SUMMARY_RSDOCS);

	// Support info links shown below the summary
	public SummaryPageLink[] getSummaryLinks() {
		// familyContext is set in initialize, so this must not run before it; createContents calls
		// this once per page creation.
		SummaryPageLink linkInformation = new SummaryPageLink(ID_SUMMARY_INFORMATION, IMG_SUMMARY_INFORMATION, familyContext.getInformationUrl(), TOOLTIP_SUMMARY_INFORMATION);
		SummaryPageLink linkSupport = new SummaryPageLink(ID_SUMMARY_RSSUPPORT, IMG_SUMMARY_RSSUPPORT, familyContext.getSupportUrl(), TOOLTIP_SUMMARY_RSSUPPORT);
		// FSP RA specific support links
		return new SummaryPageLink[]{linkInformation,linkSupport,linkDocs};
	}

	// Data from caller
	private IConfigurationSettingsProvider settingsProvider = null;
	private FormEditor parentEditor = null;
	private IEditorPageSupport parentCallback = null;
	/**
	 * Supplies the list of editor pages whose summaries are shown; while null, a refresh renders
	 * only the heading and skips the solution project table.
	 */
	IEditorPageSupportInternal editorInternalCallback = null;
	private IDeviceFamilyContext familyContext = null;

	// Local data
	private Composite content = null;
	/**
	 * createContents creates at most one of browserSummary and substitutionSummary, and
	 * refreshSummary picks the render path by which one is non-null.
	 */
	private Browser browserSummary = null;
	// Used if browser is not working
	private Text substitutionSummary = null;
	/**
	 * Returned by isDirty; in this class only saveContent changes it, and only to false.
	 */
	boolean isDirty = false;
	private static final String WORKBENCH_PREFRS_ID = "org.eclipse.ui.workbench";
	private static final String BACKGROUND_COLOR_NODE = "CONTENT_ASSIST_BACKGROUND_COLOR";
	private static final String FOREGROUND_COLOR_NODE = "CONTENT_ASSIST_FOREGROUND_COLOR";
	/**
	 * Built on the first HTML refresh and never cleared in this class, so later refreshes reuse
	 * the same project list.
	 */
	private String solutionProjectTable;

	public PageSummary() {
	}

	@Override
	public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor) {
		// Rejects a missing callback or project up front, because getSummaryLinks and every
		// browser function call parentCallback.getDDSCProject() without checking.
		if (parentCallback == null || parentCallback.getDDSCProject() == null) {
			throw new IllegalArgumentException("Null project parameter");
		}
		this.parentCallback = parentCallback;
		this.parentEditor = parentEditor;
		familyContext = parentCallback.getDDSCProject().getDeviceFamilyContext();
	}

	@Override
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
		this.settingsProvider = settingsProvider;
	}

	public void setEditorInternalCallback(IEditorPageSupportInternal editorInternalCallback) {
		this.editorInternalCallback = editorInternalCallback;
		// Renders at once; before createContents neither widget exists, so this refresh returns
		// without drawing anything.
		refreshSummary();
	}

	@Override
	public String getPageId() {
		return PageSummary.PAGEID;
	}

	@Override
	public String getPageName() {
		return PageSummary.PAGENAME;
	}

	@Override
	public String getPageShortName() {
		return getPageName();
	}

	public String getPageDescription() {
		return PageSummary.PAGEDESCRIPTION;
	}

	@Override
	public String getPageIdPreceding() {
		return PageSummary.PAGEID_PRECEDINGTHIS;
	}

	@Override
	public Control createContents(Composite parent) {
		// FillLayout makes the content composite take the whole page area.
		parent.setLayout(new FillLayout());

		content = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
		GridLayout gd_content = new GridLayout(1, false);
		gd_content.marginWidth = 5;
		gd_content.marginHeight = 5;
		gd_content.verticalSpacing = 10;
		content.setLayout(gd_content);

		// Zero hints keep the summary widget from asking for its preferred size, so it takes
		// whatever grid space remains above the link row; the same GridData is used by whichever
		// widget gets created.
		GridData gdSummaryInfo = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gdSummaryInfo.minimumWidth = 0;
		gdSummaryInfo.minimumHeight = 0;
		gdSummaryInfo.widthHint = 0;
		gdSummaryInfo.heightHint = 0;

		// When the workspace option disables the browser, no Browser is attempted and the text
		// fallback is used directly.
		boolean simpleSummary = isBrowserOptionDisabled();
		if (!simpleSummary) {
			Composite compositeBrowserSummary = new Composite(content, SWT.BORDER);
			GridData gd_compositeBrowserSummary = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			gd_compositeBrowserSummary.minimumWidth = 50;
			compositeBrowserSummary.setLayoutData(gd_compositeBrowserSummary);
			getToolkit().adapt(compositeBrowserSummary);
			getToolkit().paintBordersFor(compositeBrowserSummary);
			GridLayout gl_compositeBrowserSummary = new GridLayout(1, false);
			gl_compositeBrowserSummary.horizontalSpacing = 0;
			gl_compositeBrowserSummary.verticalSpacing = 0;
			gl_compositeBrowserSummary.marginWidth = 0;
			gl_compositeBrowserSummary.marginHeight = 0;
			compositeBrowserSummary.setLayout(gl_compositeBrowserSummary);

			// The Browser constructor throws SWTError when no browser engine is available; the
			// catch turns that into the text fallback instead of failing the page.
			try {
				browserSummary = new Browser(compositeBrowserSummary, SWT.NULL);
				browserSummary.setLayoutData(gdSummaryInfo);
				getToolkit().adapt(browserSummary);
				getToolkit().paintBordersFor(browserSummary);

				// Suppress the browser's context menu
				browserSummary.addListener(SWT.MenuDetect, e -> {
					e.doit = false;
				});
			} catch (SWTError e) {
				// Error creating browser widget. Create substitution pane.
				browserSummary = null;
			}
			// Recomputed so that a failed Browser falls through to the Text branch below.
			simpleSummary = (browserSummary == null);
		}
		if (simpleSummary) {
			// Directly display text without HTML and fancy features 
			substitutionSummary = new Text(content, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL);
			substitutionSummary.setLayoutData(gdSummaryInfo);
		}

		// Images are loaded into the Activator image registry before addSupportLink looks them up
		// by key; a link whose image is not in the registry gets no widget.
		SummaryPageLink[] summaryLinks = getSummaryLinks();
		// Preload support link images
		for (SummaryPageLink link : summaryLinks) {
			Activator.getDefault().initializeSummaryLinkImage(link, PageSummary.SUMMARY_LINKS_IMAGE_SIZE);
		}

		Composite compositeSupportLinks = new Composite(content, SWT.NONE);
		compositeSupportLinks.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		getToolkit().adapt(compositeSupportLinks);
		getToolkit().paintBordersFor(compositeSupportLinks);
		// One column per link keeps all links in a single row, for example three columns for the
		// three links.
		GridLayout gl_compositeSupportLinks = new GridLayout(summaryLinks.length, false);
		gl_compositeSupportLinks.marginWidth = 0;
		gl_compositeSupportLinks.marginHeight = 0;
		compositeSupportLinks.setLayout(gl_compositeSupportLinks);

		// Add support hyperlinks
		for (SummaryPageLink link : summaryLinks) {
			addSupportLink(compositeSupportLinks, link);
		}

		// First fill of whichever widget exists; later refreshes come from the callback setter,
		// property changes and page activation.
		refreshSummary();

		return content;
	}

	private boolean isBrowserOptionDisabled() {
		return CommonWorkspaceUtils.getDDSCDisableSummaryPageBrowserOption();
	}

	private void refreshSummary() {
		// syncExec runs the refresh on the UI thread and blocks the caller until it finishes, so
		// property-change notifications from other threads can still update widgets.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// The widget created with the page decides the path, so a later change to the
				// workspace option still refreshes the summary widget that exists.
				boolean usingBrowserSummary = (browserSummary != null);
				if (usingBrowserSummary) {
					refreshSummaryHTML();
				}
				else {
					refreshSummaryTextual();
				}
			}
		});

	}

	private void refreshSummaryHTML() {
		if (browserSummary == null) {
			return;
		}

		// Attempt fetch RA logo both dark and light theme logo.
		String raLogoTag = "";
		// getPref returns null for a missing preference, hence the null check before equals.
		String themeId = getPref(THEME_PREFRS_ID, THEMEID_KEY);
		boolean isThemeEnabled = Boolean.parseBoolean(getPref(PREFERENCE_RENDERERS, PREFERENCE_THEME_ENABLED_KEY));
		URL urlResourceImage;
		if ((themeId != null) && themeId.equals(THEMEID_DARK) && isThemeEnabled) {
			// Dark theme is enabled. Show dark theme logo.
			urlResourceImage = getResourceFileURL(IMG_RA_TAG_DARKTHEME_LOGO);
		}
		else {
			// Default theme light logo
			urlResourceImage = getResourceFileURL(IMG_RA_TAG_LOGO);
		}
		// When the image cannot be read, convertImagetoBase64 returns an empty string and the tag
		// stays empty, so no broken img element is written.
		if (urlResourceImage != null) {
			String base64ImageString = convertImagetoBase64(urlResourceImage);
			if (!base64ImageString.isEmpty()) {
				raLogoTag = "<img src=\"data:image/png;base64," + base64ImageString + "\" width=\"100%\"/><br/>";
			}
		}
		String raMcuTag = "";
		// The CPU-based path is tried first and the CPUType-based path only when the first gives
		// no URL; getResourceFileURL returns null for a null path, so a missing CPU setting also
		// falls through.
		String relativeMCULogoPath = getMCUSeriesLogoRelativePath();
		urlResourceImage = getResourceFileURL(relativeMCULogoPath);
		if (urlResourceImage == null) {
			relativeMCULogoPath = getMCUFamilyLogoRelativePath();
			urlResourceImage = getResourceFileURL(relativeMCULogoPath);
		}
		if (urlResourceImage != null) {
			String base64ImageString = convertImagetoBase64(urlResourceImage);
			if (!base64ImageString.isEmpty()) {
				raMcuTag = "<img src=\"data:image/png;base64," + base64ImageString + "\" width=\"60%\"/><br/>";
			}
		}

		// Set summary background color
		String backgroundColor = getPref(WORKBENCH_PREFRS_ID, BACKGROUND_COLOR_NODE);
		String foregroundColor = getPref(WORKBENCH_PREFRS_ID, FOREGROUND_COLOR_NODE);

		StringBuilder summaryHeading = new StringBuilder();
		summaryHeading.append("<!DOCTYPE html>"); //$NON-NLS-1$
		summaryHeading.append("<STYLE TYPE=\"text/css\"> ");
		summaryHeading.append("BODY { font-family:sans-serif; font-size: 12pt; }");
		summaryHeading.append("td { font-family:sans-serif; font-size: 10pt; }");
		summaryHeading.append("div.container { width: 100%; }");
		// Absolute positioning pins the logo block to the top right corner above the summary text.
		summaryHeading.append(".imagealign { position: absolute; top: 0.5em; right: 1em; text-align: right; max-width: 25%}");
		if ((backgroundColor != null) && (foregroundColor != null)) {
			summaryHeading.append(String.format("body { background-color: rgb(%s); color: rgb(%s) }", backgroundColor, foregroundColor));
		}
		summaryHeading.append("</STYLE>"); //$NON-NLS-1$
		summaryHeading.append("<div class=\"container\">");
		summaryHeading.append("<b>" + SUMMARY_TEXT_PROJECT_HEADING + "</b>"); //$NON-NLS-1$
		summaryHeading.append("<br><br>");

		StringBuilder summaryContent = new StringBuilder();
		// Without the internal callback, neither the logos, the page summaries nor the solution
		// table are rendered.
		if (editorInternalCallback != null) {
			List<ConfigPageCompositeWrapper> summaryContentProviders = editorInternalCallback.getEditorPages();
			// Logos are shown only when there is at least one editor page; the project table below
			// is appended either way.
			if (!summaryContentProviders.isEmpty()) {
				summaryContent.append("<div class=\"imagealign\">");
				if (!raLogoTag.isEmpty()) {
					summaryContent.append(raLogoTag);
				}
				if (!raMcuTag.isEmpty()) {
					summaryContent.append("<br>");
					summaryContent.append(raMcuTag);
				}
				summaryContent.append("</div>");

				String providerContent = getContentFromProviders(summaryContentProviders, true);
				summaryContent.append(providerContent);
			}

			summaryContent.append(getSolutionProjectTable());
		}

		summaryContent.append("</div>");
		// setText replaces the whole document on every refresh.
		browserSummary.setText(summaryHeading.toString() + summaryContent.toString());

		// Each function binds its name as a JavaScript function in this browser, so the onclick
		// and onmouseenter handlers in the project buttons can call Java with their index.
		new ShowInSystemExplorer(browserSummary, SHOW_IN_SYSTEM_EXPLORER_METHOD);
		new GetSbdFilePath(browserSummary, GET_SBD_FILE_PATH_METHOD);
		new ShowSbdInSystemExplorer(browserSummary, SHOW_SBD_IN_SYSTEM_EXPLORER_METHOD);
		new OpenBuildVariablesPropertyPage(browserSummary, OPEN_BUILD_VARIABLES_PROPERTY_PAGE_METHOD);
		new OpenDdscProject(browserSummary, OPEN_DDSC_PROJECT);
		new ShowProjectToolTipFunction(browserSummary, SHOW_PROJECT_TOOL_TIP);
	}

	/**
	 * Example with two children: buttons get ids plbtn0 and plbtn1 and handlers openDdscProject(0)
	 * and openDdscProject(1); the index is the position in getChildDdscProjectsInSolution, and the
	 * browser functions fetch that list again and index into it, so both rely on the same order.
	 */
	private String getSolutionProjectTable() {
		if (solutionProjectTable != null) return solutionProjectTable;

		String childProjectTable;
		List<IDDSCProject> children = parentCallback.getChildDdscProjectsInSolution();
		if (!children.isEmpty()) {
			List<String> openLinks = new ArrayList<>();
			List<String> projectNames = new ArrayList<>();

			for (int i = 0; i < children.size(); i++) {
				String projectName = children.get(i).getName();
				String innerHtml = CommonHTMLUtils.space(1)
						           + image("icons/config_category@2x.png") //$NON-NLS-1$
						           + CommonHTMLUtils.space(1)
						           + projectName
						           + CommonHTMLUtils.space(1)
						           + "(%s)".formatted(getProjectType(children.get(i)));
				projectNames.add(CommonHTMLUtils.button(innerHtml, List.of(
						CommonHTMLUtils.attr("title", Messages.PageSummary_OpenProject),
						CommonHTMLUtils.attr("onclick", "%s(%d)".formatted(OPEN_DDSC_PROJECT, i)),
						CommonHTMLUtils.attr("onmouseenter", "%s(%d)".formatted(SHOW_PROJECT_TOOL_TIP, i)),
						CommonHTMLUtils.attr("id", "plbtn" + i))));
				// An empty second-column cell per row keeps both lists the same length for the
				// two-column table.
				openLinks.add("");
			}

			childProjectTable = CommonHTMLUtils.getTwoColumnFilledTable(projectNames, openLinks, false, false, false);
			solutionProjectTable = CommonHTMLUtils.bold(Messages.PageSummary_CppProjects) + childProjectTable;
		} else {
			solutionProjectTable = "";
		}

		return solutionProjectTable;
	}

	/**
	 * Embeds an image from this class's bundle as base64 so the HTML needs no file access.
	 */
	private String image(String imagePath) {
		String imageBase64 = CommonUiUtils.getImageBase64(FrameworkUtil.getBundle(this.getClass()), imagePath);
		return CommonHTMLUtils.image(imageBase64, Collections.emptyList());
	}

	/**
	 * Checks run in order, so a project reporting both secure and solution is labelled secure;
	 * anything matching none is labelled flat.
	 */
	private String getProjectType(IDDSCProject project) {
		if (project.isSecureProject()) return Messages.PageSummary_ProjectTypeSecure;
		if (project.isNonSecureProject()) return Messages.PageSummary_ProjectTypeNonSecure;
		if (project.isSolutionProject()) return Messages.PageSummary_ProjectTypeSolution;
		return Messages.PageSummary_ProjectTypeFlat;
	}

	/**
	 * JavaScript numbers arrive as Double, hence the instanceof check; a negative index opens the
	 * solution configuration, and a child is opened only when its bundle path is null or the file
	 * exists, otherwise just the button tooltip changes to an error.
	 */
	private class OpenDdscProject extends BrowserFunction {
		/**
		 * Fetched on the first call and kept for the life of this function object.
		 */
		private List<IDDSCProject> projects;
		OpenDdscProject(Browser browser, String name) {
			super(browser, name);
		}
		@Override
		public Object function(Object[] arguments) {
			if (arguments.length == 1 && arguments[0] instanceof Double doubleValue) {
				int i = doubleValue.intValue();
				if (i < 0) { // solution
					String solutionConfig = parentCallback.getDDSCProject().getIdeServiceProvider().getSolutionConfiguration();
					parentCallback.getDDSCProject().getIdeServiceProvider().openProject(solutionConfig);
				} else {
					if (projects == null) projects = parentCallback.getChildDdscProjectsInSolution();

					IPath bundlePath = projects.get(i).getSecureBundlePath(null);
					if (bundlePath != null && !bundlePath.toFile().exists()) {
						disableProjectOpen(i, bundlePath.toPortableString());
					} else {
						enableProjectOpen(i);
						parentCallback.getDDSCProject().getIdeServiceProvider().openProject(projects.get(i).getConfigurationFile().toString());
					}
				}
			}
			return null;
		}
	}

	private void enableProjectOpen(int projectIndex) {
		// Sets the title attribute of button plbtn<index>; the message is inserted into a
		// double-quoted JavaScript string as is.
		browserSummary.execute(String.format("document.getElementById('plbtn%d').title = \"%s\"", projectIndex, Messages.PageSummary_OpenProject));
	}

	private void disableProjectOpen(int projectIndex, String path) {
		browserSummary.execute(String.format("document.getElementById('plbtn%d').title = \"%s\"", projectIndex, MessageFormat.format(Messages.PageSummary_OpenProjectSbdError, path)));
	}

	/**
	 * Runs on mouseenter so the tooltip shows whether the bundle file exists at hover time, before
	 * any click.
	 */
	private class ShowProjectToolTipFunction extends BrowserFunction {
		private List<IDDSCProject> projects;

		ShowProjectToolTipFunction(Browser browser, String name) {
			super(browser, name);
		}
		@Override
		public Object function(Object[] arguments) {
			if (arguments.length == 1 && arguments[0] instanceof Double doubleValue) {
				int i = doubleValue.intValue();
				if (projects == null) projects = parentCallback.getChildDdscProjectsInSolution();

				IPath bundlePath = projects.get(i).getSecureBundlePath(null);
				if (bundlePath != null && !bundlePath.toFile().exists()) disableProjectOpen(i, bundlePath.toPortableString());
				else enableProjectOpen(i);
			}
			return null;
		}
	}

	/**
	 * Opens the project location with the operating system's default handler; arguments are
	 * ignored.
	 */
	private class ShowInSystemExplorer extends BrowserFunction {
		ShowInSystemExplorer(Browser browser, String name) {
			super(browser, name);
		}
		@Override
		public Object function(Object[] arguments) {
			IDDSCProject ddscProject = parentCallback.getDDSCProject();
			if (ddscProject != null) {
				IPath location = ddscProject.getLocation();
				if (location != null) {
					Program.launch(location.toOSString());
				}
			}
			return null;
		}
	}

	/**
	 * Returns the path as a string to the calling script, or null when there is no project or
	 * path.
	 */
	private class GetSbdFilePath extends BrowserFunction {
		GetSbdFilePath(Browser browser, String name) {
			super(browser, name);
		}
		@Override
		public Object function(Object[] arguments) {
			IDDSCProject ddscProject = parentCallback.getDDSCProject();
			if (ddscProject != null) {
				IPath sbdPath = ddscProject.getSecureBundlePath(null);
				if (sbdPath != null) {
					return sbdPath.toString();
				}
			}
			return null;
		}
	}

	/**
	 * removeLastSegments(1) opens the containing folder: a path /w/p/file launches /w/p.
	 */
	private class ShowSbdInSystemExplorer extends BrowserFunction {
		ShowSbdInSystemExplorer(Browser browser, String name) {
			super(browser, name);
		}
		@Override
		public Object function(Object[] arguments) {
			IDDSCProject ddscProject = parentCallback.getDDSCProject();
			if (ddscProject != null) {
				IPath sbdPath = ddscProject.getSecureBundlePath(null);
				if (sbdPath != null) {
					Program.launch(sbdPath.removeLastSegments(1).toOSString());
				}
			}
			return null;
		}
	}

	private class OpenBuildVariablesPropertyPage extends BrowserFunction {
		OpenBuildVariablesPropertyPage(Browser browser, String name) {
			super(browser, name);
		}
		@Override
		public Object function(Object[] arguments) {
			IDDSCProject ddscProject = parentCallback.getDDSCProject();
			if (ddscProject != null) {
				// Opens the property dialog on the workspace project with the same name as the
				// project, restricted to the build variables page.
				PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(Display.getDefault().getActiveShell(),
						ResourcesPlugin.getWorkspace().getRoot().getProject(ddscProject.getName()), BUILD_VARIABLES_PROPERTY_PAGE_ID, new String[] {BUILD_VARIABLES_PROPERTY_PAGE_ID}, null);
				// Only an OK close triggers a re-render; cancel leaves the page as it is.
				if (dialog != null && dialog.open() == Window.OK) {
					refreshSummary();
				}
			}
			return null;
		}
	}

	// Method for if browser can't be opened.
	private void refreshSummaryTextual() {
		// Mirrors refreshSummaryHTML with plain text, without logos and without the solution
		// project table.
		if (substitutionSummary == null) {
			// Error. Can't refresh.
			return;
		}

		StringBuilder summaryHeading = new StringBuilder();
		summaryHeading.append(SUMMARY_TEXT_PROJECT_HEADING);
		summaryHeading.append("\n");
		summaryHeading.append("\n");
		StringBuilder summaryContent = new StringBuilder("");
		if (editorInternalCallback != null) {
			List<ConfigPageCompositeWrapper> summaryContentProviders = editorInternalCallback.getEditorPages();
			if (!summaryContentProviders.isEmpty()) {
				String providerContent = getContentFromProviders(summaryContentProviders, false);
				summaryContent.append(providerContent);
			}
		}
		substitutionSummary.setText(summaryHeading.toString() + summaryContent.toString());
	}

	// Search through all config pages to compile summary content.
	protected String getContentFromProviders(List<ConfigPageCompositeWrapper> summaryContentProviders, boolean allowHTML) {
		StringBuilder summaryContent = new StringBuilder("");
		// Content providing pages
		List<IConfigurationPageSession> configPageSessions = summaryContentProviders.stream()
				.map(ConfigPageCompositeWrapper::getPageConfiguration)
				.filter(p -> p.getPageSummaryStatus(allowHTML) != null && !p.getPageSummaryStatus(allowHTML).isEmpty())
				.sorted((o1, o2) -> Integer.compare(o2.getPageSummaryPriority(), o1.getPageSummaryPriority())).toList();
		for (IConfigurationPageSession configPageSession : configPageSessions) {
			String providerSummary = configPageSession.getPageSummaryStatus(allowHTML);
			// HTML gets a 10pt div plus a line break per page; text gets one newline per page.
			if (allowHTML) {
				summaryContent.append("<div style=\"font-size: 10pt\">");
				summaryContent.append(providerSummary);
				summaryContent.append("</div>");
				summaryContent.append("<br>");
			}
			else {
				summaryContent.append(providerSummary);
				summaryContent.append("\n");
			}
		}
		return summaryContent.toString();
	}

	@Override
	public void propertyChangeNotication(PropertyChangeEvent evt) {
		// Every property change redraws the whole summary.
		refreshSummary();
	}

	@Override
	public void dispose() {
	}

	public String getPageSummaryDescription() {
		return null;
	}

	/**
	 * Priority 0 and a null status mean this page filters itself out of getContentFromProviders.
	 */
	@Override
	public int getPageSummaryPriority() {
		return 0;
	}

	@Override
	public String getPageSummaryStatus(boolean allowsHTML) {
		return null;
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * The parent is told so the editor can update its dirty state.
	 */
	protected void setDirty(boolean dirty) {
		isDirty = dirty;
		parentCallback.notifyDirtyChanged(this);
	}

	@Override
	public boolean canBeHidden() {
		// The summary page is always shown.
		return false;
	}

	/**
	 * Null before initialize or when initialize was given no editor; the layout code calls adapt
	 * on the result directly.
	 */
	protected FormToolkit getToolkit() {
		if (parentEditor != null) {
			return parentEditor.getToolkit();
		}
		return null;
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
		return IMessageProvider.NONE;
	}

	@Override
	public void openContentDeferred() {
	}

	@Override
	public void openContent(Document configDoc) {
	}

	@Override
	public void generateProjectContent(IDDSCProject projectInfo, Document configDoc) {
	}

	/**
	 * Nothing is written to the documents; clearing the flag still notifies the parent callback.
	 */
	@Override
	public void saveContent(Document configDoc, Document secureFragment, Document coreFragment, DDSCReportRecord report) {
		// Summary page does not save any content.
		setDirty(false);
	}

	@Override
	public void notifyParentEditorClosed() {
	}

	@Override
	public void notifyPageActivated(boolean active) {
		// Only activation is handled; redrawing here picks up edits made on other pages.
		if (active) {
			setFocus();
			refreshSummary();
		}
	}

	@Override
	public void openPagesCompletedDeferred() {
	}

	@Override
	public void openPagesCompleted() {
	}

	public ImageDescriptor getIcon() {
		return null;
	}

	public boolean canFlipToNextPage() {
		return true;
	}

	@Override
	public Image getPageImage() {
		return null;
	}

	@Override
	public IEditorPart getPageEditor() {
		return null;
	}

	@Override
	public void setFocus() {
	}

	private void addSupportLink(Composite parent, SummaryPageLink link) {
		// Looks the image up by the key set during preload; if it is missing, the link is silently
		// left out.
		Image image = Activator.getDefault().getImageRegistry().get(link.getImageKey());
		if (image != null) {
			Composite compositeImage = new Composite(parent, SWT.BORDER);
			compositeImage.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
			getToolkit().adapt(compositeImage);
			getToolkit().paintBordersFor(compositeImage);
			compositeImage.setLayout(new FillLayout());

			Label label = new Label(compositeImage, SWT.NONE);
			label.setImage(image);
			label.setToolTipText(link.getToolTipText());
			// Adapted with focus tracking and key trapping enabled so the label behaves as a form
			// hyperlink.
			getToolkit().adapt(label, true, true);

			// Opens on mouse up; the boolean from openFullBrowser is ignored.
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					openFullBrowser(link.getUrl());
				}
			});
		}
	}

	/**
	 * Example: the docs link carries the marker URL, so the index URI is computed from the family
	 * context and the #FSPVersion# setting, and a null URI returns false without opening. Other
	 * links open as given. A malformed URL or browser failure is logged and yields false.
	 */
	private boolean openFullBrowser(String url) {

		// Read on every click, including the non-doc links, so settingsProvider must be set before
		// any link is clicked.
		String fspVersion = settingsProvider.getSettingString("#FSPVersion#");
		String browserURL = url;
		if (url.equals(URL_RSDOCS)) {
			URI fspDocsUri = CommonDocUtils.getFspDocumentationIndex(familyContext, fspVersion);
			browserURL = (fspDocsUri != null) ? fspDocsUri.toString() : null;
		}

		if (browserURL != null) {
			try {
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(browserURL));
				return true;
			} catch (PartInitException | MalformedURLException e) {
				// Failure to open a web browser.
				Activator.logException(e);
			}
		}
		return false;
	}

	/**
	 * Tries icons/<CPUType>.png, then a path from the first two characters, and passes a found
	 * image to CommonUiUtils.scaleImage with 50; unlike the path helpers below, the value is not
	 * lower-cased.
	 */
	@SuppressWarnings("unused")
	protected Image getProjectMCULogo() {
		Image image = null;

		// Verify valid MCU
		String projectMCUSeries = settingsProvider.getSettingString("CPUType");
		if ((projectMCUSeries != null) && !projectMCUSeries.isEmpty()) {
			// Try full series name first
			image = getResourceImage("icons/" + projectMCUSeries + ".png");
			// A null result means no descriptor for the full name, so the shorter prefix is tried.
			if (image == null) {
				// Attempt first two characters
				image = getResourceImage("icons/" + projectMCUSeries.substring(0, 2) + ".png");
			}
			if (image != null) {
				image = CommonUiUtils.scaleImage(image, 50, true);
			}
		}
		return image;
	}

	/**
	 * createImage allocates a new SWT Image, which the caller owns.
	 */
	protected Image getResourceImage(String relativeImagePath) {
		Image image = null;
		ImageDescriptor imageDescr = Activator.getImageDescriptor(relativeImagePath);
		if (imageDescr != null) {
			image = imageDescr.createImage();
		}
		return image;
	}

	/**
	 * Example: CPU value "ABC1" gives "icons/abc1.png"; a missing or empty setting returns null so
	 * the caller falls back to the family path.
	 */
	protected String getMCUSeriesLogoRelativePath() {
		String projectMCULogo = settingsProvider.getSettingString("CPU");
		if ((projectMCULogo != null) && !projectMCULogo.isEmpty()) {
			return "icons/" + projectMCULogo.toLowerCase() + ".png";
		}
		return null;
	}

	/**
	 * Same lower-cased path rule as above, but taken from the CPUType setting.
	 */
	protected String getMCUFamilyLogoRelativePath() {
		String projectMCULogo = settingsProvider.getSettingString("CPUType");
		if ((projectMCULogo != null) && !projectMCULogo.isEmpty()) {
			return "icons/" + projectMCULogo.toLowerCase() + ".png";
		}
		return null;
	}

	/**
	 * A null or empty path returns null without a lookup; an IOException is logged and also gives
	 * null.
	 */
	protected URL getResourceFileURL(String relativeResourcePath) {
		URL urlResource = null;
		if ((relativeResourcePath != null) && !relativeResourcePath.isEmpty()) {
			Bundle plugin = Activator.getDefault().getBundle();
			IPath pathResource = new Path(relativeResourcePath);
			try {
				// find locates the entry inside this plugin's bundle, and toFileURL turns it into
				// a file URL that openStream can read.
				URL fileInPlugin = FileLocator.find(plugin, pathResource, null);
				urlResource = FileLocator.toFileURL(fileInPlugin);
			} catch (IOException e) {
				Activator.logException(e);
			}
		}
		return urlResource;
	}

	/**
	 * Reads the whole stream and returns an empty string on any IOException, which callers test
	 * with isEmpty; try-with-resources closes the stream in both cases.
	 */
	protected String convertImagetoBase64(URL urlFilePath) {
		String encodedString = "";
		try {
			try (InputStream is = urlFilePath.openStream()) {
				byte[] imageBytes = is.readAllBytes();
				encodedString = Base64.getEncoder().encodeToString(imageBytes);
			}
		} catch (IOException e) {
			Activator.logException("Failed to load Configurator summary page logo (base64)", e);
		}
		return encodedString;
	}

	/**
	 * Reads from the instance-scope node; a missing key yields null.
	 */
	private String getPref(String pref, String key) {
		String result = null;
		Preferences prefs = InstanceScope.INSTANCE.getNode(pref);
		if (prefs != null) {
			result = prefs.get(key, null);
		}
		return result;
	}
}
