/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider):
 * labels each column of an element by applying the column's enabled attributes to the element's properties. The
 * view model engine that fetches the properties is not rebuilt, so an update is labelled from none. Only the members
 * that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

public class PropertiesBasedLabelProvider implements IElementLabelProvider {
	/** The column of a viewer that shows no columns. */
	public static final String ID_COLUMN_NO_COLUMNS = "ID_COLUMN_NO_COLUMNS"; //$NON-NLS-1$

	private final Map<String, LabelColumnInfo> fColumns = new HashMap<>();

	public void setColumnInfo(String columnId, LabelColumnInfo info) {
		fColumns.put(columnId, info);
	}

	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			String[] columns = update.getColumnIds() == null ? new String[] { ID_COLUMN_NO_COLUMNS } : update.getColumnIds();
			for (int i = 0; i < columns.length; i++) {
				LabelColumnInfo info = fColumns.get(columns[i]);
				for (LabelAttribute attribute : info == null ? new LabelAttribute[0] : info.getLabelAttributes()) {
					if (attribute.isEnabled(Status.OK_STATUS, Map.of())) {
						attribute.updateAttribute(update, i, Status.OK_STATUS, Map.of());
					}
				}
			}
			update.done();
		}
	}
}
