/*
 * Draws the chart's monitor-point markers as thin vertical bars on a transparent overlay and lets
 * a double-click on a bar reach that line's handler. New marker lines are kept in a list by
 * addMonitorPointLine. The paint listener either replays a cached overlay image or rebuilds it
 * when the update flag is set. The update flag is raised by setEnableUpdateMonitorPointLines or a
 * plot-area resize, and each successful rebuild clears it. The consumption states decide
 * visibility: only STOP shows the overlay, and DEFAULT also drops every line and the cache.
 */
package com.velrator.cdt.debug.consumptioncurrent.lines;

import com.velrator.cdt.debug.consumptioncurrent.Activator;
import com.velrator.cdt.debug.consumptioncurrent.actions.CurrentConsumptionState;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;
import com.velrator.cdt.debug.consumptioncurrent.views.ColorColumnProvider;
import com.velrator.cdt.debug.consumptioncurrent.views.ConsCurrentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.swtchart.Chart;

public class MonitorPointLinesHandle implements ICurrentConsumptionLine {
  /**
   * Pixel width of each drawn bar, also used as the horizontal hit tolerance for double-clicks.
   */
  private static final int WIDTH = 2;
  private static final RGB WHITE_COLOR = new RGB(255, 255, 255);
  private static final RGB BLACK_COLOR = new RGB(0, 0, 0);

  private ConsCurrentView consCurrentView;
  private Chart chart;
  private List<MonitorPointLine> monitorPointLines;
  private Image currentImage;
  private Display display;

  /**
   * When true the next paint rebuilds the overlay; while false a cached image is replayed.
   */
  private boolean isUpdatedMonitorPointLine;
  /**
   * While false the paint listener draws nothing at all.
   */
  private boolean isVisibleImage;
  /**
   * While true the cached image is not replayed, but a pending rebuild still happens.
   */
  private boolean isDragging;

  public MonitorPointLinesHandle(final ConsCurrentView consCurrentView) {
    this.consCurrentView = consCurrentView;
    this.chart = consCurrentView.getChart();
    monitorPointLines = new ArrayList<>();

    // add a mouse listener
    chart.getPlotArea().addMouseListener(new MouseAdapter() {

      @Override
      public void mouseDoubleClick(final MouseEvent e) {
        super.mouseDoubleClick(e);

        // get the plot area coordinates
        final double factor = 1d;
        final double valueWhenChangeTimeUnit = consCurrentView.getValueWhenChangeTimeUnit();
        double startPosition;

        // handle double-clicked
        for (final MonitorPointLine line : monitorPointLines) {
          // The same mapping as getPaintedPosition without truncation; e.g. position 500 with a
          // unit value of 1000 maps axis value 0.5, and if that is pixel 120 the bar starts at
          // 119.
          startPosition =
            chart.getAxisSet().getXAxis(0).getPixelCoordinate(line.getPosition() / valueWhenChangeTimeUnit) - factor;

          // set the range of error position
          if ((startPosition <= e.x) && (e.x < (startPosition + WIDTH))) {
            line.handleDoubleClick();
          }
        }
      }
    });

    chart.getPlotArea().addPaintListener(e -> {
      if (!isVisibleImage) {
        return;
      }

      // if no their lines or don't be moved, display last image
      if (!isUpdatedMonitorPointLine && (currentImage != null)) {
        // display last Image
        if (!isDragging && !currentImage.isDisposed()) {
          e.gc.drawImage(currentImage, 0, 0);
        }
        return;
      }

      display = chart.getDisplay();

      final Image image = new Image(display, chart.getBounds().width, chart.getBounds().height);

      // create transparent image
      final ImageData transparentImageData = image.getImageData();
      // Only the pixel data is needed to build a see-through image, so the temporary image is
      // released at once.
      image.dispose();
      transparentImageData.transparentPixel = transparentImageData.palette.getPixel(BLACK_COLOR);
      transparentImageData.setAlpha(0, 0, 0);
      // Every alpha byte is zeroed so pixels no bar paints over stay fully transparent.
      Arrays.fill(transparentImageData.alphaData, (byte) 0);
      chart.redraw();
      final List<Integer> listStartPosition = new ArrayList<>();
      // Candidate columns 0 to the chart width; a bar is drawn only at a free column, so
      // off-screen positions are skipped.
      for (int lineStartPosition = 0; lineStartPosition <= chart.getBounds().width; lineStartPosition++) {
        listStartPosition.add(lineStartPosition);
      }

      synchronized (display) {
        int startPosition;

        try {
          // create new image
          final Image newImage = new Image(display, transparentImageData);
          final GC gcImage = new GC(newImage);
          for (final MonitorPointLine line : monitorPointLines) {
            startPosition = getPaintedPosition(line.getPosition());
            if (listStartPosition.contains(startPosition)) {
              gcImage.setBackground(line.getColor());
              final Rectangle lineRect = createLineRectangle(startPosition);
              gcImage.fillRectangle(lineRect);
              // Removing the used column means that when several lines truncate to the same pixel,
              // only the first in list order is drawn.
              listStartPosition.remove(Integer.valueOf(startPosition));
            }
          }

          e.gc.drawImage(newImage, 0, 0);

          // save current image
          if (currentImage != null) {
            currentImage.dispose();
          }
          // A copy is cached before newImage is released so later paints can replay it without
          // rebuilding.
          currentImage = new Image(display, newImage.getImageData());

          newImage.dispose();
          gcImage.dispose();

          // Reached only after a successful rebuild; if an exception is logged the flag stays set
          // and the next paint tries again.
          isUpdatedMonitorPointLine = false;
        } catch (final Exception ex) {
          Activator.logError(ex.getMessage(), ex);
        }
      }
    });

    chart.getPlotArea().addControlListener(new ControlAdapter() {

      @Override
      public void controlResized(final ControlEvent e) {
        isUpdatedMonitorPointLine = true;
      }
    });
  }

  /**
   * Appending does not raise the update flag, so while a cached overlay exists the new line
   * appears only after setEnableUpdateMonitorPointLines or a resize.
   */
  public MonitorPointLine addMonitorPointLine(final double position, final MonitorPointNode monitorPointNode) {
    MonitorPointLine line;

    // instantiate a new MonitorPointLIne object
    line = new MonitorPointLine(consCurrentView, position,
      new ColorColumnProvider().getColor(monitorPointNode.getColorIndex()), monitorPointNode);
    monitorPointLines.add(line);
    return line;
  }

  @Override
  public void updateStatus(final CurrentConsumptionState currentConsumptionState) {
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
    setVisible(false);
    dispose();
  }

  @Override
  public void startState() {
    setVisible(false);
  }

  @Override
  public void measuringState() {
    setVisible(false);
  }

  @Override
  public void stopState() {
    setVisible(true);
    if (chart != null) {
      chart.redraw();
    }
  }

  public void setVisible(final boolean isVisible) {
    isVisibleImage = isVisible;
  }

  /**
   * The cached image is released but the field still refers to it, and the paint listener skips a
   * disposed image, so nothing shows again until the update flag is raised.
   */
  public void dispose() {
    if (monitorPointLines != null) {
      monitorPointLines.clear();
    }

    if (currentImage != null) {
      currentImage.dispose();
    }
  }

  public void setEnableUpdateMonitorPointLines() {
    isUpdatedMonitorPointLine = true;
  }

  public void setIsDragging(final boolean isDragging) {
    this.isDragging = isDragging;
  }

  /**
   * The bar spans the full plot-area height starting at y 0, WIDTH pixels wide from the given x.
   */
  public Rectangle createLineRectangle(final int position) {
    final Rectangle rectangle = chart.getPlotArea().getBounds();
    return new Rectangle(position, 0, WIDTH, rectangle.height);
  }

  private int getPaintedPosition(final double position) {
    final double factor = 1d;
    final double valueWhenChangeTimeUnit = consCurrentView.getValueWhenChangeTimeUnit();
    final double startPosition =
      chart.getAxisSet().getXAxis(0).getPixelCoordinate(position / valueWhenChangeTimeUnit) - factor;

    // The cast truncates toward zero, e.g. 119.7 becomes column 119.
    return (int) startPosition;
  }
}
