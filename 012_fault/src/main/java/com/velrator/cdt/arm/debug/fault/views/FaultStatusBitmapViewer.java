package com.velrator.cdt.arm.debug.fault.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Custom viewer for Fault information a basic table viewer to show the bits as
 * the structured content.
 */
public class FaultStatusBitmapViewer extends TableViewer {

    /**
     * @see TableViewer#TableViewer(Composite, int)
     */
    public FaultStatusBitmapViewer(Composite parent, int style) {
        // A plain TableViewer; the subclass only gives this viewer its own type.
        super(parent, style);
    }
}
