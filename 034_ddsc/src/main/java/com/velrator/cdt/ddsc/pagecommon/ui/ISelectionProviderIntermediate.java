/*
 * Contract for receiving the ISelectionProvider to set as this object's delegate.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import org.eclipse.jface.viewers.ISelectionProvider;

public interface ISelectionProviderIntermediate {

	public void setSelectionProviderDelegate(ISelectionProvider delegate);
	
}
