/*
 * Declares a task with run, repeat and cancel flags, an absolute time, an interval, a follow-on
 * task and a reset.
 */
package com.lanlaLin.hoardLord.timeables;

public interface Timeable {
	
	public void run();
	
	public boolean isRepeating();
	public void setAbsoluteTime(float absoluteTime);
	public float getAbsoluteTime();
	public boolean isCancelled();
	public void setCancelled(boolean isCancelled);
	public Timeable getNextTask();
	public float getTimeInterval();
	public void reset();

}
