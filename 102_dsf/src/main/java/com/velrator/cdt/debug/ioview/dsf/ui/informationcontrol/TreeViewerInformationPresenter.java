/*
 * Shows hover pop-ups for rows of a tree viewer. Once install(TreeViewer) has run, each hover maps
 * the cursor into tree coordinates, asks a TreeViewerInformationProvider for the subject and the
 * row bounds, and picks the pop-up creator from the provider's chosen hover. A StickyHoverManager
 * takes over a pop-up when it is replaced, and any such pop-up is hidden before a new one is
 * shown.
 */
package com.velrator.cdt.debug.ioview.dsf.ui.informationcontrol;

import org.eclipse.jface.text.AbstractHoverInformationControlManager;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class TreeViewerInformationPresenter extends AbstractHoverInformationControlManager
{
    private TreeViewer fTreeViewer;
    private TreeViewerInformationProvider fProvider;
    private StickyHoverManager fReplacer;

    public TreeViewerInformationPresenter(IInformationControlCreator creator)
    {
        super(creator);
        fProvider = new TreeViewerInformationProvider();
        // Caps the pop-up at 100 characters wide and 12 lines high as a maximum, not a minimum.
        setSizeConstraints(100, 12, false, true);
    }

    @Override
    protected void computeInformation()
    {
        Display display = getSubjectControl().getDisplay();
        Point mouseLocation = display.getCursorLocation();
        // The cursor position comes in display coordinates, but the provider compares it with
        // column widths and item bounds of the tree, so it is mapped into the tree's own
        // coordinates first.
        mouseLocation = display.map(null, getSubjectControl(), mouseLocation);

        Object info = fProvider.getSubject(fTreeViewer, mouseLocation);
        Rectangle area = fProvider.getArea(fTreeViewer, mouseLocation);

        // getSubject must run before this check, because it is what sets the provider's chosen
        // hover; a null creator here falls back to the manager's default creator.
        if (fProvider.getHoverCreator() != null)
        {
            this.setCustomInformationControlCreator(fProvider.getHoverCreator());
        }
        else
        {
            this.setCustomInformationControlCreator(null);
        }
        setInformation(info, area);
    }

    @Override
    protected Point computeLocation(Rectangle subjectArea, Point controlSize, Anchor anchor)
    {
        // we just want to adjust the Y position a bit
        Point location = super.computeLocation(subjectArea, controlSize, anchor);
        // For example, a location of (300, 200) from the superclass becomes (300, 195).
        location.y -= 5;
        return location;
    }

    public void install(TreeViewer tableViewer)
    {
        // computeInformation reads this field, so install must be called before any hover can be
        // computed.
        fTreeViewer = tableViewer;
        install(fTreeViewer.getTree());
        fReplacer = new StickyHoverManager(tableViewer);
        getInternalAccessor().setInformationControlReplacer(fReplacer);
    }

    @Override
    public void presentInformation()
    {
        // fReplacer stays null until install has run.
        if (fReplacer != null)
        {
            // hide a sticky hover that is still showing before presenting the new one
            if (fReplacer.getCurrentInformationControl2() != null)
            {
                fReplacer.hideInformationControl();
            }
        }
        super.presentInformation();
    }
}
