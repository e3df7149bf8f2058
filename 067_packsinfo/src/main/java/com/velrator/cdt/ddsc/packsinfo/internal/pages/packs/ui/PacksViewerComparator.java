/*
 * Orders sibling nodes in the pack tree: version nodes by their SemVersion data, other nodes with
 * data by the default label comparison.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class PacksViewerComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// node type must be present
		if (!(e1 instanceof IPackNode) || !(e2 instanceof IPackNode))
			return 1;

		// get nodes
		IPackNode p1 = (IPackNode) e1;
		IPackNode p2 = (IPackNode) e2;

		// nodes without data are not sorted
		if (p1.getData() == null)
			return 1;

		// version nodes
		if (p1.getData() instanceof SemVersion && p2.getData() instanceof SemVersion) {
			SemVersion v1 = (SemVersion) p1.getData();
			SemVersion v2 = (SemVersion) p2.getData();
			// Both nodes must hold SemVersion data; a mixed pair goes to the label comparison
			// below.
			return SemVersion.compareVersions(v1, v2, true);
		} else {
			return super.compare(viewer, e1, e2);
		}
	}
}
