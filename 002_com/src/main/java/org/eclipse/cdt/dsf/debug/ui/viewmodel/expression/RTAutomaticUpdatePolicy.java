/*
 * Decides, for each tree path in a variables view, whether the element should be refreshed, using
 * one shared tester for every event. When the shared real-time enablement is off, the tester
 * builds a request for the current debug context and then turns enablement on. For paths whose
 * first segment is an RTGdbVariableExpressionVMC, it returns 3 if the expression taken from that
 * segment, or the expression of the last segment, is in the shared expression map. Any other path
 * returns 0. The policy supplies no initial root children or properties.
 */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import com.velrator.cdt.debug.realtimemanager.NoSessionException;
import com.velrator.cdt.debug.realtimemanager.RealtimeEnabled;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import java.util.Collection;
import java.util.Map;

import org.eclipse.cdt.dsf.ui.viewmodel.update.AutomaticUpdatePolicy;
import org.eclipse.cdt.dsf.ui.viewmodel.update.IElementUpdateTester;
import org.eclipse.cdt.dsf.ui.viewmodel.update.IVMUpdatePolicy;
import org.eclipse.cdt.dsf.ui.viewmodel.update.ViewModelUpdateMessages;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.TreePath;

public class RTAutomaticUpdatePolicy extends AutomaticUpdatePolicy implements
	IVMUpdatePolicy {
    /**
     * The unique identifier of this update policy.
     */
    public static String AUTOMATIC_UPDATE_POLICY_ID = "org.eclipse.cdt.dsf.ui.viewmodel.update.defaultUpdatePolicy1"; //$NON-NLS-1$

    /**
     * The real-time enablement state information
     */
    private static RealtimeEnabled realtimeEnabled = null;
    
    /**
     * Expression
     */
    private String lastExpression="";

    /**
     * Update tester for the automatic update policy.
     */
    public static IElementUpdateTester fgUpdateTester = new IElementUpdateTester() {
	@Override
	@SuppressWarnings("unchecked")
	public int getUpdateFlags(Object viewerInput, TreePath path) {
	    
	    RealtimeEnabled rt =  RealtimeEnabled.getInstance();
	    // Enablement is set to true even when the request fails and its NoSessionException is
	    // logged, so later calls skip this block until enablement is cleared again.
	    if(!rt.getEnabled()){
		Collection cHash = RealtimeExpressionHasMap.getInstance().getValues();
		cHash.iterator();
		
		try {
		    RealtimeExpressionRequest ser = new RealtimeExpressionRequest(DebugUITools.getDebugContext());
		
		}catch(NoSessionException e){
		    RealtimeManagerPlugin.logException(e);
		}
		
		rt.setEnabled(true);
	    }
	    if (path.getFirstSegment() instanceof RTGdbVariableVMNode.RTGdbVariableExpressionVMC) {
		// The last segment is cast without a check, so any path that reaches this point must also
		// end in an RTGdbVariableExpressionVMC.
		RTGdbVariableVMNode.RTGdbVariableExpressionVMC lastSegment = (RTGdbVariableVMNode.RTGdbVariableExpressionVMC) path
			.getLastSegment();
		RTGdbVariableVMNode.RTGdbVariableExpressionVMC firstSegment = (RTGdbVariableVMNode.RTGdbVariableExpressionVMC) path
			.getFirstSegment();
			String treePathString = firstSegment.toString();
			
			// extract the expression from the object id
			int startPoint = treePathString.indexOf(".expr[");
    			// The string must contain ".expr[" followed later by a comma. For a segment ending
    			// in ".expr[count,12]", newStr is ".expr[count,12]", firstBracket is 5 and
    			// firstComma is 11, which yields "count". Searching only from ".expr[" means
    			// commas that appear earlier in the string are ignored.
    			String newStr = treePathString.substring(startPoint, treePathString.length());
    			int firstBracket = newStr.indexOf("[");
			int firstComma = newStr.indexOf(",");

			
			String expressionString = newStr.substring(
				firstBracket + 1, firstComma);
		// check expression map if this variable should be updated
		RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap.getInstance();
		String s = path.toString();
		
		// A match on either the extracted text or the last segment's own expression gives 3; a
		// path with neither match falls through to 0.
		if (expressionMap.containsExpression(expressionString)) {
		    return 3;
		}
		if (expressionMap.containsExpression(lastSegment.getExpression())) {
		    return 3;
		}
	    }
	    return 0;

	}

	// Only the same tester instance counts as included.
	@Override
	public boolean includes(IElementUpdateTester tester) {
	    return this.equals(tester);
	}

	@Override
	public String toString() {
	    return "Automatic update tester"; //$NON-NLS-1$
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
	return fgUpdateTester;
    }

    /**
     * Returning null here means the policy provides no cached initial children.
     */
    @Override
    public Object[] getInitialRootElementChildren(Object rootElement) { 
	return null;
    }

    @Override
    public Map<String, Object> getInitialRootElementProperties(Object rootElement) { 
	return null;
    }
}
