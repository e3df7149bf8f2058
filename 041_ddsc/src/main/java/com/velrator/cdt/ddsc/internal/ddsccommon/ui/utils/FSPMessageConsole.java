package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import com.velrator.cdt.ddsc.ddsccommon.internal.DDSCCommonPlugin;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * This class should act as a wrapper class for Message Console stream.  This class contains the 
 * console instance.  User could use this console instance to capture status message.
 * 
 * There could be multiple consoles to represent different device families. In any instance of this class,
 * a 1 device family <-> 1 console mapping will be maintained. This class will store different instance of this class
 * for different device family.
 */
public class FSPMessageConsole {
    
    /**
     * Map family tag to FSPMessageConsole object.
     */
    private static final Map<String,FSPMessageConsole> familyTagToMessageConsoleMap = new HashMap<>();
    
    private final String fFamilyName;
    private final String fFamilySwPlatformName;
    
    private MessageConsole messageConsole = null;
    
    /**
     * Family and platform names are captured once here, so the console title does not follow later
     * changes to the context.
     */
    private FSPMessageConsole(IDeviceFamilyContext deviceFamilyContext)
    {
        fFamilyName = deviceFamilyContext.getFamilyDisplayName();
        fFamilySwPlatformName = deviceFamilyContext.getSoftwarePlatformDisplayName();
    }
  
    /**
     * Factory method returning the single instance of the class for a family.<br/>
     * 
     * @param familyId Family ID for which the console is requested.
     * @return console for given family id
     */
    public static synchronized FSPMessageConsole getInstance(String familyId) {
        // An unknown family id fails with IllegalArgumentException rather than being cached.
        // Synchronization only covers the map; console creation on an instance is not guarded.
        final IDeviceFamilyContext context = DeviceFamilyContextManager.getInstance().getFamilyContext(familyId);
        
        if (context == null)
        {
            throw new IllegalArgumentException(MessageFormat.format(Messages.FSPMessageConsole_InvalidFamilyId, familyId));
        }
        
        return familyTagToMessageConsoleMap.computeIfAbsent(familyId, f -> new FSPMessageConsole(context));
    }
    
    /**
     * Gets the message console.<br/>
     * Not thread-safe.
     * 
     * @return The message console.
     */
    private MessageConsole getMessageConsole() {
      
      if(messageConsole == null){

          /*
           * Create message console if message console doesn't exist.
           */
          createMessageConsoleStream(getConsoleTitle());
     }
  
      return messageConsole;
    }
  
    /**
     * Creates the message console stream.
     * 
     * @param consoleTitle
     *            The console title.
     */
    private void createMessageConsoleStream(String consoleTitle){
      // Passing a null image descriptor gives the console no icon.
      messageConsole = new MessageConsole(consoleTitle, null);
      ConsolePlugin.getDefault().getConsoleManager().addConsoles(
          new IConsole[] { messageConsole });
    }
  
    /**
     * Show console view.
     * 
     * @return true, if successful.
     */
    public boolean showConsoleView(){

      // Creating the console here ensures the view has this console registered before it is shown.
      if(messageConsole == null){

          /*
           * Create message console if message console doesn't exist.
           */
          createMessageConsoleStream(getConsoleTitle());
      }

      //show the console view
      try{
          //get the current page
          IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
          if(window != null)
          {
              IWorkbenchPage page = window.getActivePage();
              if(page != null)
              {
                  // The console title is used as the view's secondary id, giving each family its
                  // own view instance.
                  page.showView("org.eclipse.ui.console.ConsoleView", //$NON-NLS-1$
                      getConsoleTitle(), IWorkbenchPage.VIEW_VISIBLE);
              }
          }
      } catch (PartInitException partEx) {
          DDSCCommonPlugin.logException(partEx);
          return false;
      }
      
      // Also returns true when there is no active window or page and nothing was shown.
      return true;
    }
    
    /**
     * Clears the console.
     */
    public void clear(){
        IDocument document = getMessageConsole().getDocument();
        if(document != null){
            document.set(""); //$NON-NLS-1$
        }
    }
  
    /**
     * Create a new {@link MessageConsoleStream} instance.<p>
     * 
     * <b>Must be closed by the caller.</b>
     * 
     * @return {@link MessageConsoleStream} or <tt>null</tt> if the workbench isn't running
     */
    @SuppressWarnings({ "resource" })
    public MessageConsoleStream getNewConsoleStream(){
        MessageConsole messageConsole;
        
        //must return null if there is no workbench
        messageConsole = WorkbenchUtils.isWorkbenchRunning() ? getMessageConsole() : null;
        return messageConsole == null ? null : messageConsole.newMessageStream();
      }

    /**
     * @return the console title
     */
    private String getConsoleTitle(){
        return MessageFormat.format(Messages.FSPMessageConsole_Title, fFamilyName, fFamilySwPlatformName);
    }
    
    
  
}
