/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

import projgen.*;

/**
 * An implementation of the model object '<em><b>Device</b></em>'.
 */
public class DeviceImpl extends IdentifierImpl implements Device {

	protected DeviceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ProjgenPackage.Literals.DEVICE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<BuilderOptions> getBuilderOptions() {
		return (EList<BuilderOptions>)eGet(ProjgenPackage.Literals.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS, true);
	}

	@Override
	public String getDeviceCommand() {
		return (String)eGet(ProjgenPackage.Literals.DEVICE__DEVICE_COMMAND, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<File> getFile() {
		return (EList<File>)eGet(ProjgenPackage.Literals.DEVICE__FILE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<DocFile> getDocFile() {
		return (EList<DocFile>)eGet(ProjgenPackage.Literals.DEVICE__DOC_FILE, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<ProjectGeneratorSetting> getOverridingProjectGeneratorSettings() {
		return (EList<ProjectGeneratorSetting>)eGet(ProjgenPackage.Literals.DEVICE__OVERRIDING_PROJECT_GENERATOR_SETTINGS, true);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (derivedFeatureID) {
				case ProjgenPackage.DEVICE__BUILDER_OPTIONS: return ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == IHoldsPGOptions.class) {
			switch (baseFeatureID) {
				case ProjgenPackage.I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS: return ProjgenPackage.DEVICE__BUILDER_OPTIONS;
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}
}
