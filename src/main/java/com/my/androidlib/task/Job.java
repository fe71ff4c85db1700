package com.my.androidlib.task;

/**
 * A unit of work a screen starts and waits for, told apart by its id.
 */
public interface Job {
    int getJobId();
}
