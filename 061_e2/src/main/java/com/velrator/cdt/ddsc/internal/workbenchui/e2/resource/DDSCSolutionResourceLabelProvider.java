/*
 * Supplies the text and icons for the referenced-projects container node and for each referenced
 * project node. Any other element gets null text and a null image. The provider owns its two
 * icons.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the nodes in the Project Explorer that represent the projects referenced by DDSC solution projects.
 *
 */
public class DDSCSolutionResourceLabelProvider extends LabelProvider
{
	/**
	 * Both images are created when the provider is constructed and must be released in dispose.
	 * get() throws if the icon descriptor cannot be found in the bundle.
	 */
	private Image fReferencedProjectsNodeIcon = ResourceLocator.imageDescriptorFromBundle(DDSCSolutionResourceLabelProvider.class, "icons/nested_projects.png").get().createImage(); //$NON-NLS-1$
	private Image fReferencedProjectNodeIcon = ResourceLocator.imageDescriptorFromBundle(DDSCSolutionResourceLabelProvider.class, "icons/config-category.gif").get().createImage(); //$NON-NLS-1$

	@Override
	public String getText(Object element)
	{
		if (element instanceof DDSCSolutionReferencedProjectsNode)
		{
			return ((DDSCSolutionReferencedProjectsNode) element).getName();
		}
		else if (element instanceof DDSCSolutionReferencedProjectNode)
		{
			return ((DDSCSolutionReferencedProjectNode) element).getName();
		}
		return null;
	}

	@Override
	public Image getImage(Object element)
	{
		if (element instanceof DDSCSolutionReferencedProjectsNode)
		{
			return fReferencedProjectsNodeIcon;
		}
		else if (element instanceof DDSCSolutionReferencedProjectNode)
		{
			return fReferencedProjectNodeIcon;
		}

		return null;
	}

	@Override
	public void dispose()
	{
		// The isDisposed checks mean a second call to dispose does not dispose either image again.
		if (fReferencedProjectsNodeIcon != null && !fReferencedProjectsNodeIcon.isDisposed())
		{
			fReferencedProjectsNodeIcon.dispose();
		}
		if (fReferencedProjectNodeIcon != null && !fReferencedProjectNodeIcon.isDisposed())
		{
			fReferencedProjectNodeIcon.dispose();
		}
	}
}
