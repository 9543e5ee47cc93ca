/*
 * Keeps a shared in-memory view of which ports are patched to which, and sends patch, unpatch,
 * lock and conflict-resolution commands to the console. Outgoing commands go through
 * consoleMsgService as blocking sends. Each reply that comes back, whether it arrives as a
 * blocking reply or through commandReceived, updates the static patchResponseMap. Every
 * PatchResponseData is stored under both its source key and its destination key, so
 * getDestinations, getSource and the helper views can read connections from either end. After each
 * map change, refreshed PatchEntry views are sent to the static listener list. A read/write lock
 * guards the map, and ports are resolved through hydraResourcePortsTableDao, so init and the
 * setters must run before any command or reply is handled.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.DestPortInfo;
import com.welvevia.hydramanager.comms.adv.OutputConflictData;
import com.welvevia.hydramanager.comms.adv.PatchCommandData;
import com.welvevia.hydramanager.comms.adv.PatchData;
import com.welvevia.hydramanager.comms.adv.PatchResponseData;
import com.welvevia.hydramanager.comms.adv.PortInfoData;
import com.welvevia.hydramanager.comms.adv.RemotePortID;
import com.welvevia.hydramanager.comms.adv.UnPatchData;
import com.welvevia.hydramanager.comms.klv.KlvCommand;
import com.welvevia.hydramanager.comms.klv.KlvHydraTableUpdate;
import com.welvevia.hydramanager.comms.klv.KlvInputControlsCmd;
import com.welvevia.hydramanager.comms.klv.KlvPatchReply;
import com.welvevia.hydramanager.comms.klv.KlvPortInfoReply;
import com.welvevia.hydramanager.dao.HydraResourcePortsTableDao;
import com.welvevia.hydramanager.dao.HydraResourceTableDao;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.ErrorPatchEntry;
import com.welvevia.hydramanager.domain.HydraPortsAudioInputEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.InfoData;
import com.welvevia.hydramanager.domain.MsgListener;
import com.welvevia.hydramanager.domain.OutputConflictDisplayData;
import com.welvevia.hydramanager.domain.PatchEntry;
import com.welvevia.hydramanager.domain.PatchResponseStatus;
import com.welvevia.hydramanager.domain.PatchUpdateListener;
import com.welvevia.hydramanager.domain.RemotePortSourceDestinationHolder;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.service.ConsoleMsgService;
import com.welvevia.hydramanager.service.IdProvider;
import com.welvevia.hydramanager.service.OutputConflictsDelegate;
import com.welvevia.hydramanager.service.PatchManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Acts both as the PatchManager for callers and as a MsgListener, so unsolicited console replies
 * update the same state that blocking calls read.
 */
public class ADVPatchManagerImpl implements PatchManager, MsgListener
{

  /**
   * Static, so every instance registers listeners into one shared list and notifies all of them;
   * it is a plain ArrayList with no locking.
   */
  private static List<PatchUpdateListener> patchUpdateListeners = new ArrayList<PatchUpdateListener>();


  /**
   * Largest number of patch commands put in one blocking send by sendPatch; longer lists are split
   * into packets of this size.
   */
  private static final int PATCH_PACKET_SIZE = 64;

  private static final Logger LOGGER = Logger
      .getLogger(ADVPatchManagerImpl.class);

  HydraResourceTableDao hydraResourceTableDao;

  HydraResourcePortsTableDao hydraResourcePortsTableDao;


  ConsoleMsgService consoleMsgService;

  /**
   * Guards patchResponseMap; readers (the getSource family) take the read lock and
   * addToResponseMap/removeFromResponseMap take the write lock, each for a single key update only.
   */
  private final ReadWriteLock patchResponseMapLock = new ReentrantReadWriteLock();

  /**
   * Maps a (hardware id, port index, IOStyle) key to the patch responses touching that port; each
   * response is stored under both its source key and its destination key, and a key is dropped
   * once its list becomes empty.
   */
  static Map<PatchResponseKey, List<PatchResponseData>> patchResponseMap = new HashMap<PatchResponseKey, List<PatchResponseData>>();

  /**
   * Tree folders whose leaf children are listed by getSourcePatchEntrys and
   * getDestinationPatchEntrys; they must be set before those methods are called.
   */
  private TreeNode sourceFolderNode;

  private TreeNode destinationfolderNode;

  /**
   * Turns the conflict data from patch replies into display rows in processOutputConflictReplys.
   */
  protected OutputConflictsDelegate outputConflictsDelegate;

  /**
   * Supplies the id attached to each PatchSendCmdBehaviour sent by sendPatch and unPatch.
   */
  private IdProvider idProvider;

  /**
   * Registers this object with the console message service so commandReceived starts getting
   * replies; consoleMsgService must be injected first.
   */
  @Override
  public void init()
  {
    consoleMsgService.setListening(true);
    consoleMsgService.addMsgListener(this);
  }

  /**
   * Always returns exactly one entry, the source-side view of the given port built by
   * getDestinationForsource.
   */
  @Override
  public Collection<PatchEntry> getDestinations(int srcPortId)
  {
    Collection<PatchEntry> destinations = new ArrayList<PatchEntry>();
    destinations.add(getDestinationForsource(getHydraResourcePortsTableDao().getPort(srcPortId)));
    return destinations;
  }

  /**
   * Builds the source-side view of a port: the PatchEntry names the source and lists, as
   * DestPortInfo, every destination recorded under the source's key. Responses whose destination
   * no longer resolves in the DAO are skipped, so the list can be shorter than the map entry.
   */
  private PatchEntry getDestinationForsource(HydraResourcePortsEntry srcEntry)
  {
    patchResponseMapLock.readLock().lock();
    try
    {
      PatchEntry sources = new PatchEntry();
      sources.setHydraResourcePortsEntry(srcEntry);
      sources.setSourceLabel(srcEntry.getName());
      sources.setSrcPort(srcEntry.getId());

      // The style id is used as an IOStyle ordinal, so it must lie within IOStyle.values() or the
      // lookup throws.
      PatchResponseKey key = new PatchResponseKey(srcEntry.getHid(),
                                                  srcEntry.getPortId(),
                                                  IOStyle.values()[srcEntry.getStyleId()]);

      // An unknown key is treated as an empty list, so an unpatched source gets an entry with no
      // destinations.
      List<PatchResponseData> patchResponseList = patchResponseMap.get(key);
      if (patchResponseList == null)
      {
        patchResponseList = new ArrayList<PatchResponseData>();
      }

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("getDestinations for source " + srcEntry.getId() + " , has return --> " + patchResponseList);
      }

      List<DestPortInfo> destPorts = new ArrayList<DestPortInfo>();
      for (PatchResponseData patchResponseData : patchResponseList)
      {
        HydraResourcePortsEntry destEntry = getHydraResourcePortsTableDao().getByHidPortStyle((int)
                                                                                                  patchResponseData
                                                                                                      .getDest()
                                                                                                      .getHardwareId(),
                                                                                              patchResponseData
                                                                                                  .getDest()
                                                                                                  .getPortIndex(),
                                                                                              patchResponseData
                                                                                                  .getDest()
                                                                                                  .getPortStyle());

        // Each stored response is looked up by its destination's hardware id, port index and
        // style.
        if (destEntry != null) {
          DestPortInfo destPortInfo = new DestPortInfo();
          destPortInfo.setPortId(destEntry.getId());
          destPortInfo.setPatchResponseStatus(patchResponseData.getPatchResponseStatus());

          String name = destEntry != null ? destEntry.getName() : "";

          // Re-reads the destination by database id and copies the user name and disabled flag
          // onto that object, which is the one attached to the DestPortInfo.
          HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao.getPort(destEntry.getId());
          destHydraResourcePortsEntry.setUserName(name);
          destHydraResourcePortsEntry.setDisabled(destEntry.isDisabled());

          destPortInfo.setHydraResourcePortsEntry(destHydraResourcePortsEntry);
          destPortInfo.setLabel(name);
          destPorts.add(destPortInfo);
        }
      }
      sources.setDstPorts(destPorts);

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("getDestinations for source " + srcEntry.getId() + " , has sources --> " + sources);
      }

      return sources;
    }
    finally
    {
      patchResponseMapLock.readLock().unlock();
    }
  }

  /**
   * Builds the destination-side view of a port for listeners. The fields srcPort and the entry
   * describe the destination itself, and the DestPortInfo list holds the sources recorded under
   * its key. Labels start empty; when several responses exist, the labels of the last one in the
   * list win.
   */
  private PatchEntry getDestinationASSource(int dstPortId)
  {
    patchResponseMapLock.readLock().lock();
    try
    {
      PatchEntry sources = new PatchEntry();

      HydraResourcePortsEntry entry = getHydraResourcePortsTableDao().getPort(dstPortId);
      sources.setHydraResourcePortsEntry(entry);
      sources.setSrcPort(entry.getId());
      sources.setDstConnectedSource("");
      sources.setSrcConnectedSource("");
      sources.setSourceLabel("");


      PatchResponseKey key = new PatchResponseKey(entry.getHid(), entry.getPortId(),
                                                  IOStyle.values()[entry.getStyleId()]);

      List<PatchResponseData> patchResponseList = patchResponseMap.get(key);
      if (patchResponseList == null)
      {
        patchResponseList = new ArrayList<PatchResponseData>();
      }

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("getSource for destination key  " + key + " with destid " + dstPortId +
                         " , has return --> " + patchResponseList);
      }

      List<DestPortInfo> srcPortsActingAsDstPorts = new ArrayList<DestPortInfo>();
      // Connected-source labels and source label are overwritten on each pass, so after the loop
      // they come from the last response.
      for (PatchResponseData patchResponseData : patchResponseList)
      {
        sources.setDstConnectedSource(patchResponseData.getDstBlueLinkLabel());
        sources.setSrcConnectedSource(patchResponseData.getSrcBlueLinkLabel());
        sources.setSourceLabel(patchResponseData.getLabel());

        HydraResourcePortsEntry sourceEntry = getHydraResourcePortsTableDao().getByHidPortStyle((int) patchResponseData.getSource().getHardwareId(),
                                                                                                patchResponseData.getSource().getPortIndex(),
                                                                                                patchResponseData.getSource().getPortStyle());

        if (sourceEntry == null)
        {
          LOGGER.error("source should not be null now for desk output hids " + patchResponseData.getSource().getHardwareId(), new Exception());
          continue;
        }

        // For a desk-output source, the reply's label becomes the port entry's default name and
        // description, since the label comes from the response and not from the table.
        if (patchResponseData.getSource().getPortStyle() == IOStyle.DESK_OUTPUT.ordinal())
        {
          sourceEntry.setDefaultName(patchResponseData.getLabel());
          sourceEntry.setDefaultDescription(patchResponseData.getLabel());
        }


        DestPortInfo srctPortInfo = new DestPortInfo();
        srctPortInfo.setPortId(sourceEntry.getId());
        srctPortInfo.setPatchResponseStatus(patchResponseData.getPatchResponseStatus());
        srctPortInfo.setHydraResourcePortsEntry(sourceEntry);
        srctPortInfo.setLabel(patchResponseData.getLabel());
        srcPortsActingAsDstPorts.add(srctPortInfo);
      }
      sources.setDstPorts(srcPortsActingAsDstPorts);

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("getSource setting sources" + sources);
      }

      return sources;
    }
    finally
    {
      patchResponseMapLock.readLock().unlock();
    }
  }

  /**
   * Returns the source currently patched into a destination. With nothing recorded, the entry
   * keeps empty labels, PATCHNOTVALID status and no port entry, and it is never null. When several
   * responses are stored, the port entry, status and labels of the last one whose source resolves
   * are kept.
   */
  @Override
  public PatchEntry getSource(int dstPortId)
  {
    patchResponseMapLock.readLock().lock();
    try
    {
      PatchEntry patchedSource = new PatchEntry();
      patchedSource.setDstConnectedSource("");
      patchedSource.setSrcConnectedSource("");
      patchedSource.setSourceLabel("");
      // Default status so callers can tell that no patch is recorded for this destination.
      patchedSource.setPatchResponseStatus(PatchResponseStatus.PATCHNOTVALID);

      HydraResourcePortsEntry dstEntry = getHydraResourcePortsTableDao().getPort(dstPortId);

      PatchResponseKey key = new PatchResponseKey(dstEntry.getHid(), dstEntry.getPortId(),
                                                  IOStyle.values()[dstEntry.getStyleId()]);

      List<PatchResponseData> patchResponseList = patchResponseMap.get(key);
      if (patchResponseList == null)
      {
        patchResponseList = new ArrayList<PatchResponseData>();
      }

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("getSource for destination " + key + "  remote port id " + dstPortId +
                         " , has return --> " + patchResponseList);
      }

      List<DestPortInfo> srcPortsActingAsDstPorts = new ArrayList<DestPortInfo>();
      for (PatchResponseData patchResponseData : patchResponseList)
      {
        patchedSource.setDstConnectedSource(patchResponseData.getDstBlueLinkLabel());
        patchedSource.setSrcConnectedSource(patchResponseData.getSrcBlueLinkLabel());
        patchedSource.setSourceLabel(patchResponseData.getLabel());
        patchedSource.setPatchResponseStatus(patchResponseData.getPatchResponseStatus());

        HydraResourcePortsEntry sourceEntry = getHydraResourcePortsTableDao().getByHidPortStyle((int) patchResponseData.getSource().getHardwareId(),
                                                                                                patchResponseData.getSource().getPortIndex(),
                                                                                                patchResponseData.getSource().getPortStyle());


        if (sourceEntry != null)
        {
          DestPortInfo srctPortInfo = new DestPortInfo();
          // Unlike getDestinationASSource, portId here is the destination's own id while the
          // attached entry is the source's.
          srctPortInfo.setPortId(dstEntry.getId());
          srctPortInfo.setPatchResponseStatus(patchResponseData.getPatchResponseStatus());
          srctPortInfo.setHydraResourcePortsEntry(sourceEntry);
          srctPortInfo.setLabel(patchResponseData.getLabel());
          srcPortsActingAsDstPorts.add(srctPortInfo);

          patchedSource.setHydraResourcePortsEntry(sourceEntry);
          patchedSource.setSrcPort(sourceEntry.getId());
        }
        else
        {
          LOGGER.error("source should not be null now for desk output " +
                           "hids (could be removed from the database so ignoring " + patchResponseData.getSource().getHardwareId());
        }
      }
      patchedSource.setDstPorts(srcPortsActingAsDstPorts);

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("getSource loaded current sources " + key + "  --> " + patchedSource);
      }

      return patchedSource;
    }
    finally
    {
      patchResponseMapLock.readLock().unlock();
    }
  }

  /**
   * Same source-side view as getDestinations, returned directly instead of wrapped in a
   * collection.
   */
  @Override
  public PatchEntry getSourceInList(int sourceId)
  {
    return getDestinationForsource(getHydraResourcePortsTableDao().getPort(sourceId));
  }

  @Override
  public void move(PatchEntry p)
  {

  }

  /**
   * Turns each PatchEntry's source and destination ports into patch-on commands and sends them in
   * packets through sendPatch. Entries whose source id is not in the table are skipped with only a
   * debug log. The returned ConflictResponse comes only from the blocking replies; the map itself
   * changes when a patch reply is processed by commandReceived.
   */
  @Override
  public ConflictResponse patch(List<PatchEntry> patches)
  {
    List<PatchCommandData> klvPatchCommands = new ArrayList<PatchCommandData>();

    for (PatchEntry p : patches)
    {
      HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao.getPort(p.getSrcPort());

      if (hydraResourcePortsEntry != null)
      {
        int sourceHid = hydraResourcePortsEntry.getHid();
        // Packs the port index in the low bits and the style id shifted left by 12; for port index
        // 5 and style 2 this gives 5 | 8192 = 8197 (0x2005).
        int sourcePortId = (hydraResourcePortsEntry.getPortId() & 0xffff) | (hydraResourcePortsEntry.getStyleId() << 12);

        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug("PATCH sourceHid " + sourceHid + " sourcePort " + sourcePortId + " " + p.getDstPorts());
        }


        for (DestPortInfo destPortInfo : p.getDstPorts())
        {
          HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao.getPort(destPortInfo.getPortId());
          int destHid = destHydraResourcePortsEntry.getHid();
          int destPortId = (destHydraResourcePortsEntry.getPortId() & 0xffff) | (destHydraResourcePortsEntry.getStyleId() << 12);

          RemotePortID sourceRemotePortID = new RemotePortID(sourceHid, sourcePortId);
          RemotePortID destRemotePortID = new RemotePortID(destHid, destPortId);

          if (LOGGER.isDebugEnabled())
          {
            LOGGER.debug("PATCH destHid " + destHid + " destPort " + destPortId);
          }
          // The third argument is true for a patch; unPatch passes false here, and
          // sendConflictResolutions passes true as the last argument instead of false.
          PatchCommandData patchCommand = new PatchCommandData(sourceRemotePortID, destRemotePortID, true, "", true, false);
          klvPatchCommands.add(patchCommand);
        }
      }
      else
      {
        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug("Tried to patch null");
        }
      }
    }
    // An empty command list still returns a ConflictResponse, with no conflicts and false.
    return sendPatch(klvPatchCommands);
  }

  /**
   * Clears whatever source is currently recorded for each given destination, so a new patch
   * replaces the old one. A null list or null entries are ignored. Destinations with no recorded
   * source are skipped, because getSource then leaves the port entry null.
   */
  private void removeExistingPatches(List<HydraResourcePortsEntry> listDestHydraResourcePortsEntry)
  {
    List<PatchResponseData> allPatchResponseData = new ArrayList<PatchResponseData>();
    if (listDestHydraResourcePortsEntry != null)
    {
      for (HydraResourcePortsEntry destHydraResourcePortsEntry : listDestHydraResourcePortsEntry)
      {
        if (destHydraResourcePortsEntry != null)
        {
          int destHid = destHydraResourcePortsEntry.getHid();
          int destPortStyleID = ((destHydraResourcePortsEntry.getPortId() & 0xffff) | (destHydraResourcePortsEntry.getStyleId()
              << 12));


          RemotePortID destRemotePortID = new RemotePortID(destHid, destPortStyleID);

          // getSource takes and releases the read lock before the write lock is taken in
          // removeFromPatchResponseMap, so the two locks are never nested here.
          PatchEntry source = getSource(destHydraResourcePortsEntry.getId());

          if (source != null && source.getHydraResourcePortsEntry() != null)
          {

            int sourceID = ((source.getHydraResourcePortsEntry().getPortId() & 0xffff) | (source.getHydraResourcePortsEntry().getStyleId()
                << 12));

            RemotePortID sourceRemotePortID = new RemotePortID(source.getHydraResourcePortsEntry().getHid(), sourceID);

            if (LOGGER.isDebugEnabled())
            {
              LOGGER.debug("PATCH removeExistingPatches " + sourceRemotePortID + ", destRemotePortID " +
                               destRemotePortID);
            }
            // Builds a response for the old source and destination pair. Its OFF_LINE status is
            // not PATCHNOTVALID, so removeFromPatchResponseMap takes the removal branch. Matching
            // against the stored entries relies on PatchResponseData equality.
            PatchResponseData patchResponseData = new PatchResponseData(sourceRemotePortID,
                                                                        destRemotePortID, 0, PatchResponseStatus.OFF_LINE,
                                                                        new ADVString(""), new ADVBoolean(false),
                                                                        new ADVString(""), new ADVString(""));
            allPatchResponseData.add(patchResponseData);
          }
        }
      }
    }
    removeFromPatchResponseMap(allPatchResponseData);
  }

  /**
   * Splits the commands into packets of PATCH_PACKET_SIZE and sends each one as a blocking command
   * with a fresh id. Output conflicts from all replies are collected, and the flag is true if any
   * reply carried patch responses.
   */
  protected ConflictResponse sendPatch(List<PatchCommandData> klvPatchCommands)
  {
    List<OutputConflictDisplayData> outputDisplayConflicts = new ArrayList<OutputConflictDisplayData>();
    boolean patchResponses = false;

    if (!klvPatchCommands.isEmpty())
    {
      List<List<PatchCommandData>> packagedPatchedList = new ArrayList<List<PatchCommandData>>();

      // For 150 commands this gives 2 full packets (0–63 and 64–127) and a remainder of 22
      // (128–149), so three sends in total.
      int multiplesOfPATCH_PACKET_SIZE = klvPatchCommands.size() / PATCH_PACKET_SIZE;
      int remainder = klvPatchCommands.size() % PATCH_PACKET_SIZE;
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("multiplesOf64 " + multiplesOfPATCH_PACKET_SIZE + " remainder " + remainder);
      }

      int start = 0;
      int end = PATCH_PACKET_SIZE;

      // Full packets are subList views of the input list, so the input must not be changed
      // structurally until the sends finish.
      for (int i = 0; i < multiplesOfPATCH_PACKET_SIZE; i++)
      {
        List<PatchCommandData> splitList = klvPatchCommands.subList(start, end);
        packagedPatchedList.add(splitList);
        start = start + PATCH_PACKET_SIZE;
        end = end + PATCH_PACKET_SIZE;
      }


      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("Packs of 64 to send = " + packagedPatchedList.size());
      }

      // Copies the last remainder commands, starting at size minus remainder; with an exact
      // multiple of 64 this list stays empty and is not sent.
      List<PatchCommandData> remainderList = new ArrayList<PatchCommandData>();
      for (int i = klvPatchCommands.size() - remainder; i < klvPatchCommands.size(); i++)
      {
        remainderList.add(klvPatchCommands.get(i));
      }
      if (!remainderList.isEmpty())
      {
        packagedPatchedList.add(remainderList);
      }

      for (List<PatchCommandData> list : packagedPatchedList)
      {
        // Each packet gets its own id, so one large patch request uses several ids.
        int patchId = idProvider.getId();
        KlvPatchReply klvPatchReply = (KlvPatchReply) consoleMsgService.sendBlockingCommand(
            new PatchSendCmdBehaviour(patchId,
                                      list));


        outputDisplayConflicts.addAll(processOutputConflictReplys(klvPatchReply));
        // Once true, the flag stays true for later packets.
        patchResponses = !klvPatchReply.getPatchResponseDataList().isEmpty() || patchResponses;
      }
    }

    return new ConflictResponse(outputDisplayConflicts, patchResponses);
  }

  /**
   * Builds one patch-off command per holder, taking the source from the holder's PatchEntry and
   * the destination from its dest index, and sends them all in a single blocking command without
   * splitting into 64-command packets. Holders whose entry has no port entry are skipped with only
   * a debug log.
   */
  @Override
  public ConflictResponse unPatch(List<UnpatchHolder> unPatchHolders)
  {
    List<OutputConflictDisplayData> outputDisplayConflicts = new ArrayList<OutputConflictDisplayData>();
    boolean patchResponses = false;

    List<PatchCommandData> klvPatchUnCommands = new ArrayList<PatchCommandData>();
    for (UnpatchHolder unpatchHolder : unPatchHolders)
    {
      PatchEntry p = unpatchHolder.getEntry();
      int destId = unpatchHolder.getDestIndex();


      HydraResourcePortsEntry hydraResourcePortsEntry = p.getHydraResourcePortsEntry();

      if (hydraResourcePortsEntry != null)
      {
        int sourceHid = hydraResourcePortsEntry.getHid();
        int sourcePortId = hydraResourcePortsEntry.getPortId();
        // The same port/style packing as in patch: low bits are the port index, and the style id
        // starts at bit 12.
        int sourcePortWithStyleID = ((sourcePortId & 0xffff) | (hydraResourcePortsEntry.getStyleId() << 12));


        HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao.getPort(destId);
        int destHid = destHydraResourcePortsEntry.getHid();
        int destPortId = destHydraResourcePortsEntry.getPortId();
        int destPortWithStyleID = ((destPortId & 0xffff) | (destHydraResourcePortsEntry.getStyleId() << 12));

        RemotePortID sourceRemotePortID = new RemotePortID(sourceHid, sourcePortWithStyleID);
        RemotePortID destRemotePortID = new RemotePortID(destHid, destPortWithStyleID);

        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug("UN PATCH sourceHid " + sourceHid + " sourcePort " + sourcePortId +
                           " remote --> " + sourceRemotePortID);
          LOGGER.debug("UNPATCH destHid " + destHid + " destPort " + destPortId + " rmeote -->" + destRemotePortID);
        }
        PatchCommandData patchCommand = new PatchCommandData(sourceRemotePortID, destRemotePortID, false, "", true, false);
        klvPatchUnCommands.add(patchCommand);
      }
      else
      {
        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug("Tried to unpatch null");
        }
      }
    }
    // With no valid holders, nothing is sent and the result has no conflicts and false.
    if (!klvPatchUnCommands.isEmpty())
    {
      int patchId = idProvider.getId();
      KlvPatchReply klvPatchReply = (KlvPatchReply) consoleMsgService.sendBlockingCommand(new PatchSendCmdBehaviour(patchId,
                                                                                                                    klvPatchUnCommands));

      outputDisplayConflicts.addAll(processOutputConflictReplys(klvPatchReply));
      patchResponses = !klvPatchReply.getPatchResponseDataList().isEmpty() || patchResponses;
    }

    return new ConflictResponse(outputDisplayConflicts, patchResponses);
  }

  /**
   * Always returns an empty list; the argument is not read.
   */
  @Override
  public List<PatchData> getPatchResponse(List<PatchEntry> patchesToMake)
  {
    List<PatchData> patches = new ArrayList<PatchData>();

    return patches;
  }

  /**
   * Always returns an empty list; the argument is not read.
   */
  @Override
  public List<UnPatchData> getUnPatchResponse(List<UnpatchHolder> unPatchHolders)
  {
    List<UnPatchData> patches = new ArrayList<UnPatchData>();
    return patches;
  }

  /**
   * Entry point for console messages, dispatched by type. Patch replies update the map and notify
   * listeners. Port info replies notify lock/info listeners. Table updates reload the port DAO.
   * Input-control updates are passed to listeners as audio input entries. Other command types are
   * ignored.
   */
  @Override
  public void commandReceived(KlvCommand cmd)
  {
    if (cmd instanceof KlvPatchReply)
    {
      KlvPatchReply klvPatchReply = (KlvPatchReply) cmd;
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("KlvPatchReply Command Received for ADV Patch PatchManager = " +
                         cmd);
      }

      List<PatchResponseData> responseList = klvPatchReply.getPatchResponseDataList();
      // Replies with an empty response list change nothing.
      if (klvPatchReply != null && responseList.size() > 0)
      {
        List<PatchResponseData> patches = filterResponseList(responseList, true);
        List<PatchResponseData> unpatches = filterResponseList(responseList, false);


        // Unpatches are applied before patches, so a reply that moves a destination from one
        // source to another leaves the new patch in the map.
        if (unpatches.size() > 0)
        {
          processUnpatchCmd(unpatches);
        }
        if (patches.size() > 0)
        {
          processCmd(patches);
        }
      }

    }
    else if (cmd instanceof KlvPortInfoReply)
    {
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("KlvPortInfoReply Command Received for ADV Patch PatchManager = " +
                         cmd);
      }
      KlvPortInfoReply klvPortInfoReply = (KlvPortInfoReply) cmd;
      // Port info that arrives unsolicited goes through the same path as a sendLockCommand reply,
      // so listeners hear about it either way.
      processLockCmd(klvPortInfoReply);
    }
    else if (cmd instanceof KlvHydraTableUpdate)
    {
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("KlvHydraTableUpdate Command Received for ADV Patch PatchManager = " +
                         cmd);
      }
      // A table change makes the DAO reload so later port lookups see the new rows.
      getHydraResourcePortsTableDao().reload();
    }
    else if (cmd instanceof KlvInputControlsCmd)
    {
      // The port named in the update must resolve in the DAO, since its id seeds the audio input
      // entry.
      KlvInputControlsCmd controlsUpdate =
          (KlvInputControlsCmd) cmd;
      RemotePortID portID = controlsUpdate.getPort();
      HydraResourcePortsEntry portEntry =
          getHydraResourcePortsTableDao().getByHidPortStyle((int) portID.getHardwareId(), portID.getPortIndex(), portID.getPortStyle());

      HydraPortsAudioInputEntry hydraPortsAudioInputEntry = new HydraPortsAudioInputEntry(portEntry.getId());
      // Marked -1, since the control update carries no shared state; phantom power and the
      // sample-rate converter are stored as 1 or 0.
      hydraPortsAudioInputEntry.setAssumedShared(-1);
      hydraPortsAudioInputEntry.setPhantomPower(controlsUpdate.isPhantomPower() ? 1 : 0);
      hydraPortsAudioInputEntry.setSrc(controlsUpdate.isSampleRateConverter() ? 1 : 0);
      hydraPortsAudioInputEntry.setGain(controlsUpdate.getGain());

      for (PatchUpdateListener patchUpdateListener : patchUpdateListeners)
      {
        patchUpdateListener.inputAudioControlsUpdate(hydraPortsAudioInputEntry);
      }
    }

  }

  /**
   * Keeps, in order, the responses whose patched flag equals the requested value; true selects
   * patches and false selects unpatches.
   */
  private List<PatchResponseData> filterResponseList(List<PatchResponseData> combinedList,
                                                     boolean patches)
  {
    List<PatchResponseData> result = new ArrayList<PatchResponseData>();

    for (PatchResponseData currentData : combinedList)
    {
      if (currentData.getPatched() == patches)
        result.add(currentData);
    }

    return result;
  }

  /**
   * Pairs the reported port info with the table entry for its hardware id, port index and style;
   * the entry may be null if the port is unknown.
   */
  private InfoData createInfoData(PortInfoData portInfoData)
  {
    RemotePortID remotePortID = portInfoData.getRemotePortID();
    HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao
        .getByHidPortStyle((int) remotePortID.getHardwareId(), remotePortID.getPortIndex(), remotePortID.getPortStyle());

    return new InfoData(hydraResourcePortsEntry,portInfoData);
  }



  /**
   * Records a response under one key while holding the write lock. OUTPUT and VPI keys always
   * start from a new list, so they hold only the latest response, one source per output. For other
   * styles the list accumulates responses.
   */
  private void addToResponseMap(PatchResponseData patchResponseData, PatchResponseKey key)
  {
    patchResponseMapLock.writeLock().lock();
    try
    {
      List<PatchResponseData> patchResponseList = patchResponseMap.get(key);
      if (patchResponseList == null || key.getPortStyle() == IOStyle.OUTPUT || key.getPortStyle() == IOStyle.VPI)
      {
        patchResponseList = new ArrayList<PatchResponseData>();
      }

      // Removing first, then adding, replaces an equal existing response and moves it to the end
      // of the list, where the get* views read the last entry.
      boolean removed = patchResponseList.remove(patchResponseData);
      patchResponseList.add(patchResponseData);

      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("patchResponseData replacing exting " + removed + " , addToPatchResponseMap " + key + " --> patchResponseData " +
                         patchResponseData + " Successfully added " + patchResponseList.contains(patchResponseData));
      }


      if (patchResponseList.isEmpty())
      {
        patchResponseMap.remove(key);
      }
      else
      {
        patchResponseMap.put(key, patchResponseList);
      }

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace(" current state of PatchResponse Map adter add of " + key + "  --> " + patchResponseMap);
      }
    }
    finally
    {
      patchResponseMapLock.writeLock().unlock();
    }
  }

  /**
   * Removes one response from a key's list under the write lock and drops the key once its list is
   * empty. A missing key is logged at debug level and results in no change.
   */
  private void removeFromResponseMap(PatchResponseData patchResponseData, PatchResponseKey key)
  {
    patchResponseMapLock.writeLock().lock();
    try
    {
      List<PatchResponseData> patchResponseList = patchResponseMap.get(key);
      if (patchResponseList == null)
      {
        patchResponseList = new ArrayList<PatchResponseData>();
        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug("patchResponseData does not exist for " + key);
        }
      }

      boolean removed = patchResponseList.remove(patchResponseData);
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("patchResponseData removing existing patchResponseData  " + patchResponseData +
                         " has been removed " + removed + " , removeFromResponseMap " + key + " Successfully removed " +
                         !patchResponseList.contains(patchResponseData));
      }

      // Dropping empty lists keeps the map holding only keys that still have responses, which the
      // get* views treat the same as unpatched.
      if (patchResponseList.isEmpty())
      {
        patchResponseMap.remove(key);
      }
      else
      {
        patchResponseMap.put(key, patchResponseList);
      }

      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace(" current state of PatchResponse Map adter rmove of " + key + "  --> " + patchResponseMap);
      }
    }
    finally
    {
      patchResponseMapLock.writeLock().unlock();
    }
  }

  /**
   * Applies patch-on responses in two phases: first it clears the previous source of each valid
   * response's destination, then it records the new pairs. PATCHNOTVALID responses are not stored;
   * each one raises an error notification with the source and destination names, or empty names
   * when a port is not in the table.
   */
  private void addToPatchResponseMap(List<PatchResponseData> patchResponseDataList)
  {
    List<HydraResourcePortsEntry> listHydraResourcePortsEntry = new ArrayList<HydraResourcePortsEntry>();
    List<PatchResponseData> responseDatas = new ArrayList<PatchResponseData>();
    for (PatchResponseData patchResponseData : patchResponseDataList)
    {
      // Only valid responses go into both lists, so the destination list and the response list
      // stay aligned.
      if (patchResponseData.getPatchResponseStatus() != PatchResponseStatus.PATCHNOTVALID)
      {
        HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle((int)
                                                                                                               patchResponseData
                                                                                                                   .getDest()
                                                                                                                   .getHardwareId(),
                                                                                                           patchResponseData
                                                                                                               .getDest()
                                                                                                               .getPortIndex(),
                                                                                                           patchResponseData
                                                                                                               .getDest()
                                                                                                               .getPortStyle());
        listHydraResourcePortsEntry.add(destHydraResourcePortsEntry);
        responseDatas.add(patchResponseData);
      }
      else
      {
        HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao
            .getByHidPortStyle((int) patchResponseData.getDest().getHardwareId(),
                               patchResponseData.getDest().getPortIndex(),
                               patchResponseData.getDest().getPortStyle());
        HydraResourcePortsEntry hydraResourcePortsEntry =
            hydraResourcePortsTableDao.getByHidPortStyle((int) patchResponseData.getSource().getHardwareId(), patchResponseData.getSource()
                .getPortIndex(),
                                                         patchResponseData.getSource().getPortStyle());

        // The first constructor argument is always false here and in removeFromPatchResponseMap.
        ErrorPatchEntry ePatchEntry = new ErrorPatchEntry(false, hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "",
                                                          destHydraResourcePortsEntry != null ? destHydraResourcePortsEntry.getName() : "");
        notifyPatchErrorUpdate(ePatchEntry);
      }

    }
    // The removal must come first; done the other way round, it would delete the responses just
    // added for the same destination.
    removeExistingPatches(listHydraResourcePortsEntry);
    createNewPatches(responseDatas);
  }

  /**
   * Stores each response under its source key and its destination key, then builds refreshed
   * source-side and destination-side views. Listeners receive one notification per side for the
   * whole batch, and only when that side has entries.
   */
  private void createNewPatches(List<PatchResponseData> responseDatas)
  {
    List<PatchEntry> sourcePatchEntries = new ArrayList<PatchEntry>();
    List<PatchEntry> destPatchEntries = new ArrayList<PatchEntry>();

    for (PatchResponseData patchResponseData : responseDatas)
    {
      PatchResponseKey key = new PatchResponseKey((int) patchResponseData.getSource().getHardwareId(),
                                                  patchResponseData.getSource().getPortIndex(),
                                                  patchResponseData.getSource().getIOStyle());
      // Both keys are needed so the response can be found from either end;
      // removeFromPatchResponseMap removes it under the same two keys.
      addToResponseMap(patchResponseData, key);
      PatchResponseKey key1 = new PatchResponseKey((int) patchResponseData.getDest().getHardwareId(),
                                                   patchResponseData.getDest().getPortIndex(),
                                                   patchResponseData.getDest().getIOStyle());
      addToResponseMap(patchResponseData, key1);

      HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao
          .getByHidPortStyle((int) patchResponseData.getSource().getHardwareId(), patchResponseData.getSource().getPortIndex(),
                             patchResponseData.getSource().getPortStyle());
      // A source missing from the table is logged with a stack trace and left out of the source
      // notification, but its map entries stay.
      if (hydraResourcePortsEntry != null) {
        sourcePatchEntries.add(getDestinationForsource(hydraResourcePortsEntry));
      }
      if (hydraResourcePortsEntry == null) {
        LOGGER.error("source should not be null now for desk output hids " + patchResponseData.getSource().getHardwareId(), new Exception());
      }

      HydraResourcePortsEntry hydraResourcePortsEntry1 =
          hydraResourcePortsTableDao.getByHidPortStyle((int) patchResponseData.getDest().getHardwareId(), patchResponseData.getDest()
              .getPortIndex(),
                                                       patchResponseData.getDest().getPortStyle());
      if (hydraResourcePortsEntry1 != null) {
        destPatchEntries.add(getDestinationASSource(hydraResourcePortsEntry1.getId()));
      }


    }
    // Source and destination listeners are notified only after every response is stored, so each
    // view reflects the whole batch.
    if (!sourcePatchEntries.isEmpty()) {
      notifyPatchSourceUpdate(sourcePatchEntries);

    }

    if (!destPatchEntries.isEmpty()) {
      notifyPatchDestUpdate(destPatchEntries);
    }
  }

  /**
   * Removes each response from both its source key and its destination key, then notifies
   * listeners with refreshed views of the affected ports. PATCHNOTVALID responses are left in the
   * map and only raise an error notification. Because each key update takes the write lock
   * separately, readers can see a partly applied batch.
   */
  private void removeFromPatchResponseMap(List<PatchResponseData> patchResponseDataList)
  {
    List<PatchEntry> patchEntries = new ArrayList<PatchEntry>();
    List<PatchEntry> destPatchEntries = new ArrayList<PatchEntry>();
    for (PatchResponseData patchResponseData : patchResponseDataList)
    {

      // Removal happens before the views are rebuilt, so the views reflect the ports after the
      // unpatch.
      if (patchResponseData.getPatchResponseStatus() != PatchResponseStatus.PATCHNOTVALID)
      {

        PatchResponseKey key = new PatchResponseKey((int) patchResponseData.getSource().getHardwareId(),
                                                    patchResponseData.getSource().getPortIndex(),
                                                    patchResponseData.getSource().getIOStyle());
        removeFromResponseMap(patchResponseData, key);
        PatchResponseKey key1 = new PatchResponseKey((int) patchResponseData.getDest().getHardwareId(),
                                                     patchResponseData.getDest().getPortIndex(),
                                                     patchResponseData.getDest().getIOStyle());
        removeFromResponseMap(patchResponseData, key1);

        HydraResourcePortsEntry hydraResourcePortsEntry = hydraResourcePortsTableDao
            .getByHidPortStyle((int) patchResponseData.getSource().getHardwareId(), patchResponseData.getSource().getPortIndex(),
                               patchResponseData.getSource().getPortStyle());
        if (hydraResourcePortsEntry == null)
        {
          LOGGER.error("source should not be null now for desk output hids " + patchResponseData.getSource().getHardwareId(), new Exception());
        }
        if (hydraResourcePortsEntry != null)
        {
          patchEntries.add(getDestinationForsource(hydraResourcePortsEntry));
        }
        HydraResourcePortsEntry hydraResourcePortsEntry1 =
            hydraResourcePortsTableDao.getByHidPortStyle((int) patchResponseData.getDest().getHardwareId(), patchResponseData.getDest()
                .getPortIndex(),
                                                         patchResponseData.getDest().getPortStyle());
        if (hydraResourcePortsEntry1 != null)
        {
          destPatchEntries.add(getDestinationASSource(hydraResourcePortsEntry1.getId()));
        }

      }
      else
      {
        HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao
            .getByHidPortStyle((int) patchResponseData.getDest().getHardwareId(),
                               patchResponseData.getDest().getPortIndex(),
                               patchResponseData.getDest().getPortStyle());
        HydraResourcePortsEntry hydraResourcePortsEntry =
            hydraResourcePortsTableDao.getByHidPortStyle((int) patchResponseData.getSource().getHardwareId(), patchResponseData.getSource()
                .getPortIndex(),
                                                         patchResponseData.getSource().getPortStyle());

        ErrorPatchEntry ePatchEntry = new ErrorPatchEntry(false, hydraResourcePortsEntry != null ? hydraResourcePortsEntry.getName() : "",
                                                          destHydraResourcePortsEntry != null ? destHydraResourcePortsEntry.getName() : "");
        notifyPatchErrorUpdate(ePatchEntry);
      }
    }
    if (!patchEntries.isEmpty())
    {
      notifyPatchSourceUpdate(patchEntries);
    }
    if (!destPatchEntries.isEmpty())
    {
      notifyPatchDestUpdate(destPatchEntries);
    }
  }


  /**
   * Builds a source-side entry for every leaf directly under the source folder, skipping folder
   * children; the folder node must be set first.
   */
  public List<PatchEntry> getSourcePatchEntrys()
  {
    List<PatchEntry> patchEntries = new ArrayList<PatchEntry>();

    // getChildren(false) is used for both folders, and leaves are filtered in the loop.
    Iterator iterator = getSourceFolderNode().getChildren(false).iterator();
    while (iterator.hasNext())
    {
      TreeNode childNode = (TreeNode) iterator.next();
      if (childNode.isLeaf())
      {
        HydraResourcePortsEntry port = childNode.getPortEntry();
        PatchEntry source = getSourceInList(port.getId());
        patchEntries.add(source);
      }
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("getSourcePatchEntrys " + patchEntries);
    }
    return patchEntries;
  }



  /**
   * Builds, for every leaf under the destination folder, the entry getSource returns, including
   * PATCHNOTVALID placeholders for unpatched destinations.
   */
  public List<PatchEntry> getDestinationPatchEntrys()
  {
    List<PatchEntry> patchEntries = new ArrayList<PatchEntry>();
    Iterator iterator = getDestinationfolderNode().getChildren(false).iterator();
    while (iterator.hasNext())
    {
      TreeNode childNode = (TreeNode) iterator.next();
      if (childNode.isLeaf())
      {
        HydraResourcePortsEntry port = childNode.getPortEntry();
        PatchEntry source = getSource(port.getId());
        patchEntries.add(source);
      }
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("getDestinationPatchEntrys " + patchEntries);
    }
    return patchEntries;
  }


  /**
   * Patch-on responses from a reply go straight into the two-phase add.
   */
  private void processCmd(List<PatchResponseData> patchList)
  {
    addToPatchResponseMap(patchList);
  }


  /**
   * Fills in the current source label for each conflicting destination before passing the list to
   * the delegate. Conflicts whose destination is not in the table keep whatever label they already
   * had. Because the labels are set on the reply's own objects, the delegate sees them.
   */
  private List<OutputConflictDisplayData> processOutputConflictReplys(KlvPatchReply klvPatchReply)
  {
    List<OutputConflictData> outputConflictDataList = klvPatchReply.getOutputConflictDataList();

    for (OutputConflictData outputConflictData : outputConflictDataList)
    {
      RemotePortID destPort = outputConflictData.getPatchDestination();
      HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao.getByHidPortStyle((int) destPort.getHardwareId(), destPort.getPortIndex(),
                                                                                                          destPort.getPortStyle());
      if (destHydraResourcePortsEntry != null) {
        PatchEntry sourceEntry = getSource(destHydraResourcePortsEntry.getId());

        if (sourceEntry != null)
        {
          // getSource always returns an entry, so an unpatched destination gets an empty label
          // rather than being skipped.
          outputConflictData.setSourceLabel(sourceEntry.getSourceLabel());

          if (LOGGER.isDebugEnabled())
          {
            LOGGER.debug("found source label for  " + destPort + " --> " +
                             sourceEntry.getSourceLabel());
          }
        }
      }

    }

    return outputConflictsDelegate.buildConflictDisplayData(outputConflictDataList);
  }

  /**
   * Patch-off responses from a reply go straight into removal from the map.
   */
  private void processUnpatchCmd(List<PatchResponseData> unpatches)
  {
    removeFromPatchResponseMap(unpatches);
  }

  /**
   * Encodes each destination id as a remote port id and sends one blocking lock or unlock command
   * for all of them. The port info in the reply is notified to listeners and returned. An empty id
   * list sends nothing and returns an empty list.
   */
  @Override
  public List<InfoData> sendLockCommand(List<Integer> destSourceList, boolean lock) {
    List<RemotePortID> destRemotePortIDList = new ArrayList<RemotePortID>();
    List<InfoData> infoDatas = new ArrayList<InfoData>();

    for (Integer destId : destSourceList) {
      HydraResourcePortsEntry destHydraResourcePortsEntry = hydraResourcePortsTableDao.getPort(destId);
      int destHid = destHydraResourcePortsEntry.getHid();
      // The same port/style packing as in patch, with the style id shifted to bit 12.
      int destPortId = (destHydraResourcePortsEntry.getPortId() & 0xffff) | (destHydraResourcePortsEntry.getStyleId() << 12);

      RemotePortID destRemotePortID = new RemotePortID(destHid, destPortId);
      destRemotePortIDList.add(destRemotePortID);
    }

    if (!destRemotePortIDList.isEmpty())
    {
      KlvPortInfoReply klvPortInfoReply = (KlvPortInfoReply) consoleMsgService.sendBlockingCommand(new PatchLockingCommandBehaviour(destRemotePortIDList,
                                                                                                                                    lock));
      infoDatas = processLockCmd(klvPortInfoReply);
    }
    return infoDatas;

  }

  /**
   * Converts every port info in the reply to InfoData, keeping order, and notifies listeners once
   * with the full list, even when it is empty.
   */
  private List<InfoData> processLockCmd(KlvPortInfoReply klvPortInfoReply) {
    List<InfoData> infoDatas = new ArrayList<InfoData>();
    for (PortInfoData portInfoData : klvPortInfoReply.getPortInfoDataList()) {
      InfoData infoData = createInfoData(portInfoData);
      infoDatas.add(infoData);
    }
    notifyInfoUpdate(infoDatas);
    return infoDatas;
  }


  public HydraResourceTableDao getHydraResourceTableDao() {
    return hydraResourceTableDao;
  }

  public void setHydraResourceTableDao(HydraResourceTableDao hydraResourceTableDao) {
    this.hydraResourceTableDao = hydraResourceTableDao;
  }

  public HydraResourcePortsTableDao getHydraResourcePortsTableDao() {
    return hydraResourcePortsTableDao;
  }

  public void setHydraResourcePortsTableDao(HydraResourcePortsTableDao hydraResourcePortsTableDao) {
    this.hydraResourcePortsTableDao = hydraResourcePortsTableDao;
  }

  public ConsoleMsgService getConsoleMsgService() {
    return consoleMsgService;
  }

  public void setConsoleMsgService(ConsoleMsgService consoleMsgService) {
    this.consoleMsgService = consoleMsgService;
  }

  /**
   * Map key for patchResponseMap: a hardware id, a port index and an IOStyle, all final, so a key
   * stays valid after insertion.
   */
  protected static final class PatchResponseKey
  {


    private final int hardwareId;
    private final int portId;
    private final IOStyle portStyle;



    public PatchResponseKey(int hardwareId, int portId, IOStyle portStyle)
    {
      this.hardwareId = hardwareId;
      this.portId = portId;
      this.portStyle = portStyle;
    }

    public int getHardwareId()
    {
      return hardwareId;
    }

    public int getPortId()
    {
      return portId;
    }

    public IOStyle getPortStyle()
    {
      return portStyle;
    }


    /**
     * Hashes on the hardware id only, so all ports of one hardware unit share a hash bucket and
     * equals compares all three fields to tell them apart.
     */
    @Override
    public int hashCode()
    {
      return hardwareId ;
    }

    /**
     * Two keys are equal only when hardware id, port index and style all match and both have
     * exactly this class.
     */
    @Override
    public boolean equals(Object obj)
    {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      PatchResponseKey other = (PatchResponseKey) obj;
      if (hardwareId != other.hardwareId) {
        return false;
      }

      if (portId != other.portId) {
        return false;
      }

      if (portStyle != other.portStyle) {
        return false;
      }
      return true;
    }

    @Override
    public String toString()
    {
      return "PatchResponseKey [hardwareId=" + hardwareId + ", portId=" + portId + ", portStyle=" + portStyle.name() + "]";
    }

  }




  /**
   * Direct DAO lookup by database id, with no map state involved.
   */
  @Override
  public HydraResourcePortsEntry getPortEntry(int id) {

    return hydraResourcePortsTableDao.getPort(id);
  }

  /**
   * Adds to the static list, so registering the same listener twice makes it receive each
   * notification twice.
   */
  @Override
  public void addPatchUpdateListener(PatchUpdateListener l) {

    patchUpdateListeners.add(l);

  }

  @Override
  public void removePatchUpdateListener(PatchUpdateListener l) {
    patchUpdateListeners.remove(l);
  }


  /**
   * Sends the refreshed source-side views to every registered listener in registration order.
   */
  private void notifyPatchSourceUpdate(List<PatchEntry> patchEntries) {

    for (PatchUpdateListener patchUpdateListener : patchUpdateListeners) {
      patchUpdateListener.patchSourceUpdated(patchEntries);
    }

  }


  private void notifyPatchDestUpdate(List<PatchEntry> patchEntries) {

    for (PatchUpdateListener patchUpdateListener : patchUpdateListeners) {
      patchUpdateListener.patchDestinationUpdated(patchEntries);
    }

  }

  private void notifyInfoUpdate(List<InfoData> infoDatas) {

    for (PatchUpdateListener patchUpdateListener : patchUpdateListeners) {
      patchUpdateListener.portInfoUpdated(infoDatas);
    }

  }

  /**
   * Reports one rejected patch at a time, with the source and destination names, to every
   * listener.
   */
  private void notifyPatchErrorUpdate(ErrorPatchEntry patchEntry) {

    for (PatchUpdateListener patchUpdateListener : patchUpdateListeners) {
      patchUpdateListener.patchErrors(patchEntry);
    }

  }




  /**
   * Sends one command per holder, patch or unpatch as the holder says, using its remote port ids
   * as given with no DAO lookup. The returned ConflictResponse is discarded, so any new conflicts
   * reach listeners only through the map updates that follow.
   */
  @Override
  public void sendConflictResolutions(List<RemotePortSourceDestinationHolder> sourcesAndDestinations) {

    List<PatchCommandData> klvPatchCommands = new ArrayList<PatchCommandData>();

    for (RemotePortSourceDestinationHolder remotePortSourceDestinationHolder : sourcesAndDestinations) {

      boolean patch = remotePortSourceDestinationHolder.isPatch();

      // The final true separates these commands from the ordinary ones built by patch and unPatch,
      // which pass false there.
      PatchCommandData patchCommand = new PatchCommandData(remotePortSourceDestinationHolder.getSourcePort(),
                                                            remotePortSourceDestinationHolder.getDestPort(), patch, "", true, true);
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("patchCommand" + patchCommand);
      }

      klvPatchCommands.add(patchCommand);
    }

    // Packets of 64 still apply, because this goes through sendPatch.
    if (!klvPatchCommands.isEmpty()) {
      sendPatch(klvPatchCommands);

    }
  }

  public TreeNode getSourceFolderNode() {
    return sourceFolderNode;
  }

  public void setSourceFolderNode(TreeNode sourceFolderNode) {
    this.sourceFolderNode = sourceFolderNode;
  }

  public TreeNode getDestinationfolderNode() {
    return destinationfolderNode;
  }

  public void setDestinationfolderNode(TreeNode destinationfolderNode) {
    this.destinationfolderNode = destinationfolderNode;
  }

  public void setOutputConflictsDelegate(OutputConflictsDelegate outputConflictsDelegate)
  {
    this.outputConflictsDelegate = outputConflictsDelegate;
  }

  public void setIdProvider(IdProvider idProvider)
  {
    this.idProvider = idProvider;
  }
}
