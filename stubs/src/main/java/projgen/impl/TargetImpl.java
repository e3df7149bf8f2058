/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>Target</b></em>'.
 */
public class TargetImpl extends IdentifierImpl implements Target {

	protected TargetImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.TARGET;
	}

	@Override
	public TargetList getTarget() {
		return (TargetList)eGet(ProjgenPackage.Literals.TARGET__TARGET, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<CpuType> getCpuType() {
		return (EList<CpuType>)eGet(ProjgenPackage.Literals.TARGET__CPU_TYPE, true);
	}
}
