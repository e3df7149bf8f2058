package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.ProjectTemplateModel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * This class represents one item within the control list and will be used to
 * paint one item (e.g. for ev-ra2lx)
 */
public class PGCProjTypeControlListItem extends ControlListItem<PredefinedProjectTemplate> {

    /**
     * Icons larger than this box in either dimension are scaled down; smaller icons keep their
     * size.
     */
    private static final int MAX_IMAGE_WIDTH = 50;
    private static final int MAX_IMAGE_HEIGHT = 40;

    private Composite imageContainer;
    private Composite radiobuttonContainer;
    private Label description;
    private Label location;
    private Label iconLabel; // for image of project template
    private Label nameLabel; // name of project template
    private Button radioSelected;

    // project template this instance currently takes care about
    private final PredefinedProjectTemplate projectTemplate;

    // creates/gives resources for this entry
    private final PGCControlListResources resources;

    // tree control whole list is put into
    private final PGCProjTypeControlListViewer viewer;

    /**
     * Conventional constructor of an item
     *
     * @param parent          - parent for this item
     * @param style           - style of this component
     * @param viewer          - the viewer this item gets attached to
     * @param projectTemplate - project template to create this item for
     * @param resources       - SWT resources to be used for this item
     */
    public PGCProjTypeControlListItem(Composite parent, int style, PGCProjTypeControlListViewer viewer, PredefinedProjectTemplate projectTemplate, PGCControlListResources resources) {
        super(parent, style, projectTemplate);
        this.projectTemplate = projectTemplate;
        this.resources = resources;
        this.viewer = viewer;
        createContent();
    }

    /**
     * Method is responsible to fill the prepared canvas with life and without too
     * strange layout ideas
     */
    private void createContent() {
        // ---
        // --- create a simple list horizontally use -> [IMG][NAME ]
        // --- check if to show or not to show the images in the dialog; generate the
        // grid accordingly
        // ---
        int imagePart = viewer.getShowImages() ? 1 : 0;
        // Three columns (radio, name, spare) plus one when images are shown, so the children below
        // must be created in exactly this column order.
        GridLayout layout = new GridLayout(3 + imagePart, false);
        layout.marginLeft = 7;
        layout.marginTop = 2;
        layout.marginBottom = 7;
        setLayout(layout);
        radiobuttonContainer = new Composite(this, SWT.NONE);
        // Spans two rows so the radio button stays beside both the name and the description.
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 2).applyTo(radiobuttonContainer);
        GridLayoutFactory.fillDefaults().applyTo(radiobuttonContainer);

        radioSelected = new Button(radiobuttonContainer, SWT.RADIO);
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(radioSelected);

        /**
         * Initially always radio button is in deselect state.
         */
        radioSelected.setSelection(false);

        if (viewer.getShowImages()) {
            // ---
            // --- create image row (image only)
            // --- create a fixed size canvas for this image and attch image directly one row for
            // wide layout
            // ---
            imageContainer = new Composite(this, SWT.NONE);
            // Spans three rows so the icon sits beside name, description and pack line.
            GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 3).applyTo(imageContainer);
            GridLayoutFactory.fillDefaults().applyTo(imageContainer);
            iconLabel = new Label(imageContainer, SWT.NONE);
            GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER)
                    .hint(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT).minSize(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT)
                    .applyTo(iconLabel);

            // --- Set icon..., Check template and image reference valid
            if (projectTemplate != null && projectTemplate.getTemplateOrigin() != null) {
                try {
                    // -- Get the icon image matching the template origin
                    Image image = resources.getIconImage(ProjectTemplateModel.getIconUrlFromTemplateOrigin(projectTemplate.getTemplateOrigin()),
                            ProjectTemplateModel.getIconPluginId());
                    if (image != null) {
                        // -- Scale images which exceed the maximum size; the scaled copy is
                        // -- disposed together with the label
                        Rectangle bounds = image.getBounds();
                        if ((bounds.width > MAX_IMAGE_WIDTH) || (bounds.height > MAX_IMAGE_HEIGHT)) {
                            // Once the scaled copy exists the loaded original is no longer needed;
                            // the copy lives as long as the label and is released by the dispose
                            // listener.
                            final Image scaledImage = CommonUiUtils.resizeImage(image, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, true);
                            image.dispose();
                            image = scaledImage;
                            iconLabel.addDisposeListener(new DisposeListener() {

                                @Override
                                public void widgetDisposed(DisposeEvent e) {
                                    scaledImage.dispose();
                                }
                            });
                        }
                    }
                    // A null image leaves the label blank while it still takes its fixed hint
                    // size.
                    iconLabel.setImage(image);
                } catch (SWTException ex) {
                    // ---
                    // --- in case the image could not be loaded, just leave the img place empty
                    // --- but the space will be taken for nothing then
                    // ---
                }
            }
        }

        // ---
        // --- create project name row
        // ---
        nameLabel = new Label(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(nameLabel);
        nameLabel.setFont(resources.getTitleFont());
        nameLabel.setText(projectTemplate.getName());

        description = new Label(this, SWT.WRAP);
        // The width hint of 100 keeps the wrapping label from widening the grid to the full text
        // width; the span of two fills the rest of the row.
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(100, -1)
                .applyTo(description);
        String descriptionText = projectTemplate.getDescription();

        // ---
        // --- prevent extremly long descriptions to show it just by 2 lines
        // ---
        int MAX_CHARS_IN_DESCRIPTION = 162;

        if (descriptionText != null) {
            descriptionText = descriptionText.trim();
        } else {
            descriptionText = "";
        }
        // The cut happens before line breaks are collapsed, so the shown text can be shorter than
        // 162 characters.
        if (descriptionText.length() > MAX_CHARS_IN_DESCRIPTION) {
            descriptionText = descriptionText.substring(0, MAX_CHARS_IN_DESCRIPTION);
        }
        // Line breaks of any kind and runs of two or more whitespace become one space, e.g. "a\r\n
        // b" shows as "a b".
        description.setText(descriptionText.replaceAll("(\\r\\n)|\\n|\\r|\\s{2,}", " "));

        if (projectTemplate.hasPackName()) {
            // ---
            // --- create location row - owner
            // ---
            location = new Label(this, SWT.WRAP);
            GridDataFactory gdf = GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(100, -1);
            gdf.applyTo(location);
            String packName = projectTemplate.getPackShortName();
            if (packName.length() > MAX_CHARS_IN_DESCRIPTION) {
                packName = packName.substring(0, MAX_CHARS_IN_DESCRIPTION);
            }
            location.setText("[" + packName + "]");
        } else {
            // ---
            // --- the project has no pack - output a blank placeholder
            // ---
            Label label = new Label(this, SWT.NONE);
            // Filler label so the grid cells stay filled in the same order as for items with a
            // pack line.
            label.setText(" "); //$NON-NLS-1$
        }

        // ---
        // --- create the last row to separate following item by a horizontal line
        // ---
        if (viewer.getShowSeparatorLines()) {
            // Filler label that takes one cell so the separator lands in the next column of the
            // grid.
            Label label = new Label(this, SWT.NONE);
            label.setText(" "); //$NON-NLS-1$
            GridData gd = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1);
            Label labelSeperator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
            labelSeperator.setLayoutData(gd);
        }

        // -- Hook for single/double clicks
        hookEvents(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (!isDisposed()) {
            // The change may be reported from another thread, so refresh runs on the UI thread and
            // checks again because the item can be disposed by then.
            getDisplay().asyncExec(new Runnable() {

                @Override
                public void run() {
                    if (!isDisposed()) {
                        refresh();
                    }
                }
            });
        }
    }

    /**
     * Refresh of single items should do a refresh of all children by themself
     */
    @Override
    protected void refresh() {
    }

    /**
     * Method will hook the click events of this whole item; this item is a
     * composite, so no extra support need to take care about individual
     * event/mouse positions
     *
     * @param parent
     */
    protected void hookEvents(Composite parent) {
        // Only MouseDown acts; the other hooked event types reach this listener and are ignored.
        Listener listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.MouseDown:
                        // ---
                        // --- this item clicked - fire the event to change the selection due to this click
                        // ---
                        viewer.setSelection(new StructuredSelection(getData()));
                        break;
                    default:
                        break;
                }
                ;
            }
        };

        // Children cover the item surface, so every child must be hooked for a click anywhere to
        // select the item; children added after this call are not hooked.
        hookRecursively(this, listener);
    }

    @Override
    public void updateColors(int index) {

        // Both branches set the same background; selection is shown only through the radio button
        // state.
        if (isSelected()) {
            setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            radioSelected.setSelection(true);
        } else {
            setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            radioSelected.setSelection(false);
        }
        setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    }

    /**
     * Executes recursive hooking for all direct and transitive child widgets. This
     * makes sure to intercept all child events.
     *
     * @param control  the control to hook
     * @param listener the listener to hook
     */
    private void hookRecursively(Control control, Listener listener) {
        // Walks the whole widget tree below the control, so it must run after all children exist.
        control.addListener(SWT.Dispose, listener);
        control.addListener(SWT.MouseHover, listener);
        control.addListener(SWT.MouseMove, listener);
        control.addListener(SWT.MouseExit, listener);
        control.addListener(SWT.MouseDown, listener);
        control.addListener(SWT.MouseWheel, listener);
        if (control instanceof Composite) {
            Composite composite = (Composite) control;
            for (Control child : composite.getChildren()) {
                hookRecursively(child, listener);
            }
        }
    }
}
