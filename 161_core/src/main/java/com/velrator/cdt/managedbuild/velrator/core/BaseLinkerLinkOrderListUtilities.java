package com.velrator.cdt.managedbuild.velrator.core;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * General routines for filters and compares.
 *
 * For filter API:
 * 	(1) isGeneratedResource
 * 	(2) isAsmSource
 * 	(3) isCorCppSource
 *
 * All for compares:
 *	(1) isSameLinkOrderItem
 */
public class BaseLinkerLinkOrderListUtilities {

	/** Used to filter with C/CXX source content type. */
	protected static final List<String> CORCPPSOURCE = Arrays.asList(
			"org.eclipse.cdt.core.cSource",
			"org.eclipse.cdt.core.cxxSource"
	);

	/**
	 * Constructor block.
	 */
	protected BaseLinkerLinkOrderListUtilities() {
	}

	/**
	 * Checks whether the resource lies under a build configuration folder.
	 *
	 * @param resource Compiled resource.
	 * @param project Project owning the resource.
	 * @return true if it is the generated resources.
	 */
	public static boolean isGeneratedResource(IResource resource, IProject project) {
		// A resource counts as generated when its project-relative path starts with a
		// configuration name. For example, "Debug/src/a.obj" matches when a configuration is named
		// Debug.
		final IPath path = resource.getProjectRelativePath();
		final String[] configNames = ManagedBuildManager.getBuildInfo(project).getConfigurationNames();
		for (final String name : configNames) {
			final IPath root = new Path(name);
			if (root.isPrefixOf(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the value is part of the assembly source content type id.
	 *
	 * @param ext Value to check.
	 * @return true if it is a assembly source.
	 */
	public static boolean isAsmSource(String ext) {
		// This is a substring test against the content type id, not an equality test. Any fragment
		// such as "asm", and even "", returns true.
		return "org.eclipse.cdt.core.asmSource".contains(ext);
	}

	/**
	 * Checks whether the value is a C or C++ source content type id.
	 *
	 * @param ext Value to check.
	 * @return boolean value to mark is a source (C and Cpp) or not.
	 */
	public static boolean isCorCppSource(String ext) {
		return CORCPPSOURCE.contains(ext);
	}

	/**
	 * Compare between two input order items.
	 *
	 * @param srcItemInput: reference link order item.
	 * @param dstItemInput: the item will be compared.
	 * @return return true: two item have same name;
	 * return false: two item have different name.
	 */
	public static boolean isSameLinkOrderItem(String srcItemInput, String dstItemInput) {
		// Only slashes, every double quote and surrounding whitespace are normalized. There is no
		// case folding and no canonical path check, unlike LinkerLinkOrderCommon.
		final String srcItem = srcItemInput.replace("\\", "/").replace("\"", "").trim();
		final String dstItem = dstItemInput.replace("\\", "/").replace("\"", "").trim();

		return srcItem.equals(dstItem);
	}
}
