/*
 * Represents one draggable marker, cursor, threshold or monitor-point line on an SWTChart plot
 * area, drawn as a thin CLabel whose bounds are computed from a position in data units. Each paint
 * of the plot area calls setPosition(position, false), which clamps the value and converts it to
 * pixels through createLineRectangle. Mouse events on the label convert the pointer back to data
 * units, clamp it, store it and redraw the plot, so the next paint moves the label. Vertical
 * positions are stored multiplied by the view's time-unit factor and divided by it again before
 * pixel conversion. updateStatus maps measurement states to visibility and position resets, and
 * several methods are left as empty hooks for subclasses.
 */
package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionState;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;
import com.velrator.cdt.debug.consumptioncurrent.views.RightSideComposite;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.Chart;
import org.swtchart.LineStyle;

/**
 * Common implementation of monitor lines
 *
 */
public class CurrentConsumptionLine implements Listener, ICurrentConsumptionLine {
    /**
     * Tooltip offsets in pixels; X_POSITION_TOOLTIP is also used as the downward y offset when the
     * tooltip would not fit above the line.
     */
    private static final int X_POSITION_TOOLTIP = 10;
    private static final int Y_POSITION_TOOLTIP = 20;
    private static final int LEFT_MOUSE_BUTTON = 1;
    public static final int SOLID_LINE_WIDTH = 2;
    public static final int DASH_LINE_WIDTH = 3;

    private CLabel lineLabel;
    /**
     * Thickness in pixels, used both as the label rectangle's thickness and as the GC line width
     * for dashed lines.
     */
    private int width;
    private Color color;
    private LineStyle lineStyle;
    /**
     * Chooses which axis the position maps to; while unset, createLineRectangle returns null and a
     * drag sets the position to 0.
     */
    private LineDimension lineDimension;
    protected ConsCurrentView consCurrentView;
    // The value is determined after chart axis data conversion
    protected double position;
    private Rectangle rectangle;
    private Chart chart;
    /**
     * Position restored by defaultState; taken once from the constructor argument.
     */
    protected double defaultPosition;
    /**
     * Set by defaultState so that the next stopState moves the line to its default place, and
     * cleared after that stop; it starts false, so a stop before any defaultState resets only an
     * out-of-range line.
     */
    private boolean isFistTimeMeasure = false;
    protected RightSideComposite rightSideComposite;
    protected LineType lineType;
    protected boolean isVisible;
    // Current mouse state on the line
    protected LineMouseEvent lineMouseEvent;
    // The tooltip is shown while a threshold line is moved
    private CLabel thresholdLinePositionTooltip;
    private Composite composite;
    /**
     * These cursors are created per line and are disposed by dispose().
     */
    private final Cursor verticalCursor = new Cursor(Display.getDefault(), SWT.CURSOR_SIZEW);
    private final Cursor horizontalCursor = new Cursor(Display.getDefault(), SWT.CURSOR_SIZES);

    // Constructor
    public CurrentConsumptionLine(LineType lineType, ConsCurrentView consCurrentView, double position) {
        // The label, the plot-area paint listener and, for threshold lines, the tooltip are all
        // created on the chart's plot area, so the view must already hold its chart and right-side
        // composite; the rectangle starts as the plot area's current client area and is refreshed
        // on every paint.
        this.lineType = lineType;
        this.consCurrentView = consCurrentView;
        this.position = position;
        this.defaultPosition = position;
        chart = consCurrentView.getChart();
        composite = chart.getPlotArea();
        rectangle = composite.getClientArea();
        lineLabel = new CLabel(composite, SWT.NONE);
        registerLineLabelListener(true);
        rightSideComposite = consCurrentView.getRightSideComposite();
        composite.addListener(SWT.Paint, this);

        // Only threshold lines get a tooltip, so elsewhere a non-null thresholdLinePositionTooltip
        // stands for this being a threshold line.
        if (this instanceof ThresholdLine) {
            thresholdLinePositionTooltip = new CLabel(composite, SWT.NONE);
            Color tooltipColor = new Color(Display.getDefault(), ThresholdLine.THRESHOLD_LINE_COLOR);
            thresholdLinePositionTooltip.setForeground(tooltipColor);
            Font threshholdLineFont = FontDescriptor.createFrom(thresholdLinePositionTooltip.getFont()).setStyle(
                    SWT.BOLD).createFont(thresholdLinePositionTooltip.getDisplay());
            thresholdLinePositionTooltip.setFont(threshholdLineFont);
            // The bold font and the foreground color are created here and owned by the tooltip, so
            // they are released when the tooltip is disposed.
            thresholdLinePositionTooltip.addDisposeListener(event -> {
                tooltipColor.dispose();
                if (threshholdLineFont != null && !threshholdLineFont.isDisposed()) {
                    threshholdLineFont.dispose();
                }
            });
        }
    }

    /**
     * Register Line Label Listener
     *
     * @param isRegister
     *            True if register. False otherwise
     */

    public void registerLineLabelListener(boolean isRegister) {
        // The same five mouse event types are added or removed with this object as the listener in
        // both branches, so removal undoes an earlier registration.
        if (isRegister) {
            lineLabel.addListener(SWT.MouseMove, this);
            lineLabel.addListener(SWT.MouseExit, this);
            lineLabel.addListener(SWT.MouseDown, this);
            lineLabel.addListener(SWT.MouseUp, this);
            lineLabel.addListener(SWT.MouseDoubleClick, this);
        } else {
            lineLabel.removeListener(SWT.MouseMove, this);
            lineLabel.removeListener(SWT.MouseExit, this);
            lineLabel.removeListener(SWT.MouseDown, this);
            lineLabel.removeListener(SWT.MouseUp, this);
            lineLabel.removeListener(SWT.MouseDoubleClick, this);
        }
    }

    /**
     * Handle an event in case any of Listeners are triggered
     */
    @Override
    public void handleEvent(Event event) {
        // A plot-area paint re-lays out the label from the stored position, which is how drags,
        // axis changes and resizes reach the screen. Paint events come from the plot area, so they
        // never pass the label check below.
        if (event.type == SWT.Paint) {
            setPosition(position, false);
        }
        if (event.widget.equals(lineLabel)) {
            handleEventCursorAndMarkerLines(event);
        }
    }

    /**
     * Handle mouse interaction with the line label.
     *
     * @param event
     *            The received event.
     */
    private void handleEventCursorAndMarkerLines(Event event) {
        // A drag is a left-button press followed by moves and a release on the label; only
        // MOUSE_DOWN makes moves change the position, and the field starts null, which acts like
        // NONE here.
        switch (event.type) {
        case SWT.MouseDown:
            if (event.button == LEFT_MOUSE_BUTTON) {
                lineMouseEvent = LineMouseEvent.MOUSE_DOWN;
            }
            break;

        case SWT.MouseUp:
            // A release counts only after a left press on this label, so a press that began
            // elsewhere does not move the line.
            if (event.button == LEFT_MOUSE_BUTTON && lineMouseEvent == LineMouseEvent.MOUSE_DOWN) {
                lineMouseEvent = LineMouseEvent.MOUSE_UP;
                handleMouseEvent(chart, composite, event);
                resetLineComponents();
            }
            break;

        case SWT.MouseMove:
            // Hovering alone switches the cursor and, for threshold lines, shows the tooltip, even
            // without a press.
            displayLineComponents();
            if (lineMouseEvent == LineMouseEvent.MOUSE_DOWN) {
                handleMouseEvent(chart, composite, event);
                if (thresholdLinePositionTooltip != null) {
                    updatePositionTooltip();
                }

                if (this instanceof CursorLine) {
                    handleCursorAndMonitorPointLineInSamePosition();
                }
            }
            break;

        case SWT.MouseExit:
            // Leaving the label ends any drag, restores the plot area's cursor and hides the
            // tooltip.
            resetLineComponents();
            lineMouseEvent = LineMouseEvent.NONE;
            break;

        case SWT.MouseDoubleClick:
            handleDoubleClick();
            break;

        default:
            break;
        }
    }

    /**
     * Display line components if user moves the mouse.
     */
    private void displayLineComponents() {
        // Horizontal lines get the SWT.CURSOR_SIZES cursor and vertical lines SWT.CURSOR_SIZEW;
        // both are set on the plot area, not on the label.
        if (lineDimension == LineDimension.HORIZONTAL) {
            composite.setCursor(horizontalCursor);
        } else {
            composite.setCursor(verticalCursor);
        }

        if (thresholdLinePositionTooltip != null) {
            updatePositionTooltip();
        }
    }

    /**
     * Reset line components.
     */
    private void resetLineComponents() {
        // A null cursor makes the plot area fall back to its default cursor.
        composite.setCursor(null);
        if (thresholdLinePositionTooltip != null) {
            thresholdLinePositionTooltip.setVisible(false);
        }
    }

    /**
     * Update the threshold line Y position tooltip information
     */
    private void updatePositionTooltip() {
        /* Update the tool tip information of the threshold line
         * (Current level) according to aligned number
         */
        thresholdLinePositionTooltip.setText(String.valueOf(CurrentConsumptionUtilities.roundToAlignedNumber((int) position,
                (int) consCurrentView.getUpperInYAxis()))
                + "uA");

        // The text is the position truncated to int and rounded by roundToAlignedNumber against
        // the current y-axis upper bound, followed by uA; pack sizes the tooltip to that text
        // before it is placed.
        thresholdLinePositionTooltip.pack();
        Rectangle lineLabelRectangle = lineLabel.getBounds();
        // The tooltip goes 20 pixels above the label when that y is greater than the label height,
        // otherwise 10 pixels below the label's top. Example: a label at y=50 with height 2 gives
        // 30 > 2, so y=30; a label at y=15 gives -5, so y=25. The x is always 10.
        int yPosition = lineLabelRectangle.y - Y_POSITION_TOOLTIP;
        // Only get Y axis information
        thresholdLinePositionTooltip.setLocation(X_POSITION_TOOLTIP,
                (yPosition) > lineLabelRectangle.height ? yPosition : lineLabelRectangle.y + X_POSITION_TOOLTIP);
        thresholdLinePositionTooltip.setVisible(true);
    }

    /** Handle mouse event
     * @param composite composite
     * @param chart chart
     * @param e line event
     */
    private void handleMouseEvent(Chart chart, Composite composite, Event e) {
        // Event coordinates are relative to the label, so the label's own offset is added to get
        // plot-area pixels before conversion to data units. Example: a label at y=99 and a move
        // with e.y=1 converts pixel 100 on the y axis.
        double positionInChart = 0;
        // Get the real coordinate of line label
        if (lineDimension == LineDimension.HORIZONTAL) {
            positionInChart = chart.getAxisSet().getYAxis(0).getDataCoordinate(e.y + lineLabel.getBounds().y);
        } else if (lineDimension == LineDimension.VERTICAL) {
            positionInChart = chart.getAxisSet().getXAxis(0).getDataCoordinate(e.x + lineLabel.getBounds().x);
            // Vertical positions are stored in the view's converted time unit; limitPosition
            // scales its bounds by the same factor and createLineRectangle divides it back out.
            positionInChart *= consCurrentView.getValueWhenChangeTimeUnit();
        }

        // On release a threshold line snaps to an aligned value computed from its stored position,
        // not from the release pixel; during a drag, and for other lines, the pointer value is
        // clamped and stored.
        if ((this instanceof ThresholdLine) && lineMouseEvent == LineMouseEvent.MOUSE_UP) {
            setPosition(CurrentConsumptionUtilities.roundToAlignedNumber((int) position, (int) consCurrentView.getUpperInYAxis()));
        } else {
            setPosition(positionInChart, true);
        }
        // The label is not moved here: the redraw triggers a plot-area paint, whose handler calls
        // setPosition(position, false) to set the label bounds. Related lines are then updated
        // through the hook.
        composite.redraw();
        updateRelatedLineInformation();
    }

    /**
     * Set width of line
     *
     * @param width
     *            width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Set color
     *
     * @param color
     *            color
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Set line style
     *
     * @param lineStyle
     *            line style
     */
    public void setLineStype(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * Set line direction
     *
     * @param lineDimension
     *            line dimension
     */
    public void setLineDimension(LineDimension lineDimension) {
        this.lineDimension = lineDimension;
    }

    /**
     * Set position for line
     * @param position - position
     */
    public void setPosition(double position) {
        this.position = position;
    }

    /**
     * Set position for line
     * @param position - position
     * @param isMouseEvent - is mouse event or not.
     */
    public void setPosition(double position, boolean isMouseEvent) {
        // Mouse positions are clamped to the visible axis range and then to the measured data
        // range, leaving the label bounds to the next paint. Other callers store the value, clamp
        // it only by data range, and move the label at once using the plot area's current client
        // area.
        if (isMouseEvent) {
            this.position = limitPosition(position);
            limitPositionByData();
        } else {
            this.position = position;
            limitPositionByData();
            rectangle = chart.getPlotArea().getClientArea();
            Rectangle lineRectangle = createLineRectangle(this.position);
            // createLineRectangle returns null while no dimension is set, and the label may
            // already be disposed when a paint arrives; either case skips the move.
            if (lineRectangle != null && !lineLabel.isDisposed()) {
                lineLabel.setBounds(lineRectangle);
            }
        }
    }

    /**
     * Handle when positon of line changed
     */
    public void handleEventPositionChanged() {
        // do nothing
    }

    /**
     * Limit position by data
     */
    private void limitPositionByData() {
        // Marker and cursor lines are clamped to the measured timestamp range only while visible,
        // so an invisible line can keep a default position outside the data. Timestamps are
        // divided by 1e6 to match position units; a range of 2,000,000 to 5,000,000 clamps 7.0 to
        // 5.0. A start and end of 0 means no range and leaves the position alone.
        if ((this instanceof MarkerLine) || (this instanceof CursorLine)) {
            if (isVisible) {
                IAdmCurrentMonitorService.ITimestampRange range = ConsCurrentServicesManager.getInstance()
                        .getTotalTimeStampRange();
                if (range.getStartTimestamp() == 0 && range.getEndTimestamp() == 0) {
                    return;
                }
                double minAxis = (range.getStartTimestamp() / 1e6);
                double maxAxis = (range.getEndTimestamp() / 1e6);
                position = position < minAxis ? minAxis : position;
                position = position > maxAxis ? maxAxis : position;
            }
        }
    }

    /**
     * Indicate whether this line is outside of the range of measured data.
     *
     * @return true in case the this is out of the range of measured data.
     * Otherwise, false.
     */
    public boolean lineOutOfDataRange() {
        // Unlike limitPositionByData, this ignores visibility and has no special case for a start
        // and end of 0, so with that range any position other than 0 counts as out of range.
        if ((this instanceof MarkerLine) || (this instanceof CursorLine)) {
            IAdmCurrentMonitorService.ITimestampRange range = ConsCurrentServicesManager.getInstance()
                    .getTotalTimeStampRange();
            double minAxis = (range.getStartTimestamp() / 1e6);
            double maxAxis = (range.getEndTimestamp() / 1e6);
            if (position > maxAxis || position < minAxis) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps to the chart's visible range on the line's axis, with the x bounds scaled by the
     * time-unit factor to match stored vertical positions. Example: an x range of 0 to 10 with
     * factor 1000 allows 0 to 10000. With no dimension set both bounds stay 0, so every value
     * becomes 0.
     */
    private double limitPosition(double position) {
        double newPosition = position;
        double minAxis = 0;
        double maxAxis = 0;

        if (lineDimension == LineDimension.HORIZONTAL) {
            minAxis = consCurrentView.getRangeInYAxisOfChart().lower;
            maxAxis = consCurrentView.getRangeInYAxisOfChart().upper;
        } else if (lineDimension == LineDimension.VERTICAL) {
            minAxis = consCurrentView.getRangeInXAxisOfChart().lower * consCurrentView.getValueWhenChangeTimeUnit();
            maxAxis = consCurrentView.getRangeInXAxisOfChart().upper * consCurrentView.getValueWhenChangeTimeUnit();
        }

        if (newPosition < minAxis) {
            newPosition = minAxis;
        } else if (newPosition > (maxAxis)) {
            newPosition = maxAxis;
        }
        return newPosition;
    }

    /**
     * Set rectangle size
     *
     * @param rectangle
     *            rectangle rectangle
     */
    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    /**
     * Set chart for line
     *
     * @param chart
     *            chart
     */
    public void setChart(Chart chart) {
        this.chart = chart;
    }

    /**
     * Set visibility for the line
     *
     * @param isVisible
     *            in case the line visibility is true. Otherwise, false
     */
    public void setVisible(boolean isVisible) {
        // The flag and the label are updated together; threshold lines skip the related-line
        // update.
        this.isVisible = isVisible;
        lineLabel.setVisible(isVisible);
        if (!(this instanceof ThresholdLine)) {
            updateRelatedLineInformation();
        }
    }

    /**
     * Draw line
     */
    public void drawLine() {
        // Solid lines are the label filled with the color, read at this call; other styles paint a
        // dashed stroke on the label through a listener that reads color, width and dimension at
        // each paint.
        if (lineStyle == LineStyle.SOLID) {
            lineLabel.setBackground(color);
        } else {
            drawDashLine();
        }
    }

    /**
     * Draw dash line
     */
    private void drawDashLine() {
        lineLabel.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                // The stroke runs along the label's top edge for horizontal lines or its left edge
                // for vertical ones, across the label's full length.
                GC gc = e.gc;
                gc.setForeground(color);
                gc.setLineWidth(width);
                gc.setLineStyle(SWT.LINE_DASH);
                if (lineDimension == LineDimension.HORIZONTAL) {
                    gc.drawLine(0, 0, lineLabel.getBounds().width, 0);
                } else if (lineDimension == LineDimension.VERTICAL) {
                    gc.drawLine(0, 0, 0, lineLabel.getBounds().height);
                }
            }
        });
    }

    /**
     * Create line rectangle
     *
     * @param position
     *            position of line
     * @return line rectangle
     */
    public Rectangle createLineRectangle(double position) {
        // The rectangle is centred on the position's pixel by shifting back half the width, then
        // truncated to int. Example: a horizontal line of width 2 whose value maps to pixel 100
        // gets y=99 and height 2; width 3 gives 98.5, truncated to 98. It spans the full width or
        // height of the last stored plot rectangle.
        Rectangle rectangleLabel = null;
        double convertedPosition;
        // Calculate position of line label, and then create Rectangle bound
        // for these line.
        double halfWidth = width / 2.0;
        if (lineDimension == LineDimension.HORIZONTAL) {
            convertedPosition = chart.getAxisSet().getYAxis(0).getPixelCoordinate(position);
            convertedPosition = convertedPosition - halfWidth;
            rectangleLabel = new Rectangle(0, (int) convertedPosition, rectangle.width, width);
        } else if (lineDimension == LineDimension.VERTICAL) {
            // Stored vertical positions are divided by the time-unit factor to get back to axis
            // units before pixel conversion.
            double valueWhenChangeTimeUnit = consCurrentView.getValueWhenChangeTimeUnit();
            convertedPosition = chart.getAxisSet().getXAxis(0).getPixelCoordinate(position / valueWhenChangeTimeUnit);
            convertedPosition = convertedPosition - halfWidth;
            rectangleLabel = new Rectangle((int) convertedPosition, 0, width, rectangle.height);
        }

        return rectangleLabel;
    }

    /**
     * Dispose line
     */
    public void dispose() {
        // The paint listener is removed before the label is disposed, so later plot paints no
        // longer reach this line.
        if (lineLabel != null) {
            composite.removeListener(SWT.Paint, this);
            lineLabel.dispose();
        }
        if (thresholdLinePositionTooltip != null) {
            thresholdLinePositionTooltip.dispose();
        }
        // After a hover the plot area may still show one of this line's cursors; it is cleared
        // first so the composite is not left holding a disposed cursor.
        if (composite.getCursor() == verticalCursor || composite.getCursor() == horizontalCursor) {
            composite.setCursor(null);
        }
        verticalCursor.dispose();
        horizontalCursor.dispose();
    }

    @Override
    public void updateStatus(CurrentConsumptionState currentConsumptionState) {
        // Maps each measurement state to its handler; other states do nothing.
        switch (currentConsumptionState) {
        case DEFAULT:
            defaultState();
            break;
        case START:
            startState();
            break;
        case MEASURING:
            measuringState();
            break;
        case STOP:
            stopState();
            break;
        default:
            break;
        }
    }

    @Override
    public void defaultState() {
        // Hiding first makes the following setPosition skip the data-range clamp, so the default
        // position is kept exactly; the flag makes the next stop restore it.
        setVisible(false);
        isFistTimeMeasure = true;
        setPosition(defaultPosition, false);
    }

    @Override
    public void startState() {
        // While starting the line stays hidden and keeps its position.
        setVisible(false);
    }

    @Override
    public void measuringState() {
        // While measuring the line stays hidden and keeps its position.
        setVisible(false);
    }

    @Override
    public void stopState() {
        // The line is shown only when a measured series exists and the view's hide-all-markers
        // action is not checked.
        if (consCurrentView.isMeasuredLineSeriesExist() && !consCurrentView.isHideAllMarkersActionChecked()) {
            // The flag is set before the reset hook so that any setPosition made there is clamped
            // to the data range, which limitPositionByData does only for visible lines.
            isVisible = true;
            if (isFistTimeMeasure || lineOutOfDataRange()) {
                resetDefaultPosition();
            }
            // setVisible shows the label and, for non-threshold lines, updates related lines.
            setVisible(true);
            isFistTimeMeasure = false;
        }
    }

    /**
     * Empty hook, called from stopState on the first stop after defaultState or when the line lies
     * outside the data range.
     */
    public void resetDefaultPosition() {
        // do nothing
    }

    /**
     * Empty hook run after drags and after visibility changes of non-threshold lines.
     */
    public void updateRelatedLineInformation() {
        // do nothing
    }

    /**
     * Position in data units, multiplied by the time-unit factor for vertical lines.
     */
    public double getPosition() {
        return position;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Handle double click for cursor line and monitor point line
     */
    public void handleDoubleClick() {
        // Do nothing
    }

    /**
     * Handle the Monitor Point line is changed to the same position as Cursor
     * line
     */
    public void handleCursorAndMonitorPointLineInSamePosition() {
        // Do nothing
    }

    /**
     * HORIZONTAL lines convert their position on the y axis, VERTICAL lines on the x axis.
     */
    public enum LineDimension {
        VERTICAL, HORIZONTAL
    }

    public enum LineMouseEvent {
        NONE, MOUSE_UP, MOUSE_DOWN
    }

    /**
     * Role passed to the constructor and kept in lineType.
     */
    public enum LineType {
        CURSOR, MARKER_A, MARKER_B, THRESHOLD_A, THRESHOLD_B, MONITOR_POINT
    }
}
