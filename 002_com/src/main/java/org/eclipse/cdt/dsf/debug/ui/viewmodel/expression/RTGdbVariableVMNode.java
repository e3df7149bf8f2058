/*
 * Variables-view node for GDB that creates its own context type and adds a real-time marker image
 * to the name and expression columns. Every context it creates is an RTGdbVariableExpressionVMC,
 * which is the type the update policy and the detail pane check for. The marker image looks up
 * each element's expression in the shared expression map. Mapped expressions get the enabled or
 * disabled real-time icon, depending on the task manager's global enablement, and all other
 * expressions get the simple variable icon. The static field tp is shared by all instances and
 * holds the path of the most recent label update.
 */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.internal.TaskStateManager;

import java.util.Map;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.MessagesForVariablesVM;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableLabelFont;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.VariableVMNode;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelColumnInfo;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelImage;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.update.StaleDataLabelForeground;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class RTGdbVariableVMNode extends GdbVariableVMNode {
   /**
    * Overwritten by every call to RealtimeLabelImage.updateAttribute, so it holds only the path of
    * the latest label update across all nodes.
    */
   static TreePath tp;
    /** 
     * Label image marking expressions registered for real-time refresh.
     */
    public final static LabelImage RT_LABEL_IMAGE = new RealtimeLabelImage();

    public RTGdbVariableVMNode(AbstractDMVMProvider provider,
	    DsfSession session,
	    SyncVariableDataAccess syncVariableDataAccess) {
	super(provider, session, syncVariableDataAccess);
    }

    @Override
    protected IElementLabelProvider createLabelProvider() {
	// The cast assumes the inherited provider is a PropertiesBasedLabelProvider. Both column
	// layouts are replaced, with RT_LABEL_IMAGE placed ahead of the pointer, aggregate and simple
	// images.
	PropertiesBasedLabelProvider p = (PropertiesBasedLabelProvider) super
		.createLabelProvider();

	p.setColumnInfo(
		"org.eclipse.cdt.dsf.ui.COLUMN_ID__NAME",
		new LabelColumnInfo(
			new LabelAttribute[] {
				new LabelText(
					MessagesForVariablesVM.VariableVMNode_Name_column__text_format,
					new String[] { "name" }),
				RT_LABEL_IMAGE, VariableVMNode.POINTER_LABEL_IMAGE,
				VariableVMNode.AGGREGATE_LABEL_IMAGE,
				VariableVMNode.SIMPLE_LABEL_IMAGE,
				new StaleDataLabelForeground(),
				new VariableLabelFont() }));
	// This column has the same image set, but its text is built from element_expression instead of
	// name.
	p.setColumnInfo(
		"org.eclipse.debug.ui.VARIALBE_COLUMN_PRESENTATION.COL_VAR_NAME",
		new LabelColumnInfo(
			new LabelAttribute[] {
				new LabelText(
					MessagesForVariablesVM.VariableVMNode_Expression_column__text_format,
					new String[] { "element_expression" }),
				RT_LABEL_IMAGE,
				VariableVMNode.POINTER_LABEL_IMAGE,
				VariableVMNode.AGGREGATE_LABEL_IMAGE,
				VariableVMNode.SIMPLE_LABEL_IMAGE,
				new StaleDataLabelForeground(),
				new VariableLabelFont() }));
	return p;
    }

    /**
     * Image paths are resolved inside the realtimemanager plugin bundle, not inside this node's
     * own bundle.
     */
    private static ImageDescriptor getImageDescriptor(String id) {
	return AbstractUIPlugin.imageDescriptorFromPlugin(
		"com.velrator.cdt.debug.realtimemanager", id);
    }

    /** 
     * Gdb specific variable VM context created by this node.
     */
    public class RTGdbVariableExpressionVMC extends GdbVariableExpressionVMC {
	
	public RTGdbVariableExpressionVMC(IDMContext dmc) {
	    super(dmc);
	}

    }

    @Override
    protected IDMVMContext createVMContext(IDMContext dmc) {
	// Creating this subtype here is what lets the policy, the detail pane and its factory
	// recognize elements produced by this node.
	return new RTGdbVariableExpressionVMC(dmc);
    }

    /**
     * Returns true unless the expression's hash code is in the expression map.
     * 
     * @param expression
     */
    @Override
    public boolean canParseExpression(IExpression expression) {

	RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap
		.getInstance();
  
	
	// This lookup uses the expression object's hashCode, while the image class looks up the
	// expression text. An expression that is in the map is reported as not parseable.
	if (!expressionMap.containsExpression(expression.hashCode())) {
	    return true;
	}

	return false;
    }

    
    static class RealtimeLabelImage extends LabelImage {

	public RealtimeLabelImage() {
	    super(RTGdbVariableVMNode.getImageDescriptor("icons/rt_enabled.png"));
	    // Declares variable_basic_type as the property this attribute needs from the label update.
	    setPropertyNames(new String[] { "variable_basic_type" });
	}

	@Override
	public boolean isEnabled(IStatus status, Map<String, Object> properties) {
	    // The element_expression property is cast to String, and the image is enabled only when
	    // that text is in the expression map.
	    RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap
		    .getInstance();

	    // Check if this expression is in the expression map
	    if (expressionMap.containsExpression((String) properties
		    .get("element_expression"))) {
		return true;
	    }

	    return false;
	}

	/**
	 * Shows the real-time icon for expressions in the expression map and
	 * the simple variable icon otherwise.
	 */
	@Override
	public void updateAttribute(ILabelUpdate update, int columnIndex,
		IStatus status, Map<String, Object> properties) {

	    // The inherited update applies first; the code below may then replace that image in the
	    // same column.
	    super.updateAttribute(update, columnIndex, status, properties);
	    ImageDescriptor rtImageDescriptor;
	    RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap
		    .getInstance();
            // With global enablement on, the rt_enabled icon given to the constructor is used;
            // otherwise rt_disabled is loaded.
            if (TaskStateManager.getGlobalEnablement()) {
                    rtImageDescriptor = super.getImageDescriptor();
            } else {
                    rtImageDescriptor = RTGdbVariableVMNode.getImageDescriptor("icons/rt_disabled.png");
            }
	    
	    ImageDescriptor desc = RTGdbVariableVMNode.getImageDescriptor("icons/var_simple.gif");
	    
	    // get the expression name
	    tp = update.getElementPath();
	    // This extracts the expression the same way as the update policy, but from the last
	    // segment. For "...expr[count,12]" it yields "count".
	    String treePathString = tp.getLastSegment().toString();
		
	    // extract the expression from the object id
	    int startPoint = treePathString.indexOf(".expr[");
	    String newStr = treePathString.substring(startPoint, treePathString.length());
	    int firstBracket = newStr.indexOf("[");
	    int firstComma = newStr.indexOf(",");
		
		
	    String expressionString = newStr.substring(firstBracket + 1,
		    firstComma);

	    // If the chosen descriptor is null, the image set by the inherited update stays unchanged.
	    if (rtImageDescriptor != null) {
		if(expressionMap.containsExpression(expressionString)){
			    update.setImageDescriptor(rtImageDescriptor,
		    			columnIndex);
		} else {
			update.setImageDescriptor(desc,
	    			columnIndex);
		}
	    }
		    
	}

    }

}
