/*
 * Treats two BoardPropertySource objects as equal when their containers have equal ids. hashCode
 * uses the same id, so it stays consistent with equals. Any other pair falls back to
 * Objects.equals and Objects.hashCode.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import java.util.Objects;

import org.eclipse.jface.viewers.IElementComparer;

public class BoardViewerComparer implements IElementComparer {

	@Override
	public boolean equals(final Object a, final Object b) {
		if ((a instanceof BoardPropertySource) && (b instanceof BoardPropertySource)) {
			return ((BoardPropertySource) a).getContainer().getId()
				   .equals(((BoardPropertySource) b).getContainer().getId());
		}
		else {
			return Objects.equals(a, b);
		}
	}

	@Override
	public int hashCode(final Object element) {
		if (element instanceof BoardPropertySource) {
			return ((BoardPropertySource) element).getContainer().getId().hashCode();
		}
		else {
			return Objects.hashCode(element);
		}
	}
}
