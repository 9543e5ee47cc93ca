package com.welvevia.hydramanager.app.sync;

import com.welvevia.hydramanager.domain.synch.SyncSourceEvent;
import com.welvevia.hydramanager.domain.synch.SynchSourceUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Resolve events relating to SynchSources. This controller is registered as a
 * listener to the event source if present, it populates a list of
 * {@link SyncSourceBean} which is handed out and cleared by getUpdates().
 */
public class SynchSourceUpdateResolver implements SynchSourceUpdateListener
{
	/**
	 * Logger shared by all instances of this resolver.
	 */
	static Logger logger = Logger.getLogger(SynchSourceUpdateResolver.class);

	public static final String ATTRIB_NAME = "SYNC_UPDATE_RESOLVER";

	/**
	 * Guards access to the update list
	 */
	private final ReentrantLock srcUpdatesLock = new ReentrantLock();

	/**
	 * Hold the update list
	 */
	List<SyncSourceBean> sources = new ArrayList<SyncSourceBean>();

	/**
	 * Synch change source delegate, notifies this resolver of source updates.
	 */
	private SyncDelegate syncDelegate;

	/**
	 * Set the delegate which will notify when an update has occurred. Removes
	 * this listener from any previously installed delegate first.
	 * 
	 * @param psDelegate the new delegate, may be null
	 */
	public synchronized void setSyncDelegate(SyncDelegate psDelegate)
	{
		// Call resolver for updates clean up, if listening.
		if (syncDelegate != null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Remvoing delegate listener source ");

			syncDelegate.removePatchSychSource(this);
		}

		// The old delegate is detached before the swap, so switching delegates does not leave this
		// listener registered with the previous one.
		syncDelegate = psDelegate;

		if (syncDelegate != null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Adding delegate listener source ");

			syncDelegate.addPatchSychSource(this);
		}
	}

	@Override
	public void syncSourceUpdateEvent(SyncSourceEvent synchSourceEvent)
	{
		if (logger.isDebugEnabled())
			logger.debug("Revived Synchsource event");

		// With no delegate installed the event is ignored and the pending list keeps its last
		// contents.
		SyncDelegate delegate = syncDelegate;
		if (delegate == null)
			return;

		// Add the available sources to the list.
		srcUpdatesLock.lock();
		try
		{
			// Each event replaces the pending list with the delegate's full current set, so
			// several events between two getUpdates calls collapse into one snapshot.
			sources.clear();
			sources.addAll(delegate.getSyncSources());
		}
		finally
		{
			srcUpdatesLock.unlock();
		}
	}

	/**
	 * Return a list of all updates stored in this update resolver. The list is
	 * returned as a copy and the stored list is cleared.
	 */
	public List<SyncSourceBean> getUpdates()
	{
		List<SyncSourceBean> copy = new ArrayList<SyncSourceBean>();
		srcUpdatesLock.lock();
		try
		{
			copy.addAll(sources);

			if (logger.isTraceEnabled())
				logger.trace("Sync auto updates copy size -->  " + copy.size());

			// Clearing under the same lock as the copy hands each snapshot out once; a second call
			// with no new event returns an empty list.
			sources.clear();
		}
		finally
		{
			srcUpdatesLock.unlock();
		}

		return copy;
	}
}
