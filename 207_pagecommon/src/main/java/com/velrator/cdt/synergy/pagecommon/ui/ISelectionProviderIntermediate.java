/*
 * Declares a setter that hands an implementation a selection provider as its delegate.
 */
package com.velrator.cdt.synergy.pagecommon.ui;

import org.eclipse.jface.viewers.ISelectionProvider;

public interface ISelectionProviderIntermediate {
	void setSelectionProviderDelegate(ISelectionProvider selectionProviderDelegate);
}
