/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.debug.service.IExpressions: evaluates
 * expressions of the debugged program. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IExpressions extends IFormattedValues {

	/** An expression in a context. */
	interface IExpressionDMContext extends IFormattedDataDMContext {
		String getExpression();
	}

	/** Sent when an expression's value was written. */
	interface IExpressionChangedDMEvent extends org.eclipse.cdt.dsf.datamodel.IDMEvent<IExpressionDMContext> {
	}

	/** What is known about an expression. */
	interface IExpressionDMData {
		enum BasicType {
			basic, pointer, array, composite, enumeration, function, unknown
		}

		BasicType getBasicType();

		default String getTypeName() {
			return null;
		}

		default String getTypeId() {
			return null;
		}
	}

	/** Where an expression's value is stored. */
	interface IExpressionDMAddress {
		org.eclipse.cdt.core.IAddress getAddress();

		int getSize();
	}

	/** An expression's storage described as text (a register, or an address). */
	interface IExpressionDMLocation extends IExpressionDMAddress {
		/** The address of a value that is not in memory. */
		org.eclipse.cdt.core.IAddress INVALID_ADDRESS = new org.eclipse.cdt.utils.Addr64("0xffffffffffffffff"); //$NON-NLS-1$

		String getLocation();
	}

	void getExpressionAddressData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMAddress> rm);

	void writeExpression(IExpressionDMContext expressionContext, String expressionValue, String formatId, org.eclipse.cdt.dsf.concurrent.RequestMonitor rm);

	IExpressionDMContext createExpression(IDMContext ctx, String expression);

	void getExpressionData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMData> rm);
}
