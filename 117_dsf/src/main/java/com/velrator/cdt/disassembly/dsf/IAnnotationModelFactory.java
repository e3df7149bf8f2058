package com.velrator.cdt.disassembly.dsf;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.source.IAnnotationModel;

/**
 * Service interface to create annotation model.
 */
public interface IAnnotationModelFactory {
    /**
     * Explicitly constructs an annotation model corresponding to a given context.
     *
     * @param context
     *            the context object for which the annotation model is created.
     * @return a newly created {@link IAnnotationModel} for the given context object.
     */
    IAnnotationModel create(IAdaptable context);
}
