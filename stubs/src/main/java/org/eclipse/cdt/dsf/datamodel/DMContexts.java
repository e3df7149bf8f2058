/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.datamodel.DMContexts): searches of the data model context
 * tree. Only the members that are called. */
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {

	private DMContexts() {
	}

	/** Whether ancestor is one of the parents (at any depth) of descendant. */
	public static boolean isAncestorOf(IDMContext ancestor, IDMContext descendant) {
		if (descendant == null || descendant.getParents() == null) {
			return false;
		}
		for (IDMContext parent : descendant.getParents()) {
			if (parent.equals(ancestor) || isAncestorOf(ancestor, parent)) {
				return true;
			}
		}
		return false;
	}

	/** The context itself or its nearest ancestor (breadth first) of the type; null if none. */
	public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
		if (ctx == null) {
			return null;
		}
		java.util.Deque<IDMContext> queue = new java.util.ArrayDeque<>();
		queue.add(ctx);
		while (!queue.isEmpty()) {
			IDMContext current = queue.poll();
			if (ancestorType.isInstance(current)) {
				return ancestorType.cast(current);
			}
			if (current.getParents() != null) {
				queue.addAll(java.util.Arrays.asList(current.getParents()));
			}
		}
		return null;
	}
}
