package com.velrator.cdt.debug.visualexpression.views;

import com.velrator.cdt.debug.visualexpression.mvc.factory.VEChildElementFactory;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Creates a new element in the diagram when a palette button is dropped on it: the dragged data
 * is the model class of the element.
 */
public class VEChildTransferDropTargetListener extends TemplateTransferDropTargetListener
{
	public VEChildTransferDropTargetListener(EditPartViewer viewer)
	{
		super(viewer);
	}

	@Override
	protected CreationFactory getFactory(Object template)
	{
		VEChildElementFactory factory = new VEChildElementFactory();
		if (template instanceof Class)
		{
			factory.setCreateClassType((Class<?>) template);
		}
		return factory;
	}
}
