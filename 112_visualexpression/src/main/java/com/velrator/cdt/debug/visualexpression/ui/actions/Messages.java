/*
 * Holds the translated titles and tooltips used by the action classes. The static initializer
 * calls NLS.initializeMessages, which loads the properties bundle named by BUNDLE_NAME. It assigns
 * each value to the public static String field whose name equals its key. The fields are filled
 * once, when the class is first loaded, and are then read directly, for example
 * Messages.DeleteFiguresAction_Title.
 */
package com.velrator.cdt.debug.visualexpression.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the bundle, resolved as messages.properties (plus locale variants) in this
     * package; changing it without moving the file leaves the fields without their translated
     * text.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.ui.actions.messages"; //$NON-NLS-1$
    /**
     * Field names act as property keys, so renaming a field without renaming its key in the bundle
     * loses its text.
     */
    public static String ClearFigureExpressionAction_Title;
    public static String ClearFigureExpressionAction_ToolTip;
    public static String DeleteFiguresAction_Title;
    public static String DeleteFiguresAction_ToolTip;
    public static String SelectAllAction_Title;
    /**
     * Several fields may share one declaration, and NLS handles each by name just like a field on
     * its own line.
     */
    public static String NewFigureAction_Title, NewFigureAction_ToolTip;
    public static String NewDialFigureAction_Title, NewDialFigureAction_ToolTip;
    public static String NewGaugeFigureAction_Title, NewGaugeFigureAction_ToolTip;
    public static String NewImageFigureAction_Title, NewImageFigureAction_ToolTip;
    public static String NewExpressionLabelFigureAction_Title, NewExpressionLabelFigureAction_ToolTip;
    public static String NewPushButtonFigureAction_Title, NewPushButtonFigureAction_ToolTip;
    public static String NewMeterFigureAction_Title, NewMeterFigureAction_ToolTip;
    public static String NewSliderFigureAction_Title, NewSliderFigureAction_ToolTip;
    public static String NewThermometerFigureAction_Title, NewThermometerFigureAction_ToolTip;
    public static String SetFigureExpressionAction_Title, SetFigureExpressionAction_ToolTip;
    public static String SetFigureExpressionValueAction_Title, SetFigureExpressionValueAction_ToolTip;
    public static String SetUpdateIntervalAction_Title, SetUpdateIntervalAction_ToolTip;
    public static String SetFigurePropertiesSingleRangeAction_Title, SetFigurePropertiesSingleRangeAction_ToolTip;
    public static String SetFigurePropertiesImageAction_Title, SetFigurePropertiesImageAction_ToolTip;
    public static String SetFigurePropertiesExpressionLabelAction_Title, SetFigurePropertiesExpressionLabelAction_ToolTip;
    public static String SetFigurePropertiesPushButtonAction_Title, SetFigurePropertiesPushButtonAction_ToolTip;
    public static String ToggleDiagramGridLinesAction_Title, ToggleDiagramGridLinesAction_ToolTip;
    public static String ToggleDiagramBackgroundImageAction_Title, ToggleDiagramBackgroundImageAction_ToolTip;
    public static String ToggleDiagramBackgroundImageStretchAction_Title, ToggleDiagramBackgroundImageStretchAction_ToolTip;
    public static String SetFigureFontAndColorsAction_Title, SetFigureFontAndColorsAction_ToolTip;
    public static String SetFigureColorsAction_Title, SetFigureColorsAction_ToolTip;
    /**
     * The number format entries have only a title, so no tooltip key is expected for them.
     */
    public static String SetNumberFormatNaturalAction_Title;
    public static String SetNumberFormatDecimalAction_Title;
    public static String SetNumberFormatHexAction_Title;
    public static String SetNumberFormatOctalAction_Title;
    public static String SetNumberFormatBinaryAction_Title;
    public static String SetNumberFormatStringAction_Title;
    public static String SetNumberFormatFloatAction_Title;
    public static String SetFigurePropertiesThermometerAction_Title, SetFigurePropertiesThermometerAction_ToolTip;
    public static String SetFigurePropertiesSliderAction_Title, SetFigurePropertiesSliderAction_ToolTip;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {
    }
}
