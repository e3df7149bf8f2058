package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Interface representing VisualElement data.
 */
public interface IVEVisualElementData {

	/**
	 * Returns whether related element supports expressions. 
	 *
	 * @return whether related element supports expressions.
	 *
	 */
	boolean isSupportingExpressions();
	
	/**
	 * Returns whether related element supports numerical expressions only. 
	 *
	 * @return whether related element supports numerical expressions only.
	 *
	 */
	boolean isSupportingNumericalExpressionsOnly();

	/**
	 * Returns whether related element supports string expression only. 
	 *
	 * @return whether related element supports string expression only.
	 *
	 */
	boolean isSupportingStringExpressionOnly();

	
	/**
	 * Returns whether related element supports get expression. 
	 *
	 * @return whether related element supports get expression.
	 *
	 */
	boolean isSupportingGetExpression();

	/**
	 * Returns whether related element supports set expression. 
	 *
	 * @return whether related element supports set expression.
	 *
	 */
	boolean isSupportingSetExpression();

	/**
	 * Returns whether related element supports single range Min Max. 
	 *
	 * @return whether related element supports single range Min Max.
	 *
	 */
	boolean isSupportingSingleRangeMinMax();
	
	/**
	 * Sets element minimal value. 
	 *
	 * @param valueToSet Value to set.
	 *
	 */
	void setMinValue( final double valueToSet );

	/**
	 * Sets element maximum value. 
	 *
	 * @param valueToSet Value to set.
	 *
	 */
	void setMaxValue( final double valueToSet );

	/**
	 * Returns element minimum value.
	 *
	 * @return Element minimum value.
	 *
	 */
	double getMinValue();

	/**
	 * Returns element maximum value.
	 *
	 * @return Element maximum value.
	 *
	 */
	double getMaxValue();
	
	/**
	 * Sets element expression name.
	 *
	 * @param expressionName Expression name.
	 *
	 */
	void setExpressionName( final String expressionName );

	/**
	 * Sets element retrieved value (as string).
	 *
	 * @param value Retrieved value.
	 *
	 */
	void setCurrentValue( final String value );

	/**
	 * Sets element expression status and related status text.
	 *
	 * @param statusText Text related to status.
	 * @param statusIsOK Status information.
	 *
	 */
	void setExpressionStatusText( final String statusText, final boolean statusIsOK );

	/**
	 * Sets data related to current expression data type (as string).
	 *
	 * @param expressionDataType String representation related to current expression data type.
	 *
	 */
	void setExpressionDataType( final String expressionDataType );

	/**
	 * Sets data related to current expression  basic type.
	 *
	 * @param expressionBasicType Expression BasicType.
	 *
	 */
	void setExpressionBasicType( final IExpressions.IExpressionDMData.BasicType expressionBasicType );
	
	/**
	 * Sets whether expression title is to be visible. 
	 *
	 * @param expressionTitleVisible whether title is to be visible
	 *
	 */
	void setExpressionTitleVisible( final boolean expressionTitleVisible );
	
	/**
	 * Sets element location on canvas. 
	 *
	 * @param elementLocation Element location on canvas.
	 *
	 */
	void setLocation( final Point elementLocation );
	
	/**
	 * Sets element size on canvas.
	 *
	 * @param elementSize Element size on canvas.
	 *
	 */
	void setSize( final Dimension elementSize );

	/**
	 * Sets element location and size on canvas.
	 *
	 * @param elementLocation Element location on canvas.
	 * @param elementSize Element size on canvas.
	 *
	 */
	void setBounds( final Point elementLocation, final Dimension elementSize );
	
	/**
	 * Returns data related to current expression data type.
	 *
	 * @return Expression data type.
	 *
	 */
	String getExpressionDataType();

	/**
	 * Returns current expression BasicType.
	 *
	 * @return Expression BasicType.
	 *
	 */
	IExpressions.IExpressionDMData.BasicType getExpressionBasicType();
	
	/**
	 * Returns requested element value (as string).
	 *
	 * @return Requested value (as string).
	 *
	 */
	String getCurrentValue();

	/**
	 * Returns whether element value is out of range.
	 *
	 * @return Element value status.
	 *
	 */
	boolean getValueOutOfRange();

	/**
	 * Returns whether element expression was already correctly retrieved.
	 *
	 * @return Element expression status.
	 *
	 */
	boolean getExpressionRetrieved();
	
	/**
	 * Returns related expression name.
	 *
	 * @return Element associated expression name.
	 *
	 */
	String getExpressionName();

	/**
	 * Returns whether expression title is visible.
	 *
	 * @return Whether expression title is visible.
	 *
	 */
	boolean isExpressionTitleVisible();

	/**
	 * Returns element location on canvas.
	 *
	 * @return Element location on canvas.
	 *
	 */
	Point getLocation();
	
	/**
	 * Returns element size on canvas.
	 *
	 * @return Element size on canvas.
	 *
	 */
	Dimension getSize();

	/**
	 * Returns associated element type name.
	 *
	 * @return Name of element type.
	 *
	 */
	String getElementTypeName();

	/**
	 * Returns associated element displayable type.
	 *
	 * @return Associated element displayable type.
	 *
	 */
	VEElementDataType getElementDisplayableType();

	/**
	 * Returns whether expression updates are disabled for the element.
	 *
	 * @return Whether expression updates are disabled.
	 *
	 */
	boolean getExpressionUpdatesDisabled();

}
