/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>Velrator_Cpu</b></em>'.
 */
public class Velrator_CpuImpl extends IdentifierImpl implements Velrator_Cpu {

	protected Velrator_CpuImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.VELRATOR_CPU;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Device> getDevice() {
		return (EList<Device>)eGet(ProjgenPackage.Literals.VELRATOR_CPU__DEVICE, true);
	}
}
