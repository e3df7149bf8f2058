/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.common.util.EList;

/**
 * A representation of the model object '<em><b>Velrator_RX_Cpu</b></em>'.
 *
 * @model
 */
public interface Velrator_RX_Cpu extends Identifier {

	/**
	 * Returns the value of the '<em><b>Device</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<Device> getDevice();

	/**
	 * Returns the value of the '<em><b>PinCountRXTC</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<PinCountRXTC> getPinCountRXTC();
}
