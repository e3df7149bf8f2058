/*
 * Extends the child edit part so that a number format change asks the expression manager to
 * refresh this model's expression before the shared handling runs.
 */
package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;

import java.beans.PropertyChangeEvent;

/**
 * Generic class for CSS visual element expression children.
 */
public abstract class VEChildExpressionEditPart extends VEChildEditPart  {
	
	/**
	 * While redraw events are locked, both the forced update and the base handling are skipped.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		VEModelChildElement model = (VEModelChildElement) getModel();
        
		if (!model.isLockedRedrawEvents()) {
			String prop = evt.getPropertyName();
			
			if("VEModelChildElement.numberFormat".equals(prop)){
			     VEExpressionManager.getInstance().forceUpdateExpressionForModel(model);
			}
			super.propertyChange(evt);
		}
	}
}
