/*
 * Abstract base for a diagram element that shows the value of a debugger expression. It holds
 * layout (location, size), a numeric min/max range, the current value text, the expression name,
 * colors, font and number format. Each setter reports its change through firePropertyChange. The
 * same state is exposed three ways: as property-sheet ids through
 * getPropertyValue/setPropertyValue, as name/value pairs written by getPropertiesSave and read
 * back by setPropertiesLoad, and through the IVEVisualElementData getters. Subclasses answer the
 * abstract isSupporting… predicates, and these answers decide whether the VEExpressionManager
 * singleton is registered as a listener, whether min/max can change, and whether the range check
 * applies.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;
import com.velrator.cdt.debug.visualexpression.persistence.PropertiesArrayList;
import com.velrator.cdt.debug.visualexpression.persistence.PropertyPair;
import com.velrator.cdt.debug.visualexpression.ui.VEElementDataType;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMData.BasicType;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Concrete subclasses must supply the capability predicates and type name/id; they may override
 * getDefaultValue and getInitialSize to change the starting value and size.
 */
public abstract class VEModelChildElement extends VEModelElement implements IVEVisualElementData,INumberFormatSupport  {
	/**
	 * Owned mutable geometry: setters copy coordinates into these objects and getters hand out
	 * copies, so outside code never holds a live reference to them.
	 */
	private Point location;
	private Dimension size;
	/**
	 * Changed only through setMinValue/setMaxValue, which ignore requests unless the subclass
	 * supports a numeric single range.
	 */
	private double minValue;
	private double maxValue;
	/**
	 * Protected so subclasses can read and write the displayed text; it is not among the saved
	 * properties, so it starts from getDefaultValue on each construction.
	 */
	protected transient String currentValue = ""; //$NON-NLS-1$
	private boolean visibleTitle; // whether to display the title in the
	// expression elements
	private String expressionName = ""; //$NON-NLS-1$
	/**
	 * Runtime-only expression details filled in by whoever calls
	 * setExpressionDataType/setExpressionBasicType; none of these are saved.
	 */
	private transient String expressionDataType = ""; //$NON-NLS-1$
	private transient BasicType expressionBasicType = BasicType.unknown;
	/**
	 * Set true by setCurrentValue and cleared only by setExpressionStatusText when it is asked to
	 * mark the expression unavailable.
	 */
	private transient boolean isExpressionRetrieved;
	/**
	 * Saved and loaded like the other settings, but its setter fires no change event.
	 */
	private boolean expressionUpdatesDisabled;
	private transient String expressionState = ""; //$NON-NLS-1$
	/**
	 * Fixed at construction; VE_FORMAT_STRING selects string-only expressions, and any other value
	 * selects numeric-only expressions.
	 */
	private transient VEElementDataType elementDisplayableType = VEElementDataType.VE_FORMAT_NONE; // Gets/Sets and Gets the type of expression that is displayable
	
	private eNumberFormat numberFormat = eNumberFormat.Natural;
	
	/**
	 * Defaults are white background and black foreground until
	 * setBackgroundColor/setForegroundColor or loading replaces them.
	 */
	private RGB rgbBackgroundColor= new RGB(255,255,255);;
	private RGB rgbForegroundColor= new RGB(0,0,0);;
	/**
	 * Stays null until setFontDetails receives a non-empty name; while it is null or empty,
	 * getPropertiesSave writes no font entries.
	 */
	private String fontName;
	private int fontHeight;
	private int fontStyle;
	
	/**
	 * Only X, Y, Width and Height appear in the property sheet, even though
	 * getPropertyValue/setPropertyValue also handle range, value, title and expression ids.
	 */
	private static IPropertyDescriptor[] descriptorsCommon = { new TextPropertyDescriptor(VEModelChildElement.XPOS_PROP, "X"), //$NON-NLS-1$
			new TextPropertyDescriptor(VEModelChildElement.YPOS_PROP, "Y"), //$NON-NLS-1$
			new TextPropertyDescriptor(VEModelChildElement.WIDTH_PROP,
					"Width"), //$NON-NLS-1$
			new TextPropertyDescriptor(VEModelChildElement.HEIGHT_PROP, "Height") ,//$NON-NLS-1$
	};
	
	
	
	private final static String HEIGHT_PROP = "VEModelChildElement.Height"; //$NON-NLS-1$
	public final static String WIDTH_PROP = "VEModelChildElement.Width"; //$NON-NLS-1$
	/**
	 * Location, size and bounds ids are used only as event names; getPropertyValue and
	 * setPropertyValue do not handle them.
	 */
	public static final String LOCATION_PROP = "VEModelChildElement.Location"; //$NON-NLS-1$
	public static final String SIZE_PROP = "VEModelChildElement.Size"; //$NON-NLS-1$
	public static final String BOUNDS_PROP = "VEModelChildElement.Bounds"; //$NON-NLS-1$
	public static final String XPOS_PROP = "VEModelChildElement.xPos"; //$NON-NLS-1$
	public static final String YPOS_PROP = "VEModelChildElement.yPos"; //$NON-NLS-1$
	public static final String MINRANGEVALUE_PROP = "VEModelChildElement.minRange"; //$NON-NLS-1$
	public static final String MAXRANGEVALUE_PROP = "VEModelChildElement.maxRange"; //$NON-NLS-1$
	public static final String CURRENTVALUE_PROP = "VEModelChildElement.currentValue"; //$NON-NLS-1$
	/**
	 * Fired with null old and new values, so listeners must call getExpressionState to see the new
	 * status.
	 */
	public static final String EXPRESSION_VAR_STATUS_PROP = "VEModelChildElement.varStatus"; //$NON-NLS-1$
	// Expression dependent element properties
	public static final String EXPRESSIONTITLEVISIBLE_PROP = "VEModelChildElement.expressionTitleVisible"; //$NON-NLS-1$
	public static final String EXPRESSIONNAME_PROP = "VEModelChildElement.expressionName"; //$NON-NLS-1$
	public static final String EXPRESSION_UPDATES_DISABLED = "VEModelChildElement.expressionUpdatesDisabled"; //$NON-NLS-1$
	
	
	public static final String FONT_PROP = "VEModelChildElement.font"; //$NON-NLS-1$
	/**
	 * Whatever text these keys hold, saving and loading both use the constants, so a save/load
	 * round trip maps each color back to the same field.
	 */
	public static final String FOREGROUNDCOLOR_PROP = "VEModelChildElement.backgroundColor"; // this is Foreground obviously //$NON-NLS-1$
	public static final String BACKGROUNDCOLOR_PROP = "VEModelChildElement.foregroundColor"; // this is Background obviously //$NON-NLS-1$
	
	public static final String NUMBERFORMAT_PROP = "VEModelChildElement.numberFormat"; //$NON-NLS-1$
	
	
	public final static int DEFAULT_SIZE_HEIGHT = 150;
	public final static int DEFAULT_SIZE_WIDTH = 135;
	/**
	 * The constructor writes 0 and 100.0 directly instead of reading these constants; the values
	 * match.
	 */
	public final static int DEFAULT_MINRANGE_VALUE = 0;
	public final static int DEFAULT_MAXRANGE_VALUE = 100;
    
	 protected static final String propertiesDivider = "|"; //$NON-NLS-1$
	 
	 static {
		// Attaches the same integer validator to each of the four layout descriptors; the cast
		// holds because each entry is created as a TextPropertyDescriptor.
		for (int i = 0; i < descriptorsCommon.length; i++) {
				((PropertyDescriptor) descriptorsCommon[i])
						.setValidator(new ICellEditorValidator() {
							// Returns null to accept an input, otherwise the error text; "12" is
							// accepted, "-3" fails the >= 0 test, and "abc" or null makes parseInt
							// throw NumberFormatException and gives "Not a number".
							public String isValid(Object value) {
								int intValue = -1;
								try {
									intValue = Integer.parseInt((String) value);
									if (intValue >= 0)
										return null;
									else
										return "Value must be >=  0"; //$NON-NLS-1$
								} catch (NumberFormatException exc) {
									return "Not a number"; //$NON-NLS-1$
								}
							}
						});
			}
	 }

	 /**
	  * getInitialSize, getDefaultValue and isSupportingExpressions are overridable and run here,
	  * before the subclass constructor body, so overrides must not depend on subclass instance
	  * fields.
	  */
	 VEModelChildElement(VEElementDataType elementDisplayableType) {
		this.elementDisplayableType = elementDisplayableType;
		location = new Point(0,0);
		size = getInitialSize();
		minValue = 0;
		maxValue = 100.0;
		currentValue = getDefaultValue();
		expressionName = ""; //$NON-NLS-1$
		expressionState = ""; //$NON-NLS-1$
		visibleTitle = true;
		isExpressionRetrieved = false;
		expressionUpdatesDisabled = false;
		// Only expression-capable elements are registered, so the manager receives their property
		// events, including EXPRESSIONNAME_PROP.
		if(isSupportingExpressions()){
			addPropertyChangeListener(VEExpressionManager.getInstance());
		}
	}
	
	/**
	 * The name is cleared before the manager is removed, so while it is still listening it
	 * receives the EXPRESSIONNAME_PROP change (when the name was non-empty) and the value is
	 * reset.
	 */
	public void NotifyDestroy() {
		setExpressionName(""); //$NON-NLS-1$
		removePropertyChangeListener(VEExpressionManager.getInstance());
	} 
	
	@Override
	public Object getPropertyValue(Object propertyId) {
		// Each id handled here is returned as a String, matching the text descriptors; ids not
		// handled here go to the superclass.
		if (XPOS_PROP.equals(propertyId))
			return Integer.toString(location.x);
		if (YPOS_PROP.equals(propertyId))
			return Integer.toString(location.y);
		if (HEIGHT_PROP.equals(propertyId))
			return Integer.toString(size.height);
		if (WIDTH_PROP.equals(propertyId))
			return Integer.toString(size.width);
		if (MINRANGEVALUE_PROP.equals(propertyId))
			return Double.toString(minValue);
		if (MAXRANGEVALUE_PROP.equals(propertyId))
			return Double.toString(maxValue);
		if (CURRENTVALUE_PROP.equals(propertyId))
			return currentValue;
		if (EXPRESSIONTITLEVISIBLE_PROP.equals(propertyId))
			return Boolean.toString(visibleTitle);
		if (EXPRESSIONNAME_PROP.equals(propertyId))
			return expressionName;
		if (VEModelChildElement.EXPRESSION_UPDATES_DISABLED
				.equals(propertyId))
			return Boolean.toString(expressionUpdatesDisabled);
		return super.getPropertyValue(propertyId);
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		// Values must be Strings; malformed numbers throw NumberFormatException. Each coordinate
		// or dimension edit keeps the other one, so X=40 on location (10,20) gives (40,20).
		if (XPOS_PROP.equals(propertyId)) {
			int x = Integer.parseInt((String) value);
			setLocation(new Point(x, location.y));
		} else if (YPOS_PROP.equals(propertyId)) {
			int y = Integer.parseInt((String) value);
			setLocation(new Point(location.x, y));
		} else if (HEIGHT_PROP.equals(propertyId)) {
			int height = Integer.parseInt((String) value);
			setSize(new Dimension(size.width, height));
		} else if (WIDTH_PROP.equals(propertyId)) {
			int width = Integer.parseInt((String) value);
			setSize(new Dimension(width, size.height));
		} else if (MINRANGEVALUE_PROP.equals(propertyId)) {
			// setMinValue/setMaxValue may ignore the parsed value when the subclass does not
			// support a numeric single range.
			setMinValue(Double.parseDouble((String) value));
		} else if (MAXRANGEVALUE_PROP.equals(propertyId)) {
			setMaxValue(Double.parseDouble((String) value));
		} else if (CURRENTVALUE_PROP.equals(propertyId)) {
			setCurrentValue((String) value);
		} else if (EXPRESSIONTITLEVISIBLE_PROP.equals(propertyId)) {
			setExpressionTitleVisible(Boolean.parseBoolean((String) value));
		} else if (EXPRESSIONNAME_PROP.equals(propertyId)) {
			setExpressionName((String) value);
		} else if (EXPRESSION_UPDATES_DISABLED.equals(propertyId)) {
			setExpressionUpdatesDisabled(Boolean.parseBoolean((String) value));
		} else {
			super.setPropertyValue(propertyId, value);
		}
	}

	/**
	 * Appends one pair per saved setting; each key string must match the one setPropertiesLoad
	 * compares against, or that setting is lost on reload.
	 */
	public void getPropertiesSave(PropertiesArrayList listPropertiesAppend) {
		listPropertiesAppend.add(new PropertyPair("VEModelChildElement.LocationX", //$NON-NLS-1$
				String.valueOf(getLocation().x)));
		listPropertiesAppend.add(new PropertyPair("VEModelChildElement.LocationY", //$NON-NLS-1$
				String.valueOf(getLocation().y)));
		listPropertiesAppend.add(new PropertyPair("VEModelChildElement.SizeCX", //$NON-NLS-1$
				String.valueOf(getSize().width)));
		listPropertiesAppend.add(new PropertyPair("VEModelChildElement.SizeCY", //$NON-NLS-1$
				String.valueOf(getSize().height)));
		listPropertiesAppend.add(new PropertyPair(EXPRESSIONTITLEVISIBLE_PROP,
				String.valueOf(isExpressionTitleVisible())));

		// save min/max range value (double parsable)
		listPropertiesAppend.add(new PropertyPair(MINRANGEVALUE_PROP,
				String.valueOf(getMinValue())));
		listPropertiesAppend.add(new PropertyPair(MAXRANGEVALUE_PROP,
				String.valueOf(getMaxValue())));

		// save expression name (string)
		String expression = getExpressionName();
		// Prevents a null name from being stored as a pair value.
		if (expression == null) {
			expression = ""; //$NON-NLS-1$
		}
		listPropertiesAppend.add(new PropertyPair(EXPRESSIONNAME_PROP,
				expression));
		listPropertiesAppend.add(new PropertyPair(EXPRESSION_UPDATES_DISABLED,
				String.valueOf(getExpressionUpdatesDisabled())));

		//background
		int rgbBG = CommonUiUtils.convertRGBToInt(getBackgroundColor());		
		listPropertiesAppend.add(new PropertyPair(BACKGROUNDCOLOR_PROP, String.valueOf(rgbBG)));
		
		//foreground
		int rgbFG = CommonUiUtils.convertRGBToInt(getForegroundColor());		
		listPropertiesAppend.add(new PropertyPair(FOREGROUNDCOLOR_PROP, String.valueOf(rgbFG)));
		
		//font NAME/HEIGHT
		if(getFontName() != null &&  !getFontName().isEmpty()){
			listPropertiesAppend.add(new PropertyPair("VEModelChildElement.fontNAME", getFontName())); //$NON-NLS-1$
			listPropertiesAppend.add(new PropertyPair("VEModelChildElement.fontHEIGHT", //$NON-NLS-1$
					String.valueOf(getFontHeight())));
			listPropertiesAppend.add(new PropertyPair("VEModelChildElement.fontSTYLE", String.valueOf(getFontStyle()))); //$NON-NLS-1$
		}
		
		//number display format
		listPropertiesAppend.add(new PropertyPair(NUMBERFORMAT_PROP, getRequiredNumberFormat().name()));
		
		
	}
	
	/**
	 * Lists every key the loader understands, each with an empty value, including the font keys
	 * that getPropertiesSave may leave out.
	 */
	public void getPropertyKeys(PropertiesArrayList listPropertyKeys) {
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.LocationX", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.LocationY", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.SizeCX", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.SizeCY", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair(EXPRESSIONTITLEVISIBLE_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(MINRANGEVALUE_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(MAXRANGEVALUE_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(EXPRESSIONNAME_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(EXPRESSION_UPDATES_DISABLED, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(BACKGROUNDCOLOR_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair(FOREGROUNDCOLOR_PROP, "")); //$NON-NLS-1$
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.fontNAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.fontHEIGHT", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair("VEModelChildElement.fontSTYLE", "")); //$NON-NLS-1$ //$NON-NLS-2$
		listPropertyKeys.add(new PropertyPair(NUMBERFORMAT_PROP, ""));
		
	}

	/**
	 * Walks the pairs once; unknown names are ignored and empty values are skipped, so any field
	 * without a usable value keeps its current setting. Font parts are buffered and applied after
	 * the loop.
	 */
	public void setPropertiesLoad(PropertiesArrayList listProperties) {
		String fontName=""; //$NON-NLS-1$
		String fontHeight=""; //$NON-NLS-1$
		String fontStyle=""; //$NON-NLS-1$
		
		for (PropertyPair prop : listProperties) {
			if (prop.getPropertyName().equals("VEModelChildElement.LocationX")) { //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()){
					// A malformed number throws NumberFormatException and stops the load partway,
					// leaving earlier properties applied.
					int positionX=Integer.parseInt(prop.getPropertyValue());
					setLocation(new Point(positionX,getLocation().y));
				}
			} else if (prop.getPropertyName().equals("VEModelChildElement.LocationY")){ //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()){
					int positionY=Integer.parseInt(prop.getPropertyValue());
					setLocation(new Point(getLocation().x,positionY));
				}
			} else if (prop.getPropertyName().equals("VEModelChildElement.SizeCX")){ //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()){
					int width=Integer.parseInt(prop.getPropertyValue());
					setSize(new Dimension(width,getSize().height));
				}
			} else if (prop.getPropertyName().equals("VEModelChildElement.SizeCY")){ //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()){
					int height=Integer.parseInt(prop.getPropertyValue());
					setSize(new Dimension(getSize().width,height));
				}
			} else if (prop.getPropertyName().equals(EXPRESSIONTITLEVISIBLE_PROP)){
				if(!prop.getPropertyValue().isEmpty()) {
					boolean expressionTitleVisible = Boolean.parseBoolean(prop.getPropertyValue());
					setExpressionTitleVisible(expressionTitleVisible);
				}
			} else if(prop.getPropertyName().equals(MINRANGEVALUE_PROP)) {
				if(!prop.getPropertyValue().isEmpty()) {
					double minRangeValue = Double.parseDouble(prop.getPropertyValue());
					setMinValue(minRangeValue);
				}
			} else if(prop.getPropertyName().equals(MAXRANGEVALUE_PROP)) {
				if(!prop.getPropertyValue().isEmpty()) {
					double maxRangeValue = Double.parseDouble(prop.getPropertyValue());
					setMaxValue(maxRangeValue);
				}
			} else if(prop.getPropertyName().equals(EXPRESSIONNAME_PROP)) {
				if(!prop.getPropertyValue().isEmpty()) {
					// Skipping an empty name avoids a setExpressionName("") call, which would
					// reset the current value.
					setExpressionName(prop.getPropertyValue());
				}				
			} else if (prop.getPropertyName().equals(EXPRESSION_UPDATES_DISABLED)) {
				if (!prop.getPropertyValue().isEmpty()) {
					boolean expressionUpdatesDisabled = Boolean.parseBoolean(prop.getPropertyValue());
					setExpressionUpdatesDisabled(expressionUpdatesDisabled);
				}
			} else if(prop.getPropertyName().equals(BACKGROUNDCOLOR_PROP)) {
				if(!prop.getPropertyValue().isEmpty()) {
					int rgbValue = Integer.parseInt(prop.getPropertyValue());
					setBackgroundColor(CommonUiUtils.convertIntToRGB(rgbValue));
				}
			}else if(prop.getPropertyName().equals(FOREGROUNDCOLOR_PROP)) {
				if(!prop.getPropertyValue().isEmpty()) {
					int rgbValue = Integer.parseInt(prop.getPropertyValue());
					setForegroundColor(CommonUiUtils.convertIntToRGB(rgbValue));
				}
			} else if(prop.getPropertyName().equals("VEModelChildElement.fontNAME")) { //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()) {
					fontName = prop.getPropertyValue();
				}
			} else if(prop.getPropertyName().equals("VEModelChildElement.fontHEIGHT")) { //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()) {
					fontHeight = prop.getPropertyValue();
				}
			} else if(prop.getPropertyName().equals("VEModelChildElement.fontSTYLE")) { //$NON-NLS-1$
				if(!prop.getPropertyValue().isEmpty()) {
					fontStyle = prop.getPropertyValue();
				}	
			} else if(prop.getPropertyName().equals(NUMBERFORMAT_PROP)) {
				if(!prop.getPropertyValue().isEmpty()) {
					eNumberFormat format = eNumberFormat.FromStringValue(prop.getPropertyValue());
					setRequiredNumberFormat(format);
				}	
			}
		}
		// Font is applied only when name, height and style were all seen; for example "Arial",
		// "10", "1" gives one setFontDetails call and one FONT_PROP event.
		if(!fontName.isEmpty() && !fontHeight.isEmpty() && !fontStyle.isEmpty()) {
			int height = Integer.parseInt(fontHeight);
			int style = Integer.parseInt(fontStyle);
			setFontDetails(fontName, height, style);
		}
	}
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Returns the shared static array, so the four descriptors and their validators are the
		// same for every instance.
		return descriptorsCommon;
	}
	
	/**
	 * Unlike most setters, this fires no property change.
	 */
	public void setExpressionUpdatesDisabled(boolean disabled) {
		expressionUpdatesDisabled = disabled;
	}
	
	@Override
	public abstract boolean isSupportingExpressions();
	
	@Override
	public abstract boolean isSupportingGetExpression();
	
	@Override
	public abstract boolean isSupportingSetExpression();
	
	@Override
	public abstract boolean isSupportingSingleRangeMinMax();

	@Override
	public abstract String getElementTypeName();
	
	public abstract String getElementTypeId();
	
	@Override
	public final boolean isSupportingNumericalExpressionsOnly() {
		// For expression-capable elements, this and isSupportingStringExpressionOnly are exact
		// opposites; both return false when expressions are not supported.
		if(isSupportingExpressions() && (elementDisplayableType != VEElementDataType.VE_FORMAT_STRING)) {
			return true;
		}
		else {
			return false;
		}	
	}

	@Override
	public final boolean isSupportingStringExpressionOnly() {
		if(isSupportingExpressions() && (elementDisplayableType == VEElementDataType.VE_FORMAT_STRING)) {
			return true;
		}
		else {
			return false;
		}	
	}	
	

	@Override
	public boolean getValueOutOfRange() {
		boolean rVal = false;
		
		// Checked only for numeric elements that support a single range; any other element always
		// reports in range.
		if(isSupportingNumericalExpressionsOnly() && isSupportingSingleRangeMinMax())
		{
			double value = NumberFormatUtils.toDouble(getCurrentValue(), 0.0);
			if (value < getMinValue() || value > getMaxValue()) {
				rVal = true;
			}
		}
		
		return rVal;
	}

	@Override
	public boolean getExpressionRetrieved() {
		return isExpressionRetrieved;
	}

	@Override
	public boolean isExpressionTitleVisible() {
		return true;
	}

	@Override
	public VEElementDataType getElementDisplayableType() {
		return elementDisplayableType;
	}

	@Override
	public String getExpressionDataType() {
		return expressionDataType;
	}

	@Override
	public BasicType getExpressionBasicType() {
		return expressionBasicType;
	}

	@Override
	public String getCurrentValue() {
		return currentValue;
	}

	@Override
	public final double getMinValue() {
		return minValue;
	}

	@Override
	public final double getMaxValue() {
		return maxValue;
	}
	
	@Override
	public Dimension getSize(){
		// getCopy returns a new Dimension, so changing the result does not resize the element.
		return size.getCopy();
	}
	
	@Override
	public Point getLocation(){
		return location.getCopy();
	}
	
	@Override
	public String getExpressionName() {
		return expressionName;
	}

	@Override
	public boolean getExpressionUpdatesDisabled() {
		return expressionUpdatesDisabled;
	}

	
	@Override
	public void setExpressionName(String expression) {
		// Acts only when the name really changes; expression must be non-null, because both the
		// equals check and isEmpty run on it.
		if (!expressionName.equals(expression)) {
			String expressionNameOld = expressionName;
			expressionName = expression;
			firePropertyChange(VEModelChildElement.EXPRESSIONNAME_PROP,
					expressionNameOld, expressionName);
			
			// if new expression is empty remove the current value
			if(expression.isEmpty()) {
				resetCurrentValue();
			}						
			
			//request an update of the expressions on suspend
			VEExpressionManager.getInstance().forceUpdateOnSuspend();
		}
	}
	
	
	@Override
	public void setMinValue(double value) {
		// The three predicates and the inequality test must all pass; otherwise the request is
		// silently dropped. The event's old value is passed as null.
		if (isSupportingExpressions() && isSupportingNumericalExpressionsOnly() && isSupportingSingleRangeMinMax()
				&& minValue != value) {
			minValue = value;
			firePropertyChange(VEModelChildElement.MINRANGEVALUE_PROP,
					null, minValue);
		}
	}

	@Override
	public void setMaxValue(double value) {
		if (isSupportingExpressions() && isSupportingNumericalExpressionsOnly() && isSupportingSingleRangeMinMax()
				&& maxValue != value) {
			maxValue = value;
			firePropertyChange(VEModelChildElement.MAXRANGEVALUE_PROP,
					null, maxValue);
		}
	}

	@Override
	public void setCurrentValue(String value) {			
		// Fires and marks the expression as retrieved even when the new text equals the old.
		String expressionValueOld = currentValue;
		currentValue = value;	
		
		//indicate expression has been updated
		isExpressionRetrieved = true;		
		
		firePropertyChange(VEModelChildElement.CURRENTVALUE_PROP,
				expressionValueOld, currentValue);
	}

	@Override
	public void setExpressionStatusText(String status, boolean setExpressionUnavailable) {
		// The retrieved flag is cleared only when the caller asks for it; otherwise only the
		// status text changes.
		expressionState = status;
		if(setExpressionUnavailable) {
			this.isExpressionRetrieved = false;
		}
		firePropertyChange(VEModelChildElement.EXPRESSION_VAR_STATUS_PROP,
				null, null);
	}

	@Override
	public void setExpressionDataType(String dataType) {
		expressionDataType = dataType;
	}

	@Override
	public void setExpressionBasicType(BasicType basicType) {
		expressionBasicType = basicType;
	}

	@Override
	public void setExpressionTitleVisible(boolean show) {
		visibleTitle = show;
		// The old value is rebuilt as the negation of the new one, so the event reports a change
		// even when show equals the previous setting.
		firePropertyChange(VEModelChildElement.EXPRESSIONTITLEVISIBLE_PROP,
				!visibleTitle, visibleTitle);
	}
	
	@Override
	public void setLocation(Point newLocation) {
		// A null location throws IllegalArgumentException, while setSize and setBounds ignore null
		// input.
		if (newLocation == null)
			throw new IllegalArgumentException();
		location.setLocation(newLocation);
		firePropertyChange(LOCATION_PROP, null, location);
	}
	
	@Override
	public void setSize(Dimension newSize) {
		if (newSize != null) {
			size.setSize(newSize);
			firePropertyChange(SIZE_PROP, null, size);
		}
	}
	
	@Override
	public void setBounds(Point newLocation, Dimension newSize) {
		// Both arguments must be non-null or nothing changes; one BOUNDS_PROP event carries the
		// size as its new value.
		if ((newSize != null) && (newLocation != null)){
			location.setLocation(newLocation);
			size.setSize(newSize);
			firePropertyChange(BOUNDS_PROP, null, size);
		}
	}
	
	public RGB getBackgroundColor() {		
		return rgbBackgroundColor;
	}

	public RGB getForegroundColor() {
		return rgbForegroundColor;
	}
	
	public String getFontName() {
		return fontName;
	}

	public int getFontHeight() {
		return fontHeight;
	}

	public int getFontStyle() {
		return fontStyle;
	}
	
	public void setBackgroundColor(RGB rgbColor) {
		// Stores the caller's RGB reference as given, with no null check.
		rgbBackgroundColor = rgbColor;

		firePropertyChange(BACKGROUNDCOLOR_PROP, null, rgbBackgroundColor);
	}
	
	public void setForegroundColor(RGB rgbColor) {
		rgbForegroundColor = rgbColor;

		firePropertyChange(FOREGROUNDCOLOR_PROP, null, rgbForegroundColor);
	}
	
	public void setFontDetails(String fontName,	int fontHeight, int fontStyle) {		
		// fontName must be non-null; an empty name leaves all three font fields unchanged and
		// fires nothing.
		if(!fontName.isEmpty()) {
			this.fontName = fontName;
			this.fontHeight = fontHeight;
			this.fontStyle = fontStyle;
			firePropertyChange(FONT_PROP, null, null);
		}					
	}
	
	public String getExpressionState() {
		return expressionState;
	}
	
	/**
	 * Updates the text without firing an event and without touching isExpressionRetrieved, unlike
	 * setCurrentValue.
	 */
	public void setCurrentValueFromVisuals(String value) {		
		if(!currentValue.equals(value)) {
			currentValue = value;
		}		
	}

	public void resetCurrentValue() {
      setCurrentValue(getDefaultValue());        
    }
	
	/**
	 * Hook for the starting and reset value; used by the constructor and by resetCurrentValue.
	 */
	protected String getDefaultValue() {
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Hook for the starting size, 135 x 150 unless a subclass overrides it.
	 */
	protected Dimension getInitialSize() {
		return new Dimension(DEFAULT_SIZE_WIDTH, DEFAULT_SIZE_HEIGHT);
	}
	
	@Override
	public final void setRequiredNumberFormat(eNumberFormat numberformat){
		// Fires with both old and new formats, even when the format does not change.
		eNumberFormat numberFormatOld = numberFormat;
		numberFormat = numberformat;
		firePropertyChange(NUMBERFORMAT_PROP, numberFormatOld, numberFormat);
	}
	
	@Override
	public final eNumberFormat getRequiredNumberFormat(){
		return numberFormat;
	}
	

	

}
