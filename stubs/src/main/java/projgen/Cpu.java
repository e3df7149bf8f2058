/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.common.util.EList;

/**
 * A representation of the model object '<em><b>Cpu</b></em>'.
 *
 * @model
 */
public interface Cpu extends Identifier, IHoldsPGOptions {

	/**
	 * Returns the value of the '<em><b>CompilerCpuType</b></em>' attribute.
	 *
	 * @model
	 */
	String getCompilerCpuType();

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

	/**
	 * Returns the value of the '<em><b>PinCountRZTC</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<PinCountRZTC> getPinCountRZTC();

	/**
	 * Returns the value of the '<em><b>File</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<File> getFile();

	/**
	 * Returns the value of the '<em><b>DocFile</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<DocFile> getDocFile();

	/**
	 * Returns the value of the '<em><b>ProjectGeneratorSettings</b></em>' containment reference list.
	 *
	 * @model containment="true"
	 */
	EList<ProjectGeneratorSetting> getProjectGeneratorSettings();
}
