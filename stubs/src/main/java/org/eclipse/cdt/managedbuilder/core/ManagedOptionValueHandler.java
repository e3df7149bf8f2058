/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.ManagedOptionValueHandler):
 * the value handler of an option that names none, and the base of the build definitions' own
 * valueHandler classes. It does nothing on an event; a value is the default when it equals the
 * option's default value; every enumerated value is appropriate. */
package org.eclipse.cdt.managedbuilder.core;

public class ManagedOptionValueHandler implements IManagedOptionValueHandler {

	private static ManagedOptionValueHandler managedOptionValueHandler;

	protected ManagedOptionValueHandler() {
	}

	/** The shared default handler. */
	public static synchronized ManagedOptionValueHandler getManagedOptionValueHandler() {
		if (managedOptionValueHandler == null) {
			managedOptionValueHandler = new ManagedOptionValueHandler();
		}
		return managedOptionValueHandler;
	}

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return java.util.Objects.equals(option.getValue(), option.getDefaultValue());
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}
}
