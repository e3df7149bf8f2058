/*
 * Extends the text menu so that an input list of CPU types can be passed through a chain of
 * filters before it is shown, leaving the original list as it was.
 */
package com.velrator.cdt.synergy.pagecommon.ui;

import com.velrator.cdt.core.common.CommonTextMenu;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.widgets.Composite;

import projgen.CpuType;

public class CommonFilteredTextMenu extends CommonTextMenu {

	public CommonFilteredTextMenu(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * With filters present, input must be an EList of CpuType or the cast fails; null input or an
	 * empty or null filter array shows the input unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void setInput(Object input, ITextMenuDevicesFilter[] filters) {
		Object filteredInput = input;
		if(input!=null&&filters!=null&&filters.length>0) {
			// Filter a copy so the original model elements stay untouched
			Collection<CpuType> inputCp = EcoreUtil.copyAll((EList<CpuType>)input);
			filteredInput = getFilteredElements(inputCp, filters);
		}
		setInput(filteredInput);
	}

	/**
	 * Each filter receives the previous filter's output, so order matters: with filters A then B
	 * the result is B applied to A's result.
	 */
	protected static Object getFilteredElements(Object data, ITextMenuDevicesFilter[] filters) {
		Object result = data;
		if(data!=null&&filters!=null&&filters.length>0) {
			for(ITextMenuDevicesFilter filter : filters) {
				result = filter.getFilteredDevices(result);
			}
		}
		return result;
	}

}
