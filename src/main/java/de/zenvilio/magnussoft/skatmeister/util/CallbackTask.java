/*
 * Subclasses set done inside handleResult when they take the result. It starts false.
 */
package de.zenvilio.magnussoft.skatmeister.util;

/**
 * A task that handles one result. Whoever runs it reads done afterwards.
 */
public abstract class CallbackTask {
	public boolean done = false;

	public abstract void handleResult();
}
