/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

import projgen.*;

/**
 * An implementation of the model object '<em><b>BuilderOptions</b></em>'.
 */
public class BuilderOptionsImpl extends MinimalEObjectImpl.Container implements BuilderOptions {

	protected BuilderOptionsImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.BUILDER_OPTIONS;
	}

	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	@Override
	public String getToolName() {
		return (String)eGet(ProjgenPackage.Literals.BUILDER_OPTIONS__TOOL_NAME, true);
	}

	@Override
	public String getOptionName() {
		return (String)eGet(ProjgenPackage.Literals.BUILDER_OPTIONS__OPTION_NAME, true);
	}

	@Override
	public String getValue() {
		return (String)eGet(ProjgenPackage.Literals.BUILDER_OPTIONS__VALUE, true);
	}
}
