/*
 * J-Link script: selects the target device before J-Link connects.
 */
int ConfigTargetSettings(void) {
  JLINK_ExecCommand("device = ${TARGET_DEVICE}");
  return 0;
}
