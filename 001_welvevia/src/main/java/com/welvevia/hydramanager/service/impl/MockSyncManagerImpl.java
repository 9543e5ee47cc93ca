/*
 * Test double for the sync manager that fakes a locking sequence after a client reset or an
 * update. Each reset or update starts a HeartBeatThread. Its constructor resets the shared
 * priority index, records the client and takes a new generation number, so only the newest thread
 * controls the running flag. While that flag is set, getSyncSources returns one bean for the
 * current client, reporting LOCKING for each priority in turn and LOCKED at the last one, and the
 * thread notifies listeners about once a second. The console message service must be a
 * DummyConsoleMsgServiceImpl, and the sample rate is fixed.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.sync.SyncSourceBean;
import com.welvevia.hydramanager.dao.jdbc.MockSyncTableDaoImpl;
import com.welvevia.hydramanager.domain.ActiveRouter;
import com.welvevia.hydramanager.domain.synch.SyncPriorityType;
import com.welvevia.hydramanager.domain.synch.SyncSourceEvent;
import com.welvevia.hydramanager.domain.synch.SyncStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Patch the mock table
 */
public class MockSyncManagerImpl extends SyncManagerImpl
{
    private static Logger mocklogger = Logger.getLogger(MockSyncManagerImpl.class);
    /**
     * True while the newest heartbeat thread is stepping through the priorities; getSyncSources
     * returns mock data only while it is set.
     */
    private AtomicBoolean backgroundThreadRunning = new AtomicBoolean(false);

    /**
     * Index into SyncPriorityType.values(). Each new heartbeat thread resets it to 0, and each
     * getSyncSources call advances it by one while the flag is set.
     */
    private AtomicInteger currentPriorityIndex = new AtomicInteger(0);
    private AtomicInteger currentClient = new AtomicInteger(0);
    /**
     * Each new heartbeat thread takes the next number. A thread whose number is no longer current
     * stops and leaves the flag to the newer thread.
     */
    private final AtomicInteger heartBeatGeneration = new AtomicInteger(0);

    /** {@inheritDoc} */
    @Override
    public synchronized int patchSynchSource(final SyncSourceBean syncSourceBean)
    {

        // Synchronized so it can't interleave with mockUpdateCurrentpatchSynchSource on the same
        // object.
        return super.patchSynchSource(syncSourceBean);
    }


    /** {@inheritDoc} */
    @Override
    public void init()
    {
        ((DummyConsoleMsgServiceImpl) getConsoleMsgService()).changeActiveRouter(ActiveRouter.PRIMARY);
        // The active router is set to primary before the parent initialises.
        super.init();
    }


    /** {@inheritDoc} */
    @Override
    public void resetClientSync(final int clientMaskId)
    {
        super.resetClientSync( clientMaskId);

        new HeartBeatThread(clientMaskId).start();

    }


    /** {@inheritDoc} */
    @Override
    public void notifyUpdate(final SyncSourceBean syncSourceBean)
    {
        super.notifyUpdate( syncSourceBean);


        new HeartBeatThread(syncSourceBean.getClientId()).start();

    }
    
    /** {@inheritDoc} */
    @Override
    public List<SyncSourceBean> getSyncSources()
    {
    	List<SyncSourceBean> list;
    	   if (backgroundThreadRunning.get())
           {
               list = new ArrayList <SyncSourceBean>();
               
               // The bean returned by getSyncSource is changed in place, so the mock statuses are
               // written onto that object.
               final SyncSourceBean bean = getSyncSource(currentClient.get());
               // Worked case with four priority types: calls at index 0, 1 and 2 report LOCKING,
               // and the call at index 3 reports LOCKED.
               if (currentPriorityIndex.get() == SyncPriorityType.values().length - 1)
               {
                   SyncPriorityType priorityID = SyncPriorityType.values()[currentPriorityIndex.get()];

                   bean.setInactiveStatus(SyncStatus.LOCKED);
                   bean.setInactiveSyncPriorityType(priorityID);
                   bean.setActiveStatus(SyncStatus.LOCKED);
                   bean.setActiveSyncPriorityType(priorityID);
           		
               }
               else
               {

                    SyncPriorityType priorityID = SyncPriorityType.values()[currentPriorityIndex.get()];
                    bean.setInactiveStatus(SyncStatus.LOCKING);
                    bean.setInactiveSyncPriorityType(priorityID);
                    bean.setActiveStatus(SyncStatus.LOCKING);
                    bean.setActiveSyncPriorityType(priorityID);

               }
                    list.add(bean);
                    // Because the index advances here, the step reported depends on how often
                    // sources are read, not on the thread's timer.
                    currentPriorityIndex.incrementAndGet();
           }
           else
           {
               list = super.getSyncSources();
           }
           return list;

    }

    /**
     * Writes straight into the mock table, so the sync table DAO must be a MockSyncTableDaoImpl.
     */
    public synchronized void mockUpdateCurrentpatchSynchSource(SyncSourceBean syncSourceBean)
    {
    	((MockSyncTableDaoImpl)getSyncTableDao()).testCurrentStatusPut(syncSourceBean);
    }

    

    /** {@inheritDoc} */
    @Override
    public String getSampleRate()
    {
        return "48";
    }


    private class HeartBeatThread extends Thread
    {
        int clientId=0;
        int generation;


        HeartBeatThread(int clientId)
        {
            // The shared state is reset in the constructor, on the caller's thread, so a reset
            // takes effect before start is called.
            currentPriorityIndex.getAndSet(0);
            currentClient.getAndSet(clientId);
            generation = heartBeatGeneration.incrementAndGet();

            this.setPriority(Thread.MIN_PRIORITY);

            this.clientId = clientId;
        }


        public void run()
        {
            // Only the newest thread raises the flag. The lock keeps the generation check and the
            // flag change together, matching the checks made before clearing.
            synchronized (heartBeatGeneration)
            {
                if (generation == heartBeatGeneration.get())
                {
                    backgroundThreadRunning.getAndSet(true);
                }
            }
            if (mocklogger.isDebugEnabled())
            {
                mocklogger.debug("Sync ABOUT TO MOCK PATCH start --> clientId " + clientId);
            }

            try
            {
                sleep(500);

                int i = 0;
                // Sends at most one event per priority type, about a second apart, and stops early
                // once a newer thread has started.
                while (i < SyncPriorityType.values().length && generation == heartBeatGeneration.get())
                {

                	MockSyncManagerImpl.this.notifyListeners(new SyncSourceEvent(MockSyncManagerImpl.this, true));
                    sleep(1000);
                    i++;
                }


                synchronized (heartBeatGeneration)
                {
                    // A superseded thread returns without clearing the flag, because the flag now
                    // belongs to the newer thread.
                    if (generation != heartBeatGeneration.get())
                    {
                        return;
                    }
                    backgroundThreadRunning.getAndSet(false);
                }
                // After the flag clears, one last event follows, by which time getSyncSources
                // returns the parent's data again.
                sleep(1000);
                MockSyncManagerImpl.this.notifyListeners(new SyncSourceEvent(MockSyncManagerImpl.this, true));

            }
            catch (Throwable e)
            {
                mocklogger.error("Failed to mock patch", e);
                // Failures go through the same generation check, so a newer thread's flag is left
                // alone.
                synchronized (heartBeatGeneration)
                {
                    if (generation != heartBeatGeneration.get())
                    {
                        return;
                    }
                    backgroundThreadRunning.getAndSet(false);
                }

                MockSyncManagerImpl.this.notifyListeners(new SyncSourceEvent(MockSyncManagerImpl.this, true));

            }
        }
    }
}
