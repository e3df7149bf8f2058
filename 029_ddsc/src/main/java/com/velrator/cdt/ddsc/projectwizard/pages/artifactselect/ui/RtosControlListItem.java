/*
 * Builds one selectable row of an RTOS option list: a radio button spanning two rows, a bold name
 * label, and a wrapped version line when a version exists. A mouse press anywhere on the row or
 * its children makes the row's data the owning viewer's selection. The viewer then calls
 * setSelected, which also sets the radio button. Fonts come from the shared resources object
 * passed in, so the constructor must assign fields before building content.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.artifactselect.ui;

import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper.RtosOption;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Override ControlListItem for specific drawing,
 */
public class RtosControlListItem extends ControlListItem<RtosOption> {

    /**
     * Three columns. The radio container takes column 1 over two rows, the name takes column 2,
     * and the description spans columns 2 and 3 of the next row.
     */
    private static final int GRIDSIZE = 3;

    /**
     * Used as a width hint of 70 average characters; with a 7.0 px average width the description
     * wraps at 490 px.
     */
    private static final int ENTRY_DESCRIPTION_MAX_CHARS_LINE = 70;

    private static final int HORIZONTAL_SPACING = 5;

    private final RtosOption rtosOption;
    private final RtosControlListViewer viewer;
    private final RtosControlListResources resources;

    private Button radioSelected;

    /**
     * Create the RTOS list item.
     *
     * @param parent the parent
     * @param style the style
     */
    public RtosControlListItem(final Composite parent, final int style, final RtosControlListViewer viewer,
            final @NonNull RtosOption rtosOption, final RtosControlListResources resources) {

        super(parent, style, rtosOption);
        // Uses the shell background so the row blends with the dialog rather than the list's
        // default color.
        setBackground(parent.getShell().getBackground());

        this.rtosOption = rtosOption;
        this.resources = resources;
        this.viewer = viewer;

        // Runs last because createContent reads rtosOption and resources, which must already be
        // set.
        createContent();
    }

    private void createContent() {

        // Children created below inherit this background instead of painting their own.
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        // calculate character width

        GC gc = new GC(this);
        // The measurement uses this control's current font, which the description width hint below
        // depends on.
        double charWidth = gc.getFontMetrics().getAverageCharacterWidth();
        // A GC holds a native resource, so it is released as soon as the one metric is read.
        gc.dispose();

        // layout

        GridLayout layout = new GridLayout(GRIDSIZE, false);
        layout.horizontalSpacing = HORIZONTAL_SPACING;
        setLayout(layout);

        // create radiobutton container

        Composite radiobuttonContainer = new Composite(this, SWT.NONE);
        // Spanning two rows keeps the radio button beside both the name and the description.
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).span(1, 2).applyTo(radiobuttonContainer);
        GridLayoutFactory.fillDefaults().applyTo(radiobuttonContainer);

        radioSelected = new Button(radiobuttonContainer, SWT.RADIO);
        GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(radioSelected);
        // Starts cleared; later changes come only through setSelected.
        radioSelected.setSelection(false);

        Label nameLabel = new Label(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(nameLabel);
        nameLabel.setFont(resources.getTitleFont());

        nameLabel.setText(rtosOption != null ? rtosOption.getNonVersionedDisplay() : "");

        // The version is shown only for options whose id is not "_none"; a null version becomes ""
        // on the next line.
        String descriptionText = rtosOption != null && !rtosOption.swpRtos.getId().equals("_none") ? rtosOption.getVersion() : "";
        descriptionText = descriptionText != null ? descriptionText.trim() : "";

        // When there is no version text, no description label is created and the row holds only
        // the radio button and name.
        if (!descriptionText.isEmpty()) {
            Label description = new Label(this, SWT.WRAP);
            // Spans two columns, which do not fit after the name on the first row, so the label
            // starts on the second row.
            GridDataFactory.fillDefaults().grab(true, false).span(GRIDSIZE - 1, 1)
                    .hint((int) ((double) ENTRY_DESCRIPTION_MAX_CHARS_LINE * charWidth), SWT.DEFAULT)
                    .applyTo(description);
            description.setFont(resources.getDescriptionFont());
            // collapse line breaks and runs of whitespace into single spaces
            description.setText(descriptionText.replaceAll("\\R|\\s{2,}", " "));
        }

        // hook up events after all other sub-controls have been created

        hookEvents();
    }

    @Override
    protected void refresh() {
        // This list is not refreshed dynamically, so the override is empty
    }

    /**
     * Handle the <code>SWT.MouseDown</code> event.
     */
    protected void hookEvents() {

        // use a listener on this RtosControlListItem and all the children to set the viewer selection

        hookRecursively(this, event -> {
            // Only MouseDown acts. The other event types registered by hookRecursively fall
            // through to default.
            switch (event.type) {
            case SWT.MouseDown: {
                // set selection on mouse down
                viewer.setSelection(new StructuredSelection(getData()));
                break;
            }
            default:
                break;
            }
        });
    }

    @Override
    public void setSelected(final boolean select) {
        // The superclass updates its own selected state first, then the radio button mirrors it.
        super.setSelected(select);
        radioSelected.setSelection(select);
    }

    /**
     * Adds the same listener for six event types to the control and to each descendant that exists
     * at call time. Controls added later are not hooked.
     */
    private void hookRecursively(final Control control, final Listener listener) {

        // hook up events on control itself

        control.addListener(SWT.Dispose, listener);
        control.addListener(SWT.MouseHover, listener);
        control.addListener(SWT.MouseMove, listener);
        control.addListener(SWT.MouseExit, listener);
        control.addListener(SWT.MouseDown, listener);
        control.addListener(SWT.MouseWheel, listener);

        // if a composite, hook recursively

        if (control instanceof Composite) {
            // Recurses depth-first so nested composites such as the radio container are covered
            // too.
            for (Control child : ((Composite) control).getChildren()) {
                hookRecursively(child, listener);
            }
        }
    }

}
