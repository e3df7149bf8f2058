/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;


/**
 * A representation of the model object '<em><b>File</b></em>'.
 *
 * @model
 */
public interface File extends Identifier {

	/**
	 * Returns the value of the '<em><b>Filepath</b></em>' attribute.
	 *
	 * @model
	 */
	String getFilepath();

	/**
	 * Returns the value of the '<em><b>Desc</b></em>' attribute.
	 *
	 * @model
	 */
	String getDesc();
}
