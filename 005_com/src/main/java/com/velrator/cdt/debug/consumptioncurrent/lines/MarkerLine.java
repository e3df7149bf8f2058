package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.consumptioncurrent.services.ConsCurrentServicesManager;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.swtchart.LineStyle;
import org.swtchart.Range;

/**
 * This class holds attributes for Marker Line.
 *
 */
public class MarkerLine extends CurrentConsumptionLine {

    /**
     * Constructor. Load the default settings and set the Line Dimension.
     * Then, draw it.
     *
     * @param lineType Line Type.
     * @param consCurrentView Instance of ConsCurrentView.
     * @param position Initial position of the line.
     */
    public MarkerLine(LineType lineType, ConsCurrentView consCurrentView, 
    		double position) {
        super(lineType, consCurrentView, position);

        setWidth(3);
        setColor(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN));
        setLineStype(LineStyle.DASH);
        setLineDimension(LineDimension.VERTICAL);

        // Draw Marker
        drawLine();
    }

    /**
     * Update all labels in rightSideComposite view.
     */
    @Override
    public void updateRelatedLineInformation() {
        // When hidden, both marker fields and the B-A difference are cleared, whichever marker
        // this is.
        if (isVisible) {
            if (lineType == LineType.MARKER_A) {
                rightSideComposite
                        .setTxtMarkerA(position / consCurrentView.getValueWhenChangeTimeUnit());
            } else if (lineType == LineType.MARKER_B) {
                rightSideComposite
                        .setTxtMarkerB(position / consCurrentView.getValueWhenChangeTimeUnit());
            }
            // Refreshes the shared marker information after either marker moves.
            consCurrentView.setMarkersInformation();
        } else {
            rightSideComposite.setTxtMarkerA("");
            rightSideComposite.setTxtMarkerB("");
            rightSideComposite.setTxtBSubA("");
        }
    }


	/**
	 * reset to default position : marker A at the start of the data range,
	 * marker B at the default marker B offset from the start or at the end
	 * of the data range if it is short
	 */
	@Override
	public void resetDefaultPosition() {
		IAdmCurrentMonitorService.ITimestampRange itr = ConsCurrentServicesManager.getInstance().getTotalTimeStampRange();
		// Timestamps are divided by 1000000 to give line positions, the same scale as the cursor
		// and monitor point lines.
		Range r = new Range(itr.getStartTimestamp()/1000000d, itr.getEndTimestamp()/1000000d );
		if (this.lineType == LineType.MARKER_A) {
			setPosition(r.lower);
		} else {
			// Marker B is capped at the data end when the range is 300 or less, so it never goes
			// past the data.
			if ((r.upper-r.lower) > 300) {
				setPosition(r.lower + CurrentConsumptionLines.MARKER_B_DEFAULT_POSITION);
			} else {
				setPosition(r.upper);
			}
		}
	}
}
