/*
 * Lists RTOS options in the order given by the wrapped RTOS comparator. It creates one
 * RtosControlListItem per element, passing itself so that clicks can set its selection. Every item
 * gets the shared resources object for this viewer's display, and the viewer paints with the shell
 * background.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.artifactselect.ui;

import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Override ControlListViewer for specific customize, e.g. background or item.
 *
 */
public class RtosControlListViewer extends ControlListViewer {

    /**
     * Create viewer.
     *
     * @param parent parent composite
     * @param style control style
     */
    public RtosControlListViewer(final Composite parent, final int style) {
        super(parent, style);

        // The sort order is set once at construction and applies to every later input.
        setComparator(WizardUtils.wrapComparator(WizardUtils.RTOS_COMPARATOR,
                ProjectOptionsHelper.RtosOption.class));
    }

    @Override
    protected ControlListItem<ProjectOptionsHelper.RtosOption> doCreateItem(final Composite parent, final Object item) {
        // Each element is cast to RtosOption, so input of any other type fails here with
        // ClassCastException.
        return new RtosControlListItem(parent, SWT.NONE, this, (ProjectOptionsHelper.RtosOption) item, RtosControlListResources.getInstance(getControl().getDisplay()));
    }

    @Override
    protected Color getViewerBackground(final Composite parent) {
        return parent.getShell().getBackground();
    }

}
