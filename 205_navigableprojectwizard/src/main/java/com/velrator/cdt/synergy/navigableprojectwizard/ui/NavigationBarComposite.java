/*
 * Shows a vertical list of clickable steps, one CLabel per wizard page, and marks each with an
 * icon for its state. Each label carries a Step holding its page and whether it was the current
 * page when added. addStep appends a label and calls updateLabels, which sets every label's icon
 * and font from its page's error message and current flag. Clicking a label looks up its Step by
 * label text and asks that page to activate itself. The bold font made in the constructor is
 * disposed in dispose.
 */
package com.velrator.cdt.synergy.navigableprojectwizard.ui;

import com.velrator.cdt.synergy.navigableprojectwizard.pages.INavigableWizardPageInternal;
import com.velrator.cdt.synergy.navigableprojectwizard.utils.CommonUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Navigation bar composite for wizard pages.
 * 
 */
public class NavigationBarComposite extends Composite {

  /**
   * Combines two independent flags, error and current, into one of four icon keys.
   */
  private enum StepState {
    NORMAL, ERROR, CURRENT, ERRORCURRENT
  }

  private ArrayList<CLabel> pageLabels = new ArrayList<CLabel>();
  /**
   * Filled once in the constructor; getStepImage reads from it.
   */
  private Map<StepState, Image> imageList = new HashMap<StepState, Image>();
  private Composite stepsComposite;
  private Font currentFont;

  /**
   * Holds SWT system colour constants rather than Color objects; they are turned into colours
   * through SWTResourceManager here and getSystemColor in updateLabels.
   */
  private int backgroundColor = SWT.COLOR_WHITE;
  private int foregroundColor = SWT.COLOR_BLACK;

  /**
   * Navigation bar class constructor.
   * 
   * @param parent parent composite
   * @param style composite style
   */
  public NavigationBarComposite(Composite parent, int style) {
    super(parent, style);
    setBackground(SWTResourceManager.getColor(backgroundColor));

    GridLayout layout = new GridLayout(1, false);
    setLayout(layout);

    stepsComposite = new Composite(this, SWT.NONE);
    GridLayout stepsLayout = new GridLayout(1, true);
    stepsLayout.marginHeight = 0;
    stepsLayout.marginWidth = 0;
    stepsComposite.setLayout(stepsLayout);
    stepsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    stepsComposite.setBackground(getBackground());

    // Must run before the bold font is built, so that getFont returns the parent's font.
    setFont(parent.getFont());

    FontData fontData[] = getFont().getFontData();
    fontData[0].setStyle(SWT.BOLD);
    // Only the first FontData entry is made bold, but all entries are passed to the new font.
    currentFont = new Font(getFont().getDevice(), fontData);

    imageList.put(StepState.NORMAL,
        CommonUiUtils.getPluginImage("icons/squarestep.png",
            "com.velrator.cdt.synergy.navigableprojectwizard"));
    imageList.put(StepState.CURRENT,
        CommonUiUtils.getPluginImage("icons/squarecurrent.png",
            "com.velrator.cdt.synergy.navigableprojectwizard"));
    imageList.put(StepState.ERROR,
        CommonUiUtils.getPluginImage("icons/squareerror.png",
            "com.velrator.cdt.synergy.navigableprojectwizard"));
    imageList.put(StepState.ERRORCURRENT,
        CommonUiUtils.getPluginImage("icons/squareerrorcurrent.png",
            "com.velrator.cdt.synergy.navigableprojectwizard"));

  }

  /**
   * Adds a new step to the navigation bar.
   * 
   * @param stepName step text
   * @param wizardPage associated wizard page
   * @param isCurrentPage is current page or not
   */
  public void addStep(String stepName, INavigableWizardPageInternal wizardPage,
      boolean isCurrentPage) {
    final CLabel stepLabel = new CLabel(stepsComposite, SWT.NONE);
    stepLabel.setText(stepName);
    stepLabel.setImage(CommonUiUtils.getPluginImage("icons/arrowstep.png",
        "com.velrator.cdt.synergy.navigableprojectwizard"));
    stepLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
    // updateLabels and jumpToStep cast getData back to Step, so every label in pageLabels must
    // carry one.
    stepLabel.setData(new Step(wizardPage, isCurrentPage));
    // A double click also delivers mouse-down events, so one double click can call activatePage
    // more than once.
    stepLabel.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseDoubleClick(MouseEvent e) {
        jumpToStep(stepLabel.getText());
      }

      @Override
      public void mouseDown(MouseEvent e) {
        jumpToStep(stepLabel.getText());
      }
    });
    pageLabels.add(stepLabel);
    // Replaces the arrow image just set with the state icon and refreshes every other label as
    // well.
    updateLabels();
  }

  private void updateLabels() {
    for (final CLabel stepLabel : pageLabels) {
      // Font and colours are reset on each pass so a bold font from an earlier pass does not
      // linger. For example, a current page whose getErrorMessage is non-null gets the
      // ERRORCURRENT icon and the bold font; a non-current page without an error gets NORMAL and
      // the plain font.
      stepLabel.setFont(getFont());
      stepLabel.setBackground(getDisplay().getSystemColor(backgroundColor));
      stepLabel.setForeground(getDisplay().getSystemColor(foregroundColor));

      Step step = (Step) stepLabel.getData();
      if (step.getWizardPage().getErrorMessage() != null) {
        if (step.isCurrentPage()) {
          stepLabel.setImage(getStepImage(StepState.ERRORCURRENT));
          stepLabel.setFont(currentFont);
        }
        else {
          stepLabel.setImage(getStepImage(StepState.ERROR));
        }
      }
      else {
        if (step.isCurrentPage()) {
          stepLabel.setImage(getStepImage(StepState.CURRENT));
          stepLabel.setFont(currentFont);
        }
        else {
          stepLabel.setImage(getStepImage(StepState.NORMAL));
        }
      }
    }
  }

  /**
   * Notifies to update step status of the step specified.
   * 
   * @param pageName page name for which step status needs to be updated
   */
  public void notifyStepStatusChanged(String pageName) {
    // pageName is not used; every label is refreshed.
    updateLabels();
  }

  /**
   * Lets the navigation bar to flip to specified step name.
   * 
   * @param selectedPageName name of the step to activate
   */
  protected void jumpToStep(String selectedPageName) {
    for (CLabel stepLabel : pageLabels) {
      // Matches by visible text, and the loop stops at the first match, so with two steps named
      // alike only the earlier one can be reached.
      if (stepLabel.getText().compareTo(selectedPageName) == 0) {
        Step selectedStep = (Step) stepLabel.getData();
        selectedStep.wizardPage.activatePage();
        break;
      }
    }
  }

  /**
   * Returns null if no image was stored for the state.
   */
  private Image getStepImage(StepState imageType) {
    if (imageList != null) {
      return imageList.get(imageType);
    }
    return null;
  }

  @Override
  public void dispose() {
    if (currentFont != null) {
      currentFont.dispose();
      // Clearing the field keeps a second dispose call from disposing the font again.
      currentFont = null;
    }
    super.dispose();
  }

  /**
   * The current flag is set once when the step is added and never changes afterwards.
   */
  private class Step {
    private INavigableWizardPageInternal wizardPage = null;
    private boolean isCurrentPage = false;

    public Step(INavigableWizardPageInternal wizardPage, boolean isCurrentPage) {
      this.wizardPage = wizardPage;
      this.isCurrentPage = isCurrentPage;
    }

    IWizardPage getWizardPage() {
      return wizardPage;
    }

    public boolean isCurrentPage() {
      return isCurrentPage;
    }
  }
}
