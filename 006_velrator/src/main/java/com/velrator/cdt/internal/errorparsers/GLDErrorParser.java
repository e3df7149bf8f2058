/*
 * Turns linker console lines into CDT build markers. A line starting with "** L" or "** P" gives a
 * marker with no file, the whole line as its text and a severity from the first bracketed letter.
 * Any other line containing " : " is split into a location such as file(line) and a description
 * whose leading number must parse. Lines matching neither shape, or whose number fails to parse,
 * produce nothing, and processLine returns false whenever it completes.
 */
package com.velrator.cdt.internal.errorparsers;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser2;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.core.resources.IFile;

/**
 * This class collaborates with the <b>CDT</b> to scan through the console for errors, warning.
 */
@Deprecated(forRemoval = true)
public class GLDErrorParser implements IErrorParser2 {
  
  private static final String C = "C";
  private static final String I = "I";
  private static final String W = "W";
  private static final String E = "E";
  private static final String F = "F";
  private static final String ASTERISK2_P = "** P";
  private static final String ASTERISK2_L = "** L";
  
  @Override
  public boolean processLine(String line, ErrorParserManager eoParser) {
    int errorType = 0;
    // Spaces around the colon keep drive letters such as C:\ from matching; the index is used only
    // by the else branch.
    int firstColon = line.indexOf(" : ");
    
    if ((line.indexOf(ASTERISK2_L) == 0) || (line.indexOf(ASTERISK2_P) == 0)) {
      //simple error format, not related to any file.     **P998 (E)  Informative message
      int markLength = 0;
      if (line.indexOf(ASTERISK2_L) == 0) { //To support ** L xxx (-) format
        markLength = ASTERISK2_L.length();
      } else {
        if (line.indexOf(ASTERISK2_P) == 0) { //To support ** P xxx (-) format
          markLength = ASTERISK2_P.length();
        }
      }
      // The number must start right after the mark: "** L2011 (E) text" gives markLength 4, noEnd
      // 8 and errNo 2011, while "** L 2011" yields an empty string, errNo -1 and no marker.
      int noEnd = line.indexOf(" ", markLength);
      int errNo;
      
      if (noEnd != -1) {
        String mesDesc = line.substring(markLength, noEnd);
        try {
          errNo = Integer.parseInt(mesDesc);
        } catch (NumberFormatException nfe) {
          errNo = -1;
        }
      } else {
        errNo = -1;
      }
      
      if (errNo != -1) {
        // First parentheses anywhere in the line: "-" counts as an error here though not in the
        // file branch, unknown letters fall to info, and a line without both brackets is an error.
        int startBlock = line.indexOf('(');
        int endBlock = line.indexOf(')');
        if ((startBlock >= 0) && (endBlock >= 0)) {
          String level = line.substring(startBlock + 1, endBlock);
          if (F.equals(level) || E.equals(level) || "-".equals(level)) {
            errorType = IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
          } else {
            if (W.equals(level)) {
              errorType = IMarkerGenerator.SEVERITY_WARNING;
            } else {
              if (I.equals(level)) {
                errorType = IMarkerGenerator.SEVERITY_INFO;
              } else {
                errorType = IMarkerGenerator.SEVERITY_INFO;
              }
            }
          }
        } else {
          errorType = IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
        }
        
        // A null file and line -1 attach the marker to no resource.
        eoParser.generateMarker(null, -1, line, errorType, null);
      }
    } else {
      if (firstColon != -1) { //**P cannot be detected.
        String buf = line.substring(0, firstColon);
        // buf holds the location before " : " and desc the text after it; the +3 skips the
        // separator.
        String desc = line.substring(firstColon + 3).trim();
        
        int markLength = 0;
        // A leading C is skipped before the number: "C1234 (W) text" gives markLength 1, noEnd 5,
        // errNo 1234 and warning severity.
        if (desc.indexOf(C.charAt(0)) == 0) {
          markLength = C.length();
        } else {
          markLength = 0;
        }
        int noEnd = desc.indexOf(" ");
        int errNo;
        
        if (noEnd != -1) {
          String mesDesc = desc.substring(markLength, noEnd);
          try {
            errNo = Integer.parseInt(mesDesc);
          } catch (NumberFormatException nfe) {
            errNo = -1;
          }
        } else {
          errNo = -1;
        }
        
        if (errNo != -1) {
          String fileName = "";
          int lineNo = -1;
          
          int startBlock = desc.indexOf('(');
          int endBlock = desc.indexOf(')');
          if ((startBlock >= 0) && (endBlock >= 0)) {
            String level = desc.substring(startBlock + 1, endBlock);
            if (F.equals(level) || E.equals(level)) {
              errorType = IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
            } else {
              if (W.equals(level)) {
                errorType = IMarkerGenerator.SEVERITY_WARNING;
              } else {
                if (I.equals(level)) {
                  errorType = IMarkerGenerator.SEVERITY_INFO;
                } else {
                  errorType = IMarkerGenerator.SEVERITY_INFO;
                }
              }
            }
          } else {
            errorType = IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
          }
          startBlock = buf.indexOf('(');
          endBlock = buf.indexOf(')');
          if ((startBlock >= 0) && (endBlock >= 0)) {
            fileName = buf.substring(0, startBlock); //The file name
            String lineStr = buf.substring(startBlock + 1, endBlock);
            try {
              lineNo = Integer.parseInt(lineStr);
            } catch (NumberFormatException nfe) {
              lineNo = -1;
            }
          } else {
            fileName = buf;
          }
          
          IFile file = eoParser.findFileName(fileName);
          // Unlike the ** branch, the marker text is the description alone, without the location.
          eoParser.generateMarker(file, lineNo, desc, errorType, null);
        }
      }
    }
    return false;
  }

  @Override
  public int getProcessLineBehaviour() {
    return IErrorParser2.NONE;
  }
}
