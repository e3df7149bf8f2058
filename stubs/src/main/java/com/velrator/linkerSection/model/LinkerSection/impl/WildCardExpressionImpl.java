/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: a wildcard expression of a section's contents. Only the members that are called. */
package com.velrator.linkerSection.model.LinkerSection.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import com.velrator.linkerSection.model.LinkerSection.File;
import com.velrator.linkerSection.model.LinkerSection.WildCardExpression;

/** Input sections by name; made by the package's factory. */
public class WildCardExpressionImpl extends DynamicEObjectImpl implements WildCardExpression {

	private final LinkerSectionPackageImpl pkg;

	WildCardExpressionImpl() {
		this(LinkerSectionPackageImpl.init());
	}

	private WildCardExpressionImpl(LinkerSectionPackageImpl pkg) {
		super(pkg.wildCardClass);
		this.pkg = pkg;
	}

	@Override
	public String getName() {
		return (String) eGet(pkg.wildCardName);
	}

	@Override
	public void setName(String value) {
		eSet(pkg.wildCardName, value);
	}

	@Override
	public boolean isFromSpecificFiles() {
		return ((Boolean) eGet(pkg.wildCardFromSpecificFiles)).booleanValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	public EList<File> getFiles() {
		return (EList<File>) eGet(pkg.wildCardFiles);
	}
}
