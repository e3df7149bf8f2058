/*
 * Keeps the CPU target option in step with the chosen architecture: when the dialog closes, an
 * rv32 architecture selection sets the target to the rv32 target id and an rv64 selection sets the
 * rv64 one. Any other selection leaves the target as it was.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.llvm.riscv.internal.RiscVLlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class TargetValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {

        IConfiguration config = getConfiguration(configuration);
        // The target is looked up on the same holder as the changed option and is written back
        // through that holder, before the event is checked.
        IOption target = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.target");

        if (event == IManagedOptionValueHandler.EVENT_CLOSE) {
            try {
                // Compared against the full enum id, so only exact ids match.
                if ("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.arch.rv32".equals(option.getSelectedEnum())) {
                    config.setOption(holder, target, "com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.target.rv32");
                } else if ("com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.arch.rv64".equals(option.getSelectedEnum())) {
                    config.setOption(holder, target, "com.velrator.cdt.managedbuild.llvm.riscv.option.cpu.target.rv64");
                }
            } catch (BuildException e) {
                // A failed setOption is logged and the target keeps its old value.
                RiscVLlvmMBPluginUtils.logException("Error", e);
            }
        }
        // Returns false for every event, and isDefaultValue below likewise never reports a
        // default.
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }
}
