package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;

/**
 * A -var-create command built on R_MICommand.
 *
 */
public class R_MIVarCreate extends R_MICommand<MIVarCreateInfo> {

	/**
	 * Convenience constructor for the default frame address.
	 * 
	 * @param dmc
	 *            DMC specifying the thread and frame context in which to create
	 *            the var.
	 * @param expression
	 *            Expression for which to create a variable.
	 */
	public R_MIVarCreate(IExpressions.IExpressionDMContext dmc, String expression) {
		// "-" as the name and "@" as the frame address are passed as given in the -var-create
		// parameters.
		this(dmc, "-", "@", expression); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Convenience constructor for a specified default frame address.
	 * 
	 * @param dmc
	 *            DMC specifying the thread and frame context in which to create
	 *            the var.
	 * @param name
	 *            Name to give to the var.
	 * @param expression
	 *            Expression for which to create a variable.
	 */
	public R_MIVarCreate(IExpressions.IExpressionDMContext dmc, String name, String expression) {
		this(dmc, name, "@", expression); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 * 
	 * @param dmc
	 *            DMC specifying the thread and stack frame, if any.
	 * @param name
	 *            Name to apply to the var.
	 * @param frameAddr
	 *            Address of the frame or a frame specifier.
	 * @param expression
	 *            The expression for which to create the variable.
	 */
	public R_MIVarCreate(IExpressions.IExpressionDMContext dmc, String name, String frameAddr, String expression) {
		// Parameters go in the order name, frame address, expression.
		super(dmc, "-var-create", new String[] { name, frameAddr, expression }); //$NON-NLS-1$
	}

	/**
	 * The raw output is wrapped as MIVarCreateInfo whether or not the command succeeded.
	 */
	@Override
	public MIVarCreateInfo getResult(MIOutput out) {
		return new MIVarCreateInfo(out);
	}
}
