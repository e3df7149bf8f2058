/*
 * Fills a tabbed-properties section with a module's description text and its API listing, chosen
 * from the current selection. setInput finds a module node or SwpModule in the selection, takes
 * the project from the node or the active editor, asks the registry for the first matching API
 * description, and then pushes the text into fText and the node or description into fApiViewer.
 * createControls must run before setInput, because setInput uses fText, fApiViewer and
 * fScManipulator, which only createControls assigns. The nested factory builds FormText widgets
 * with fonts, colours and icons registered and with hyperlinks opened in an external browser,
 * while ScManipulator keeps the surrounding scrolled area sized to its content.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.internal.ISynergyApiFuncNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyModuleNode;
import com.velrator.cdt.synergy.devassist.internal.SynDevAssistFontRegistry;
import com.velrator.cdt.synergy.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.cdt.synergy.devassist.registry.ApiDescriptionFilterModule;
import com.velrator.cdt.synergy.devassist.registry.ISynergyDevAssistRegistry;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.developerassistance.provider.IDapNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class SynergyModulePropertySection extends AbstractPropertySection {
	/**
	 * Keys under which createFormText registers fonts and colours, so description markup can refer
	 * to them by name.
	 */
	public static final String TAG_CODE = "code";
	public static final String TAG_CODE_BOLD = "code_bold";
	public static final String TAG_HEADER = "header";
	/**
	 * Prefixed to the offending text in the log entry when parsing the description markup fails.
	 */
	private static final String MESSAGE_MODULE_DESCRIPTION_ERROR =
			"Exception thrown while parsing Developer Assistance description text:\n";
	private static final String SECTION_DESCRIPTION = "Description";
	private static final String SECTION_API = "API";
	private static final String TEXT_NO_DESCRIPTION = "No description available";
	public static class DevAssistPropertyWidgetFactory extends TabbedPropertySheetWidgetFactory {
		/**
		 * Tags are parsed only when the trimmed text is wrapped in form open and close tags; for
		 * example "Hello <b>x</b>" is shown literally, tags and all.
		 */
		private static class AutoFormText extends FormText {
			private static final String FORM_OPEN = "<form>";
			private static final String FORM_CLOSE = "</form>";
			public AutoFormText(Composite parent, int style) {
				super(parent, style);
			}
			@Override
			public void setText(String text, boolean parseTags, boolean expandURLs) {
				if (parseTags &&
						(!text.trim().startsWith(FORM_OPEN) || !text.trim().endsWith(FORM_CLOSE))) {
					parseTags = false;
				}
				super.setText(text, parseTags, expandURLs);
			}
		}
		@Override
		public FormText createFormText(Composite parent, boolean trackFocus) {
			// Every text is created with SWT.NO_FOCUS, whatever trackFocus holds.
			FormText text = new AutoFormText(parent, SWT.NO_FOCUS);
			text.marginWidth = 1;
			text.marginHeight = 0;
			text.setHyperlinkSettings(getHyperlinkGroup());
			adapt(text, false, false);
			text.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent event) {
					// Only String hrefs are opened as URLs; a malformed URL or a browser failure
					// is logged and the click does nothing more.
					if (event.getHref() != null && event.getHref() instanceof String) {
						try {
							PlatformUI
							.getWorkbench()
							.getBrowserSupport()
							.getExternalBrowser().openURL(new URL((String)event.getHref()));
						} catch (PartInitException | MalformedURLException e) {
							SynergyDevAssistPlugin.log(e);
						}
					}
				}
			});
			text.setWhitespaceNormalized(true);
			text.setColor(TAG_HEADER, getColors().getColor(FormColors.TITLE));
			text.setFont(TAG_HEADER, SynDevAssistFontRegistry.getInstance().getFont(
					SynDevAssistFontRegistry.Fonts.BANNER));
			text.setFont(TAG_CODE, SynDevAssistFontRegistry.getInstance().getFont(
					SynDevAssistFontRegistry.Fonts.CODE));
			text.setFont(TAG_CODE_BOLD,
					SynDevAssistFontRegistry.getInstance().getBoldFont(
							SynDevAssistFontRegistry.Fonts.CODE));
			// Each icon is registered under its lower-cased enum name, so markup refers to
			// constant FOO as "foo"; Locale.ENGLISH keeps the lower-casing independent of the
			// default locale.
			for (SynDevAssistImageRegistry.Icons icon
					: SynDevAssistImageRegistry.Icons.values()) {
				text.setImage(icon.name().toLowerCase(Locale.ENGLISH),
						SynDevAssistImageRegistry.getInstance().getImage(icon));
			}
			return text;
		}
		/**
		 * Convenience overload that setInput's text relies on, with trackFocus false.
		 */
		public FormText createFormText(Composite parent) {
			return createFormText(parent, false);
		}
	}
	/**
	 * Keeps the nearest ScrolledComposite ancestor's minimum size at the content's preferred
	 * height for the current client width, so text wraps to the visible width and only vertical
	 * scrolling is needed.
	 */
	private static class ScManipulator extends ControlAdapter {
		private final ScrolledComposite fScAncestor;
		public ScManipulator(Composite descendant) {
			// Locate the first scrolled composite ancestor
			ScrolledComposite sc = null;
			Composite c = descendant;
			// The walk starts at the given composite itself and stops at the first match or at the
			// root.
			while (c != null && sc == null) {
				if (c instanceof ScrolledComposite) {
					sc = (ScrolledComposite)c;
				}
				c = c.getParent();
			}
			// And add a resize listener to it
			fScAncestor = sc;
			// With no scrolled ancestor every method here does nothing.
			if (fScAncestor != null) {
				fScAncestor.addControlListener(this);
			}
		}
		@Override
		public void controlResized(ControlEvent e) {
			setMinSize();
		}
		public void setMinSize() {
			if (fScAncestor != null && !fScAncestor.isDisposed()) {
				Rectangle r = fScAncestor.getClientArea();
				Control content = fScAncestor.getContent();
				if (content != null) {
					// Width is pinned to the client width and only height is computed; a
					// 300-pixel-wide client gives the height needed to wrap at 300.
					Point size = content.computeSize(r.width, SWT.DEFAULT);
					fScAncestor.setMinSize(size);
				}
			}
		}
		public void dispose() {
			if (fScAncestor != null && !fScAncestor.isDisposed()) {
				fScAncestor.removeControlListener(this);
			}
		}
	}
	/**
	 * One factory per section instance, disposed together with the section.
	 */
	private final DevAssistPropertyWidgetFactory fWidgetFactory =
			new DevAssistPropertyWidgetFactory();
	private FormText fText;
	private ScManipulator fScManipulator;
	private FormTextListViewer fApiViewer;
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		ISynergyModuleNode modNode = null;
		SwpModule swpModule = null;
		IProject project = null;
		// Only the first element of a structured selection counts; any other selection leaves
		// everything null, so the placeholder text is shown.
		if (selection instanceof IStructuredSelection) {
			Object selectedObj =
					((IStructuredSelection)selection).getFirstElement();
			if (selectedObj instanceof ISynergyModuleNode) {
				modNode = ((ISynergyModuleNode)selectedObj);
			} else if (selectedObj instanceof ISynergyApiFuncNode) {
				// For an API function node the parent module node is used; a parent of another
				// type leaves no module.
				IDapNode node = ((ISynergyApiFuncNode)selectedObj).getParent();
				if (node instanceof ISynergyModuleNode) {
					modNode = (ISynergyModuleNode)node;
				}
			} else {
				// Other objects are adapted to a module reference; no project comes from this
				// branch, so the editor fallback below supplies it.
				SwpModuleReference moduleRef = Adapters.adapt(selectedObj,
						SwpModuleReference.class);
				if (moduleRef != null) {
					swpModule = moduleRef.getModule();
				}
			}
		}
		// A module node supplies both project and module, replacing anything found above.
		if (modNode != null) {
			project = modNode.getProvider().getProject();
			swpModule = modNode.getModuleRef().getModule();
		}
		// Fallback through the editor input: adapt to ISynergyProject, then to IProject; if the
		// part is not an editor the project stays null and the lookup runs without a
		// configuration.
		if (project == null) {
			if (part instanceof IEditorPart) {
				project = Adapters.adapt(
						Adapters.adapt(
								((IEditorPart)part).getEditorInput(),
								ISynergyProject.class
						),
						IProject.class
				);
			}
		}
		ISynergyApiDescription apiDescription = getApiDescription(project, swpModule);
		setInput(modNode, apiDescription);
		// Deferred to a later pass of the UI event loop so the minimum size is computed after the
		// new text and list input are in place.
		fText.getDisplay().asyncExec(fScManipulator::setMinSize);
	}
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		// Creating the main composite that will house the sections:
		Composite composite = getWidgetFactory().createComposite(parent, SWT.WRAP);
		composite.setLayout(new GridLayout());
		// Description section:
		Section secDescription = getWidgetFactory().createSection(composite,
				ExpandableComposite.TITLE_BAR);
		secDescription.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		secDescription.setLayout(new GridLayout());
		secDescription.setText(SECTION_DESCRIPTION);
		Composite cDescription = getWidgetFactory().createComposite(secDescription, SWT.WRAP);
		secDescription.setClient(cDescription);
		cDescription.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		cDescription.setLayout(new GridLayout());
		// Created through this section's own factory, so it is an AutoFormText with the tags and
		// icons registered.
		this.fText = this.getWidgetFactory().createFormText(cDescription);
		this.fText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		// API listing section:
		Section secApi = this.getWidgetFactory().
				createSection(composite, ExpandableComposite.TITLE_BAR);
		secApi.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		secApi.setLayout(new GridLayout());
		secApi.setText(SECTION_API);
		fApiViewer = new FormTextListViewer(this.getWidgetFactory(), secApi);
		secApi.setClient(fApiViewer.getControl());
		fApiViewer.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, false));
		fApiViewer.setContentProvider(new SynDevAssistPropertyContentProvider());
		fApiViewer.setLabelProvider(new SynDevAssistPropertyLabelProvider());
		// The ancestor search starts at the parent handed in by the property sheet.
		fScManipulator = new ScManipulator(parent);
	}
	@Override
	public DevAssistPropertyWidgetFactory getWidgetFactory() {
		return fWidgetFactory;
	}
	private void setInput(ISynergyModuleNode node,
			ISynergyApiDescription api) {
		// A missing description falls back to the placeholder text.
		String apiText = (api != null) ? api.getDescription()
				: TEXT_NO_DESCRIPTION;
		try {
			fText.setText(apiText, true, true);
		} catch (IllegalArgumentException e) {
			SynergyDevAssistPlugin.log(new Status(IStatus.ERROR,
					"com.velrator.cdt.synergy.devassist",
					MESSAGE_MODULE_DESCRIPTION_ERROR + apiText,
					e));
			fText.setText(apiText, false, false);
		}
		// The viewer gets the module node when there is one, otherwise the description, which may
		// be null.
		fApiViewer.setInput((node != null) ? node : api);
	}
	private static ISynergyApiDescription getApiDescription(IProject project,
			SwpModule module) {
		ISynergyApiDescription apiDescription = null;
		// Without a module the result is null and the registry is not consulted.
		if (module != null) {
			// With no project the filter gets a null configuration.
			final ISwpConfiguration config = (project == null) ? null :
				SwpConfigurationProxyManager.getInstance().getProxy(project);
			final ISynergyDevAssistRegistry registry =
					SynergyDevAssistPlugin.getRegistryManager().getRegistry();
			List<ISynergyApiDescription> descriptions = registry.getApiDescriptions(
						new ApiDescriptionFilterModule(config, module));
			// When several descriptions match, the first one the registry returns is used.
			if (!descriptions.isEmpty()) {
				apiDescription = descriptions.get(0);
			}
		}
		return apiDescription;
	}
	@Override
	public void dispose() {
		super.dispose();
		if (fScManipulator != null) {
			fScManipulator.dispose();
		}
		fWidgetFactory.dispose();
	}
}
