/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.debug.service.IFormattedValues: values shown
 * in a format (hex, decimal ...). Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IAdaptable;

public interface IFormattedValues extends IDsfService {
	String HEX_FORMAT = "HEX.Format"; //$NON-NLS-1$
	String OCTAL_FORMAT = "OCTAL.Format"; //$NON-NLS-1$
	String NATURAL_FORMAT = "NATURAL.Format"; //$NON-NLS-1$
	String BINARY_FORMAT = "BINARY.Format"; //$NON-NLS-1$
	String DECIMAL_FORMAT = "DECIMAL.Format"; //$NON-NLS-1$
	String DETAILS_FORMAT = "DETAILS.Format"; //$NON-NLS-1$

	/** A context whose data can be shown formatted. */
	interface IFormattedDataDMContext extends IDMContext {
	}

	/** A formatted data context asked for in one format. */
	class FormattedValueDMContext implements IDMContext {
		private final String sessionId;
		private final IFormattedDataDMContext parent;
		private final String formatId;

		public FormattedValueDMContext(String sessionId, IFormattedDataDMContext parent, String formatId) {
			this.sessionId = sessionId;
			this.parent = parent;
			this.formatId = formatId;
		}

		public FormattedValueDMContext(IDsfService service, IFormattedDataDMContext parent, String formatId) {
			this(parent.getSessionId(), parent, formatId);
		}

		public String getFormatID() {
			return formatId;
		}

		@Override
		public String getSessionId() {
			return sessionId;
		}

		@Override
		public IDMContext[] getParents() {
			return new IDMContext[] { parent };
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(this) ? adapter.cast(this) : ((IAdaptable) parent).getAdapter(adapter);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof FormattedValueDMContext other && other.parent.equals(parent) && other.formatId.equals(formatId);
		}

		@Override
		public int hashCode() {
			return parent.hashCode() * 31 + formatId.hashCode();
		}
	}

	/** A value as text in one format. */
	class FormattedValueDMData {
		private final String value;

		public FormattedValueDMData(String value) {
			this.value = value;
		}

		public String getFormattedValue() {
			return value;
		}
	}

	FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId);

	void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm);
}
