/*
 * Holds the localized texts of this package's dialogs as public static strings, which Eclipse's
 * NLS fills once, when the class is initialized, from the properties bundle named by BUNDLE_NAME.
 * Each field's name is the key it is looked up by, so renaming a field means renaming the matching
 * key in the bundle as well. Callers such as GDBExpressionTestDialog read the fields directly
 * instead of looking up keys at runtime.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for the dialogs.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle. It is resolved through this class's loader, so the
     * properties file must sit in this package under this base name.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.ui.dialogs.messages"; //$NON-NLS-1$
    
    /**
     * Declaration order and grouping carry no meaning for loading, because NLS matches fields to
     * keys by name through reflection.
     */
    public static String FontAndColorsComposite_Dialog_Title;
    public static String FontAndColorsComposite_Button_SetFont;
    public static String FontAndColorsComposite_Label_BackgroundColor;
    public static String FontAndColorsComposite_Label_ForegroundColor;
    public static String FontAndColorsComposite_SetFontDialog_Title;
    public static String FontAndColorsDialog_Button_Apply;
    
    /**
     * Keys sharing the VEExpressionSetDialog_ prefix, including the error texts under that prefix.
     */
    public static String VEExpressionSetDialog_Title;
    public static String VEExpressionSetDialog_Error_Msg_Title;
    public static String VEExpressionSetDialog_ErrorMsg_EmptyExpression;
    public static String VEExpressionSetDialog_ErrorMsg_InvalidExpression;
    public static String VEExpressionSetDialog_ExpressionNameLabel;
    public static String VEExpressionSetDialog_MinimumRangeLabel;
    public static String VEExpressionSetDialog_MaximumRangeLabel;
    public static String VEExpressionSetDialog_ErrorMsg_MinRangeInvalid;
    public static String VEExpressionSetDialog_ErrorMsg_MinMaxOutOfRange;
    public static String VEExpressionSetDialog_ErrorMsg_InvaldMinMaxFormat;
    
    /**
     * GDBExpressionTestDialog reuses this pair for its window title and for the label above its
     * expression field.
     */
    public static String VEExpressionValueSetDialog_Title;
    public static String VEExpressionValueSetDialog_SetExpressionValueLabel;

    public static String VEExpressionSingleRangePropertiesDialog_Title;
    
    public static String VEExpressionLabelPropertiesDialog_Title;
    public static String VEExpressionLabelPropertiesDialog_checkShowBorder_text;
    
    /**
     * Keys sharing the VEImagePropertiesDialog_ prefix, covering table headings, buttons, combo
     * entries, image names and error texts.
     */
    public static String VEImagePropertiesDialog_Title;
    public static String VEImagePropertiesDialog_TableHeading_ImageToDisplay;
    public static String VEImagePropertiesDialog_TableHeading_ImageLocation;
    public static String VEImagePropertiesDialog_TableHeading_StartValue;
    public static String VEImagePropertiesDialog_TableHeading_To;
    public static String VEImagePropertiesDialog_TableHeading_EndValue;
    public static String VEImagePropertiesDialog_TableHeading_Custom;
    public static String VEImagePropertiesDialog_labelRangeNumberFormat_text;
    public static String VEImagePropertiesDialog_lblNoteThisNumber_text;
    public static String VEImagePropertiesDialog_btnCheckButton_text;

    public static String VEImagePropertiesDialog_Button_Add;
    public static String VEImagePropertiesDialog_Button_Delete;

    public static String VEImagePropertiesDialog_ComboTo_To;
    public static String VEImagePropertiesDialog_ComboTo_LessThan;
    public static String VEImagePropertiesDialog_ComboTo_MoreThan;
    
    /**
     * One key for each image name.
     */
    public static String VEImagePropertiesDialog_ImageName_LEDCircleBlack;
    public static String VEImagePropertiesDialog_ImageName_LEDCircleGrey;
    public static String VEImagePropertiesDialog_ImageName_LEDCircleGreenOn;
    public static String VEImagePropertiesDialog_ImageName_LEDCircleGreenOff;
    public static String VEImagePropertiesDialog_ImageName_LEDCircleRed;
    public static String VEImagePropertiesDialog_ImageName_LEDSquareGrey;
    public static String VEImagePropertiesDialog_ImageName_LEDSquareGreen;
    public static String VEImagePropertiesDialog_ImageName_LEDSquareRed;
    public static String VEImagePropertiesDialog_ImageName_Tick;
    public static String VEImagePropertiesDialog_ImageName_Cross;
    public static String VEImagePropertiesDialog_ImageName_BulbRed;
    public static String VEImagePropertiesDialog_ImageName_BulbGreen;
    
    /**
     * Error texts sharing the same prefix; each is a separate key in the bundle.
     */
    public static String VEImagePropertiesDialog_Error_EmptyRangeValue;
    public static String VEImagePropertiesDialog_Error_InvalidFormat;
    public static String VEImagePropertiesDialog_Error_MultipleLessThans;
    public static String VEImagePropertiesDialog_Error_MultipleMoreThans;
    public static String VEImagePropertiesDialog_Error_StartValuesLessThanEndValue;
    public static String VEImagePropertiesDialog_Error_ValueRangesOverlap;
    public static String VEImagePropertiesDialog_Error_FieldTooLong;
    public static String VEImagePropertiesDialog_Error_FieldTooLongChar;

    public static String VEPushButtonPropertiesDialog_Title;
    public static String VEPushButtonPropertiesDialog_labelButtonName;
    public static String VEPushButtonPropertiesDialog_labelInjectionValue;

    /**
     * These prefixes each carry their own title key.
     */
    public static String VEThermometerPropertiesDialog_Title;
    public static String VESliderPropertiesDialog_Title;
	public static String VEThermometerPropertiesDialog_TemperatureUnit_Text;
	public static String VEThermometerPropertiesDialog_ShowBulb_Text;
  public static String VESliderPropertiesDialog_HorizontalOrientation_Text;

    /**
     * Captions for GDBExpressionTestDialog's labels; each is set on the label of the same name
     * there.
     */
    public static String GDBExpressionTestDialog_lblCastTo_text;

    public static String GDBExpressionTestDialog_lblResult_text;

    public static String GDBExpressionTestDialog_lblCheckInRange_text;

    public static String GDBExpressionTestDialog_lblDecimal_text;

    public static String GDBExpressionTestDialog_lblHex_text;

    public static String GDBExpressionTestDialog_lblOctal_text;

    public static String GDBExpressionTestDialog_lblBinary_text;

    public static String GDBExpressionTestDialog_lblChar_text;

    public static String GDBExpressionTestDialog_lblFloat_text;

    public static String GDBExpressionTestDialog_lblNatural_text;

    public static String GDBExpressionTestDialog_other_Text;

    /**
     * Caption of that dialog's evaluate button; the key ending in _1 below supplies its close
     * button's caption.
     */
    public static String GDBExpressionTestDialog_btnNewButton_text;

    public static String GDBExpressionTestDialog_lblNumberFormatRequired_text;

    public static String GDBExpressionTestDialog_lblResultDatatype_text;

    public static String GDBExpressionTestDialog_btnNewButton_text_1;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class serves only as a holder of the static fields that NLS fills.
     */
    private Messages() {
    }
}
