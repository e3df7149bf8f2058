package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class implementation of ViewerFilter used to remove user component nodes based on viewer filtering mode of FSP version.
 * This class removes all non-FSP filter nodes.
 */
public class ViewerFilterModulesUserFSP extends ViewerFilter implements IModulesUserViewerFilter {

	private static final String NAME_FSP = Messages.ViewerFilterModulesUserFSP_ComponentsFilterFSPOnly;
	
	/**
	 * Both fields are fixed at construction, so a different version needs a new filter instance.
	 */
	private final String fspVersion;
	private final IDeviceFamilyContext familyContext;

	/**
	 * Constructor for the ViewerFilterModulesUserFSP class with the fspVersion provided.
	 * @param context the device family context
	 * @param fspVersion the version used to filter.
	 */
	public ViewerFilterModulesUserFSP(IDeviceFamilyContext context, final String fspVersion) {
		
		familyContext = context;
		
		this.fspVersion = fspVersion;
	}
	
	/**
	 * This method is used by the viewer to determine if an element is filtered out or not. 
	 * This method returns true if it is FSP and the version matches the filtered version. Otherwise return false.
	 * @param viewer the viewer
	 * @param parentElement the parent element
	 * @param element the element resource
	 * @return true if it is FSP and the version matches the filtered version. Otherwise, false.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		boolean filteredIn = true;

		// Elements that are not ModuleNode objects are always kept.
		if (element instanceof ModuleNode) {

			ModuleNode node = (ModuleNode) element;

			if (node.isComponent()) {

				// This assumes every component node carries a ModuleDetails, because a null value
				// here fails on getParentPackName.
				ModuleDetails module = (ModuleDetails) node.getData();

				// A component is kept only when its parent pack is an FSP pack and its version
				// matches the filter's version.
				filteredIn = (new FSPPackUtils(familyContext).isFSPPack(module.getParentPackName()) && checkVersionMatched(module.getComponentVersionString()));
			} else if (node.isFolder()) {

				// A folder is kept only if some descendant component passes, so empty branches are
				// hidden.
				filteredIn = containsOneOrMoreUnfilteredChildren(node);
			}
		}

		return filteredIn;
	}

	/**
	 * Recursively check any child module node to determine if there is at least one unfiltered node. 
	 * @param nodeFolder a folder node to check for components.
	 * @return true if there is at least one child that is not filtered.
	 */
	private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder) {

		boolean containsUnfilteredChildren = false;

		List<ModuleNode> listChildNodes = nodeFolder.getChildren();

		// A folder with a null or empty child list counts as having no kept children, so it is
		// hidden.
		if (listChildNodes != null && !listChildNodes.isEmpty()) {

			Iterator<ModuleNode> itChildNodes = listChildNodes.listIterator();

			// The loop stops at the first child that passes, so at most one matching leaf is
			// evaluated per branch.
			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {

				ModuleNode node = itChildNodes.next();

				if (node.isComponent()) {

					// A component child with null data does not count as kept, unlike in select,
					// which would fail on it.
					if (node.getData() != null) {

						ModuleDetails module = (ModuleDetails) node.getData();

						containsUnfilteredChildren = (new FSPPackUtils(familyContext).isFSPPack(module.getParentPackName()) && checkVersionMatched(module.getComponentVersionString()));
					}

				} else if (node.isFolder()) {

					if (containsOneOrMoreUnfilteredChildren(node)) {

						containsUnfilteredChildren = true;
					}
				}
			}
		}

		return containsUnfilteredChildren;
	}

	/**
	 * Check to make sure that the FSP module required version match the filtered version.  
	 * @param moduleFSPVersion the FSP version from the module. 
	 * @return true if the FSP version matches the filtered FSP version. Otherwise, false.
	 */
	private boolean checkVersionMatched(final String moduleFSPVersion) {
		
		// An empty module version matches any filter version, so such FSP components are always
		// kept.
		if (!moduleFSPVersion.isEmpty()) {

			// Both strings are validated before comparison, and only a comparison result of 0
			// counts as a match; the meaning of the third argument is not shown here.
			if (SemVersion.compareVersions(SemVersion.getValidatedVersion(moduleFSPVersion), SemVersion.getValidatedVersion(fspVersion), true) == 0) {
				
				return true;
			}

			return false;
		}
		
		return true;	
	}
	
	/**
	 * Get the filter display name for FSP with the version number.
	 * @return the filter display name.
	 */
	@Override
	public String getFilterDisplayName() {
		// The version is appended straight after the label, so any separator must already be part
		// of the message text.
		return NAME_FSP + fspVersion;
	}

	/**
	 * Get the ViewerFilter for this filter.
	 * @return the ViewerFilter for this filter.
	 */
	@Override
	public ViewerFilter getViewerFilter() {
		
		return this;
	}

	/**
	 * Get the version number as the filter data.
	 * @return the version number as the filter data.
	 */
	@Override
	public String getData() {

		return fspVersion;
	}

}
