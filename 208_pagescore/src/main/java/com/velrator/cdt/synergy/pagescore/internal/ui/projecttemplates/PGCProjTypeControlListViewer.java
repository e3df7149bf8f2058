package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListViewer;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Control list of project templates with switches for icons and separator lines; both must be set
 * before items are created because items read them only while building.
 */
public class PGCProjTypeControlListViewer extends ControlListViewer {

    private boolean showImagesInList = true;

    private boolean showSeparatorLinesBetweenEntries = false;

    /**
     * Standard Java constructor
     *
     * @param parent - parent to hold this component
     * @param style  - style to be applied
     */
    public PGCProjTypeControlListViewer(Composite parent, int style) {
        super(parent, style);

        /**
         * Set the Comparator for sorting ProjectTemplate object(s) by name
         */
        setComparator(new ViewerComparator() {

            @Override
            public int compare(Viewer viewer, Object e1, Object e2) {
                PredefinedProjectTemplate template1 = (PredefinedProjectTemplate) e1;
                PredefinedProjectTemplate template2 = (PredefinedProjectTemplate) e2;
                return template1.getName().compareToIgnoreCase(template2.getName());
            }
        });
    }

    @Override
    protected ControlListItem doCreateItem(Composite parent, Object element) {
        // All items share one resource set per display, so disposing it affects every item.
        return new PGCProjTypeControlListItem(parent, SWT.NONE, this, (PredefinedProjectTemplate) element, PGCControlListResources.getInstance(getControl().getDisplay()));
    }

    /**
     * To setting to make default show images or not default
     *
     * @param showImages - true = show images, false no images
     */
    public void setShowImages(boolean showImages) {
        showImagesInList = showImages;
    }

    /**
     * Check shall images to be used by the items
     *
     * @return - true = show images, false no images
     */
    public boolean getShowImages() {
        return showImagesInList;
    }

    /**
     * To setting to make show separator lines between the entries or not; by
     * default it is false
     *
     * @param showLines - true = show separators, false show none
     */
    public void setShowSeparatorLines(boolean showLines) {
        showSeparatorLinesBetweenEntries = showLines;
    }

    /**
     * Check shall separator lines be displayed between every entry
     *
     * @return - true = show separators, false show none
     */
    public boolean getShowSeparatorLines() {
        return showSeparatorLinesBetweenEntries;
    }
}
