/*
 * Gives each node of the coverage project tree its label text and icon: folder models, binaries,
 * address ranges and functions. getImage picks an icon path by element type, and for folder models
 * by folder type, then creates the image once and caches it by descriptor so that dispose can free
 * every image it made. getText uses the folder type for fixed folders and otherwise the element's
 * title. Both methods throw for any other element type.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageFunction;
import com.velrator.cdt.debug.coverage.model.CoverageModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the coverage project tree: folders, binaries, address
 * ranges and functions.
 */
public class ProjectLabelProvider implements ILabelProvider {

	/**
	 * Map of images to dispose
	 */
	private Map imageCache = new HashMap(11);

	/**
	 * Paths are resolved by CoveragePlugin.getImageDescriptor; the binaries icon is shared by
	 * binaries and binary folders, and the address icon by ranges and range folders.
	 */
	private static final String BINARY_ICON_PATH = "icons/binaries_icn.gif";
	private static final String PROJECT_ICON_PATH = "icons/project_icn.gif";
	private static final String ADDRESS_ICON_PATH = "icons/address-list.gif";
	private static final String FUNCTION_ICON_PATH = "icons/Coverage_Function.png";

	@Override
	public Image getImage(Object element) {

		ImageDescriptor descriptor = null;

		if (element instanceof CoverageBinary) {
			descriptor = CoveragePlugin.getImageDescriptor(BINARY_ICON_PATH);
		} else if (element instanceof CoverageModel) {
			CoverageModel temp = (CoverageModel) element;
			String title = temp.getFolderType();
			// The folder type must be non-null here, since it is dereferenced. Matching ignores
			// case: a folder type of Project gets the project icon here, while getText's
			// case-sensitive check sends it to the title branch.
			if(title.equalsIgnoreCase("project"))
			{
				descriptor = CoveragePlugin.getImageDescriptor(PROJECT_ICON_PATH);
			}
			else if(title.equalsIgnoreCase("binaries")){
				descriptor = CoveragePlugin.getImageDescriptor(BINARY_ICON_PATH);
			}
			else if(title.equalsIgnoreCase(Messages.ProjectLabelProvider_4)){
				descriptor = CoveragePlugin.getImageDescriptor(BINARY_ICON_PATH);
			}
			else if(title.equalsIgnoreCase(Messages.ProjectLabelProvider_6)){
				descriptor = CoveragePlugin.getImageDescriptor(ADDRESS_ICON_PATH);
			}
			else if(title.equalsIgnoreCase("addresses")){
				descriptor = CoveragePlugin.getImageDescriptor(ADDRESS_ICON_PATH);
			}
			// This is a separate if, not part of the chain, so a folder type equal to the variable
			// title overrides any icon chosen above.
			if(title.equalsIgnoreCase(Messages.ProjectLabelProvider_Variable_Title)) {
				descriptor = CoveragePlugin.getImageDescriptor(PROJECT_ICON_PATH);
			}
		} else if (element instanceof CoverageAddressRange) {
			descriptor = CoveragePlugin.getImageDescriptor(ADDRESS_ICON_PATH);
		} else if (element instanceof CoverageFunction) {
			descriptor = CoveragePlugin.getImageDescriptor(FUNCTION_ICON_PATH);

		} else {
			throw unknownElement(element);
		}
		// A lookup hits the cache only when an equal descriptor is returned for the same path; the
		// first request for a descriptor creates the image and stores it for dispose.
		Image image = (Image) imageCache.get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			imageCache.put(descriptor, image);
		}
		return image;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof CoverageModel) {
			CoverageModel model = (CoverageModel) element;
			if ("project".equals(model.getFolderType())){
				return model.getProjectName();
			}
			else if ("binaries".equals(model.getFolderType())){
				return Messages.ProjectLabelProvider_FolderType_Binaries;
			}
			else if ("addresses".equals(model.getFolderType())){
				return Messages.ProjectLabelProvider_FolderType_Ranges;
			}
			else {
				if(model.getTitle()==null)
					return Messages.ProjectLabelProvider_12;
				else
				return model.getTitle();
			}
		} else if (element instanceof CoverageBinary) {

			return ((CoverageBinary) element).getTitle();
		} else if (element instanceof CoverageAddressRange) {
			return ((CoverageAddressRange) element).getTitle();
		} else if (element instanceof CoverageFunction) {
			return ((CoverageFunction) element).getTitle();
		}
		throw unknownElement(element);

	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * Returning false means no property change makes the viewer recompute a label; changed titles
	 * show only after a refresh.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
		// Every cached image is disposed and the map cleared, so images handed out earlier must
		// not be drawn afterwards.
		Iterator i = imageCache.values().iterator();
		while (i.hasNext()) {
			((Image) i.next()).dispose();
		}
		imageCache.clear();
	}


	/** Builds the exception thrown for elements this provider does not support */
	protected RuntimeException unknownElement(Object element) {
		// The element must be non-null, since its class name is appended to the message.
		return new RuntimeException(Messages.ProjectLabelProvider_13 + element.getClass().getName());
	}
}
