/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.ExpressionColumnPresentation):
 * the columns of the Expressions view: expression, type and value at first, and the address as an option. Only the
 * members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.jface.resource.ImageDescriptor;

public class ExpressionColumnPresentation implements IColumnPresentation {
	private static final Map<String, String> HEADERS = new LinkedHashMap<>();
	static {
		HEADERS.put("org.eclipse.cdt.dsf.ui.COLUMN_ID__EXPRESSION", "Expression"); //$NON-NLS-1$ //$NON-NLS-2$
		HEADERS.put("org.eclipse.cdt.dsf.ui.COLUMN_ID__TYPE", "Type"); //$NON-NLS-1$ //$NON-NLS-2$
		HEADERS.put("org.eclipse.cdt.dsf.ui.COLUMN_ID__VALUE", "Value"); //$NON-NLS-1$ //$NON-NLS-2$
		HEADERS.put("org.eclipse.cdt.dsf.ui.COLUMN_ID__ADDRESS", "Address"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void init(IPresentationContext context) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public String[] getAvailableColumns() {
		return HEADERS.keySet().toArray(new String[0]);
	}

	@Override
	public String[] getInitialColumns() {
		return Arrays.copyOf(getAvailableColumns(), 3);
	}

	@Override
	public String getHeader(String id) {
		return HEADERS.get(id);
	}

	@Override
	public ImageDescriptor getImageDescriptor(String id) {
		return null;
	}

	@Override
	public String getId() {
		return ExpressionColumnPresentation.class.getName();
	}

	@Override
	public boolean isOptional() {
		return true;
	}
}
