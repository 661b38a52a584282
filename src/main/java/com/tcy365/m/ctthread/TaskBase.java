/*
 * Base type for work accepted by ThreadManager; it adds nothing to Runnable.
 */
package com.tcy365.m.ctthread;

public abstract class TaskBase implements Runnable {
}
