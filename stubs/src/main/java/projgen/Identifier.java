/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.ecore.EObject;

/**
 * A representation of the model object '<em><b>Identifier</b></em>'.
 *
 * @model
 */
public interface Identifier extends EObject {

	/**
	 * Returns the value of the '<em><b>ShortName</b></em>' attribute.
	 *
	 * @model
	 */
	String getShortName();
}
