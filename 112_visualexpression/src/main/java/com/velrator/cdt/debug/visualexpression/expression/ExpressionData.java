package com.velrator.cdt.debug.visualexpression.expression;

import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionRequest;
import com.velrator.cdt.debug.visualexpression.mvc.model.IVEVisualElementData;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.debug.service.IExpressions;

/**
 * Per-expression state shared by every element model watching the same expression text; values are
 * cached separately for each number format.
 */
public class ExpressionData {
	private String expression = "";
	private String expressionDataType = "";
	private IExpressions.IExpressionDMData.BasicType expressionBasicType;
	
	private boolean isCurrentlyValid;
	private String fullErrorMessage;
	
	private ArrayList<IVEVisualElementData> elementModelList = null;	
	private ConcurrentHashMap<eNumberFormat, String> latestValues = null;
	private String latestState = "";
	
	/* The real-time request for this expression, null until one is set. */
	protected RealtimeExpressionRequest expressionRequest = null;
	
	/**
	 * The element list and value map are created here, so the null checks elsewhere never fail for
	 * an instance built through this constructor.
	 */
	public ExpressionData(String expressionText) {
		expression = expressionText;
		expressionDataType = "";
		elementModelList = new ArrayList<IVEVisualElementData>();
		latestValues = new ConcurrentHashMap<eNumberFormat, String>(); 
		latestState = "";
		expressionRequest = null;
	}
	
	public void addElementModel(IVEVisualElementData elementModel) {
		elementModelList.add(elementModel);		
	}
	
	/**
	 * Removes only the first equal entry, so a model added twice stays listed once after one
	 * removal.
	 */
	public void removeElementModel(IVEVisualElementData widget) {
		if(elementModelList != null && 
				elementModelList.isEmpty() == false) {
			if(elementModelList.contains(widget)) {
				elementModelList.remove(widget);
			}			
		}
	}
	
	public void setLatestValue(String value, eNumberFormat format) {
		latestValues.put(format, value);
	}
	
	public void setLatestState(String state) {
		latestState = state;
	}
	
	public void setExpressionDataType(String dataType) {
		expressionDataType = dataType;		
	}
	
	public void setExpressionBasicType(IExpressions.IExpressionDMData.BasicType basicType) {
		expressionBasicType = basicType;
	}
	
	public void setCurrentlyValid(boolean expressionValid) {
		isCurrentlyValid = expressionValid;
	}
	
	public void setFullErrorMessage(String errorMsg) {
		fullErrorMessage = errorMsg;
	}
	
	/**
	 * Gets the expression string.
	 * @return		Returns the expression string.
	 */
	public String getExpression() {
		return expression;
	}
	
	/**
	 * Gets the data type of expression.
	 * @return		Returns the data type of expression.
	 */
	public String getExpressionDataType() {
		return expressionDataType;
	}
	
	public IExpressions.IExpressionDMData.BasicType getExpressionBasicType() {
		return expressionBasicType;
	}
	/**
	 * Gets the latest value of expression.
	 * @return		Returns the latest value of expression.
	 */
	public String getLatestValue(eNumberFormat numberformat) {
		// A format with no cached value yields an empty string rather than null, so callers can
		// append without checking.
		String value = latestValues.get(numberformat);
		if(value != null) {
			return value;
		}
		return "";		
	}
	
	/**
	 * Gets the latest state of expression.
	 * @return		Returns the latest state of expression.
	 */
	public String getLatestState() {
		return latestState;
	}
	
	public boolean getCurrentlyValid() {
		return isCurrentlyValid;
	}

	public String getFullErrorMessage() {
		return fullErrorMessage;
	}
	
	public void clearLatestValues() {
		if(latestValues != null) {
			latestValues.clear();
		}
	}
	
	public void clearLatestValue(eNumberFormat numberformat) {
		if(latestValues != null) {
			latestValues.remove(numberformat);
		}
	}
	
	/**
	 * Returns the live concurrent map, not a copy; changes made by the caller alter this
	 * expression's cache.
	 */
	public ConcurrentHashMap<eNumberFormat, String> getLatestValuesList(){
		return latestValues;
	}
	/**
	 * Gets the list of element models that use this expression.
	 * @return		Returns the list of element models that use this expression.
	 */
	public ArrayList<IVEVisualElementData> getElementModelList(){
		return elementModelList;
	}

	/**
	 * Returns the number of element models which supports reading expressions and is not having DisableExpressionUpdate property as true.
	 * @return		Returns the number of element models which supports reading expressions and is not having DisableExpressionUpdate property as true.
	 */
	public int getCountReadingExpression()
	{
		int countReadingExpression = 0;

		for(IVEVisualElementData  elementModel:getElementModelList()){
			if(elementModel.isSupportingGetExpression()){
				if(!elementModel.getExpressionUpdatesDisabled()){
					countReadingExpression ++;
				}
			}
		}
		return countReadingExpression;
	}
}
