/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the applicability
 * calculator an option names (applicabilityCalculator attribute). */
package org.eclipse.cdt.managedbuilder.core;

public interface IOptionApplicability {

	boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option);

	boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option);

	boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option);
}
