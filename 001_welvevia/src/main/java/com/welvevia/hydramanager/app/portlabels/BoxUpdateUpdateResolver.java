/*
 * Turns box and port-control events into XML strings and hands each string to
 * PortLabelsWebSocketManager.getInstance().notifyClients. setDelegate registers the object as a
 * box update listener on one PortLabelDelegate. valueUnbound calls it with null when the session
 * attribute is removed. Only boxUpdateEvent needs the delegate, to look up box beans by hid. The
 * other handlers build their XML from the event alone.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.domain.portlabels.BoxUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.BoxUpdateListener;
import com.welvevia.hydramanager.domain.portlabels.InputControlAESUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputControlsMicLineUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputSharedUpdateEvent;
import com.welvevia.utils.EscapeUtils;
import com.welvevia.websocket.ports.PortLabelsWebSocketManager;

import java.util.Iterator;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * Will register for Box updates, and transmit them over web socket. Stored in the session, it
 * detaches itself when the session ends.
 */
public class BoxUpdateUpdateResolver implements BoxUpdateListener, HttpSessionBindingListener {

	private static Logger logger = Logger.getLogger(BoxUpdateUpdateResolver.class);
	/**
	 * The session attribute name under which this listener is expected to be stored.
	 */
	public static final String ATTRIB_NAME = "BOX_UPDATE_RESOLVER";

	private PortLabelDelegate labelsDelegate;

	/**
	 * Unregisters from the old delegate before registering with the new one, so at most one
	 * delegate holds this listener. Passing null only detaches it. The method is synchronized, so
	 * two concurrent calls cannot both register.
	 */
	public synchronized void setDelegate(PortLabelDelegate labelsDelegate) {
		if (this.labelsDelegate != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Remvoing delegate listener labelsDelegate ");
			}
			this.labelsDelegate.removeBoxUpdateListener(this);
		}
		this.labelsDelegate = labelsDelegate;
		if (this.labelsDelegate != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Adding delegate listener labelsDelegate ");
			}
			this.labelsDelegate.addBoxUpdateListenerr(this);
		}
	}

	@Override
	public void valueBound(HttpSessionBindingEvent event) {
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent event) {
		setDelegate(null);
	}

	@Override
	public void boxUpdateEvent(BoxUpdateEvent boxEvent) {
		if (logger.isDebugEnabled()) {
			logger.debug("Revived BoxUpdateEvent boxEvent ID " + boxEvent.getList().toString());
		}
		// Reads the field once into a local, so a concurrent setDelegate cannot switch delegates
		// partway through the loop. With no delegate, nothing is sent.
		PortLabelDelegate delegate = labelsDelegate;
		if (delegate == null) {
			logger.debug("labelsDelegate is  " + delegate);
			return;
		}

		// Transmit to web clients
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<BoxUpdateXml> ");
		for (Iterator<Integer> iterator = boxEvent.getList().iterator(); iterator.hasNext(); ) {
			Integer hid = iterator.next();
			// Includes only hids from 1 to 255 and skips others silently. A list with no valid hid
			// still sends an empty BoxUpdateXml document.
			if ((hid.intValue() > 0) && (hid.intValue() <= 255)) {
				BoxNameBean b = delegate.getBoxBean(hid.intValue());
				buf.append("<BoxData>");
				// Joins the type, input count and output count with spaces. Example: type X with
				// 48 inputs and 16 outputs gives <BoxType>X 48 16</BoxType>. Only the user label
				// and org name go through EscapeUtils.forXML.
				buf.append("<BoxType>" + b.getType() + " " + b.getNumInputs() + " " + b.getNumOutputs() + "</BoxType>");
				buf.append("<NativeLabel>" + b.getDefaultLabel() + "</NativeLabel>");
				buf.append("<UserLabel>" + EscapeUtils.forXML(b.getUserLabel()) + "</UserLabel>");
				buf.append("<OrgName>" + EscapeUtils.forXML(b.getOrgName()) + "</OrgName>");
				buf.append("<OrgNum>");
				buf.append("<OrgMajor>" + b.getOrgMajor() + "</OrgMajor>");
				buf.append("<OrgMinor>" + b.getOrgMinor() + "</OrgMinor>");
				buf.append("</OrgNum>");
				buf.append("<Hid>" + b.getHid() + "</Hid>");
				buf.append("<TagClass>" + b.getTagClass() + "</TagClass>");
				// Prefixes the image name with /img/boxes/, so a null image becomes
				// /img/boxes/null.
				buf.append("<ImageName>/img/boxes/" + b.getImage() + "</ImageName>");
				buf.append("</BoxData>");
			}

		}
		buf.append("</BoxUpdateXml> ");
		PortLabelsWebSocketManager.getInstance().notifyClients(buf.toString());

	}

	/**
	 * Sends the message without any delegate check, so it goes out even after valueUnbound has
	 * detached the delegate.
	 */
	@Override
	public void inputControlAESUpdateEvent(InputControlAESUpdateEvent event) {

		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<InputControlAESUpdateXml> ");
		buf.append("<Hid>" + event.getHid() + "</Hid>");
		buf.append("<PortID>" + event.getPortID() + "</PortID>");
		buf.append("<Style>" + event.getStyle() + "</Style>");
		buf.append("<SRC>" + event.isSrc() + "</SRC>");
		buf.append("</InputControlAESUpdateXml> ");
		PortLabelsWebSocketManager.getInstance().notifyClients(buf.toString());
	}

	@Override
	public void inputControlsMicLineUpdateEvent(InputControlsMicLineUpdateEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Revived inputControlsMicLineUpdateEvent boxEvent HID  " + event);
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<InputControlMicLineUpdateXml> ");
		buf.append("<Hid>" + event.getHid() + "</Hid>");
		buf.append("<PortID>" + event.getPortID() + "</PortID>");
		buf.append("<Style>" + event.getStyle().name() + "</Style>");
		// Phantom power and gain are optional, and each element is left out when its value is
		// null.
		if (event.getPhantomPower() != null) {
			buf.append("<PhantomPower>" + event.getPhantomPower().booleanValue() + "</PhantomPower>");

		}
		if (event.getGain() != null) {
			buf.append("<Gain>" + event.getGain() + "</Gain>");

		}
		buf.append("</InputControlMicLineUpdateXml> ");
		PortLabelsWebSocketManager.getInstance().notifyClients(buf.toString());
	}

	@Override
	public void inputSharedUpdateEvent(InputSharedUpdateEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Revived inputSharedUpdateEvent boxEvent HID  " + event);
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<InputSharedUpdateXml> ");
		buf.append("<Hid>" + event.getHid() + "</Hid>");
		buf.append("<PortID>" + event.getPortID() + "</PortID>");
		buf.append("<Style>" + event.getStyle().name() + "</Style>");
		// The element name here is lowercase "shared" and is left out when the value is null. The
		// style is written with its name().
		if (event.getShared() != null) {
			buf.append("<shared>" + event.getShared() + "</shared>");

		}
		buf.append("</InputSharedUpdateXml> ");
		PortLabelsWebSocketManager.getInstance().notifyClients(buf.toString());
	}

	@Override
	public void aoIPAddressesUpdateEvent() {
		if (logger.isDebugEnabled()) {
			logger.debug("Revived aoIPAddressesUpdateEvent boxEvent ");
		}
		// The message carries no data and only signals that the AoIP addresses changed.
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<AoIPAddressesUpdateEvent> ");
		buf.append("</AoIPAddressesUpdateEvent> ");
		PortLabelsWebSocketManager.getInstance().notifyClients(buf.toString());
	}

}
