/*
 * Spring MVC controller for the port labels page that first lets RedirectHelper send a login
 * redirect, then dispatches on the "cmd" request parameter to handlers that fill request
 * attributes and return a view name. Reads and writes of boxes, ports, labels and SWP fields go
 * through the injected PortLabelDelegate, and SWP mapping changes also notify the Swp08Delegate.
 * Apply-changes decodes port fields from parameter names shaped like prefix_hid_port_style[_old],
 * writes only changed values and notifies listeners once at the end. Audio-control requests write
 * each field at once and push change events to resolvers kept in the HTTP session. Both delegates
 * must be set through the setters before any request arrives.
 */
package com.welvevia.hydramanager.app.portlabels;

import com.welvevia.hydramanager.app.RedirectHelper;
import com.welvevia.hydramanager.app.patching.PatchUpdateResolver;
import com.welvevia.hydramanager.app.swp08.Swp08Delegate;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.CommitFailureException;
import com.welvevia.hydramanager.domain.AssumeSharedUpdate;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.SoftError;
import com.welvevia.hydramanager.domain.portlabels.InputControlAESUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputControlsMicLineUpdateEvent;
import com.welvevia.hydramanager.domain.portlabels.InputSharedUpdateEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class PortLabelController implements Controller {
    private static Logger logger = Logger.getLogger(PortLabelController.class);

    /**
     * Serves every box and port read or write here and is also handed to each session's
     * BoxUpdateUpdateResolver, so it must be set before the first request.
     */
    PortLabelDelegate delegate;

    /**
     * Only notified from doApplyChanges, and only when an sm_, sl_ or sx_ field was written or
     * deleted.
     */
    Swp08Delegate swp08Delegate;

    public ModelAndView handleRequest(HttpServletRequest request,
                                      HttpServletResponse response) throws ServletException, IOException {
        // The redirect helper may commit the response; once committed, returning null tells Spring
        // there is no view to render.
        RedirectHelper.redirectToLogin(request, response);
        if (response.isCommitted()) {
            return null;
        }

        // doIt yields a logical view name that Spring resolves to a JSP or XML template.
        String nextPage = doIt(request, response);

        ModelAndView modelAndView = new ModelAndView(nextPage);
        return modelAndView;
    }

    private String doIt(HttpServletRequest request,
                        HttpServletResponse response) {
        String cmd = request.getParameter("cmd");
        // A request with no cmd is treated as a plain page view.
        if (cmd == null)
            cmd = "ShowPage";

        String nextPage;

        // Commands are matched case-sensitively except GetBoxUpdates and AudioControls, which use
        // equalsIgnoreCase and return their view directly; the space-separated values are the
        // labels of the page's submit buttons.
        if ("ShowPage".equals(cmd)) {
            nextPage = doShowPage(request);
        }
        else if ("GetInfoXml".equals(cmd)) {
            nextPage = doGetInfoXml(request);
        }
        else if ("GetBoxList".equals(cmd)) {
            nextPage = doGetBoxList(request);
        }
        else if ("Add Box".equals(cmd)) {
            nextPage = doAddBox(request);
        }
        else if ("OK".equals(cmd)) {
            // OK submits the add-box form, so the box is added and the main page is rebuilt with
            // the new list.
            doAddBoxAction(request);
            nextPage = doShowPage(request);
        }
        else if ("Remove Box".equals(cmd)) {
            doRemoveBox(request);
            nextPage = doShowPage(request);
        }
        else if ("Apply Changes".equals(cmd)) {
            doApplyChanges(request);
            nextPage = doShowPage(request);
        }
        else if ("XhrApplyChanges".equals(cmd)) {
            // Same work as Apply Changes, but the XHR caller gets a small XML response instead of
            // the full page.
            doApplyChanges(request);
            nextPage = "xml/portLabelsUpdateResponse";
        }
        else if ("Cancel".equals(cmd)) {
            nextPage = doShowPage(request);
        }
        else if ("GetBoxUpdates".equalsIgnoreCase(cmd)) {
            return getBoxUpdates(request);
        }
        else if ("AudioControls".equalsIgnoreCase(cmd)) {
            return handleAudioControls(request);
        }
        else {
            // Any unrecognised command escapes handleRequest as an unchecked exception.
            throw new RuntimeException("Invalid command");
        }

        return nextPage;

    }

    String doShowPage(HttpServletRequest request) {
        // Called for its side effect of making sure the session holds a box update resolver before
        // the page starts polling for updates.
        getBoxUpdateUpdateResolver(request);
        request.setAttribute("BOXES", delegate.getBoxList());
        return "portLabels";
    }

    String doGetBoxList(HttpServletRequest request) {
        request.setAttribute("BOXES", delegate.getBoxList());
        return "xml/pl/boxList";
    }

    String doAddBox(HttpServletRequest request) {
        request.setAttribute("boxTypes", delegate.getAvailableBoxTypes());
        request.setAttribute("hids", delegate.getAvailableHids());
        return "portLabelsAddBox";
    }

    /**
     * Failures other than CommitFailureException become an ERROR attribute, so the page still
     * renders and shows the message.
     */
    void doAddBoxAction(HttpServletRequest request) {
        String boxIdxStr = request.getParameter("boxIdx");
        String hidStr = request.getParameter("hid");

        try {
            delegate.addBox(hidStr, boxIdxStr);
            request.setAttribute("AddedBoxHid", hidStr);
        }
        catch (CommitFailureException e) {
            // A commit failure is rethrown so it propagates instead of being turned into a soft
            // error.
            throw e;
        }
        catch (RuntimeException ex) {
            request.setAttribute("ERROR", new SoftError("Add box", ex.getMessage()));
        }
    }

    void doRemoveBox(HttpServletRequest request) {
        String boxNameStr = request.getParameter("boxName");

        try {
            delegate.deleteBox(boxNameStr);
        }
        catch (CommitFailureException ex) {
            throw ex;
        }
        catch (RuntimeException ex) {
            request.setAttribute("ERROR", new SoftError("Remove box", ex.getMessage()));
        }
    }

    /**
     * Applies one submitted box form: per-port fields from the parameter names, then the box
     * label, then the org name and numbers, then the notifications.
     */
    void doApplyChanges(HttpServletRequest request) {
        String boxNameStr = request.getParameter("boxInfoName");
        String userBoxLabel = request.getParameter("userLabel");
        String orgName = request.getParameter("orgName");
        String orgMajor = request.getParameter("orgMajor");
        String orgMinor = request.getParameter("orgMinor");
        String hidStr = request.getParameter("hid");
        String oldHidStr = request.getParameter("oldHid");

        // Unless oldHid is all digits, nothing is written, not even the tab mode.
        boolean oldHidStrIsNumber = oldHidStr != null && oldHidStr.matches("\\d+");
        if (!oldHidStrIsNumber)
            return;

        String tabModeStr = request.getParameter("tabMode");
        if (tabModeStr == null)
            tabModeStr = "labels";
        // Stored in the session under PL_INITIAL_TAB_MODE, defaulting to "labels" when the form
        // sends none.
        request.getSession().setAttribute("PL_INITIAL_TAB_MODE", tabModeStr);

        boolean mappingTainted = false;

        // Go through all parameters; assume-shared changes are collected and written in one batch afterwards.
        Enumeration e = request.getParameterNames();
        Collection<AssumeSharedUpdate> assumeSharedUpdates = new ArrayList<AssumeSharedUpdate>();
        while (e.hasMoreElements()) {
            String enc = (String) e.nextElement();

            // Name format is hiddenassumeShared_<hid>_<port>_<style>_<old>, with the new value as
            // the parameter value; "hiddenassumeShared_12_3_Input_0" sent as "1" gives hid 12,
            // port 3, style 1, old 0, new 1, so an update is queued.
            if (enc.startsWith("hiddenassumeShared_")) {
                String[] lst = enc.split("_");
                int hid = Integer.parseInt(lst[1]);
                int port = Integer.parseInt(lst[2]);
                // Any style word other than "Input", in any letter case, maps to 2.
                int style = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                int oldAssumeShared = Integer.parseInt(lst[4]);
                int assumeShared = Integer.parseInt(request.getParameter(enc));

                if (logger.isDebugEnabled()) {
                    logger.debug("Assume Shared Data = " + request.getParameter(enc) + " hid " + hid + " port "
                            + port + " style " + style + " oldAssumeShared " + oldAssumeShared + " newAssumeShared "
                            + assumeShared);
                }

                if (assumeShared != oldAssumeShared) {
                    assumeSharedUpdates.add(new AssumeSharedUpdate(assumeShared, hid, port, style));
                }
            }
            else if (enc.startsWith("hiddenphantomPower_")) {
                String[] lst = enc.split("_");
                int hid = Integer.parseInt(lst[1]);
                int port = Integer.parseInt(lst[2]);
                int style = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                int oldPhantomPower = Integer.parseInt(lst[4]);
                int phantomePower = Integer.parseInt(request.getParameter(enc));


                if (phantomePower != oldPhantomPower) {
                    delegate.updatePhantomPower(hid, port, style, phantomePower);
                }
            }
            else if (enc.startsWith("hiddenSRC_")) {
                String[] lst = enc.split("_");
                int hid = Integer.parseInt(lst[1]);
                int port = Integer.parseInt(lst[2]);
                int style = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                int oldSRC = Integer.parseInt(lst[4]);
                int src = Integer.parseInt(request.getParameter(enc));

                if (src != oldSRC) {
                    delegate.updateSRC(hid, port, style, src);
                }
            }
            else if (enc.startsWith("gain")) {
                String[] lst = enc.split("_");
                int hid = Integer.parseInt(lst[1]);
                int port = Integer.parseInt(lst[2]);
                int style = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                // The decimal value is scaled by ten and truncated toward zero: "3.45" becomes 34
                // and "-3.45" becomes -34.
                int gain = (int) (Double.valueOf(request.getParameter(enc)) * 10);

                delegate.updateGain(hid, port, style, gain);
            }
            else if (enc.startsWith("ul_")
                    || enc.startsWith("ud_")
                    || enc.startsWith("sm_")
                    || enc.startsWith("sl_")
                    || enc.startsWith("sx_")
            )
            {
                String[] lst = enc.split("_");
                if (lst.length == 4) {
                    try {
                        if (enc.startsWith("ul_")) {
                            // Label and description are trimmed, and hid, port and style are
                            // passed to the delegate as the raw strings from the name.
                            delegate.setPortUserName(lst[1], lst[2], lst[3], request.getParameter(enc).trim());
                        }
                        else if (enc.startsWith("ud_")) {
                            delegate.setPortUserDescription(lst[1], lst[2], lst[3], request.getParameter(enc).trim());
                        }
                        else {
                            String res = request.getParameter(enc);
                            // An empty sm_, sl_ or sx_ value deletes the whole SWP entry for that
                            // port, whichever of the three fields was cleared.
                            if (res == null || res.length() == 0 || res.isEmpty()) {
                                delegate.deleteSwpEntry(lst[1], lst[2], lst[3]);
                                mappingTainted = true;
                            }
                            else {
                                if (enc.startsWith("sm_")) {
                                    delegate.setSwpMatrix(lst[1], lst[2], lst[3], res);
                                    mappingTainted = true;
                                }
                                else if (enc.startsWith("sl_")) {
                                    delegate.setSwpLevel(lst[1], lst[2], lst[3], res);
                                    mappingTainted = true;
                                }
                                else if (enc.startsWith("sx_")) {
                                    delegate.setSwpId(lst[1], lst[2], lst[3], res);
                                    mappingTainted = true;
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        logger.error(ex);
                        request.setAttribute("ERROR", new SoftError("Apply changes", ex.getMessage()));
                    }
                }

            }
            else {
                // Any unknown parameter, cmd included, only produces a warning.
                logger.warn(enc + " is not a properly encoded field ID");
            }
        }

        // All assume-shared changes go to the delegate in one call, made even when the collection
        // is empty.
        delegate.batchUpdateAssumeShared(assumeSharedUpdates);

        // The box label is checked against the resource for the new hid but written by box name,
        // and only when it differs.
        HydraResourceEntry entry = delegate.getById(Integer.parseInt(hidStr));
        if (entry != null && !entry.getUserName().equals(userBoxLabel)) {
            delegate.setUserName(boxNameStr, userBoxLabel);
        }

        // The org fields are compared against the resource for the old hid; h is written back with
        // a single put, and only if any of them changed.
        HydraResourceEntry h = delegate.getResource(oldHidStr);
        boolean tainted = false;
        if (!h.getOrgName().equals(orgName)) {
            tainted = true;
            h.setOrgName(orgName);
        }

        // orgMajor and orgMinor must be integer strings, or NumberFormatException escapes after
        // the earlier writes have already been made.
        if (h.getOrgNum1() != Integer.parseInt(orgMajor)) {
            tainted = true;
            h.setOrgNum1(Integer.parseInt(orgMajor));
        }

        if (h.getOrgNum2() != Integer.parseInt(orgMinor)) {
            tainted = true;
            h.setOrgNum2(Integer.parseInt(orgMinor));
        }

        if (tainted) {
            delegate.put(h);
        }

        // Notify ONCE after all values have changed
        delegate.notifyPortLabelUpdate();
        // The SWP08 side is told about mapping changes only when at least one SWP field was
        // written or deleted.
        if (mappingTainted) {
            swp08Delegate.notifyUpdate();
        }
    }

    /**
     * Supplies one box's detail bean for the XML info view.
     */
    String doGetInfoXml(HttpServletRequest request) {
        String boxNameStr = request.getParameter("boxName");
        request.setAttribute("BoxBean", delegate.getBoxBean(boxNameStr));
        return "hydraBoxInfoXml";
    }

    private String getBoxUpdates(HttpServletRequest request) {
        // The call fetches or creates the session resolver; the XML view reads its pending updates
        // from the session.
        getBoxUpdateUpdateResolver(request);
        return "xml/boxUpdateXml";
    }

    /**
     * Returns the session's box update resolver, creating and storing it on first use.
     */
    private synchronized BoxUpdateUpdateResolver getBoxUpdateUpdateResolver(HttpServletRequest request) {
        HttpSession s = request.getSession();
        BoxUpdateUpdateResolver p = (BoxUpdateUpdateResolver) s.getAttribute("BOX_UPDATE_RESOLVER");
        if (p == null) {
            p = new BoxUpdateUpdateResolver();
            p.setDelegate(this.delegate);
            s.setAttribute("BOX_UPDATE_RESOLVER", p);
        }
        return p;
    }

    /**
     * Unlike doApplyChanges, these names have no "hidden" prefix and no old value, so each
     * recognised field is written immediately and turned into an event for the session's box
     * resolver.
     */
    private String handleAudioControls(HttpServletRequest request) {
        Enumeration e = request.getParameterNames();
        Collection<AssumeSharedUpdate> assumeSharedUpdates = new ArrayList<AssumeSharedUpdate>();
        BoxUpdateUpdateResolver b = getBoxUpdateUpdateResolver(request);
        while (e.hasMoreElements()) {
            String enc = (String) e.nextElement();

            //these get populated below if appropriate - used below for update processing.
            InputControlsMicLineUpdateEvent micEvent = null;
            InputControlAESUpdateEvent aesUpdateEventL = null;
            InputControlAESUpdateEvent aesUpdateEventR = null;
            InputSharedUpdateEvent sharedUpdateEvent = null;
            // -1 marks a parameter that matched none of the prefixes, so the notification block
            // below is skipped for it.
            int hidForNotify = -1;
            int portForNotify = -1;
            int portPairForNotify = -1;
            int styleForNotify = -1;

            if (enc.startsWith("assumeShared_")) {
                String[] lst = enc.split("_");
                hidForNotify = Integer.parseInt(lst[1]);
                portForNotify = Integer.parseInt(lst[2]);
                styleForNotify = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                int assumeShared = Integer.parseInt(request.getParameter(enc));

                if (logger.isDebugEnabled()) {
                    logger.debug("Assume Shared Data = " + request.getParameter(enc) + " hid " + hidForNotify +
                            " port " + portForNotify + " style " + styleForNotify + "  newAssumeShared " + assumeShared);
                }


                delegate.updateAssumeShared(assumeShared, hidForNotify, portForNotify, styleForNotify);

                // The shared event is true only for the value 1.
                sharedUpdateEvent = new InputSharedUpdateEvent(hidForNotify, portForNotify);
                sharedUpdateEvent.setShared(assumeShared == 1);
            }
            else if (enc.startsWith("phantomPower_")) {
                String[] lst = enc.split("_");
                hidForNotify = Integer.parseInt(lst[1]);
                portForNotify = Integer.parseInt(lst[2]);
                styleForNotify = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                int phantomePower = Integer.parseInt(request.getParameter(enc));


                delegate.updatePhantomPower(hidForNotify, portForNotify, styleForNotify, phantomePower);

                micEvent = new InputControlsMicLineUpdateEvent(hidForNotify, portForNotify);
                micEvent.setPhantomPower(phantomePower == 1);

            }
            else if (enc.startsWith("SRC_")) {
                String[] lst = enc.split("_");
                hidForNotify = Integer.parseInt(lst[1]);
                portForNotify = Integer.parseInt(lst[2]);
                styleForNotify = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                // Ports are paired as even/odd neighbours: port 4 pairs with 5 and port 5 with 4,
                // so SRC is always set on both ports of a pair.
                portPairForNotify =  portForNotify % 2==0 ?  portForNotify +1 : portForNotify -1;
                int src = Integer.parseInt(request.getParameter(enc));

                delegate.updateSRC(hidForNotify, portForNotify, styleForNotify, src);
                delegate.updateSRC(hidForNotify, portPairForNotify, styleForNotify, src);

                // An SRC value of 1 means on for both the left and right AES events.
                aesUpdateEventL = new InputControlAESUpdateEvent(hidForNotify, portForNotify, src == 1);
                aesUpdateEventR = new InputControlAESUpdateEvent(hidForNotify, portPairForNotify, src == 1);
            }
            else if (enc.startsWith("gain")) {
                String[] lst = enc.split("_");
                hidForNotify = Integer.parseInt(lst[1]);
                portForNotify = Integer.parseInt(lst[2]);
                styleForNotify = "Input".equalsIgnoreCase(lst[3]) ? 1 : 2;
                // Same scaling as in doApplyChanges: the decimal value times ten, truncated.
                int gain = (int) (Double.valueOf(request.getParameter(enc)) * 10);

                delegate.updateGain(hidForNotify, portForNotify, styleForNotify, gain);

                micEvent = new InputControlsMicLineUpdateEvent(hidForNotify, portForNotify);
                micEvent.setGain(gain);
            }
            else {
                logger.warn(enc + " is not a properly encoded field ID");
            }

            // The patching resolver, if the session has one, gets the updated audio input entry so
            // it can recheck patch resolution.
            if (hidForNotify != -1) {
                HydraResourcePortsEntry port =
                        delegate.getResourceManager().getPortInfo(hidForNotify, (short) portForNotify,
                                (short) styleForNotify);

                if (port != null) {
                    HydraPortsAudioInputEntry hydraPortsAudioInputEntry =
                            delegate.getResourceManager().getHydraPortsAudioInputEntryById(port.getId());

                    //Notify Patching to check for patch resolution if it exists.
                    PatchUpdateResolver p = (PatchUpdateResolver) request.getSession().getAttribute(
                            "PATCH_UPDATE_RESOLVER");
                    if (p != null) {
                        p.inputAudioControlsUpdate(hydraPortsAudioInputEntry);
                    }
                }

                if (micEvent != null) {
                    // Events go to the box resolver that was fetched or created once before the
                    // loop.
                    b.inputControlsMicLineUpdateEvent(micEvent);
                }
                if (aesUpdateEventL != null) {
                    b.inputControlAESUpdateEvent(aesUpdateEventL);
                }
                // The paired port's audio input entry is also sent to patching, but the right-side
                // AES event is queued even when the paired port is not found.
                if (aesUpdateEventR != null) {
                    HydraResourcePortsEntry pairedport =
                            delegate.getResourceManager().getPortInfo(hidForNotify, (short) portPairForNotify,
                                    (short) styleForNotify);
                    if (pairedport != null) {
                        HydraPortsAudioInputEntry hydraPortsAudioInputEntry =
                                delegate.getResourceManager().getHydraPortsAudioInputEntryById(pairedport.getId());

                        //Notify Patching to check for patch resolution if it exists.
                        PatchUpdateResolver p = (PatchUpdateResolver) request.getSession().getAttribute(
                                "PATCH_UPDATE_RESOLVER");
                        if (p != null) {
                            p.inputAudioControlsUpdate(hydraPortsAudioInputEntry);
                        }
                    }
                    b.inputControlAESUpdateEvent(aesUpdateEventR);
                }
                if (sharedUpdateEvent != null) {
                    b.inputSharedUpdateEvent(sharedUpdateEvent);
                }
            }
        }

        // Notify ONCE after all values have changed
        delegate.getResourceManager().notifyPortLabelUpdate();

        // The response view for both the box and patch audio updates.
        return "xml/getPatchAudioUpdates";
    }

    public PortLabelController() {
    }

    public void setDelegate(PortLabelDelegate delegate) {
        this.delegate = delegate;
    }

    public Swp08Delegate getSwp08Delegate() {
        return swp08Delegate;
    }

    public void setSwp08Delegate(Swp08Delegate swp08Delegate) {
        this.swp08Delegate = swp08Delegate;
    }
}
