package com.velrator.cdt.dialog.ui;

/**
 * This is class for handling and throwing of exception related to invalid message format
 *
 */
@Deprecated(forRemoval = true)
public class InvalidMessageFormatException extends Exception {
  
  /**
   * Fixed serial version so serialized instances stay compatible while the class shape is
   * unchanged.
   */
  private static final long serialVersionUID = 6348102618943755384L;
  
  /**
   * @param _message InvalidMessageFormatException message
   */
  public InvalidMessageFormatException(final String _message) {
    super(_message);
  }
}
