/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.ecore.EFactory;

public interface LinkerSectionFactory extends EFactory {

	LinkerSectionFactory eINSTANCE = com.velrator.linkerSection.model.LinkerSection.impl.LinkerSectionPackageImpl.init()
			.getLinkerSectionFactory();

	SectionContainer createSectionContainer();

	Section createSection();

	FixedAddress createFixedAddress();

	WildCardExpression createWildCardExpression();

	Keyword createKeyword();

	Label createLabel();

	Variable createVariable();
}
