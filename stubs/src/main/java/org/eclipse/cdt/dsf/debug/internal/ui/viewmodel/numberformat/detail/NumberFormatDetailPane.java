/* Stand-in for Eclipse CDT's DSF debug UI
 * (org.eclipse.cdt.dsf.debug.internal.ui.viewmodel.numberformat.detail.NumberFormatDetailPane): the detail pane that
 * shows the selected expression's value in each number format, asked of the session's formatted values service.
 * Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.viewmodel.numberformat.detail;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.FormattedValueDMData;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues.IFormattedDataDMContext;
import org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.ui.IDetailPane;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPartSite;

public class NumberFormatDetailPane implements IDetailPane {
	/**
	 * This stub always shows these five fixed formats, whereas CDT's pane first asks the formatted
	 * values service which formats the selected expression offers and shows those.
	 */
	private static final String[][] FORMATS = { { IFormattedValues.NATURAL_FORMAT, "Natural" }, //$NON-NLS-1$
			{ IFormattedValues.HEX_FORMAT, "Hex" }, { IFormattedValues.DECIMAL_FORMAT, "Decimal" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ IFormattedValues.OCTAL_FORMAT, "Octal" }, { IFormattedValues.BINARY_FORMAT, "Binary" } }; //$NON-NLS-1$ //$NON-NLS-2$

	private final IDocument fDocument = new Document();
	private TextViewer fViewer;

	@Override
	public void init(IWorkbenchPartSite partSite) {
	}

	@Override
	public Control createControl(Composite parent) {
		fViewer = new TextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		fViewer.setDocument(fDocument);
		return fViewer.getControl();
	}

	@Override
	public void dispose() {
		if (fViewer != null) {
			fViewer.getControl().dispose();
		}
	}

	protected IDocument getDetailDocument() {
		return fDocument;
	}

	/** Shows the first selected element's value in each format, once the session's service has given them all. */
	@Override
	public void display(IStructuredSelection selection) {
		fDocument.set(""); //$NON-NLS-1$
		Object element = selection == null ? null : selection.getFirstElement();
		IFormattedDataDMContext dmc = element instanceof IDMVMContext vmc
				? DMContexts.getAncestorOfType(vmc.getDMContext(), IFormattedDataDMContext.class) : null;
		DsfSession session = dmc == null ? null : DsfSession.getSession(dmc.getSessionId());
		if (session == null) {
			return;
		}
		session.getExecutor().execute(() -> {
			DsfServicesTracker tracker = new DsfServicesTracker(DsfUIPlugin.getBundleContext(), session.getId());
			IFormattedValues service = tracker.getService(IFormattedValues.class);
			tracker.dispose();
			if (service == null) {
				return;
			}
			String[] lines = new String[FORMATS.length];
			CountingRequestMonitor all = new CountingRequestMonitor(session.getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					String text = String.join("\n", lines); //$NON-NLS-1$
					Display.getDefault().asyncExec(() -> fDocument.set(text));
				}
			};
			for (int i = 0; i < FORMATS.length; i++) {
				int index = i;
				service.getFormattedExpressionValue(service.getFormattedValueContext(dmc, FORMATS[i][0]),
						new DataRequestMonitor<FormattedValueDMData>(session.getExecutor(), null) {
							@Override
							protected void handleCompleted() {
								lines[index] = FORMATS[index][1] + ": " //$NON-NLS-1$
										+ (isSuccess() ? getData().getFormattedValue() : getStatus().getMessage());
								all.done();
							}
						});
			}
			all.setDoneCount(FORMATS.length);
		});
	}

	@Override
	public boolean setFocus() {
		return fViewer != null && fViewer.getControl().setFocus();
	}

	@Override
	public String getID() {
		return NumberFormatDetailPane.class.getName();
	}

	@Override
	public String getName() {
		return "Number Formats"; //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return "The value of the selected expression in each number format."; //$NON-NLS-1$
	}
}
