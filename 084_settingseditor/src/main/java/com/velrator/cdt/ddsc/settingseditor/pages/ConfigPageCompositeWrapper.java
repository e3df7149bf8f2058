/*
 * Wraps one IConfigurationPageSession in an Eclipse Forms page so that it can appear as a tab in a
 * FormEditor. The constructor takes the form page's id and title from the session. initialize()
 * then hands the session the selection provider, the editor callback, the editor and the settings
 * provider. Later, the forms framework calls createFormContent, where the session builds its
 * control inside a margin-free single-column body. Every other method forwards document open and
 * save, lifecycle, validation and message queries to the session. Most query methods return null,
 * 0 or false when no session is set.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.w3c.dom.Document;

/**
 * Composite wrapper for an DDSC page control.
 */
public class ConfigPageCompositeWrapper extends FormPage {

    /**
     * Content session of the configuration page
     */
    private IConfigurationPageSession pageConfiguration = null;

    /**
     * Parent editor support
     */
    private IEditorPageSupport parentCallback = null;
    /**
     * Configuration settings stored
     */
    private IConfigurationSettingsProvider settingsProvider;
    /**
     * The selection provider.
     */
    private SelectionProviderIntermediate selectionProvider = null;
    /**
     * Control instance of the page.
     */
    private Control childControl = null;

    /**
     * pageContent must be non-null, because its id and short name are read before any field is
     * set.
     */
    public ConfigPageCompositeWrapper(FormEditor editor, IEditorPageSupport parentCallback,
            IConfigurationPageSession pageContent, SelectionProviderIntermediate selectionProvider,
            IConfigurationSettingsProvider settingsProvider) {
        // The short name becomes the tab text, and DDSCTabbedFolderStateHelper maps tabs back to
        // pages by comparing that text with getPageShortName.
        super(editor, pageContent.getPageId(), pageContent.getPageShortName());
        this.parentCallback = parentCallback;
        this.pageConfiguration = pageContent;
        this.selectionProvider = selectionProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Initialize the child control.
     */
    public void initialize() {
        if (pageConfiguration != null) {
            // The session is initialized before it receives the settings provider, so it has its
            // callbacks before it sees any settings.
            pageConfiguration.initialize(selectionProvider, parentCallback, this.getEditor());
            pageConfiguration.setConfigurationSettingsProvider(settingsProvider);
        }
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        final FormToolkit toolkit = managedForm.getToolkit();
        final ScrolledForm form = managedForm.getForm();
        final Composite body = form.getBody();
        // One column with zero margins lets the session's control fill the form body edge to edge.
        final GridLayout gdLayout = new GridLayout(1, false);
        gdLayout.marginHeight = 0;
        gdLayout.marginWidth = 0;
        body.setLayout(gdLayout);
        body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Kept for getControl; stays null when there is no session.
        childControl = createContents(body);

        toolkit.paintBordersFor(body);

    }

    /**
     * Returns null until the forms framework has called createFormContent.
     */
    public Control getControl() {
        return childControl;
    }

    /**
     * Create contents of the DDSC tab page.
     */
    private Control createContents(Composite parent) {
        // Without a parent or a session, no control is created and null is returned.
        Control child = null;
        if (parent != null && pageConfiguration != null) {
            child = pageConfiguration.createContents(parent);
        }
        return child;
    }

    /**
     * Open contents of the DDSC page.
     *
     * @param document Document to be opened.
     */
    public void openContent(Document document) {
        // Unlike the query methods below, this method and the other document and lifecycle
        // forwards do not check for a missing session.
        pageConfiguration.openContent(document);
    }

    public void openSecureContent(Document document, Document coreDocument, ICmsisZoneAssignments azone) {
        pageConfiguration.openSecureContent(document, coreDocument, azone);
    }

    public void openContentDeferred() {
        pageConfiguration.openContentDeferred();
    }

    public void openPagesCompleted() {
        pageConfiguration.openPagesCompleted();
    }

    public void openPagesCompletedDeferred() {
        pageConfiguration.openPagesCompletedDeferred();
    }

    /**
     * Whether the page may be hidden is decided entirely by the session.
     */
    public boolean canBeHidden() {
        return pageConfiguration.canBeHidden();
    }

    /**
     * The main document and the secure and core fragments are all passed through, together with
     * the report record, so the session can write to each of them.
     */
    public void saveContent(Document document, Document secureFragment, Document coreFragment,
            DDSCReportRecord report) {
        pageConfiguration.saveContent(document, secureFragment, coreFragment, report);
    }

    public void applyChanges() {
        pageConfiguration.applyChanges();
    }

    /**
     * Generate additional requested project content reflecting current page configuration.
     *
     * @param ddscProject project
     * @param document Document configuration document.
     */
    public void generateProjectContent(IDDSCProject ddscProject, Document document) {
        // Lets the session generate extra project files from the configuration document.
        pageConfiguration.generateProjectContent(ddscProject, document);
    }

    public Image getPageImage() {
        if (pageConfiguration != null) {
            return pageConfiguration.getPageImage();
        } else {
            return null;
        }
    }

    @Override
    public void setActive(boolean active) {
        // The FormPage base class updates its own active state first, and only then is the session
        // told whether it became active or inactive.
        super.setActive(active);
        if (pageConfiguration != null) {
            pageConfiguration.notifyPageActivated(active);
        }
    }

    /**
     * Validate page
     */
    public void validate() {
        if (pageConfiguration != null) {
            /* UI updates are allowed on UI thread only */
            if (Display.getCurrent() != null) {
                pageConfiguration.validate();
            }
        }
    }

    public String getMessage() {
        if (pageConfiguration != null) {
            return pageConfiguration.getMessage();
        } else {
            return null;
        }
    }

    public int getMessageType() {
        if (pageConfiguration != null) {
            return pageConfiguration.getMessageType();
        } else {
            // Without a session the message type is 0.
            return 0;
        }
    }

    public String getPageName() {
        if (pageConfiguration != null) {
            return pageConfiguration.getPageName();
        } else {
            return null;
        }
    }

    /**
     * Must stay in step with the tab text set in the constructor, because the tab state helper
     * matches tabs against this value.
     */
    public String getPageShortName() {
        if (pageConfiguration != null) {
            return pageConfiguration.getPageShortName();
        } else {
            return null;
        }
    }

    public String getPageId() {
        if (pageConfiguration != null) {
            return pageConfiguration.getPageId();
        } else {
            return null;
        }
    }

    public String getPageIdPreceding() {
        if (pageConfiguration != null) {
            return pageConfiguration.getPageIdPreceding();
        } else {
            return null;
        }
    }

    /**
     * Forwards the event to the session's propertyChangeNotication.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (pageConfiguration != null) {
            pageConfiguration.propertyChangeNotication(event);
        }
    }

    public IConfigurationPageSession getPageConfiguration() {
        return this.pageConfiguration;
    }

    /**
     * @return the child editor
     */
    public IEditorPart getChildEditor() {
        // Child editor supplied by the session, for pages that embed an editor.
        return pageConfiguration.getPageEditor();
    }

    @Override
    public boolean isDirty() {
        // The dirty state comes only from the session; without a session the page is never dirty.
        if (pageConfiguration != null) {
            return pageConfiguration.isDirty();
        }
        return false;
    }

    public void notifyParentEditorClosed() {
        if (pageConfiguration != null) {
            pageConfiguration.notifyParentEditorClosed();
        }
    }

    @Override
    public void dispose() {
        // The form page is disposed before the session it wraps.
        super.dispose();
        if (pageConfiguration != null) {
            pageConfiguration.dispose();
        }
    }

    @Override
    public void setFocus() {
        // Focus goes to the session's own content rather than to the form.
        if (pageConfiguration != null) {
            pageConfiguration.setFocus();
        }
    }
}
