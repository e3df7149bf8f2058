/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIDataEvaluateExpression. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIDataEvaluateExpression<V extends MIDataEvaluateExpressionInfo> extends MICommand<V> {
	public MIDataEvaluateExpression(IExpressionDMContext ctx) {
		super(ctx, "-data-evaluate-expression", new String[] { "\"" + ctx.getExpression() + "\"" });
	}

	@Override
	@SuppressWarnings("unchecked")
	public V getResult(MIOutput output) {
		return (V) new MIDataEvaluateExpressionInfo(output);
	}
}

