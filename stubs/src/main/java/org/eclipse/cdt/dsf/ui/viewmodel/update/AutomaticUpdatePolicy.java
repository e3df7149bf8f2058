/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.update.AutomaticUpdatePolicy): the default
 * policy, which updates every element on every event. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.update;

import java.util.Map;

import org.eclipse.jface.viewers.TreePath;

public class AutomaticUpdatePolicy implements IVMUpdatePolicy {
	public static final String AUTOMATIC_UPDATE_POLICY_ID = "org.eclipse.cdt.dsf.ui.viewmodel.update.defaultUpdatePolicy"; //$NON-NLS-1$

	private static final IElementUpdateTester UPDATE_ALL = new IElementUpdateTester() {
		@Override
		public int getUpdateFlags(Object viewerInput, TreePath path) {
			return 1;
		}

		@Override
		public boolean includes(IElementUpdateTester tester) {
			return true;
		}
	};

	@Override
	public String getID() {
		return AUTOMATIC_UPDATE_POLICY_ID;
	}

	@Override
	public String getName() {
		return ViewModelUpdateMessages.AutomaticUpdatePolicy_name;
	}

	@Override
	public IElementUpdateTester getElementUpdateTester(Object event) {
		return UPDATE_ALL;
	}

	@Override
	public Object[] getInitialRootElementChildren(Object rootElement) {
		return null;
	}

	@Override
	public Map<String, Object> getInitialRootElementProperties(Object rootElement) {
		return null;
	}
}
