/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import projgen.*;

/**
 * An implementation of the model object '<em><b>Identifier</b></em>'.
 */
public class IdentifierImpl extends MinimalEObjectImpl.Container implements Identifier {

	protected IdentifierImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.IDENTIFIER;
	}

	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	@Override
	public String getShortName() {
		return (String)eGet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, true);
	}
}
