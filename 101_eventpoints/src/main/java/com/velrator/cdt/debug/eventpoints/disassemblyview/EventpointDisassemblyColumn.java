package com.velrator.cdt.debug.eventpoints.disassemblyview;

import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.IAnnotationAccess;

/**
 * Annotation column for the Disassembly view showing eventpoint and timer annotations, used as the delegate of
 * {@link EventpointDisassemblyRulerColumn}
 * 
 */
public class EventpointDisassemblyColumn extends AnnotationRulerColumn
{
    /**
     * Constructor
     * 
     * @param width
     *            The default width of the panel
     * @param annotationAccess
     *            Shared {@link IAnnotationAccess} object
     */
    public EventpointDisassemblyColumn(int width, IAnnotationAccess annotationAccess)
    {
        // Only annotations of the three types added below are drawn in this column; any other
        // annotation type in the model is ignored by the ruler.
        super(width, annotationAccess);
        addAnnotationType("com.velrator.cdt.debug.eventpoints.eventpoint"); //$NON-NLS-1$
        addAnnotationType("com.velrator.cdt.debug.eventpoints.timerStart"); //$NON-NLS-1$
        addAnnotationType("com.velrator.cdt.debug.eventpoints.timerStop"); //$NON-NLS-1$
    }

}
