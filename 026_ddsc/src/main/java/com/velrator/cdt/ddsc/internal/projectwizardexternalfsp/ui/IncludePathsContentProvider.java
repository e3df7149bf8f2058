package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IncludePath;

import java.util.Collection;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Supplies the include paths of the selected build configuration to the include paths table, each
 * checked as its include path is.
 */
public class IncludePathsContentProvider implements IStructuredContentProvider, ICheckStateProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection<?>) {
			return ((Collection<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	@Override
	public boolean isChecked(Object element) {
		return ((IncludePath) element).getChecked();
	}

	@Override
	public boolean isGrayed(Object element) {
		return false;
	}
}
