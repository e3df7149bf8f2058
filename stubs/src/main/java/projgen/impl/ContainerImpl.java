/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import projgen.*;

/**
 * An implementation of the model object '<em><b>Container</b></em>'.
 */
public class ContainerImpl extends MinimalEObjectImpl.Container implements Container {

	protected ContainerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.CONTAINER;
	}

	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<Target> getTarget() {
		return (EList<Target>)eGet(ProjgenPackage.Literals.CONTAINER__TARGET, true);
	}
}
