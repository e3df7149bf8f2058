package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;

/**
 * This class is for command-hooking: it is created by R_CommandFactory.
 *
 */
public class R_MIDataEvaluateExpression<V extends MIDataEvaluateExpressionInfo> extends MIDataEvaluateExpression<V> {

    public R_MIDataEvaluateExpression(IExpressions.IExpressionDMContext exprDmc) {
        super(exprDmc);
    }

    /**
     * A override hook to not set thread and stack frame during command run
     *
     */
    @Override
    public String constructCommand(String threadId, int frameId) {
        // Frame -1 here, where R_MICommand passes 0.
        return super.constructCommand(null, -1);
    }
}
