/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>PinCount</b></em>'.
 */
public class PinCountImpl extends IdentifierImpl implements PinCount {

	protected PinCountImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.PIN_COUNT;
	}

	@Override
	public String getPinNumber() {
		return (String)eGet(ProjgenPackage.Literals.PIN_COUNT__PIN_NUMBER, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Cpu> getCpu() {
		return (EList<Cpu>)eGet(ProjgenPackage.Literals.PIN_COUNT__CPU, true);
	}
}
