package com.mibelor.vphone.work;

/**
 * Life cycle of a task.
 */
public enum Status2 {
    ENQUEUED, RUNNING, FINISHED
}
