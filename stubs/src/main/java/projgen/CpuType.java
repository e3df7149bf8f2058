/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.common.util.EList;

/**
 * A representation of the model object '<em><b>CpuType</b></em>'.
 *
 * @model
 */
public interface CpuType extends Identifier, IHoldsPGOptions {

	/**
	 * Returns the value of the '<em><b>CompilerCpuType</b></em>' attribute.
	 *
	 * @model
	 */
	String getCompilerCpuType();

	/**
	 * Returns the value of the '<em><b>IsUsedInPG</b></em>' attribute.
	 *
	 * @model
	 */
	boolean isIsUsedInPG();

	/**
	 * Returns the value of the '<em><b>Cpu</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<Cpu> getCpu();

	/**
	 * Returns the value of the '<em><b>PinCount</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<PinCount> getPinCount();

	/**
	 * Returns the value of the '<em><b>Velrator_Cpu</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<Velrator_Cpu> getVelrator_Cpu();

	/**
	 * Returns the value of the '<em><b>Velrator_RX_Cpu</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<Velrator_RX_Cpu> getVelrator_RX_Cpu();

	/**
	 * Returns the value of the '<em><b>Velrator_RZ_Cpu</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<Velrator_RZ_Cpu> getVelrator_RZ_Cpu();
}
