/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

import projgen.*;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class ProjgenFactoryImpl extends EFactoryImpl implements ProjgenFactory {

	public static ProjgenFactory init() {
		try {
			ProjgenFactory theProjgenFactory = (ProjgenFactory)EPackage.Registry.INSTANCE.getEFactory(ProjgenPackage.eNS_URI);
			if (theProjgenFactory != null) {
				return theProjgenFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new ProjgenFactoryImpl();
	}

	public ProjgenFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case ProjgenPackage.IDENTIFIER: return createIdentifier();
			case ProjgenPackage.CONTAINER: return createContainer();
			case ProjgenPackage.TARGET: return createTarget();
			case ProjgenPackage.CPU_TYPE: return createCpuType();
			case ProjgenPackage.CPU: return createCpu();
			case ProjgenPackage.PIN_COUNT: return createPinCount();
			case ProjgenPackage.PIN_COUNT_RXTC: return createPinCountRXTC();
			case ProjgenPackage.PIN_COUNT_RZTC: return createPinCountRZTC();
			case ProjgenPackage.VELRATOR_CPU: return createVelrator_Cpu();
			case ProjgenPackage.VELRATOR_RX_CPU: return createVelrator_RX_Cpu();
			case ProjgenPackage.VELRATOR_RZ_CPU: return createVelrator_RZ_Cpu();
			case ProjgenPackage.DEVICE: return createDevice();
			case ProjgenPackage.PROJECT_GENERATOR_SETTING: return createProjectGeneratorSetting();
			case ProjgenPackage.FILE: return createFile();
			case ProjgenPackage.DOC_FILE: return createDocFile();
			case ProjgenPackage.BUILDER_OPTIONS: return createBuilderOptions();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			case ProjgenPackage.TARGET_LIST:
				TargetList result = TargetList.get(initialValue);
				if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
				return result;
			default:
				return super.createFromString(eDataType, initialValue);
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case ProjgenPackage.TARGET_LIST:
				return instanceValue == null ? null : instanceValue.toString();
			default:
				return super.convertToString(eDataType, instanceValue);
		}
	}

	@Override
	public Identifier createIdentifier() {
		return new IdentifierImpl();
	}

	@Override
	public projgen.Container createContainer() {
		return new ContainerImpl();
	}

	@Override
	public Target createTarget() {
		return new TargetImpl();
	}

	@Override
	public CpuType createCpuType() {
		return new CpuTypeImpl();
	}

	@Override
	public Cpu createCpu() {
		return new CpuImpl();
	}

	@Override
	public PinCount createPinCount() {
		return new PinCountImpl();
	}

	@Override
	public PinCountRXTC createPinCountRXTC() {
		return new PinCountRXTCImpl();
	}

	@Override
	public PinCountRZTC createPinCountRZTC() {
		return new PinCountRZTCImpl();
	}

	@Override
	public Velrator_Cpu createVelrator_Cpu() {
		return new Velrator_CpuImpl();
	}

	@Override
	public Velrator_RX_Cpu createVelrator_RX_Cpu() {
		return new Velrator_RX_CpuImpl();
	}

	@Override
	public Velrator_RZ_Cpu createVelrator_RZ_Cpu() {
		return new Velrator_RZ_CpuImpl();
	}

	@Override
	public Device createDevice() {
		return new DeviceImpl();
	}

	@Override
	public ProjectGeneratorSetting createProjectGeneratorSetting() {
		return new ProjectGeneratorSettingImpl();
	}

	@Override
	public File createFile() {
		return new FileImpl();
	}

	@Override
	public DocFile createDocFile() {
		return new DocFileImpl();
	}

	@Override
	public BuilderOptions createBuilderOptions() {
		return new BuilderOptionsImpl();
	}

	@Override
	public ProjgenPackage getProjgenPackage() {
		return (ProjgenPackage)getEPackage();
	}
}
