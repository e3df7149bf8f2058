/*
 * Groups SWT radio buttons and passes their clicks on as selection events of the composite itself.
 * addRadioButton registers this composite as each button's selection listener. widgetSelected then
 * forwards each click through fireSelectionChange to the listeners stored by the overridden
 * addListener. Each button's data object is its value: setValue selects the buttons whose data
 * equals the given object, and getValue returns the data of the selected one. The static getImage
 * maps a debugger name to a picture file under the plugin's emulators folder.
 */
package com.velrator.cdt.core.common;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This class represents a group of radio buttons and provides functions to retrieve the event
 * corresponding to which button is selected.
 *
 */
public class RadioButtonsComposite extends Composite implements SelectionListener {

  private static final String BLANK_JPG = "Blank.jpg"; //$NON-NLS-1$

  private static final String DOT_JPG = ".jpg"; //$NON-NLS-1$

  private static final String SEGGER_J_LINK = "Segger JLink (RX)";

  private static final String IECUBE = "IECUBE (RL78)";

  private static final String E1_V850 = "E1 (V850)";
  private static final String E1_V850E2 = "E1 (V850E2)";
  private static final String E1_RL78 = "E1/E20 (RL78)";
  private static final String E1_RH850 = "E1 (RH850)";
  private static final String E20 = "E20 (RX)";
  private static final String E10A = "E10A"; //$NON-NLS-1$
  private static final String E1 = "E1 (RX)";
  private static final String EZ_RX = "EZ (RX)"; //$NON-NLS-1$
  private static final String EZ_RL78 = "EZ (RL78)"; //$NON-NLS-1$
  private static final String E2_LITERL78 = "E2 Lite (RL78)"; //$NON-NLS-1$
  private static final String SERIAL_RX = "Serial (RX)"; //$NON-NLS-1$
  private static final String E2_LITERX = "E2 Lite (RX)"; //$NON-NLS-1$
  /**
   * Path prefix for the emulator pictures, built with the platform's file separator.
   */
  private static String IMG = File.separator + "emulators" + File.separator;

  /**
   * Created on the first addListener call and holds only Selection listeners.
   */
  private ArrayList<Listener> listners;
  /**
   * Registered buttons in insertion order; getValue scans them in this order.
   */
  List<Button> bttns = new ArrayList<>();

  public RadioButtonsComposite(Composite parent, int style) {
    super(parent, style);
  }

  public void addRadioButton(Button bttn) throws IllegalStateException {
    // Only SWT.RADIO buttons are accepted; any other style throws before the button is hooked or
    // stored.
    if ((bttn.getStyle() & SWT.RADIO) != 0) {
      bttn.addSelectionListener(this);
      bttns.add(bttn);
    } else {
      throw new IllegalStateException(Messages.RadioButtonsComposite_Message_ButtonStyle);
    }

  }

  public Button[] getRadioButtons() {
    return bttns.toArray(new Button[bttns.size()]);
  }

  @Override
  public void addListener(int eventType, Listener listener) {
    if (listners == null) {
      listners = new ArrayList<>();
    }
    // Listeners for other event types are neither kept nor passed to the superclass, so they
    // receive nothing.
    if (eventType == SWT.Selection) {
      listners.add(listener);
    }
  }

  @Override
  public void removeListener(int eventType, Listener listener) {
    if (listners != null) {
      if (eventType == SWT.Selection) {
        listners.remove(listener);
      }
    }
  }

  private void fireSelectionChange(SelectionEvent e) {
    if (listners != null) {
      // The event carries this composite as item, the clicked button as widget and that button's
      // data, so a listener can read the chosen value directly. SWT also sends a selection event
      // to a radio button that loses its selection, so one click can reach listeners twice; the
      // button's getSelection tells the two apart.
      Event evnt = new Event();
      evnt.item = this;
      evnt.widget = (Button) e.getSource();
      evnt.data = ((Button) e.getSource()).getData();
      evnt.type = SWT.Selection;
      for (Listener listener : listners) {
        listener.handleEvent(evnt);
      }
    }
  }

  public void setValue(Object obj) {
    for (Button btn : bttns) {
      // obj must not be null, because equals is called on it; buttons whose data differ are
      // cleared.
      btn.setSelection(obj.equals(btn.getData()));
    }
  }

  public Object getValue() {
    for (Button btn : bttns) {
      // Returns the first selected button's data, or null when no button is selected.
      if (btn.getSelection()) {
        return btn.getData();
      }
    }
    return null;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    fireSelectionChange(e);
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    // DO NOTHING
  }

  public static Image getImage(String serverName) {
    ImageDescriptor imageDesc = null;

    if ("E1 (RX)".equals(serverName) || "E10A".equals(serverName)
        || "E20 (RX)".equals(serverName) || "E1 (V850)".equals(serverName)
        || "IECUBE (RL78)".equals(serverName) || "Segger JLink (RX)".equals(serverName)
        || "E1/E20 (RL78)".equals(serverName) || "E1 (V850E2)".equals(serverName)
        || "E1 (RH850)".equals(serverName) || "EZ (RX)".equals(serverName)
        || "EZ (RL78)".equals(serverName) || "E2 Lite (RL78)".equals(serverName)
        || "Serial (RX)".equals(serverName) || "E2 Lite (RX)".equals(serverName)) {

      // E10A is tested before the "E1" prefix check because it also starts with "E1" and would
      // otherwise get the E1 picture.
      if (E10A.equals(serverName)) {
        serverName = "E10A"; //$NON-NLS-1$
      } else if (serverName.startsWith("E1")) { //$NON-NLS-1$
        // Example: "E1 (RX)", "E1/E20 (RL78)", "E1 (V850)" and "E1 (RH850)" all become "E1", so
        // they share E1.jpg.
        serverName = "E1"; //$NON-NLS-1$
      } else if (serverName.startsWith("E20")) { //$NON-NLS-1$
        // Example: "E20 (RX)" loads E20(RL78).jpg.
        serverName = "E20(RL78)"; //$NON-NLS-1$
      } else if (serverName.startsWith("IECUBE")) { //$NON-NLS-1$
        serverName = "IECUBE(RL78)"; //$NON-NLS-1$
      } else if (serverName.startsWith(EZ_RL78) || serverName.startsWith(EZ_RX)
          || serverName.startsWith(SERIAL_RX)) {
        // "Serial (RX)" and both EZ names share the EZ(RX) picture, and both E2 Lite names below
        // share E2Lite(RL78).
        serverName = "EZ(RX)";
      } else if (serverName.startsWith(E2_LITERL78) || serverName.startsWith(E2_LITERX)) {
        serverName = "E2Lite(RL78)"; //$NON-NLS-1$
      } else if (serverName.startsWith("Segger JLink (RX)")) {
        serverName = "SeggerJLink"; //$NON-NLS-1$
      }

      imageDesc = RCCorePlugin.getImageDescriptor(IMG + serverName + DOT_JPG);
    }
    // Names outside the list above, or names for which no descriptor is found, fall back to
    // Blank.jpg.
    if (imageDesc == null) {
      imageDesc = RCCorePlugin.getImageDescriptor(IMG + BLANK_JPG);
    }

    // Each call creates a new Image; under SWT's rules the caller owns it and must dispose it.
    return imageDesc.createImage();
  }

}
