/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.ecore.EPackage;

public interface LinkerSectionPackage extends EPackage {

	String eNAME = "LinkerSection"; //$NON-NLS-1$

	String eNS_URI = "LinkerSection"; //$NON-NLS-1$

	String eNS_PREFIX = "LinkerSection"; //$NON-NLS-1$

	LinkerSectionPackage eINSTANCE = com.velrator.linkerSection.model.LinkerSection.impl.LinkerSectionPackageImpl.init();

	LinkerSectionFactory getLinkerSectionFactory();
}
