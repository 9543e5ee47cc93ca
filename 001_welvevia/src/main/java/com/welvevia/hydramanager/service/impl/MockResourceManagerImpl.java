/*
 * Test double for the resource manager that simulates box updates in the background. getResources
 * and notifyListeners each start a HeartBeatThread. After half a second the thread wires the port
 * label delegate to this manager and to a new BoxManagerImpl, recreates box "2" and fires a
 * BoxUpdateEvent for hid 2. That event passes through this class's notifyListeners again, which
 * starts the next thread, so the cycle repeats for as long as addBox succeeds.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.app.portlabels.PortLabelDelegate;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.portlabels.BoxUpdateEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Put in some mock data
 */

public class MockResourceManagerImpl extends ResourceManagerImpl
{
	private PortLabelDelegate portLabelDelegate = new PortLabelDelegate();

	@Override
	public Collection<HydraResourceEntry> getResources(List<Integer> hids)
	{
        HeartBeatThread heartBeatThread = new HeartBeatThread(2);
        heartBeatThread.start();
		return hydraResourceTableDao.getIOBoxes(hids);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyListeners(BoxUpdateEvent boxEvent) {
		super.notifyListeners(boxEvent);
        HeartBeatThread heartBeatThread = new HeartBeatThread(2);
        heartBeatThread.start();
	}

	private class HeartBeatThread extends Thread
	{
                int clientId=0;

                public HeartBeatThread(int clientId)
                {
                        this.clientId = clientId;

				}

                public void run()
                {
                
				try
                {
                        sleep(500);
                        ArrayList<Integer> lst = new ArrayList<Integer>();
                
                
						portLabelDelegate.setResourceManager(MockResourceManagerImpl.this);

						BoxManagerImpl boxManager = new BoxManagerImpl();
						boxManager.setResourceManager(MockResourceManagerImpl.this);

						portLabelDelegate.setBoxManager(boxManager);

						if (portLabelDelegate != null) {
							try {
							    // A failure to delete is ignored so that addBox still runs.
							    portLabelDelegate.deleteBox("2");
							}
							catch(Exception e) {
								
							}
							portLabelDelegate.addBox("2", "2");
							lst.add(Integer.valueOf(2));
							MockResourceManagerImpl.this.notifyListeners(new BoxUpdateEvent(lst));
						}
                        sleep(1000);
			    } catch (Throwable e) {
			        System.out.println(e);	
				}
			}

	}

	
}
