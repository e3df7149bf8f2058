package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;

/**
 * Property tester for the "enablement" and "disablement" properties on a tree selection of
 * Expressions View entries.
 */
public class RealtimeExpressionEnabledTester extends PropertyTester {

    private static final String PROPERTY_DISABLEMENT = "disablement"; //$NON-NLS-1$
    private static final String PROPERTY_ENABLEMENT = "enablement"; //$NON-NLS-1$

    /**
     * Returns true if the properties of the receiver match the generic string
     * forms.  The property name is the identifier of the property.
     */
	@Override
	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		boolean hasEnabled = false;

		// Both properties are false whenever no debug session is active.
		if(!DebugUtil.isInDebug()){
			return false;
		}

		if (receiver instanceof ITreeSelection) {
            ITreeSelection treeSelection = (ITreeSelection) receiver;
			final TreePath[] treePaths = treeSelection.getPaths();
			for(final TreePath treePath : treePaths) {
				// Segments without ".expr[" are skipped, so a selection with none returns false
				// for both properties.
				if(!isNotExpression(treePath)){
					if(isRealtimeEnabledExpression(treePath)){
						hasEnabled = true;
					}else{
						// One not-yet-enabled expression is enough: enablement becomes true and
						// disablement false at once, whatever the other paths hold.
						if(PROPERTY_ENABLEMENT.equals(property)){
							return true;
						}else if(PROPERTY_DISABLEMENT.equals(property)){
							return false;
						}
					}
				}
			}
		}

		// Disablement is true only when every expression path in the selection is already enabled.
		if(PROPERTY_DISABLEMENT.equals(property) && hasEnabled){
			return true;
		}

		return false;
	}

	/**
	 *
	 * @param treePath
	 * @return true if the treePath is not an expression object of Expressions View
	 */
	private boolean isNotExpression(final TreePath treePath) {
		String treePathString;
		treePathString = treePath.getLastSegment().toString();
		if(treePathString.indexOf(".expr[") < 0) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param treePath
	 * @return true if the treePath already enabled the real-time feature.
	 *         Otherwise false.
	 */
	private boolean isRealtimeEnabledExpression(final TreePath treePath) {
		String treePathString;
		treePathString = treePath.getLastSegment().toString();
		String newStr = null;
		String expressionString = null;
		int startPoint = 0;

		/* Retrieve the Expression name */
		startPoint = treePathString.indexOf(".expr["); //$NON-NLS-1$
		if(startPoint < 0) {
			return false;
		}
		newStr = treePathString.substring(startPoint,treePathString.length());
		final int firstBracket = newStr.indexOf('[');
		final int firstComma = newStr.indexOf(',');
		// The name lies between the first '[' and the first ',' after ".expr["; a missing comma
		// makes substring throw.
		expressionString = newStr.substring(firstBracket+1,firstComma);
		final RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap.getInstance();
		return expressionMap.containsExpression(expressionString);
	}

}
