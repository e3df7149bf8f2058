/*
 * Holds the relative paths of icon and picture files as string constants, each formed by joining a
 * folder prefix with a file name. Image-element pictures (LEDs, lights, tick and cross symbols)
 * sit under the imageelement folder, and the other pictures sit directly under the icons folder.
 * The values are bundle-relative paths with no leading slash, the form that
 * CommonUiUtils.getPluginImage passes to FileLocator.find. Nothing is loaded or cached here; each
 * constant is only a name.
 */
package com.velrator.cdt.debug.visualexpression.utils;

public class CommonImages {

	// Sub-folders that images are stored in.
	//*******************************************************************************************
	
	private static final String ICONS_IMAGEELEMENT = "icons/imageelement/";       //$NON-NLS-1$
	/**
	 * Ends with a slash so that plain concatenation yields a path such as icons/Blank.gif. The
	 * image-element folder above is its own literal rather than being built from this prefix, so
	 * renaming this folder does not move the image-element paths.
	 */
	private static final String ICONS = "icons/";                                 //$NON-NLS-1$

	
	
	// Image element images
	//*******************************************************************************************
	
	// LED style 1 (circle)
	public static final String LED_TYPE1_CIRCLE_BLACK        = ICONS_IMAGEELEMENT + "LEDType1_circle_black.png";       //$NON-NLS-1$
	/**
	 * Each of these is a compile-time constant, so Java copies its value into any class that reads
	 * it; a changed path only takes effect there once that class is recompiled.
	 */
	public static final String LED_TYPE1_CIRCLE_GREEN_OFF    = ICONS_IMAGEELEMENT + "LEDType1_circle_green_off.png";   //$NON-NLS-1$
	/**
	 * The green circle LED has separate off and on pictures, while the black, grey and red circle
	 * LEDs have one each.
	 */
	public static final String LED_TYPE1_CIRCLE_GREEN_ON     = ICONS_IMAGEELEMENT + "LEDType1_circle_green_on.png";    //$NON-NLS-1$
	public static final String LED_TYPE1_CIRCLE_GREY         = ICONS_IMAGEELEMENT + "LEDType1_circle_grey.png";        //$NON-NLS-1$
	public static final String LED_TYPE1_CIRCLE_RED          = ICONS_IMAGEELEMENT + "LEDType1_circle_red.png";         //$NON-NLS-1$
	
	// LED style 1 (square)
	public static final String LED_TYPE1_SQUARE_GREEN        = ICONS_IMAGEELEMENT + "LEDType1_square_green.png";    //$NON-NLS-1$
	/**
	 * Unlike the circle set, the square set has no black picture.
	 */
	public static final String LED_TYPE1_SQUARE_GREY         = ICONS_IMAGEELEMENT + "LEDType1_square_grey.png";     //$NON-NLS-1$
	public static final String LED_TYPE1_SQUARE_RED          = ICONS_IMAGEELEMENT + "LEDType1_square_red.png";      //$NON-NLS-1$
	
	// Light style 1
	public static final String LIGHT_TYPE1_GREEN             = ICONS_IMAGEELEMENT + "LightType1_green.png";         //$NON-NLS-1$
	public static final String LIGHT_TYPE1_RED               = ICONS_IMAGEELEMENT + "LightType1_red.png";           //$NON-NLS-1$

	// No image specified
	public static final String NO_IMAGE                      = ICONS_IMAGEELEMENT + "NoImage.png";                  //$NON-NLS-1$
	
	// Symbol (tick/cross)
	public static final String SYMBOL_CROSS_RED              = ICONS_IMAGEELEMENT + "SymbolCross_red.png";          //$NON-NLS-1$
	/**
	 * The two green tick pictures are separate files told apart only by their trailing digit.
	 */
	public static final String SYMBOL_TICK_GREEN1            = ICONS_IMAGEELEMENT + "SymbolTick_green1.png";        //$NON-NLS-1$
	public static final String SYMBOL_TICK_GREEN2            = ICONS_IMAGEELEMENT + "SymbolTick_green2.png";        //$NON-NLS-1$

	
	
	// Other images
	//*******************************************************************************************
	
	public static final String BACKGROUND_IMAGE_OPTION_BUTTON                = ICONS + "BackgroundImageOptionButton.gif";                //$NON-NLS-1$
	/**
	 * Extensions vary across this list (.gif, .png, .jpg), and nothing here adds or guesses one,
	 * so each string must carry the exact extension of its file.
	 */
	public static final String BACKGROUND_IMAGE_STRETCH_OPTION_BUTTON        = ICONS + "BackgroundImageStretchOptionButton.gif";         //$NON-NLS-1$
	public static final String BLANK                                         = ICONS + "Blank.gif";                                      //$NON-NLS-1$
	public static final String BLUE_BACKGROUND1                            = ICONS + "BlueBackground1.jpg";                          //$NON-NLS-1$
	public static final String BLUE_BACKGROUND2                            = ICONS + "BlueBackground2.jpg";                          //$NON-NLS-1$
	public static final String CLEAR_EXPRESSION                              = ICONS + "ClearExpression.gif";                            //$NON-NLS-1$
	/**
	 * Names ending in _SMALL point to their own smaller file rather than a scaled copy; this knob
	 * has no full-size entry.
	 */
	public static final String CONTROLLER_KNOB1_SMALL                        = ICONS + "ControllerKnob1_small.gif";                      //$NON-NLS-1$
	public static final String DELETE                                        = ICONS + "delete.gif";                                     //$NON-NLS-1$
	public static final String EXPRESSION                                    = ICONS + "Expression.gif";                                 //$NON-NLS-1$
	public static final String EXPRESSION_LABEL1_SMALL                       = ICONS + "ExpressionLabel1_small.png";                     //$NON-NLS-1$
	public static final String GAUGE1_SMALL                                  = ICONS + "Gauge1_small.gif";                               //$NON-NLS-1$
	/**
	 * Case differs between related files: gauge1.gif here is lowercase while the small one is
	 * Gauge1_small.gif, so each string must match its stored file name exactly.
	 */
	public static final String GAUGE1                                        = ICONS + "gauge1.gif";                                     //$NON-NLS-1$
	public static final String GAUGE2                                        = ICONS + "gauge2.gif";                                     //$NON-NLS-1$
	public static final String GRID_LINES_OPTION_BUTTON                      = ICONS + "GridLinesOptionButton.gif";                      //$NON-NLS-1$
	public static final String IMAGE_ELEMENT1_SMALL                          = ICONS + "ImageElement1_small.gif";                        //$NON-NLS-1$
	public static final String LABEL_ORIGINAL                                = ICONS + "LabelOriginal.png";                              //$NON-NLS-1$
	/**
	 * The file name is Labelplain_small.png, with a lowercase p, and the string must keep that
	 * spelling to match.
	 */
	public static final String LABEL_PLAIN_SMALL                             = ICONS + "Labelplain_small.png";                           //$NON-NLS-1$
	public static final String METER1_SMALL                                  = ICONS + "Meter1_small.jpg";                               //$NON-NLS-1$
	public static final String METER1                                        = ICONS + "Meter1.jpg";                                     //$NON-NLS-1$
	public static final String PROGRESS_BAR1_SMALL                           = ICONS + "ProgressBar1_small.jpg";                         //$NON-NLS-1$
	public static final String PROGRESS_BAR1                                 = ICONS + "ProgressBar1.jpg";                               //$NON-NLS-1$
	public static final String PUSH_BUTTON1_SMALL                            = ICONS + "PushButton1_small.png";                          //$NON-NLS-1$
	public static final String REAL_TIME_REFRESH_INTERVAL_OPTION_BUTTON      = ICONS + "RealTimeRefreshIntervalOptionButton.gif";        //$NON-NLS-1$
	/**
	 * The _OLD constant points to a distinct file ending in Old.gif; both refresh-interval
	 * pictures are kept.
	 */
	public static final String REAL_TIME_REFRESH_INTERVAL_OPTION_BUTTON_OLD  = ICONS + "RealTimeRefreshIntervalOptionButtonOld.gif";     //$NON-NLS-1$
	public static final String SCALE_SLIDER_HORIZ1_SMALL                     = ICONS + "ScaleSlider_Horiz1_small.jpg";                   //$NON-NLS-1$
	public static final String SCALE_SLIDER_HORIZ1                           = ICONS + "ScaleSlider_Horiz1.jpg";                         //$NON-NLS-1$
	public static final String SCALE_SLIDER_VERT1_SMALL                      = ICONS + "ScaleSlider_Vert1_small.jpg";                    //$NON-NLS-1$
	public static final String SCALE_SLIDER_VERT1                            = ICONS + "ScaleSlider_Vert1.jpg";                          //$NON-NLS-1$
	public static final String SET_EXPRESSION                                = ICONS + "SetExpression.gif";                              //$NON-NLS-1$
	public static final String SET_EXPRESSION_VALUE                          = ICONS + "SetExpressionValue.gif";                         //$NON-NLS-1$
	public static final String TANK1_SMALL                                   = ICONS + "Tank1_small.jpg";                                //$NON-NLS-1$
	public static final String TANK1                                         = ICONS + "Tank1.jpg";                                      //$NON-NLS-1$
	public static final String THERMOMETER_SMALL                             = ICONS + "Thermometer_small.jpg";                          //$NON-NLS-1$
	/**
	 * Unlike tank, meter and gauge, the thermometer names carry no digit.
	 */
	public static final String THERMOMETER                                   = ICONS + "Thermometer.jpg";                                //$NON-NLS-1$


}
