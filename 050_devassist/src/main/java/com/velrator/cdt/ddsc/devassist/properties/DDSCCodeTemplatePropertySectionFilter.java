package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.internal.IDDSCCodeTemplateNode;

import org.eclipse.jface.viewers.IFilter;

/**
 * Selection filter for {@link DDSCCodeTemplatePropertySection}
 *
 */
public class DDSCCodeTemplatePropertySectionFilter implements IFilter {

	/**
	 * Determine whether the given source object is an instance of {@link IDDSCCodeTemplateNode}
	 */
	@Override
	public boolean select(Object selection) {
		// Only code template nodes show this section in the property sheet.
		return selection instanceof IDDSCCodeTemplateNode;
	}

}
