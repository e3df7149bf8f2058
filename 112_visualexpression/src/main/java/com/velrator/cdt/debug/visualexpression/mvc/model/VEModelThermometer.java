/*
 * Defines a thermometer diagram element whose value is a double shown in the Natural number format
 * and starts at "0", with a red background, a temperature-unit label and a bulb-visibility flag.
 * The two extra settings go through the shared property-list persistence: getPropertyKeys,
 * setPropertiesLoad and getPropertiesSave each strip the inherited number-format key and add the
 * unit and bulb keys. The two setters fire property-change events with the old and new values, so
 * listeners see both edits and loaded values.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.RGB;

public class VEModelThermometer extends VEModelChildElement
{
	public static final String ELEMENT_ID = "THERMOMETER";
	public static final String ELEMENT_NAME = Messages.VEModelThermometer_ElementName;
	public static final int DEFAULT_WIDTH_THERMOMETER = 80;
	public static final int DEFAULT_HEIGHT_THERMOMETER = 150;
		
	/**
	 * Default background is pure red (255, 0, 0) and is pushed to the base class by the
	 * constructor.
	 */
	private RGB rgbBackgroundColor = new RGB(0xff, 0, 0);
	public static final String TEMPERATUREUNIT_PROP = "VEModelImage.temperatureUnit";
	public static final String BULBVISIBLE_PROP = "VEModelImage.bulbVisible";

	/**
	 * "None" stays the unit unless a saved, non-empty unit value is loaded or setTemperaturUnit is
	 * called.
	 */
	private String temperatureUnit = "None"; 
	private boolean bulbVisible = true;
	
	public VEModelThermometer()
	{
		super(VEElementDataType.VE_FORMAT_DOUBLE);

		// The format is fixed here, and canSetNumberFormat returns false, so the number-format
		// property is dropped from every property list below.
		this.setRequiredNumberFormat(eNumberFormat.Natural);
		
		this.currentValue = "0";
		
		this.setLockRedrawEvents(true);

		this.setBackgroundColor(rgbBackgroundColor);
		
		this.setLockRedrawEvents(false);
	}
		
	@Override
	public boolean isSupportingExpressions()
	{	
		return true;
	}
	
	@Override
	public boolean isSupportingGetExpression()
	{
		return true;
	}
	
	@Override
	public boolean isSupportingSetExpression()
	{
		return true;
	}
	
	@Override
	public boolean isSupportingSingleRangeMinMax()
	{
		return true;
	}
	
	@Override
	public String getElementTypeName()
	{
		return ELEMENT_NAME;
	}
	
	@Override
	public String getElementTypeId()
	{	
		return ELEMENT_ID;
	}

	@Override
	public String getDefaultValue() { return "0.0"; }

	@Override
	protected Dimension getInitialSize()
	{	
		return new Dimension(DEFAULT_WIDTH_THERMOMETER, DEFAULT_HEIGHT_THERMOMETER);
	}
	
	@Override
	public boolean canSetNumberFormat()
	{	
		return false;
	}
	
	@Override
	public boolean canGetNumberFormat()
	{	
		return true;
	}
	
	@Override
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys)
	{
		super.getPropertyKeys(listPropertyKeys);
		// The key is removed after super has added it, so the thermometer never exposes a
		// number-format property.
		listPropertyKeys.removeProperty("VEModelChildElement.numberFormat");

		listPropertyKeys.add(new PropertyPair(TEMPERATUREUNIT_PROP, ""));
		listPropertyKeys.add(new PropertyPair(BULBVISIBLE_PROP, ""));
	}
	
	@Override
	public void setPropertiesLoad(PropertiesArrayList listProperties)
	{
		// Removed before super runs, so a stored number format cannot override the Natural format
		// set in the constructor.
		listProperties.removeProperty("VEModelChildElement.numberFormat");
		
		super.setPropertiesLoad(listProperties);
		
		for (PropertyPair prop : listProperties)
		{
			if(prop.getPropertyName().equals(TEMPERATUREUNIT_PROP))
			{		
				// An empty stored value keeps the current unit instead of blanking it.
				if(!prop.getPropertyValue().isEmpty())
					this.setTemperaturUnit(prop.getPropertyValue());
			}
			else
			{
				if(prop.getPropertyName().equals(BULBVISIBLE_PROP))
				{	
					if(!prop.getPropertyValue().isEmpty())
					{
						// parseBoolean returns true only for "true" in any letter case; any other
						// non-empty text hides the bulb.
						boolean showBulb = Boolean.parseBoolean(prop.getPropertyValue());
						this.setBulbVisible(showBulb);
					}				
				}
			}
		}
	}
	
	@Override
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend)
	{
		super.getPropertiesSave(listPropertiesAppend);
	
		// Removed after super appends it, so saved files never carry a number format for this
		// element.
		listPropertiesAppend.removeProperty("VEModelChildElement.numberFormat");
			
		listPropertiesAppend.add(new PropertyPair(TEMPERATUREUNIT_PROP, this.getTemperatureUnit()));
		listPropertiesAppend.add(new PropertyPair(BULBVISIBLE_PROP, String.valueOf(this.getBulbVisible())));
	}
	
	public void setTemperaturUnit(String temperatureUnitName) 
	{
		String temperatureUnitOld = this.temperatureUnit;
		this.temperatureUnit = temperatureUnitName; 
		firePropertyChange(TEMPERATUREUNIT_PROP, temperatureUnitOld, temperatureUnit);
	}
	
	public void setBulbVisible(boolean visible) 
	{
		boolean bulbVisibleOld = this.bulbVisible;
		this.bulbVisible = visible;
		firePropertyChange(BULBVISIBLE_PROP, bulbVisibleOld, bulbVisible);
	}
	
	public String getTemperatureUnit() 
	{
		return temperatureUnit;
	}
	
	public boolean getBulbVisible() 
	{
		return bulbVisible;
	}
}
