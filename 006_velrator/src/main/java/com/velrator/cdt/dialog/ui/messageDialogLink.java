/*
 * Shows a modal dialog whose text is an SWT Link; clicking the link runs one workbench command by
 * its id and then closes the dialog. The constructor validates the message and the command id and
 * stores them with the title in fields. It throws before the dialog can be opened if either is
 * unfit. JFace reads those fields from its hooks when open() is called: configureShell sets the
 * icon and title, createDialogArea lays out the icon and link at fixed pixel positions, and
 * createButtonsForButtonBar adds the single OK button.
 */
package com.velrator.cdt.dialog.ui;

import com.velrator.cdt.core.RCCorePlugin;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class is responsible to display Error/Warning/info prompted by system in workbench. Following is sample of its
 * usage: Shell shell = Display.getDefault().getActiveShell(); new messageDialogLink(shell, "Title Text",
 * "<a>hello</a>Click on this link", "com.velrator.XYZ.ABC").open();
 *
 */
@SuppressWarnings("all")
@Deprecated(forRemoval = true)
public class messageDialogLink extends Dialog {
  private static final String ICONS_WARNING_GIF = "icons/warning.gif";
  private static final String COM_VELRATOR_CDT_CORE = "com.velrator.cdt.core";
  private static final String ICONS_KGE_16X16_32BIT_BMP = "icons/kge_16X16_32bit.bmp";
  private static final String COM_VELRATOR_PLATFORM = "com.velrator.platform";
  private static final String OPENING_ANCHOR_TAG = "<a>";
  private static final String CLOSING_ANCHOR_TAG = "</a>";
  // Initial values

  String titleText = "";
  String messageText = "";
  String commandId = "";
  Boolean success = true;

  /**
   * Only checks that "<a>" and "</a>" each appear somewhere, not their order or count, so
   * "x</a><a>" passes; an empty command string fails after that check, and a null message or
   * command string ends in a NullPointerException.
   */
  public messageDialogLink(Shell parentShell, String title, String message, String commandString) throws InvalidMessageFormatException {
    super(parentShell);

    //  Message should always contain anchor pair tags
    if (message.contains(OPENING_ANCHOR_TAG) && message.contains(CLOSING_ANCHOR_TAG)) {
      titleText = title;
      messageText = message;

      if (!commandString.isEmpty()) {
        commandId = commandString;
      } else {
        throw new InvalidMessageFormatException(Messages.messageDialogLink_EmptyCommandString);
      }
    } else {
      throw new InvalidMessageFormatException(Messages.messageDialogLink_MissingHTMLLinkElement);
    }

    // Reached only when validation passed; SYSTEM_MODAL asks for system-wide modality while the
    // dialog is open.
    setShellStyle(SWT.CLOSE | SWT.SYSTEM_MODAL | SWT.BORDER | SWT.TITLE);
  }

  /**
   * Configure the shell
   * @param shell Instance of shell
   */
  @Override
  protected void configureShell(Shell shell) {
    shell.setImage(ResourceManager.getPluginImage(COM_VELRATOR_PLATFORM, ICONS_KGE_16X16_32BIT_BMP));
    super.configureShell(shell);
    // Set after the super call so the shell shows the title passed to the constructor.
    shell.setText(titleText);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);
    // With no layout, every child below is placed by its own setBounds in pixels, so moving or
    // resizing one means editing these numbers and the 532 by 180 initial size together.
    container.setLayout(null);

    Composite composite = new Composite(container, SWT.NONE);
    composite.setBounds(10, 15, 10, 77);

    Canvas canvas = new Canvas(container, SWT.NONE);
    canvas.setBounds(62, 15, 10, 82);
    canvas.setLayout(new FormLayout());

    ControlDecoration controlDecoration = new ControlDecoration(canvas, SWT.LEFT | SWT.TOP);
    // Hover off and an empty description leave the warning icon as a plain image at the canvas's
    // top-left corner.
    controlDecoration.setShowHover(false);
    controlDecoration.setImage(ResourceManager.getPluginImage(COM_VELRATOR_CDT_CORE, ICONS_WARNING_GIF));
    controlDecoration.setDescriptionText("");

    Link link = new Link(container, SWT.NONE);
    link.setBounds(72, 10, 486, 90);
    link.setText(messageText);

    link.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Looked up at click time; any anchor in the text fires this same listener, so every link
        // runs the one stored command.
        @Nullable IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getAdapter(IHandlerService.class);

        try {
          handlerService.executeCommand(commandId, null);
        } catch (Exception ex) {
          RCCorePlugin.logException(ex);
        }
        // Runs whether the command succeeded or its exception was logged, so a click always ends
        // the dialog.
        messageDialogLink.this.close();
      }
    });

    return container;
  }

  /**
   * Create contents of the button bar
   * @param parent on which the button bar will be created.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {

    parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));

    // Create OK button
    final Button button = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    // OK_ID lets Dialog close the dialog on press; the stock label is replaced with the localized
    // text.
    button.setText(Messages.messageDialogLink_OK);

  }

  /**
   * Return the initial size of the dialog
   * @return must return an Instance of Point
   */
  @Override
  protected Point getInitialSize() {
    return new Point(532, 180);
  }
}
