/*
 * Holds constant strings shared by the persistence jobs: transformer output settings and
 * dot-separated names for the XML nodes that the model writes and reads. The root name is the
 * document element the save job creates. The three section names are built by prefixing the root.
 * Leaf names start at their section name and leave out the root. A private constructor keeps the
 * class from being instantiated.
 */
package com.velrator.cdt.debug.consumptioncurrent.persistence;

public class PersistenceXmlNodeMessage {

  // Some message string format
  public static final String XML_INDENT_PROPERTY_KEY = "{http://xml.apache.org/xslt}indent-amount";
  /**
   * Number of spaces per nesting level in the saved file.
   */
  public static final String XML_INDENT_PROPERTY_VALUE = "4";
  public static final String XML_VERSION_STRING = "<?xml version=1.0?>";

  // Node path 
  public static final String XML_CURRENT_CONSUMPTION = "CurrentConsumption";
  /**
   * Evaluates to "CurrentConsumption.AcquisitionSetting", which is the root name plus a dot plus
   * the section.
   */
  public static final String XML_ACQUISITION_SETTING = XML_CURRENT_CONSUMPTION + ".AcquisitionSetting";
  /**
   * Acquisition leaves begin at "AcquisitionSetting" with no root prefix; sampling and term
   * entries add one more dotted level.
   */
  public static final String XML_MONITOR_MODE = "AcquisitionSetting.MonitorMode";
  public static final String XML_SAMPLING_MODE_RATE = "AcquisitionSetting.SamplingMode.Rate";
  public static final String XML_SAMPLING_MODE_MODE = "AcquisitionSetting.SamplingMode.Mode";
  public static final String XML_ACQUISITION_TERM_SIGNALTYPE = "AcquisitionSetting.Term.SignalType";
  public static final String XML_ACQUISITION_TERM_CHANNEL = "AcquisitionSetting.Term.Channel";
  public static final String XML_ACQUISITION_TERM_START_ADDRESS = "AcquisitionSetting.Term.StartAddress";
  public static final String XML_ACQUISITION_TERM_END_ADDRESS = "AcquisitionSetting.Term.EndAddress";
  public static final String XML_ACQUISITION_TERM_SELECTED_ACTION = "AcquisitionSetting.Term.SelectedAction";

  /**
   * Evaluates to "CurrentConsumption.TriggerCondition".
   */
  public static final String XML_TRIGGER_CONDITION = XML_CURRENT_CONSUMPTION + ".TriggerCondition";
  /**
   * Trigger leaves split into a Condition group (threshold and detection) and an Action group
   * (channel, signal level, pulse width, selection).
   */
  public static final String XML_TRIGGER_CONDITION_THRESHOLD_TYPE = "TriggerCondition.Condition.ThresholdType";
  public static final String XML_TRIGGER_CONDITION_START_THRESHOLD = "TriggerCondition.Condition.StartThreshold";
  public static final String XML_TRIGGER_CONDITION_END_THRESHOLD = "TriggerCondition.Condition.EndThreshold";
  public static final String XML_TRIGGER_CONDITION_DETECTION_TYPE = "TriggerCondition.Condition.DetectionType";
  public static final String XML_TRIGGER_CONDITION_START_DETECTION = "TriggerCondition.Condition.StartDetection";
  public static final String XML_TRIGGER_CONDITION_END_DETECTION = "TriggerCondition.Condition.EndDetection";
  public static final String XML_TRIGGER_CONDITION_DETECTION_SELECTED = "TriggerCondition.Condition.DetectionSelected";
  public static final String XML_TRIGGER_ACTION_CHANNEL = "TriggerCondition.Action.Channel";
  public static final String XML_TRIGGER_ACTION_SIGNAL = "TriggerCondition.Action.SignalLevel";
  public static final String XML_TRIGGER_ACTION_PULSE_WIDTH = "TriggerCondition.Action.PulseWidth";
  public static final String XML_TRIGGER_ACTION_SELECTED_ACTION = "TriggerCondition.Action.SelectedAction";
  
  /**
   * Evaluates to "CurrentConsumption.FindCondition".
   */
  public static final String XML_FIND_CONDITION = XML_CURRENT_CONSUMPTION + ".FindCondition";
  /**
   * Find condition leaves sit directly under FindCondition, with no Condition or Action level
   * between them.
   */
  public static final String XML_FIND_CONDITION_ADDRESS = "FindCondition.Address";
  public static final String XML_FIND_CONDITION_THRESHOLD_TYPE = "FindCondition.ThresholdType";
  public static final String XML_FIND_CONDITION_START_THRESHOLD = "FindCondition.StartThreshold";
  public static final String XML_FIND_CONDITION_END_THRESHOLD = "FindCondition.EndThreshold";
  public static final String XML_FIND_CONDITION_DETECTION_TYPE = "FindCondition.DetectionType";
  public static final String XML_FIND_CONDITION_START_DETECTION = "FindCondition.StartDetection";
  public static final String XML_FIND_CONDITION_END_DETECTION = "FindCondition.EndDetection";
  public static final String XML_FIND_CONDITION_DETECTION_SELECTED = "FindCondition.DetectionSelected";
  public static final String XML_FIND_CONDITION_SELECTED_CONDITION = "FindCondition.SelectedCondition";

  private PersistenceXmlNodeMessage() {
  }
}
