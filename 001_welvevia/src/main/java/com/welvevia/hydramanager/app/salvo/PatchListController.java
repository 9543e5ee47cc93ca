/*
 * Handles the patching-list requests: handleRequest passes the request to a dispatcher that runs
 * the handler named by cmd, and the view name that handler returns becomes the page to render.
 * Handlers read ids from request parameters, work through PatchListDelegate, and pass results to
 * the view as request attributes rather than as model entries. The current patch list is keyed by
 * the HTTP session id, so each session edits its own list, while saved salvo lists are addressed
 * by numeric id. The delegate must be set through setPatchListDelegate before any request arrives.
 */
package com.welvevia.hydramanager.app.salvo;

import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.PatchingListEntry;
import com.welvevia.hydramanager.domain.User;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class PatchListController implements Controller {

   /**
    * Injected by setter; every handler dereferences it, so it is null and unusable until
    * setPatchListDelegate has run.
    */
   private PatchListDelegate patchListDelegate;

   static final Logger LOGGER = Logger.getLogger(PatchListController.class);

   /* (non-Javadoc)
    * @see org.springframework.web.servlet.mvc.Controller#handleRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
    */
   public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
      IOException {
      // The ModelAndView carries only a view name; the data for the view is already on the
      // request.
      String nextPage = doIt(request, response);
      ModelAndView modelAndView = new ModelAndView(nextPage);

      return modelAndView;

   }

   /**
    * cmd is matched ignoring case. A missing or unknown cmd becomes "" as the view name.
    */
   private String doIt(HttpServletRequest request, HttpServletResponse response) {

      String cmd = request.getParameter("cmd");

      if (cmd == null) {
         cmd = "";
      }
      // Each branch replaces cmd with the view name its handler returns.
      if ("AddtoPatchList".equalsIgnoreCase(cmd)) {

         cmd = addTopatchList(request);
      } else if ("removeFromPatchList".equalsIgnoreCase(cmd)) {
         cmd = removeFromPatchList(request);

      } else if ("getPatchList".equalsIgnoreCase(cmd)) {
         cmd = getPatchList(request);
      } else if ("exectutePatchList".equalsIgnoreCase(cmd)) {
         cmd = executePatchList(request);
      } else if ("ShowSavePatchList".equalsIgnoreCase(cmd)) {

         cmd = getAllSavedSalvoList(request);

      } else if ("SaveSalvoPatchList".equalsIgnoreCase(cmd)) {

         cmd = createSavedSalvoList(request);
      } else if ("deleteSalvoList".equalsIgnoreCase(cmd)) {
         cmd = deleteSavedSalvoList(request);
      } else if ("addSalvoListtoCurrent".equalsIgnoreCase(cmd)) {
         cmd = addGetSavedSalvoListToCurrent(request);
      } else if ("GetHiddenSalvoPatchList".equalsIgnoreCase(cmd)) {
         cmd = getHiddenSavedSalvoPatchList(request);
      } else {
         cmd = "";
      }

      return cmd;
   }

   private String addTopatchList(HttpServletRequest request) {

      // When present, MasterSource overrides the id in every s_ parameter name, so all listed
      // destinations are patched from that one source.
      String masterSource = request.getParameter("MasterSource");

      Enumeration e = request.getParameterNames();

      List<SalvoPatchesBean> patches = new ArrayList<SalvoPatchesBean>();
      while (e.hasMoreElements()) {
         String x = e.nextElement().toString();

         // Names like s_12 carry the source id after the prefix, and a value such as 5:7 lists
         // destinations, giving pairs (12,5) and (12,7), or (3,5) and (3,7) when MasterSource is
         // 3.
         if (x.startsWith("s_")) {
            int srcId;
            if (masterSource == null) {
               // Integer.parseInt throws NumberFormatException for a suffix that is not a number,
               // and nothing here catches it.
               srcId = Integer.parseInt(x.substring(2));
            } else {
               srcId = Integer.parseInt(masterSource);
            }

            // getParameter returns only the first value when the name is sent more than once.
            String dstString = request.getParameter(x);
            String dstList[] = dstString.split(":");

            PatchEntry patchEntry = new PatchEntry();
            patchEntry.setSrcPort(srcId);

            for (int i = 0; i < dstList.length; i++) {
               int destId = Integer.parseInt(dstList[i]);
               SalvoPatchesBean entry = new SalvoPatchesBean(srcId, destId);
               patches.add(entry);
            }
         }
      }

      String sessionId = request.getSession().getId();

      patchListDelegate.addTopatchList(sessionId, patches);

      // The response carries an empty list here; the stored entries are read by getPatchList.
      request.setAttribute("PatchingListResponse", new ArrayList<PatchingListEntry>());

      return "xml/salvo/PatchingListResponse";
   }

   private String removeFromPatchList(HttpServletRequest request) {

      Enumeration e = request.getParameterNames();

      List<SalvoPatchesBean> patches = new ArrayList<SalvoPatchesBean>();
      while (e.hasMoreElements()) {
         String x = e.nextElement().toString();

         if (x.startsWith("s_")) {
            // Unlike the add command, destinations arrive as repeated values of one s_ parameter,
            // such as s_12=5&s_12=7, and MasterSource is not consulted.
            int srcId = Integer.parseInt(x.substring(2));

            String dstList[] = request.getParameterValues(x);

            for (int i = 0; i < dstList.length; i++) {
               int destId = Integer.parseInt(dstList[i]);
               SalvoPatchesBean entry = new SalvoPatchesBean(srcId, destId);
               patches.add(entry);
            }
         }
      }

      String sessionId = request.getSession().getId();

      patchListDelegate.removeFrompatchList(sessionId, patches);

      // Reuses getPatchList so the reply shows the list as it stands after the removal.
      return getPatchList(request);
   }

   private String getPatchList(HttpServletRequest request) {
      String sessionId = request.getSession().getId();

      List<SalvoPatchesBean> patches = patchListDelegate.getPatchEntries(sessionId);

      request.setAttribute("PatchingListResponse", createSortedPatchingListEntry(patches));

      return "xml/salvo/PatchingListResponse";
   }

   private String executePatchList(HttpServletRequest request) {

      String sessionId = request.getSession().getId();

      // Runs the session's stored list; the ConflictResponse it returns is put on the request for
      // the view.
      ConflictResponse outputConflicts = patchListDelegate.patch(sessionId);

      // The guard skips building the log string unless trace logging is on.
      if (LOGGER.isTraceEnabled()) {
         LOGGER.trace("getOutputConflicts " + outputConflicts);
      }
      request.setAttribute("outputConflicts", outputConflicts);

      return "xml/getOutputConflicts";
   }

   private String getAllSavedSalvoList(HttpServletRequest request) {

      List<SalvoPatchListBean> salvos = patchListDelegate.getAllSalvoPatchListBean();
      request.setAttribute("PatchingListSalvos", salvos);

      return "xml/salvo/SavedSalvoListResponse";

   }

   private String createSavedSalvoList(HttpServletRequest request) {

      // this has to get the session ID so we can save the current list to the
      // list of salvos
      Integer rowID = Integer.valueOf(request.getParameter("rowID"));
      String name = request.getParameter("ssName");
      String description = request.getParameter("ssDesc");
      SalvoPatchListBean patchBean = new SalvoPatchListBean();

      // modifiedBy is filled only when a User is stored in the session under user; otherwise the
      // bean keeps whatever default it has.
      User user = (User) request.getSession().getAttribute("user");
      if (user != null) {
         patchBean.setModifiedBy(user.getUserName());
      }

      patchBean.setName(name);
      patchBean.setDescription(description);
      patchBean.setSalvoId(rowID);

      // get session ID to get current patch list

      String sessionId = request.getSession().getId();
      List<SalvoPatchesBean> patches = patchListDelegate.getPatchEntries(sessionId);

      // Every entry of the current session list is copied into the salvo in list order.
      for (Iterator iterator = patches.iterator(); iterator.hasNext();) {
         SalvoPatchesBean patchingListEntry = (SalvoPatchesBean) iterator.next();
         patchBean.addSalvoPatch(patchingListEntry);
      }

      patchListDelegate.saveSalvoPatchList(patchBean);

      // An empty list is returned to the view; the saved salvos are listed by the
      // ShowSavePatchList command.
      request.setAttribute("PatchingListSalvos", new ArrayList());
      return "xml/salvo/SavedSalvoListResponse";
   }

   private String deleteSavedSalvoList(HttpServletRequest request) {

      List<SalvoPatchListBean> spbList = new ArrayList<SalvoPatchListBean>();
      Integer rowID;
      // At least one salvoID value is required: getParameterValues returns null when none is sent,
      // and the loop reads its length.
      String[] salviAsStringID = request.getParameterValues("salvoID");
      for (int i = 0; i < salviAsStringID.length; i++) {
         rowID = Integer.valueOf(salviAsStringID[i]);

         // Only the id is set on each bean, which is all the delete call is given.
         SalvoPatchListBean salvoBean = new SalvoPatchListBean();
         salvoBean.setSalvoId(rowID);
         spbList.add(salvoBean);
      }
      patchListDelegate.deleteSalvoPatchLists(spbList);

      request.setAttribute("PatchingListSalvos", new ArrayList());
      return "xml/salvo/SavedSalvoListResponse";
   }

   private String addGetSavedSalvoListToCurrent(HttpServletRequest request) {
      String[] salviAsStringID = request.getParameterValues("salvoID");

      int[] salvoId = new int[salviAsStringID.length];

      for (int i = 0; i < salviAsStringID.length; i++) {
         Integer rowID = Integer.valueOf(salviAsStringID[i]);

         salvoId[i] = rowID.intValue();
      }

      List<SalvoPatchesBean> patches = new ArrayList<SalvoPatchesBean>();

      // Fetches the patches of every chosen salvo in one call; each is then copied into a new bean
      // before being added.
      List<SalvoPatchesBean> salvos = patchListDelegate.getSalvoPatches(salvoId);

      for (Iterator iterator = salvos.iterator(); iterator.hasNext();) {
         SalvoPatchesBean salvoPatchesBean = (SalvoPatchesBean) iterator.next();

         int srcId = salvoPatchesBean.getSourceID();
         int destId = salvoPatchesBean.getDestinationID();

         PatchEntry patchEntry = new PatchEntry();
         patchEntry.setSrcPort(srcId);

         SalvoPatchesBean entry = new SalvoPatchesBean(srcId, destId);
         patches.add(entry);

      }

      // need to find out what was there before and return that and add the
      // patches to them

      String sessionId = request.getSession().getId();

      // Copied before the add so this snapshot holds the list as it was, whatever addTopatchList
      // does to the delegate's own list.
      List<SalvoPatchesBean> patchesbedoreNewOnes = new ArrayList<SalvoPatchesBean>(patchListDelegate
         .getPatchEntries(sessionId));

      // The entries the delegate returns from the add go to the view separately from the earlier
      // ones, under PatchingListResponseNewlyAdded.
      List<SalvoPatchesBean> newlyAdddOnes = patchListDelegate.addTopatchList(sessionId, patches);

      request.setAttribute("PatchingListResponse", createSortedPatchingListEntry(patchesbedoreNewOnes));
      request.setAttribute("PatchingListResponseNewlyAdded", createSortedPatchingListEntry(newlyAdddOnes));

      return "xml/salvo/PatchingListResponse";
   }

   private String getHiddenSavedSalvoPatchList(HttpServletRequest request) {

      Integer salvoId;
      List<PatchingListEntry> patches;

      // Reads a single salvoId, spelled with a lower-case d, unlike the salvoID values read by the
      // delete and add commands; Integer.valueOf throws NumberFormatException when it is missing
      // or not a number.
      salvoId = Integer.valueOf(request.getParameter("salvoId"));

      List<SalvoPatchesBean> salvos = patchListDelegate.getSalvoPatches(salvoId);

      patches = createSortedPatchingListEntry(salvos);
      request.setAttribute("PatchingListResponse", patches);
      request.setAttribute("PatchingListResponseNewlyAdded", new ArrayList<PatchingListEntry>());

      return "xml/salvo/PatchingListResponse";
   }

   /**
    * Turns each source and destination pair into a display entry holding both ports' type class,
    * type string and name, then sorts by PatchingListEntry's natural ordering. Each id must
    * resolve to a port entry, since the results are dereferenced without a check.
    */
   private List<PatchingListEntry> createSortedPatchingListEntry(List<SalvoPatchesBean> salvos) {

      List<PatchingListEntry> patches = new ArrayList<PatchingListEntry>();

      for (Iterator iterator = salvos.iterator(); iterator.hasNext();) {
         SalvoPatchesBean salvoPatchesBean = (SalvoPatchesBean) iterator.next();

         int srcId = salvoPatchesBean.getSourceID();
         int destId = salvoPatchesBean.getDestinationID();
         HydraResourcePortsEntry srcEntry = patchListDelegate.getPortEntry(srcId);
         HydraResourcePortsEntry dstEntry = patchListDelegate.getPortEntry(destId);

         PatchingListEntry entry = new PatchingListEntry(srcId, srcEntry.getTypeClass(), srcEntry.getTypeString(),
            srcEntry.getName(), destId, dstEntry.getTypeClass(), dstEntry.getTypeString(), dstEntry.getName());
         patches.add(entry);
      }

      Collections.sort(patches);

      return patches;

   }

   public void setPatchListDelegate(PatchListDelegate delegate) {
      patchListDelegate = delegate;
   }

}
