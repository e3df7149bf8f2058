/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>IHoldsPGOptions</b></em>'.
 *
 * @model interface="true" abstract="true"
 */
public interface IHoldsPGOptions extends EObject {

	/**
	 * Returns the value of the '<em><b>BuilderOptions</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<BuilderOptions> getBuilderOptions();
}
