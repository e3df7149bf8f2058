/*
 * Builds an SWT side panel that shows the cursor's current and time and the positions of markers A
 * and B, plus the distance between them. Each value sits in a white bordered box next to a unit
 * label. The numeric setters format values through ConsCurrentView.formatCurrentConsTimeAndValue
 * and then pack the label. The two marker positions are kept in fields so that any numeric change
 * to either marker recomputes B−A from both. changeTimeUnit relabels the units and rescales
 * whichever cursor and marker lines are visible.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;
import com.velrator.cdt.debug.consumptioncurrent.lines.CurrentConsumptionLines;
import com.velrator.cdt.debug.consumptioncurrent.lines.CursorLine;
import com.velrator.cdt.debug.consumptioncurrent.lines.MarkerLine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSideComposite extends Composite
{
    public static final int TIME_UNIT_CHANGE = 1000;

    /**
     * Value labels that the setters fill in; the unit labels below are kept as fields only because
     * changeTimeUnit rewrites their text.
     */
    private Label txtMarkerA;
    private Label txtMarkerB;
    private Label txtBSubA;
    private Label txtCursorCurrent;
    private Label txtCursorTime;
    private Label lblCursorTimeMillisecond;
    private Label lblMarkerAMillisecond;
    private Label lblBSubAMillisecond;
    private Label lblMarkerBMillisecond;

    /**
     * Starts as the cursor unit label's text, "ms". Only setCurrentTimeUnit changes it;
     * changeTimeUnit does not, so callers keep the two in step.
     */
    private String currentTimeUnit;
    /**
     * Last marker positions passed to the numeric setters or changeTimeUnit; B−A is always
     * computed from this pair, not parsed back from the labels.
     */
    private double markerAPosition;
    private double markerBPosition;

    public RightSideComposite(ConsCurrentView consCurrentView, Composite parent, int style)
    {
        super(parent, style);

        // Three grid columns: caption, value box and unit label.
        int columnNumber = 3;
        int marginHeight = 2;

        setLayout(new GridLayout(1, false));

        Composite compCursor = new Composite(this, SWT.NONE);
        compCursor.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

        GridLayout glCompCursor = new GridLayout(columnNumber, false);
        // Zero side margin so the cursor rows line up with the panel edge; the marker grid below
        // keeps the default margin.
        glCompCursor.marginWidth = 0;
        compCursor.setLayout(glCompCursor);

        Label lblCursorCurrent = new Label(compCursor, SWT.NONE);
        GridData gdLblCursorCurrent = new GridData();
        // The cursor caption spans all three columns, so it sits on its own row above its value
        // box and unit.
        gdLblCursorCurrent.horizontalSpan = 3;
        lblCursorCurrent.setLayoutData(gdLblCursorCurrent);
        lblCursorCurrent.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
        lblCursorCurrent.setText(LocalMessage.rightSideCompositeCursorCurrent);

        // A bordered white composite wraps each value label so it looks like a framed field;
        // marginHeight 2 sets the padding above and below the text.
        Composite compTxtCursorCurrent = new Composite(compCursor, SWT.BORDER);
        compTxtCursorCurrent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        compTxtCursorCurrent.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        GridLayout glCompTxtCursorCurrent = new GridLayout(1, false);
        glCompTxtCursorCurrent.marginHeight = marginHeight;
        glCompTxtCursorCurrent.marginWidth = 0;
        compTxtCursorCurrent.setLayout(glCompTxtCursorCurrent);
        txtCursorCurrent = new Label(compTxtCursorCurrent, SWT.NONE);
        txtCursorCurrent.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        txtCursorCurrent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        // Cursor current is always shown in microamps; this unit label is not a field, so
        // changeTimeUnit never touches it.
        Label lblMicroAmpe = new Label(compCursor, SWT.NONE);
        lblMicroAmpe.setText("uA"); //$NON-NLS-1$

        Label lblCursorTime = new Label(compCursor, SWT.NONE);
        GridData gdLblCursorTime = new GridData();
        gdLblCursorTime.horizontalSpan = 3;
        lblCursorTime.setLayoutData(gdLblCursorTime);
        lblCursorTime.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
        lblCursorTime.setText(LocalMessage.rightSideCompositeCursorTime);

        Composite compTxtCursorTime = new Composite(compCursor, SWT.BORDER);
        compTxtCursorTime.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        compTxtCursorTime.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        GridLayout glCompTxtCursorTime = new GridLayout(1, false);
        glCompTxtCursorTime.marginHeight = marginHeight;
        glCompTxtCursorTime.marginWidth = 0;
        compTxtCursorTime.setLayout(glCompTxtCursorTime);
        txtCursorTime = new Label(compTxtCursorTime, SWT.NONE);
        txtCursorTime.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        txtCursorTime.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        lblCursorTimeMillisecond = new Label(compCursor, SWT.NONE);
        lblCursorTimeMillisecond.setText("ms"); //$NON-NLS-1$

        // Marker rows use no span, so each row is caption, value box and unit label across the
        // three columns.
        Composite compMarker = new Composite(this, SWT.NONE);
        compMarker.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        GridLayout glCompMarker = new GridLayout(columnNumber, false);
        compMarker.setLayout(glCompMarker);

        Label lblMarkerA = new Label(compMarker, SWT.NONE);
        lblMarkerA.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        lblMarkerA.setText(LocalMessage.rightSideCompositeMarkerA);

        Composite compTxtMarkerA = new Composite(compMarker, SWT.BORDER);
        compTxtMarkerA.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        compTxtMarkerA.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        GridLayout glCompTxtMarkerA = new GridLayout(1, false);
        glCompTxtMarkerA.marginHeight = marginHeight;
        glCompTxtMarkerA.marginWidth = 0;
        compTxtMarkerA.setLayout(glCompTxtMarkerA);
        txtMarkerA = new Label(compTxtMarkerA, SWT.NONE);
        txtMarkerA.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        txtMarkerA.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        lblMarkerAMillisecond = new Label(compMarker, SWT.NONE);
        lblMarkerAMillisecond.setText("ms"); //$NON-NLS-1$

        Label lblMarkerB = new Label(compMarker, SWT.NONE);
        lblMarkerB.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        lblMarkerB.setText(LocalMessage.rightSideCompositeMarkerB);

        Composite compTxtMarkerB = new Composite(compMarker, SWT.BORDER);
        compTxtMarkerB.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        compTxtMarkerB.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        GridLayout glCompTxtMarkerB = new GridLayout(1, false);
        glCompTxtMarkerB.marginHeight = marginHeight;
        glCompTxtMarkerB.marginWidth = 0;
        compTxtMarkerB.setLayout(glCompTxtMarkerB);
        txtMarkerB = new Label(compTxtMarkerB, SWT.NONE);
        txtMarkerB.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        txtMarkerB.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        lblMarkerBMillisecond = new Label(compMarker, SWT.NONE);
        lblMarkerBMillisecond.setText("ms"); //$NON-NLS-1$

        Label lblBA = new Label(compMarker, SWT.NONE);
        lblBA.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        lblBA.setText(LocalMessage.rightSideCompositeBSubA);

        Composite compTxtBSubA = new Composite(compMarker, SWT.BORDER);
        compTxtBSubA.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        compTxtBSubA.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        GridLayout glCompTxtBSubA = new GridLayout(1, false);
        glCompTxtBSubA.marginHeight = marginHeight;
        glCompTxtBSubA.marginWidth = 0;
        compTxtBSubA.setLayout(glCompTxtBSubA);
        txtBSubA = new Label(compTxtBSubA, SWT.NONE);
        txtBSubA.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, true));
        txtBSubA.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

        lblBSubAMillisecond = new Label(compMarker, SWT.NONE);
        lblBSubAMillisecond.setText("ms"); //$NON-NLS-1$

        // Initial marker state is A = 0 and B = 300. If A is then set numerically to 100 before B,
        // B−A shows |300 − 100| = 200.
        currentTimeUnit = lblCursorTimeMillisecond.getText();
        markerAPosition = 0;
        markerBPosition = 300;
    }

    /**
     * Rescales by dividing each visible line's position by valueWhenChangeTimeUnit; for example, a
     * position of 2500 with a divisor of 1000 shows 2.5. Hidden lines keep their old text and
     * stored position.
     */
    public void changeTimeUnit(String timeUnit, double valueWhenChangeTimeUnit, CurrentConsumptionLines currentConsumptionLines)
    {
        lblCursorTimeMillisecond.setText(timeUnit);
        lblBSubAMillisecond.setText(timeUnit);
        lblMarkerAMillisecond.setText(timeUnit);
        lblMarkerBMillisecond.setText(timeUnit);

        CursorLine cursorLine = currentConsumptionLines.getCursorLine();
        if (cursorLine.isVisible()) {
            // Cursor time is only displayed, not stored, so it is recomputed here from the line
            // itself.
            setTxtCursorTime(cursorLine.getPosition() / valueWhenChangeTimeUnit);
        }

        MarkerLine markerALine = currentConsumptionLines.getMarkerALine();
        if (markerALine.isVisible()) {
            // A is updated before B. When both lines are visible, B's setter runs last and
            // recomputes B−A with both positions in the new unit.
            markerAPosition = markerALine.getPosition() / valueWhenChangeTimeUnit;
            setTxtMarkerA(markerAPosition);
        }

        MarkerLine markerBLine = currentConsumptionLines.getMarkerBLine();
        if (markerBLine.isVisible()) {
            markerBPosition = markerBLine.getPosition() / valueWhenChangeTimeUnit;
            setTxtMarkerB(markerBPosition);
        }
    }

    /**
     * Stores the position, shows it, then refreshes B−A. Setting A this way always changes the
     * difference label as well.
     */
    public void setTxtMarkerA(double markerAPosition)
    {
        this.markerAPosition = markerAPosition;
        txtMarkerA.setText(ConsCurrentView.formatCurrentConsTimeAndValue(markerAPosition));
        txtMarkerA.pack();

        this.updateValueForBSubA();
    }

    public void setTxtMarkerB(double markerBPosition)
    {
        this.markerBPosition = markerBPosition;
        txtMarkerB.setText(ConsCurrentView.formatCurrentConsTimeAndValue(markerBPosition));
        txtMarkerB.pack();

        this.updateValueForBSubA();
    }

    /**
     * Writes raw text into the B−A box without touching either stored position; the next numeric
     * marker update overwrites it.
     */
    public void setTxtBSubA(String txtBSubA)
    {
        this.txtBSubA.setText(txtBSubA);
        this.txtBSubA.pack();
    }

    /**
     * Absolute difference, so the order of the markers does not matter: A = 700 and B = 500 show
     * 200.
     */
    private void updateValueForBSubA()
    {
        txtBSubA.setText(ConsCurrentView.formatCurrentConsTimeAndValue(Math.abs(markerBPosition - markerAPosition)));
        txtBSubA.pack();
    }

    /**
     * Numeric overload formats the value; the String overload below shows text as given, for
     * example a placeholder.
     */
    public void setTxtCursorTime(double cursorMarkerPosition)
    {
        txtCursorTime.setText(ConsCurrentView.formatCurrentConsTimeAndValue(cursorMarkerPosition));
        txtCursorTime.pack();
    }

    /**
     * String overload sets the cursor-time text verbatim and packs the label.
     */
    public void setTxtCursorTime(String txtCursorTime)
    {
        this.txtCursorTime.setText(txtCursorTime);
        this.txtCursorTime.pack();
    }

    /**
     * Numeric current value, formatted the same way as times; the caption and unit say it is in
     * microamps.
     */
    public void setTxtCursorCurrent(double cursorCurrent)
    {
        txtCursorCurrent.setText(ConsCurrentView.formatCurrentConsTimeAndValue(cursorCurrent));
        txtCursorCurrent.pack();
    }

    public void setTxtCursorCurrent(String cursorCurrent)
    {
        txtCursorCurrent.setText(cursorCurrent);
        txtCursorCurrent.pack();
    }

    public String getCurrentTimeUnit()
    {
        return currentTimeUnit;
    }

    /**
     * Only stores the string; labels and displayed values stay as they are until changeTimeUnit
     * runs.
     */
    public void setCurrentTimeUnit(String currentTimeUnit)
    {
        this.currentTimeUnit = currentTimeUnit;
    }

    /**
     * String overloads for the markers change only the displayed text. The stored positions and
     * B−A stay as they were, so a later numeric update to either marker recomputes B−A from the
     * older positions.
     */
    public void setTxtMarkerA(String txtMarkerA)
    {
        this.txtMarkerA.setText(txtMarkerA);
        this.txtMarkerA.pack();
    }

    public void setTxtMarkerB(String txtMarkerB)
    {
        this.txtMarkerB.setText(txtMarkerB);
        this.txtMarkerB.pack();
    }

    /**
     * Clears only the cursor fields; marker A, marker B and B−A keep their text.
     */
    public void clearRightSideInformation()
    {
        txtCursorCurrent.setText(""); //$NON-NLS-1$
        txtCursorTime.setText(""); //$NON-NLS-1$
    }
}
