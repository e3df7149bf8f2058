/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableVMNode): the node
 * of variables and expressions: its elements wrap expression contexts, and its label provider labels them by name with
 * an image for the kind of value. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.variable;

import java.util.Map;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.internal.ui.viewmodel.DsfCastToTypeSupport;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.IExpressionVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelColumnInfo;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelImage;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;

public class VariableVMNode extends AbstractVMNode implements IExpressionVMNode, IElementLabelProvider {
	public static final LabelImage POINTER_LABEL_IMAGE = new BasicTypeImage("pointer"); //$NON-NLS-1$
	public static final LabelImage AGGREGATE_LABEL_IMAGE = new BasicTypeImage("array", "composite"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final LabelImage SIMPLE_LABEL_IMAGE = new BasicTypeImage("basic", "enumeration", "function"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final IElementLabelProvider fLabelProvider;
	private DsfCastToTypeSupport fCastToTypeSupport;

	public VariableVMNode(AbstractDMVMProvider provider, DsfSession session, SyncVariableDataAccess syncVariableDataAccess) {
		super(provider);
		fLabelProvider = createLabelProvider();
	}

	protected IElementLabelProvider createLabelProvider() {
		PropertiesBasedLabelProvider provider = new PropertiesBasedLabelProvider();
		provider.setColumnInfo(PropertiesBasedLabelProvider.ID_COLUMN_NO_COLUMNS,
				new LabelColumnInfo(new LabelAttribute[] {
						new LabelText(MessagesForVariablesVM.VariableVMNode_Name_column__text_format, new String[] { "name" }), //$NON-NLS-1$
						POINTER_LABEL_IMAGE, AGGREGATE_LABEL_IMAGE, SIMPLE_LABEL_IMAGE, new VariableLabelFont() }));
		return provider;
	}

	@Override
	public void update(ILabelUpdate[] updates) {
		fLabelProvider.update(updates);
	}

	protected IDMVMContext createVMContext(IDMContext dmc) {
		return new VariableExpressionVMC(dmc);
	}

	/** Any expression the debugger evaluates is a variable expression. */
	public boolean canParseExpression(IExpression expression) {
		return true;
	}

	public void setCastToTypeSupport(DsfCastToTypeSupport castToTypeSupport) {
		fCastToTypeSupport = castToTypeSupport;
	}

	/** The variable image, shown for the kinds of value named. */
	private static class BasicTypeImage extends LabelImage {
		private final java.util.List<String> fTypes;

		BasicTypeImage(String... types) {
			super(DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_VARIABLE));
			fTypes = java.util.List.of(types);
			setPropertyNames(new String[] { "variable_basic_type" }); //$NON-NLS-1$
		}

		@Override
		public boolean isEnabled(IStatus status, Map<String, Object> properties) {
			return fTypes.contains(String.valueOf(properties.get("variable_basic_type"))); //$NON-NLS-1$
		}
	}

	/** A Variables view element that wraps an expression's data model context. */
	public static class VariableExpressionVMC implements IDMVMContext {
		private final IDMContext fDmc;

		public VariableExpressionVMC(IDMContext dmc) {
			fDmc = dmc;
		}

		@Override
		public IDMContext getDMContext() {
			return fDmc;
		}

		/** The text of the wrapped expression; null if the context is no expression. */
		public String getExpression() {
			return fDmc instanceof IExpressionDMContext expression ? expression.getExpression() : null;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(fDmc) ? adapter.cast(fDmc) : null;
		}

		@Override
		public String toString() {
			return fDmc.toString();
		}
	}
}
