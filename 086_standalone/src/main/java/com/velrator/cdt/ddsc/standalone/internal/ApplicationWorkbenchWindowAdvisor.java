/*
 * Keeps the main window's title in step with the active editor and finishes window setup.
 * preWindowOpen sizes the window from the primary monitor and registers page and part listeners,
 * which all funnel into updateTitle. updateTitle changes the title only when the active editor
 * changes, and records that editor in lastActiveEditor for computeWindowTitle to read.
 * createActionBarAdvisor must run before postWindowOpen so the captured menu manager is there when
 * the help menu is moved to the end of the menu bar.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import java.util.StringJoiner;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    /**
     * Contribution id that postWindowOpen looks up to find the help menu to move.
     */
    public static final String DDSC_HELP_MENU_ID = "ddsc_help";
    private IStandaloneListener fStandaloneListener;
    /**
     * Last editor the title was built for; lets updateTitle skip rebuilding when repeated events
     * report the same editor.
     */
    private IEditorPart lastActiveEditor = null;
    /**
     * Set in createActionBarAdvisor; stays null if that was never called, and postWindowOpen then
     * skips the menu move.
     */
    private IMenuManager mainMenuBar = null;

    /**
     * Constructor of {@link ApplicationWorkbenchWindowAdvisor}.
     *
     * @param configurer
     *            the {@link IWorkbenchWindowConfigurer}
     * @param standaloneListener
     *            the {@link IStandaloneListener}
     */
    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer,
            IStandaloneListener standaloneListener) {
        super(configurer);
        this.fStandaloneListener = standaloneListener;
    }

    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        mainMenuBar = configurer.getMenuManager();
        return new ApplicationActionBarAdvisor(configurer);
    }

    @Override
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(getInitialSize());
        // Hides the cool bar and shows the status line.
        configurer.setShowCoolBar(false);
        configurer.setShowStatusLine(true);
        configurer.getWindow().addPageListener(new IPageListener() {

            @Override
            public void pageOpened(IWorkbenchPage page) {
                // no need to do anything here
            }

            @Override
            public void pageClosed(IWorkbenchPage page) {
                updateTitle();
            }

            @Override
            public void pageActivated(IWorkbenchPage page) {
                updateTitle();
            }
        });

        // Only editor references change the title; events for views are ignored by the instanceof
        // checks.
        configurer.getWindow().getPartService().addPartListener(new IPartListener2() {

            @Override
            public void partClosed(IWorkbenchPartReference partRef) {
                if (partRef instanceof IEditorReference) {
                    updateTitle();
                }
            }

            @Override
            public void partBroughtToTop(IWorkbenchPartReference partRef) {
                if (partRef instanceof IEditorReference) {
                    updateTitle();
                }
            }

            @Override
            public void partActivated(IWorkbenchPartReference partRef) {
                if (partRef instanceof IEditorReference) {
                    updateTitle();
                }
            }
        });
    }

    private Point getInitialSize() {
        // Fallback size, kept if the display or monitor lookup throws, for example when there is
        // no current display.
        Point ret = new Point(1000, 800);
        try {
            Display display = Display.getCurrent();
            Monitor monitor = display.getPrimaryMonitor();
            Rectangle rect = monitor.getBounds();
            // Clamps the size to the monitor: a 1920x1080 screen gives 1386x990, and a 1280x720
            // screen gives 1280x720.
            ret = new Point(Math.min(rect.width, 1386), Math.min(rect.height, 990));
        } catch (Exception e) {
            Activator.logException(e);
        }
        return ret;
    }

    @Override
    public void postWindowOpen() {
        // The listener is told before the menu reordering happens.
        fStandaloneListener.workbenchWindowPostOpen();
        if (mainMenuBar != null) {
            // Takes a snapshot of the items before any removal, so the last entry of this array is
            // the item the help menu is placed after.
            IContributionItem[] items = mainMenuBar.getItems();
            IContributionItem helpMenu = mainMenuBar.find(DDSC_HELP_MENU_ID);
            // move the Help menu to the right place
            if (items.length > 1 && helpMenu != null && items[items.length - 1] != helpMenu) {
                mainMenuBar.remove(helpMenu);
                IContributionItem lastItem = items[items.length - 1];
                mainMenuBar.insertAfter(lastItem.getId(), helpMenu);
            }
        }
    }

    private void updateTitle() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        IWorkbenchWindow window = configurer.getWindow();
        IWorkbenchPage page = window.getActivePage();
        IEditorPart activeEditor = null;
        if (page != null) {
            activeEditor = page.getActiveEditor();
        }

        // Stops when the active editor is unchanged, including when it is null both times, or when
        // the window is closing.
        if (activeEditor == lastActiveEditor || window.isClosing()) {
            return;
        }

        // Must be stored before computeWindowTitle runs, because that method reads
        // lastActiveEditor rather than asking the page again.
        lastActiveEditor = activeEditor;
        configurer.setTitle(computeWindowTitle());
    }

    private String computeWindowTitle() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        IWorkbenchPage page = configurer.getWindow().getActivePage();
        IEditorPart activeEditor = null;
        if (page != null) {
            activeEditor = lastActiveEditor;
        }

        // Joins the editor tooltip and the product name, for example "main.c" and "Configurator"
        // give "main.c - Configurator". With neither one present the title is an empty string.
        StringJoiner joiner = new StringJoiner(" - "); //$NON-NLS-1$
        if (page != null && activeEditor != null) {
            joiner.add(activeEditor.getTitleToolTip());
        }

        IProduct product = Platform.getProduct();
        if (product != null) {
            joiner.add(product.getName());
        }
        return joiner.toString();
    }
}
