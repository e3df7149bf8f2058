/*
 * When an option change is applied, keeps the toolchain's FPU type option in step with the float
 * ABI option for one CPU family. Three toolchain options are read by superclass id: the CPU
 * family, the float ABI (id ending in cpu.fpu) and the FPU type (cpu.fpuType). The FPU type is
 * rewritten only when the family value ends with the cortex-m4 id. Other families, and the open,
 * close and set-default events, change nothing.
 */
package com.velrator.cdt.managedbuild.llvm.arm.handlers;

import com.velrator.cdt.managedbuild.llvm.arm.internal.ArmLlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * Handler class for handling dependency issues with LLVM option values
 *
 */
public class FloatABIManagedOptionHandleValue extends AbstractHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		// The result is true only when an apply event set the FPU unit to the fpv4spd16 value;
		// every other path returns false.
		boolean val = false;

		switch (event) {
		case IManagedOptionValueHandler.EVENT_OPEN:
			break;
		case IManagedOptionValueHandler.EVENT_APPLY:
			IConfiguration currentConfig = getConfiguration(configuration);
			IToolChain toolchain = currentConfig.getToolChain();
			IOption family = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.family");
			// floatABI holds the cpu.fpu option, whose value is compared below, while fpu holds
			// the cpu.fpuType option that gets written.
			IOption floatABI = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpu");
			IOption fpu = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.arm.option.cpu.fpuType");
			try {
				String val1 = family.getStringValue();
				String val2;
				// Matching uses endsWith on enum value ids, e.g. family ...cortex-m4 with float
				// ABI ...hard or ...softfp sets fpuType to ...fpv4spd16 and returns true, while
				// any other float ABI sets ...default and returns false.
				if (val1.endsWith("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.family.cortex-m4")) {
					val2 = floatABI.getStringValue();
					if (val2.endsWith("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.hard") ||
							val2.endsWith("com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.softfp"))
					{
						currentConfig.setOption(toolchain, fpu, "com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.fpv4spd16");
						val = true;
					} else {
						currentConfig.setOption(toolchain, fpu, "com.velrator.cdt.managedbuild.llvm.arm.option.armspecific.fpu.unit.default");
						val = false;
					}
				}
			} catch (BuildException e) {
				// On a BuildException from reading or setting an option, the error is logged and
				// whatever val holds at that point is returned.
				ArmLlvmMBPluginUtils.logException("Error setting option", e);
			}
			break;
		case IManagedOptionValueHandler.EVENT_CLOSE:
			break;
		case IManagedOptionValueHandler.EVENT_SETDEFAULT:
			break;
		default:
			break;
		}
		return val;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Always false, so no value of this option is reported as its default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		// Every enum value is accepted as appropriate.
		return true;
	}

}
