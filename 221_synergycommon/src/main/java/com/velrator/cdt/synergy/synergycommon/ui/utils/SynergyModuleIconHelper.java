package com.velrator.cdt.synergy.synergycommon.ui.utils;

import com.velrator.cdt.synergy.synergycommon.SynergyCommonPlugin;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;

/**
 * SynergyModuleIconHelper is a helper class used for getting module icons used
 * in this plugin. The icons are used to show that the module is from a
 * framework list, is common and/or has a problem associated to it. The
 * {@link ISynergyAttributeProvider} is used to get the properties to allow the
 * icon to show the state.
 * 
 * 
 */
public class SynergyModuleIconHelper {
	// icon directory and names
	private static final String ICONS_COMMON_CO_GIF = "icons/common_co.gif"; //$NON-NLS-1$
	private static final String ICONS_ERROR_CO_GIF = "icons/error_co.gif"; //$NON-NLS-1$

	// module icons
	public static final Image MODULE_IMAGE = SynergyCommonPlugin
			.getImageDescriptor("icons/module_icon.gif").createImage(); //$NON-NLS-1$

	/**
	 * All icons are created once when the class loads and are shared by every instance; callers
	 * must not dispose them. A missing descriptor fails class loading.
	 */
	private static final Image COMMON_MODULE_IMAGE = new DecorationOverlayIcon(
			MODULE_IMAGE,
			SynergyCommonPlugin.getImageDescriptor(ICONS_COMMON_CO_GIF),
			IDecoration.TOP_RIGHT).createImage();

	private static final Image FRAMEWORK_MODULE_IMAGE = SynergyCommonPlugin
			.getImageDescriptor("icons/module_sf_icon.gif").createImage(); //$NON-NLS-1$

	private static final Image COMMON_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon(
			FRAMEWORK_MODULE_IMAGE,
			SynergyCommonPlugin.getImageDescriptor(ICONS_COMMON_CO_GIF),
			IDecoration.TOP_RIGHT).createImage();

	private static final Image PROBLEM_MODULE_IMAGE = new DecorationOverlayIcon(
			MODULE_IMAGE,
			SynergyCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF),
			IDecoration.BOTTOM_LEFT).createImage();

	/**
	 * The problem-plus-common icon is built on the common icon, so both marks show: common at top
	 * right and error at bottom left.
	 */
	private static final Image PROBLEM_COMMON_MODULE_IMAGE = new DecorationOverlayIcon(
			COMMON_MODULE_IMAGE,
			SynergyCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF),
			IDecoration.BOTTOM_LEFT).createImage();

	private static final Image PROBLEM_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon(
			FRAMEWORK_MODULE_IMAGE,
			SynergyCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF),
			IDecoration.BOTTOM_LEFT).createImage();

	private static final Image PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE = new DecorationOverlayIcon(
			COMMON_FRAMEWORK_MODULE_IMAGE,
			SynergyCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF),
			IDecoration.BOTTOM_LEFT).createImage();

	// member to the attribute/property provider
	private ISynergyAttributeProvider fProvider;

	/**
	 * Set the attribute provider used to drive the visual output
	 * 
	 * @param provider
	 *            reference to attribute provider
	 */
	public void setAttributeProvider(ISynergyAttributeProvider provider) {
		fProvider = provider;
	}

	/**
	 * Get the module icon based on filter/properties of element
	 * 
	 * @param element
	 *            entity object to get the icon for
	 * @param assumeProblem
	 *            if true, the element is treated as having a problem,
	 *            otherwise the provider decides
	 * @return Image for element, or the plain module image if no provider
	 */
	public Image getModuleImage(Object element, boolean assumeProblem) {
		// With no provider set, every element gets the plain module icon, even when assumeProblem
		// is true.
		if (null == fProvider) {
			return MODULE_IMAGE;
		}

		// When assumeProblem is true, the provider's hasProblem is not called.
		boolean hasProblem = assumeProblem || fProvider.hasProblem(element);

		// Common is checked before framework, so an element that is both gets the combined icon.
		if (fProvider.isCommon(element)) {
			if (fProvider.isFramework(element)) {
				return hasProblem ? PROBLEM_COMMON_FRAMEWORK_MODULE_IMAGE
						: COMMON_FRAMEWORK_MODULE_IMAGE;
			} else {
				return hasProblem ? PROBLEM_COMMON_MODULE_IMAGE
						: COMMON_MODULE_IMAGE;
			}
		} else if (fProvider.isFramework(element)) {
			return hasProblem ? PROBLEM_FRAMEWORK_MODULE_IMAGE
					: FRAMEWORK_MODULE_IMAGE;
		}

		return hasProblem ? PROBLEM_MODULE_IMAGE : MODULE_IMAGE;
	}
}
