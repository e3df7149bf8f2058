/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>ProjectGeneratorSetting</b></em>'.
 */
public class ProjectGeneratorSettingImpl extends IdentifierImpl implements ProjectGeneratorSetting {

	protected ProjectGeneratorSettingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.PROJECT_GENERATOR_SETTING;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<BuilderOptions> getBuilderOptions() {
		return (EList<BuilderOptions>)eGet(ProjgenPackage.Literals.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<File> getFile() {
		return (EList<File>)eGet(ProjgenPackage.Literals.PROJECT_GENERATOR_SETTING__FILE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<DocFile> getDocFile() {
		return (EList<DocFile>)eGet(ProjgenPackage.Literals.PROJECT_GENERATOR_SETTING__DOC_FILE, true);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (derivedFeatureID) {
				case ProjgenPackage.PROJECT_GENERATOR_SETTING__BUILDER_OPTIONS: return ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (baseFeatureID) {
				case ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS: return ProjgenPackage.PROJECT_GENERATOR_SETTING__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}
}
