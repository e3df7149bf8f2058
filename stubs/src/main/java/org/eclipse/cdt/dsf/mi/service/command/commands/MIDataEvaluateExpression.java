/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIDataEvaluateExpression. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIDataEvaluateExpression<V extends MIDataEvaluateExpressionInfo> extends MICommand<V> {
	public MIDataEvaluateExpression(IExpressionDMContext ctx) {
		super(ctx, "-data-evaluate-expression", new String[] { "\"" + ctx.getExpression() + "\"" });
	}

	/** Evaluates the given expression text in the context of the command control. */
	public MIDataEvaluateExpression(org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext ctx, String expr) {
		super(ctx, "-data-evaluate-expression", new String[] { "\"" + expr + "\"" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	@SuppressWarnings("unchecked")
	public V getResult(MIOutput output) {
		return (V) new MIDataEvaluateExpressionInfo(output);
	}
}

