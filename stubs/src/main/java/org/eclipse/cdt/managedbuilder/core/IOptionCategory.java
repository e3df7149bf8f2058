/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IOptionCategory): a group
 * of options of a tool, as shown on one settings page. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IOptionCategory extends IBuildObject {

	/**
	 * The options of the holder that belong to this category, one row each: {holder, option}.
	 */
	default Object[][] getOptions(IConfiguration configuration, IHoldsOptions optionHolder) {
		java.util.List<Object[]> rows = new java.util.ArrayList<>();
		if (optionHolder != null) {
			for (IOption option : optionHolder.getOptions()) {
				if (option.getCategory() == this) {
					rows.add(new Object[] { optionHolder, option });
				}
			}
		}
		return rows.toArray(new Object[0][]);
	}
}
