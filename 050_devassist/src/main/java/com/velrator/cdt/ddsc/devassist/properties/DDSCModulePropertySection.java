/*
 * Shows a property tab for a selected module, or for one of its group or API-function children.
 * The tab has a "Description" section of rich form text and an "API" section drawn by
 * FormTextListViewer. createControls builds the widgets once, so it must run before setInput. Each
 * setInput then works out the module node, its module reference and the project, from the
 * selection or else from the active editor. It looks up the API description, fills the description
 * text and hands the viewer its input. A ScManipulator on the enclosing ScrolledComposite
 * recomputes the content's minimum size on every resize and after each input change.
 */
package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.apidescription.IApiDescription;
import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.internal.DevAssistUtils;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCChildNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.internal.SynDevAssistFontRegistry;
import com.velrator.cdt.ddsc.devassist.internal.SynDevAssistImageRegistry;
import com.velrator.cdt.ddsc.devassist.provider.DapNodeFactory;
import com.velrator.cdt.ddsc.devassist.proxy.ISwpConfiguration;
import com.velrator.cdt.ddsc.devassist.proxy.SwpConfigurationProxyManager;
import com.velrator.cdt.ddsc.devassist.registry.ApiDescriptionFilterModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.developerassistance.provider.IDapNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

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
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

@SuppressWarnings("nls")
public class DDSCModulePropertySection extends AbstractPropertySection
{
    /**
     * Widget factory whose form texts open String hyperlinks in the external browser and carry the
     * named colour, fonts and icon images that description markup can refer to.
     */
    public static class DevAssistPropertyWidgetFactory extends TabbedPropertySheetWidgetFactory {
        private static class AutoFormText extends FormText {
            private static final String FORM_OPEN = "<form>";
            private static final String FORM_CLOSE = "</form>";

            public AutoFormText(Composite parent, int style) {
                super(parent, style);
            }

            @Override
            public void setText(String text, boolean parseTags, boolean expandURLs) {
                // Markup is parsed only when the trimmed text is wrapped in <form>...</form>, so
                // "<form><p>x</p></form>" is parsed and "a < b" is shown as plain text instead of
                // going to the tag parser.
                if (parseTags && !(text.trim().startsWith(FORM_OPEN) && text.trim().endsWith(FORM_CLOSE))) {
                    parseTags = false;
                }
                super.setText(text, parseTags, expandURLs);
            }
        }

        @Override
        public FormText createFormText(Composite parent, boolean trackFocus) {
            // The trackFocus argument is not used here; the control is always created with
            // SWT.NO_FOCUS.
            FormText text = new AutoFormText(parent, SWT.NO_FOCUS);
            text.marginWidth = 1;
            text.marginHeight = 0;
            text.setHyperlinkSettings(getHyperlinkGroup());
            adapt(text, false, false);
            text.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent event) {
                    // Only String hrefs are opened, and a link that fails to open is logged rather
                    // than thrown to the UI.
                    if (event.getHref() != null && event.getHref() instanceof String) {
                        try {
                            IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
                            browser.openURL(new URL((String)event.getHref()));
                        } catch (PartInitException | MalformedURLException e) {
                            DDSCDevAssistPlugin.log(e);
                        }
                    }
                }
            });
            text.setWhitespaceNormalized(true);

            // Registers style keys under the TAG_* names so markup can ask for header colour and
            // font, code font and bold code font by those keys.
            text.setColor(TAG_HEADER, getColors().getColor("org.eclipse.ui.forms.TITLE"));
            text.setFont(TAG_HEADER, SynDevAssistFontRegistry.getInstance().getFont(SynDevAssistFontRegistry.Fonts.BANNER));
            text.setFont(TAG_CODE, SynDevAssistFontRegistry.getInstance().getFont(SynDevAssistFontRegistry.Fonts.CODE));
            text.setFont(TAG_CODE_BOLD, SynDevAssistFontRegistry.getInstance().getBoldFont(SynDevAssistFontRegistry.Fonts.CODE));

            // Each icon is registered under its lower-cased enum name; Locale.ENGLISH keeps that
            // key the same whatever the default locale is.
            for (SynDevAssistImageRegistry.Icons icon : SynDevAssistImageRegistry.Icons.values()) {
                text.setImage(icon.name().toLowerCase(Locale.ENGLISH), SynDevAssistImageRegistry.getInstance().getImage(icon));
            }

            return text;
        }

        public FormText createFormText(Composite parent) {
            return createFormText(parent, false);
        }
    }

    /**
     * Finds the nearest ScrolledComposite above a control and keeps its minimum size in step with
     * the width-wrapped content.
     */
    private static class ScManipulator extends ControlAdapter {
        private final ScrolledComposite fScAncestor;

        public ScManipulator(Composite descendant) {
            ScrolledComposite sc = null;
            // Climbs parent by parent and stops at the first ScrolledComposite; if none is found
            // the field stays null and every method does nothing.
            for (Composite c = descendant; c != null && sc == null; c = c.getParent()) {
                if (c instanceof ScrolledComposite) {
                    sc = (ScrolledComposite)c;
                }
            }
            fScAncestor = sc;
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
                    // Width is fixed to the visible client width, so wrapping text computes its
                    // height at that width; the minimum size then allows vertical scrolling only.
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

    private static final String MESSAGE_MODULE_DESCRIPTION_ERROR = "Exception thrown while parsing Developer Assistance description text:\n";
    public static final String TAG_HEADER = "header";
    public static final String TAG_CODE = "code";
    public static final String TAG_CODE_BOLD = "code_bold";
    private static final String SECTION_DESCRIPTION = "Description";
    private static final String SECTION_API = "API";
    private static final String TEXT_NO_DESCRIPTION = "No description available";
    /**
     * Owned by this section and disposed in dispose, together with the resources it manages.
     */
    private final DevAssistPropertyWidgetFactory fWidgetFactory = new DevAssistPropertyWidgetFactory();
    private FormText fText;
    private ScManipulator fScManipulator;
    private FormTextListViewer fApiViewer;

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        IDDSCModuleNode modNode = null;
        IDapNode selectedNode = null;
        SwpModuleReference swpModuleRef = null;
        IProject project = null;
        // Three cases: a module node is used directly; a group or API-function node supplies its
        // enclosing module and stays the viewer input; anything else is only adapted to a module
        // reference.
        if (selection instanceof IStructuredSelection) {
            Object selectedObj = ((IStructuredSelection)selection).getFirstElement();
            if (selectedObj instanceof IDDSCModuleNode) {
                modNode = (IDDSCModuleNode)selectedObj;
            } else if (selectedObj instanceof IDDSCGroupNode || selectedObj instanceof IDDSCApiFuncNode) {
                modNode = getParentModule((IDDSCChildNode)selectedObj);
                selectedNode = (IDapNode)selectedObj;
            } else {
                swpModuleRef = Adapters.adapt(selectedObj, SwpModuleReference.class);
            }
        }

        // A module node's own project and reference win over anything adapted from the selection.
        if (modNode != null) {
            project = modNode.getProvider().getProject();
            swpModuleRef = modNode.getModuleRef();
        }
        // Without a module node, the project comes from the editor's input when it adapts to a
        // DDSC project.
        if (project == null && part instanceof IEditorPart) {
            IDDSCProject ddscProject =
                Adapters.adapt(((IEditorPart)part).getEditorInput(), IDDSCProject.class);
            if (ddscProject != null) {
                project = Adapters.adapt(ddscProject, IProject.class);
            }
        }

        IDDSCApiDescription api = getApiDescription(project, swpModuleRef);
        setDescriptionText(api);

        Object input;
        // If a plain adaptable object yielded a description and a project, a synthetic module node
        // is built for the viewer. Otherwise the selected child or the module node is used, and a
        // null input empties the list.
        if (modNode == null && api != null && project != null) {
            input = createModuleNodeWrapper(api, swpModuleRef, project);
        } else if (selectedNode != null) {
            input = selectedNode;
        } else {
            input = modNode;
        }
        fApiViewer.setInput(input);

        // Runs later on the UI thread, after this call returns, so the minimum size is measured
        // against the new content.
        fText.getDisplay().asyncExec(this.fScManipulator::setMinSize);
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);

        Composite composite = getWidgetFactory().createComposite(parent, SWT.WRAP);
        composite.setLayout(new GridLayout());

        Section secDescription = getWidgetFactory().createSection(composite, Section.TITLE_BAR);
        secDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        secDescription.setLayout(new GridLayout());
        secDescription.setText(SECTION_DESCRIPTION);

        Composite cDescription = getWidgetFactory().createComposite(secDescription, SWT.WRAP);
        secDescription.setClient(cDescription);
        cDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        cDescription.setLayout(new GridLayout());

        fText = getWidgetFactory().createFormText(cDescription);
        fText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Section secApi = getWidgetFactory().createSection(composite, Section.TITLE_BAR);
        secApi.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        secApi.setLayout(new GridLayout());
        secApi.setText(SECTION_API);

        fApiViewer = new FormTextListViewer(getWidgetFactory(), secApi);
        secApi.setClient(fApiViewer.getControl());
        fApiViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        fApiViewer.setContentProvider(new SynDevAssistPropertyContentProvider());
        fApiViewer.setLabelProvider(new SynDevAssistPropertyLabelProvider());

        // Starts from the page's parent so the ScrolledComposite wrapping the tab is found.
        fScManipulator = new ScManipulator(parent);
    }

    /**
     * Narrowed return type so callers get createFormText without a cast.
     */
    @Override
    public DevAssistPropertyWidgetFactory getWidgetFactory() {
        return fWidgetFactory;
    }

    private void setDescriptionText(IDDSCApiDescription api) {
        // Both a null description object and a null description string fall back to
        // TEXT_NO_DESCRIPTION.
        String apiText = Optional.ofNullable(api).map(IApiDescription::getDescription).orElse(TEXT_NO_DESCRIPTION);
        try {
            fText.setText(apiText, true, true);
        } catch (IllegalArgumentException e) {
            DDSCDevAssistPlugin.log(new Status(IStatus.ERROR,
                    "com.velrator.cdt.ddsc.devassist", MESSAGE_MODULE_DESCRIPTION_ERROR + apiText, e));
            fText.setText(apiText, false, false);
        }
    }

    /**
     * A null reference gives an empty stream and so null. Otherwise the first match from the
     * project family's registry is returned, filtered by configuration and module. A null project
     * gives a null configuration.
     */
    private static IDDSCApiDescription getApiDescription(IProject project, SwpModuleReference moduleRef) {
        ISwpConfiguration config = getSwpConfig(project);
        String familyId = DevAssistUtils.getProjectDeviceFamily(project);
        return Stream.ofNullable(moduleRef)
            .map(SwpModuleReference::getModule)
            .map(m -> DDSCDevAssistPlugin.getRegistryManager().getRegistry(familyId)
                    .getApiDescriptions(new ApiDescriptionFilterModule(config, m)))
            .flatMap(Collection::stream)
            .findFirst().orElse(null);
    }

    private static ISwpConfiguration getSwpConfig(IProject project) {
        return project == null ? null : SwpConfigurationProxyManager.getInstance().getProxy(project);
    }

    /**
     * Builds a standalone module node from the description and reference through a new
     * DapNodeFactory, then pairs it with the project.
     */
    private static DDSCModuleNodeWrapper createModuleNodeWrapper(IDDSCApiDescription api, SwpModuleReference moduleRef, IProject project) {
        return new DDSCModuleNodeWrapper(new DapNodeFactory(null).createModuleNode(null, api, moduleRef, 0), project);
    }

    /**
     * Removes the resize listener and disposes the factory; the listener is not removed if the
     * ScrolledComposite is already disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (fScManipulator != null) {
            fScManipulator.dispose();
        }
        fWidgetFactory.dispose();
    }

    /**
     * Skips any chain of group nodes: function, group, group, module gives the module. If the
     * first non-group ancestor is not a module, the result is null.
     */
    private IDDSCModuleNode getParentModule(IDDSCChildNode childNode) {
        IDapNode node = childNode.getParent();
        while (node instanceof IDDSCGroupNode) {
            node = ((IDDSCChildNode)node).getParent();
        }

        if (node instanceof IDDSCModuleNode) {
            return (IDDSCModuleNode)node;
        } else {
            return null;
        }
    }
}
