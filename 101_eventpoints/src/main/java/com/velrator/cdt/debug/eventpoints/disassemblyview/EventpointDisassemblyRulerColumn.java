/*
 * Contributes an annotation ruler column to the Disassembly view by passing each call it overrides
 * (model, redraw, control creation and lookup, width, font) to one EventpointDisassemblyColumn.
 * The delegate holds the annotation model and the SWT control, so this class keeps nothing but
 * that reference.
 */
package com.velrator.cdt.debug.eventpoints.disassemblyview;

import org.eclipse.cdt.debug.ui.disassembly.rulers.AbstractContributedRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;

/**
 * Ruler column for the Disassembly view showing the eventpoints
 * 
 */
public class EventpointDisassemblyRulerColumn extends AbstractContributedRulerColumn
{
    private EventpointDisassemblyColumn m_delegate;

    /**
     * Constructor
     * 
     */
    public EventpointDisassemblyRulerColumn()
    {
        // The delegate is built here, so setModel or setFont called before createControl still
        // reach it; 16 is its default width.
        m_delegate = new EventpointDisassemblyColumn(16, new DefaultMarkerAnnotationAccess());
    }

    @Override
    public void setModel(IAnnotationModel model)
    {
        m_delegate.setModel(model);
    }

    @Override
    public void redraw()
    {
        m_delegate.redraw();
    }

    @Override
    public Control createControl(CompositeRuler parentRuler, Composite parentControl)
    {
        return m_delegate.createControl(parentRuler, parentControl);
    }

    @Override
    public Control getControl()
    {
        return m_delegate.getControl();
    }

    @Override
    public int getWidth()
    {
        return m_delegate.getWidth();
    }

    @Override
    public void setFont(Font font)
    {
        m_delegate.setFont(font);
    }
}
