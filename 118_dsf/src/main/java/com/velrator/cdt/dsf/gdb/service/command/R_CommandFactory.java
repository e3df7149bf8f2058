/*
 * A CommandFactory that returns R_ command variants for variable creation, memory reads and
 * expression evaluation; every other command comes from the base factory.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;

/**
 * A factory that creates the R_ variants of some MI commands.
 */
public class R_CommandFactory extends CommandFactory {

    public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressions.IExpressionDMContext dmc, String expression) {
	return new R_MIVarCreate(dmc, expression);
    }

    /**
     * R_MIVarCreate fills in the parts left out here: the two-argument form uses name "-" and
     * frame "@", and this form uses frame "@".
     */
    public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressions.IExpressionDMContext dmc, String name, String expression) {
	return new R_MIVarCreate(dmc, name, expression);
    }

    public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressions.IExpressionDMContext dmc, String name, String frameAddr,
						   String expression) {
	return new R_MIVarCreate(dmc, name, frameAddr, expression);
    }

    @Override
    public ICommand<MIDataReadMemoryInfo> createMIDataReadMemory(IDMContext ctx, long offset,
								 String address, int word_format, int word_size,
								 int rows, int cols, Character asChar) {
	// All memory-read arguments are passed on unchanged; only the command class differs from the
	// base.
	return new R_MIDataReadMemory(ctx, offset, address, word_format, word_size, rows, cols, asChar);
    }

    @Override
    public ICommand<MIDataEvaluateExpressionInfo> createMIDataEvaluateExpression(IExpressions.IExpressionDMContext exprDmc) {
	// The command built here omits thread and frame, because R_MIDataEvaluateExpression builds its
	// text with null and -1.
	return new R_MIDataEvaluateExpression<MIDataEvaluateExpressionInfo>(exprDmc);
    }


}
