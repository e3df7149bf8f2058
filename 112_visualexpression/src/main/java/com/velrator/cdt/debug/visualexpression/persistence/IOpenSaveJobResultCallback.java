package com.velrator.cdt.debug.visualexpression.persistence;

/**
 *  Callback for completed Job.
 *
 */
public interface IOpenSaveJobResultCallback {

    /**
     * Called when save job is completed.<br>
     * @param success : true on success, false otherwise
     */
    public void saveJobCompleted(boolean success);

    /**
     * Called when open job is completed.<br>
     * @param success : true on success, false otherwise
     */
    public void openJobCompleted(boolean success);

}
