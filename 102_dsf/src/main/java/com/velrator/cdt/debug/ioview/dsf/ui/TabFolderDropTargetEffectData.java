/*
 * Highlights the tab of a CTabFolder that lies under the cursor during a drag by drawing a red
 * outline around it. SWT's DropTarget fills event.item through getItem, which maps the cursor to a
 * tab, and dragOver then moves the outline to that tab. The previously highlighted tab is stored
 * in itemOver so that its outline can be erased when the cursor moves to another tab or leaves the
 * folder.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class TabFolderDropTargetEffectData extends DropTargetEffect
{
    private CTabFolder folder;
    private CTabItem itemOver;

    public TabFolderDropTargetEffectData(CTabFolder folder) {
        super(folder);
        this.folder = folder;
    }

    public Widget getItem(int x, int y) {
        int count = folder.getItemCount();

        // Drop events carry display coordinates, while tab bounds are relative to the folder, so
        // the point is converted first.
        Point pos = folder.toControl(x, y);
        for (int index = 0; index < count; index++) {
            CTabItem item = folder.getItem(index);
            Rectangle bounds = item.getBounds();

            if (bounds.contains(pos)) {
                // The first tab whose bounds contain the point is returned; null means the cursor
                // is over no tab, such as the empty strip area.
                return item;
            }
        }

        return null;
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        // Staying on the same tab skips the redraw, so the outline is not erased and redrawn on
        // every mouse move.
        if (event.item == itemOver) return;

        if (itemOver != null) {
            Rectangle rect = itemOver.getBounds();

            // Redrawing the old tab's area erases its outline, since the outline is painted
            // directly and not by a paint listener.
            itemOver.getParent().redraw(rect.x, rect.y, rect.width, rect.height, false);
        }
        itemOver = (CTabItem) event.item;

        if (event.item == null) return;

        Rectangle rect = itemOver.getBounds();
        GC gc = new GC(folder);

        Display display = event.display;

        gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
        // drawRectangle covers width + 1 by height + 1 pixels, so subtracting 1 keeps the outline
        // inside the tab; for a 60 by 20 tab it spans exactly 60 by 20 pixels.
        gc.drawRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);

        // The GC holds a native resource and must be disposed after each drawing.
        gc.dispose();
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        if (itemOver == null) return;

        Rectangle rect = itemOver.getBounds();
        // Erasing the outline and clearing itemOver lets the next dragOver highlight a tab again,
        // even one entered before.
        itemOver.getParent().redraw(rect.x, rect.y, rect.width, rect.height, false);

        itemOver = null;
    }

}
