/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.common.util.EList;

/**
 * A representation of the model object '<em><b>ProjectGeneratorSetting</b></em>'.
 *
 * @model
 */
public interface ProjectGeneratorSetting extends Identifier, IHoldsPGOptions {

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
}
