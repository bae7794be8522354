/*
 * Three states a cloud task can be in: in progress, failed with an error, or done.
 */
package jp.co.ralmevia.ozziocloud.service;

public enum CloudTaskState {
    PROGRESS, ERROR, DONE;
}
