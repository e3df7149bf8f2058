package com.velrator.cdt.debug.visualexpression.mvc.editpart;

import com.velrator.cdt.debug.visualexpression.expression.ExpressionData;
import com.velrator.cdt.debug.visualexpression.expression.ICallbackGDBExpressionTypeRequest;
import com.velrator.cdt.debug.visualexpression.expression.ICallbackGDBExpressionValueRequest;
import com.velrator.cdt.debug.visualexpression.expression.IVEInternalDebugEventListener;
import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureBase;
import com.velrator.cdt.debug.visualexpression.mvc.figure.VEFigureImage;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEImageRangeItem;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.mvc.model.eImageRangeType;
import com.velrator.cdt.debug.visualexpression.utils.CommonExpressionMessages;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * 
 * Edit part for the Image
 * 
 */

public class VEImageEditPart extends VEChildExpressionEditPart implements IVEInternalDebugEventListener
{
    /**
     * Counts range bounds still waiting for a cast reply from GDB. A "To" range counts 2, other
     * types count 1. When it reaches zero, the model is told that all ranges are cast.
     */
    private int uncastedNumberRangeCount;
    
	/* 
	 * Create the image figure, fill it with the images of the range list, select the image for the
	 * current value and register for debug session events
	 */
	protected IFigure createFigure()
	{
		// The stretch mode and the image list must be on the figure before an image is selected,
		// because selection picks by name from the images already added.
		IFigure veFigure = super.createFigure();
		VEModelImage model = (VEModelImage)getModel();
		VEFigureImage veFigureImage = (VEFigureImage)veFigure;
		veFigureImage.setStretchImagesToFit(model.getStretchImageToFit());
		updateFigureWithImages(veFigureImage, model);
		veFigureImage.selectImage(getImageNameFromCurrentValue(model));
		// Registers for session start events, so cast ranges can be cleared and redone for each
		// debug session.
		VEExpressionManager.getInstance().addDebugEventClient(this);		
		return veFigure;
	}
		
	/* 
	 * Create and return the figure for the image display (Main figure) of the needed size and position
	 * 
	 * @see com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildExpressionEditPart#createFigureInternal
	 * (org.eclipse.draw2d.geometry.Point, org.eclipse.draw2d.geometry.Dimension)
	 */
	protected VEFigureBase createFigureInternal(Point initialLocation, Dimension initialSize)
	{
		return new VEFigureImage(initialLocation, initialSize);
	}
	
	/* 
	 * Get the list of supported property sheet actions by this element
	 */
	public ArrayList< String > getSupportedActions()
	{
		ArrayList< String > actions = new ArrayList<String>();
		actions.add("SetFigureExpression");
		actions.add("SetFigureExpressionValue");
		actions.add("ClearFigureExpression");
		actions.add("");
		actions.add("SetFigurePropertiesImage");
		return actions;
	}
	
	/* 
	 * Property change handler 
	 * @see com.velrator.cdt.debug.visualexpression.mvc.editpart.VEChildExpressionEditPart#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{
		VEModelImage model = (VEModelImage) getModel();
		if (!model.isLockedRedrawEvents())
		{
			VEFigureImage figure = (VEFigureImage)getFigure();
			String prop = evt.getPropertyName();

			if ("VEModelChildElement.currentValue".equals(prop))
			{
			    // Want to be sure that the ranges are casted before proceeding
                checkForCastedNumberRanges(model);

				// The current value has changed, select the image for this value
				figure.selectImage(getImageNameFromCurrentValue(model));
				figure.setTitle(model.getExpressionName());
			}
			else if ("VEModelImage.rangeValues".equals(prop))
			{
			    // The range list has changed, so the per-session cast flag is reset before
			    // re-casting. Items already cast keep their values, and only uncast items are sent
			    // to GDB.
			    model.setNumberRangesCastedForSession(false); // Property has changed, so needs re-casting
			    checkForCastedNumberRanges(model);

				// The list of ranges has changed, update the figure
				updateFigureWithImages(figure, model);
				// Change range values
				figure.selectImage(getImageNameFromCurrentValue(model));
			}
			else if ("VEModelImage.rangeInputNumberFormat".equals(prop))
            {
                // The number format for ranges has changed, and so has to now be casted again
                ArrayList<VEImageRangeItem> numberRanges = model.getRangeItemsList();
                
                // Clear all existing casted values and re-do the casting based on the new format
                for (VEImageRangeItem numberRange : numberRanges)
                {
                    // Cast values depend on the input number format, so all of them are cleared
                    // and recomputed.
                    numberRange.clearCastedValues();
                }
                
                model.setNumberRangesCastedForSession(false); // Property has changed, so needs re-casting
                checkForCastedNumberRanges(model);                

                // Select the image for the current value
                figure.selectImage(getImageNameFromCurrentValue(model));
            }
			else if ("VEModelImage.rangeValuesCasted".equals(prop))
			{
				// The range values have now been casted
				figure.selectImage(getImageNameFromCurrentValue(model));
				figure.setTitle(model.getExpressionName());
			}
			else if ("VEModelImage.stretchImagesToFit".equals(prop))
			{
				Boolean valueBoolean = (Boolean)evt.getNewValue();
				boolean stretchToFit = valueBoolean.booleanValue();
				figure.setStretchImagesToFit(stretchToFit);
			}
			else if ("VEModelImage.imageModelDispose".equals(prop))
			{
				// The model is disposing, so dispose resources such as images
				figure.selectImage(null);
				// Passing true disposes the image resources, unlike the clearImages(false) call
				// used when the list is refreshed.
				figure.clearImages(true);
			}	
            else if ("VEModelChildElement.varStatus".equals(prop))
            {
                String expressionStatus = "";
                if (!model.getExpressionName().isEmpty() && !model.getExpressionState().isEmpty())
                {                    
                    expressionStatus = getFormattedStatusText(model.getExpressionState());
                }
                figure.setTitle(model.getExpressionName() + expressionStatus);
                // Until the expression has been read, no image is shown.
                if (!model.getExpressionRetrieved())
                {
                    figure.selectImage(null);
                }
            }
			
			super.propertyChange(evt);
		}
	}
	
	/* 
	 * Get the name of the image element that should be used, based on the current value of the model
	 */
	private String getImageNameFromCurrentValue(VEModelImage model)
	{
		String imageName = "";
		boolean matched = false;
		
		// Step through the list of (casted) range items, trying to find a suitable match for the current value
		if (!model.getExpressionName().isEmpty() && !model.getCurrentValue().isEmpty() && model.getRangeItemsList().size() > 0)
		{
		    BigDecimal currentValueDecimal = new BigDecimal(model.getCurrentValue(), MathContext.UNLIMITED);
            for (VEImageRangeItem rangeItem : model.getRangeItemsList())
            {
                // Ranges still waiting for cast results are skipped, so a value can stay unmatched
                // until the callbacks finish.
                if (rangeItem.getRangesAreCasted())
                {
                    // Ranges are checked in list order and the first match wins. For example, with
                    // "LessThan 10" before "To 5..20", the value 7 picks the first range's image.
                    if (rangeItem.getImageRangeType() == eImageRangeType.To)
                    {
                        matched = NumberFormatUtils.isValueInRangeBigDecimal(rangeItem.getCastedStartValue(), rangeItem.getCastedEndValue(), currentValueDecimal);
                    }
                    else if (rangeItem.getImageRangeType() == eImageRangeType.LessThan)
                    {
                        matched = NumberFormatUtils.isLessThanBigDecimal(currentValueDecimal, rangeItem.getCastedEndValue(), false);
                    }
                    else if (rangeItem.getImageRangeType() == eImageRangeType.MoreThan)
                    {
                        // MoreThan compares against the end value, which is the only bound cast
                        // for single-limit ranges.
                        matched = NumberFormatUtils.isLessThanBigDecimal(rangeItem.getCastedEndValue(), currentValueDecimal, false);
                    }
                    
                    if(matched)
                    {
                        imageName = rangeItem.getImagePathName();
                        break;
                    }                    
                }
            }       
            currentValueDecimal = null;
		}

		return imageName;
	}

	/* 
	 * Update the figure with a new set of images based on the currently available range list
	 */
	private void updateFigureWithImages(VEFigureImage figure, VEModelImage model)
	{
		// Before updating, clear all existing images, but don't dispose of the images since we are still in use and
		// are not actually disposing anything
		figure.clearImages(false);
		
		// Add the image elements from the range list
		ArrayList<VEImageRangeItem> listRangeItems = model.getRangeItemsList();
		for (VEImageRangeItem rangeItem : listRangeItems)
		{
			// The second argument is true for built-in images and false for custom ones.
			figure.addImage(rangeItem.getImagePathName(), !rangeItem.isCustomImage());
		}
	}
	
	/* 
	 * Refresh visuals, if they are not locked 
	 */
	protected void refreshVisuals() 
	{		
		if (!((VEModelChildElement) getModel()).isLockedRedrawEvents())
		{
			super.refreshVisuals();
		}
	}
	
	/**
	 * Check if all ranges are to be casted only. Only needs to be done once for each session. Uses the
	 * information held in the model element that specifies whether the ranges have already been casted
	 * for the current session.  
	 */
	protected void checkForCastedNumberRanges(VEModelImage model)
	{
	    // Check if this has been done already for this session. If not, then do it
	    if (!model.getNumberRangesCastedForSession() && !model.getExpressionName().isEmpty() && model.getRangeItemsList().size() > 0)
	    {
		    validateExpressionDataType(model);
	    }	    
	}
	
	/**
	 * Check if the value of the expression for this image element is a valid data type and if so
	 * then cast the value
	 */
	protected void validateExpressionDataType(VEModelImage model)
	{
	    // Check the image ranges... these could contain number values in string format rather than expressions
	    // so we need to know if the "current value" of the expression is a valid data type or not
	    if (!model.getExpressionName().isEmpty() && model.getRangeItemsList().size() > 0)
	    {
    		// If the data type is not yet known, it is fetched from GDB asynchronously, and the
    		// ranges are cast in the callback. Otherwise they are cast at once.
    		if (model.getExpressionDataType().isEmpty())
    		{
    		    ExpressionData expressionItemTemp = new ExpressionData(model.getExpressionName());
    		    VEExpressionManager.getInstance().getExpressionTypeInfo(expressionItemTemp, new ICallbackGDBExpressionTypeRequest()
    			{					
    				@Override
    				public void completedGDBExpressionType(ExpressionData expressionItem,
    						boolean success)
    				{
    					if (success)
    					{					
    					    // The model is fetched again inside the callback, because the part may
    					    // no longer have one by the time GDB replies.
    					    VEModelImage model = (VEModelImage)getModel();
    						if (model != null)
    						{
    							model.setExpressionDataType(expressionItem.getExpressionDataType());
    							model.setExpressionBasicType(expressionItem.getExpressionBasicType());
    						    model.setExpressionStatusText("", false);
    				            validateNumberRanges(model);
    						}
    					}
    					else
    					{
                            VEModelImage model = (VEModelImage)getModel();
                            if (model != null)
                            {
                                model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_GDB_INFO_REQUEST_FAILED, true);
                            }
    					}
    				}
    			});
    		}
    		else
    		{
        		validateNumberRanges(model);
    		}
	    }
	}
	
	/**
	 * Cast any expressions in the set of number ranges that have not already been casted
	 */
	protected void validateNumberRanges(VEModelImage model)
	{
	    // Cast any expressions in the set of number ranges that have not already been casted to a numerical format
        ArrayList<VEImageRangeItem> numberRanges = model.getRangeItemsList();
        // Nothing is cast without a known data type, since every bound is cast to that type.
        if (numberRanges != null && numberRanges.size() > 0 && !model.getExpressionDataType().isEmpty())
        {
            // Build the list of ranges/limit values to cast
            List<VEImageRangeItem> listNumberRangesToCast = new ArrayList<VEImageRangeItem>();
            uncastedNumberRangeCount = 0;
            for (VEImageRangeItem numberRange : numberRanges)
            {
                if (!numberRange.getRangesAreCasted())
                {
                    listNumberRangesToCast.add(numberRange);
                    // The pending count is increased before any request is sent, so an early reply
                    // cannot bring it to zero too soon.
                    uncastedNumberRangeCount += numberRange.getImageRangeType() == eImageRangeType.To ? 2 : 1;
                }
            }

            // Make requests to GDB to do the casting
            for (VEImageRangeItem numberRange : listNumberRangesToCast)
            {
                castNumberRange(model, numberRange, true);
                castNumberRange(model, numberRange, false);
            }
            
            // The session flag is set once the requests are sent, not when they finish, so
            // repeated value changes do not send duplicate requests.
            model.setNumberRangesCastedForSession(true);
        }
	}
	
	/**
	 * Call GDB to cast a number range and update the casted values using a callback
	 */
	private void castNumberRange(VEModelImage model, VEImageRangeItem numberRange, boolean isRangeStart)
	{
		String rangeCast = "(" + model.getExpressionDataType() + ")";
		// Start values are cast only for "To" ranges; single-limit ranges only have an end value.
		// For example, with type int and end 10, the request is "(int)" followed by 10 with the
		// format's leading characters added.
		if (!isRangeStart || (isRangeStart && numberRange.getImageRangeType() == eImageRangeType.To))
		{
			String rangeValue = isRangeStart ? numberRange.getStartValue() : numberRange.getEndValue();
			rangeValue = NumberFormatUtils.addLeadChars(rangeValue, model.getRangeInputNumberFormat());

		    ExpressionData expressionItemRangeValue = new ExpressionData(rangeCast + rangeValue);
			VEExpressionManager.getInstance().getFormattedExpressionFromGDB(
				expressionItemRangeValue,
				VEExpressionManager.getRealtimeNumberFormat(model.getRequiredNumberFormat()), 
				model.getRequiredNumberFormat(),
					new ICallbackGDBExpressionValueRequest() 
					{					
						@Override
						public void completedGDBExpressionValue(
								ExpressionData expressionItem, boolean success)
						{
							if (success)
							{
								String castedRangeValue = expressionItemRangeValue.getLatestValue(model.getRequiredNumberFormat());
								if (isRangeStart)
								{
									numberRange.setCastedStartValue(new BigDecimal(castedRangeValue, MathContext.UNLIMITED));
								}
								else
								{
									numberRange.setCastedEndValue(new BigDecimal(castedRangeValue, MathContext.UNLIMITED));
								}
								uncastedNumberRangeCount = uncastedNumberRangeCount - 1;
								if (uncastedNumberRangeCount == 0)
								{
									// All ranges have been casted, so notify to cause value update
									model.notifyAllNumberRangesCasted();
								}
							}
							else
							{
								// A failed cast never lowers the pending count, so the "all cast"
								// notice is not sent for that round.
								model.setExpressionStatusText(CommonExpressionMessages.EXPRESSION_MULTIRANGE_ELEMENT_INVALID_RANGES, false);
							}
						}
					});
		}
		else
		{
			// Single-limit ranges get a null start, because they have no start bound.
			numberRange.setCastedStartValue(null);
		}
	}
	
    /**
     * Called by the Debugger manager to notify clients that a new debug session has just begun debugging.
     */
	public void notifySessionStarted(DsfSession session) 
    {
        // Clear the flag that indicates that the ranges have been casted (in the model) so we can do it again for this session
        VEModelImage model = (VEModelImage)getModel();
        if (model != null)
        {
            // blank the casted range values
            ArrayList<VEImageRangeItem> numberRanges = model.getRangeItemsList();
            for (VEImageRangeItem numberRange : numberRanges)
            {
                // Cast values from an earlier session are cleared, so ranges are cast again with
                // the new session's types.
                numberRange.clearCastedValues();
            }
            
            model.setNumberRangesCastedForSession(false);
        }
		
    }

	/**
	 * Called by the Debugger manager to notify clients that a new debug session has just ended.
	 */
	public void notifySessionEnded(DsfSession session) 
	{
	}
	
    /**
     * Called by the Debugger manager to notify clients that the session has suspended e.g. hit breakpoint
     * 
     * @param e
     */
    public void notifySessionSuspended(IRunControl.ISuspendedDMEvent e)
    {
    }

    /**
     * Called by the Debugger manager to notify clients that the session has resumed
     * 
     * @param e
     */
    public void notifySessionResumed(IRunControl.IResumedDMEvent e)
    {
    }	
}
