/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Container</b></em>'.
 *
 * @model
 */
public interface Container extends EObject {

	/**
	 * Returns the value of the '<em><b>Target</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<Target> getTarget();
}
