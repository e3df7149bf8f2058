package com.velrator.cdt.internal.errorparsers;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser2;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;

/**
 * This class collaborates with the <b>CDT</b> to scan through the console for errors, warning.
 */
@Deprecated(forRemoval = true)
public class CCRXErrorParser implements IErrorParser2 {
  
  private static final String ERROR_LIMIT_REACHED = "Error limit reached.";
  
  @Override
  public boolean processLine(String line, ErrorParserManager eoParser) {
    
    // The limit notice becomes a file-less info marker and parsing of that line stops.
    if (line.contains(ERROR_LIMIT_REACHED)) {
      eoParser.generateMarker(null, -1, line, IMarkerGenerator.SEVERITY_INFO, null);
      return false;
    }
    
    //If a drive letter is mentioned     F__ : C:\some\directory...
    int firstColon = line.indexOf(':');
    
    // On Windows a colon at index 1 is taken as a drive letter, so the search moves to the next
    // colon, e.g. "C:\x\a.c(3):E0520020:..." uses the colon after "(3)".
    if (firstColon == 1) {
      try {
        String os = System.getProperty("os.name");
        if ((os != null) && os.startsWith("Win")) {
          try {
            if (Character.isLetter(line.charAt(0))) {
              firstColon = line.indexOf(':', 2);
            }
          } catch (StringIndexOutOfBoundsException badLine) {
            //fine, simply means invalid line
          }
        }
      } catch (SecurityException se) {
      }
    }
    
    if (firstColon != -1) {
      try {
        String fileName = "";
        int lineNum = -1;
        int secondColon = -1;
        char messageType = '\0';
        int messageNum = -1;
        String message = "";
        IFile file = null;
        
        // Text between the first two colons must be a message number; if it does not parse, the
        // line is handled as a file-less message.
        secondColon = line.indexOf(':', firstColon + 1);
        if (secondColon != -1) {
          String number = line.substring(firstColon + 1, secondColon);
          try {
            // Eight characters means a type letter plus seven digits, e.g. "E0520020" gives type
            // 'E' and number 520020.
            if (number.length() == 8) {
              //e.g. E0500021
              messageType = number.charAt(0);
              number = number.substring(1);
            }
            messageNum = Integer.parseInt(number);
          } catch (NumberFormatException ne) {
            secondColon = -1;
          }
        }
        
        if (secondColon != -1) {
          fileName = line.substring(0, firstColon);
          try { //The file name		ccrx_library_aes_sample.h(18)
            // The line number sits in the last parentheses of the file part, e.g. "a.h(18)" gives
            // 18; with no parentheses substring throws and the outer catch logs it.
            String number = fileName.substring(fileName.lastIndexOf('(') + 1, fileName.lastIndexOf(')'));
            lineNum = Integer.parseInt(number);
          } catch (NumberFormatException ne) {
            return false;
          }
          fileName = fileName.substring(0, fileName.lastIndexOf('('));
          
          // Message text is everything after the second colon.
          message = line.substring(secondColon + 1).trim();
          
          if (!Path.EMPTY.isValidPath(fileName)) {
            return false;
          }
          file = eoParser.findFileName(fileName);
        } else {
          String number = line.substring(0, firstColon); //Error message number
          try {
            if (number.length() == 8) {
              //e.g. E0500021
              messageType = number.charAt(0);
              number = number.substring(1);
            }
            
            messageNum = Integer.parseInt(number);
            message = line; //complete message for error not from file
          } catch (NumberFormatException ne) {
            //filter out lines that do not contain any number, as they cant be an error message.
            return false;
          }
          // Unreachable for a number that parsed, unless the parsed value itself is -1.
          if (messageNum == -1) {
            return false;
          }
        }
        
        // Lines without a type letter are dropped, so a plain numeric code never makes a marker.
        if (messageNum != -1 && messageType != '\0') {
          int severity = extractSeverity(messageType);
          
          eoParser.generateMarker(file, lineNum, message, severity, null);
        }
      } catch (StringIndexOutOfBoundsException e) {
        e.printStackTrace();
      } catch (NumberFormatException nfe) {
        //filter out lines that do not contain any number, as they cant be an error message.
        nfe.printStackTrace();
        return false;
      }
    }
    return false;
  }
  
  /**
   * Maps the message type letter to a marker severity.
   * @param messageType Message type letter
   * @return int Message severity
   */
  private int extractSeverity(char messageType) {
    int severity;
    switch (messageType) {
      case 'E':
      case 'F':
      case 'C': // Compile error message (for C language)
        severity = IMarkerGenerator.SEVERITY_ERROR_BUILD;
        break;
      
      case 'W':
        severity = IMarkerGenerator.SEVERITY_WARNING;
        break;
      
      case 'M': // Compile message (for C language)
      case 'I':
        severity = IMarkerGenerator.SEVERITY_INFO;
        break;
      
      default:
        severity = IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
        break;
    }
    return severity;
  }

  @Override
  public int getProcessLineBehaviour() {
    // NONE: lines are passed as they come, with no joining or trimming by the manager.
    return IErrorParser2.NONE;
  }
}
