/*
 * Test double for the patch manager that reports every requested patch as made without contacting
 * hardware. sendPatch builds one PatchResponseData per command, with the source marked as input,
 * the destination as output and the status ON_LINE. It wraps these in a KlvPatchReply and passes
 * that reply to commandReceived on a separate thread. The same reply's output conflict list is
 * turned into the returned ConflictResponse, while unPatch does nothing and returns an empty
 * response.
 */
package com.welvevia.hydramanager.service.impl;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.OutputConflictData;
import com.welvevia.hydramanager.comms.adv.PatchCommandData;
import com.welvevia.hydramanager.comms.adv.PatchResponseData;
import com.welvevia.hydramanager.comms.adv.TestRemotePortId;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.klv.KlvPatchReply;
import com.welvevia.hydramanager.domain.ConflictResponse;
import com.welvevia.hydramanager.domain.IOStyle;
import com.welvevia.hydramanager.domain.PatchResponseStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Make sure no patching gets done
 */
public class MockPatchManagerImpl extends ADVPatchManagerImpl
{

    protected ConflictResponse sendPatch(final List<PatchCommandData> klvPatchCommands)
    {
        final List<PatchCommandData> fixedKlvPatchCommands = klvPatchCommands;
        final List<PatchResponseData> patchResponseDataList = new ArrayList<PatchResponseData>();
        for (final PatchCommandData patchEntry : klvPatchCommands)
        {
            final TestRemotePortId src = new TestRemotePortId(patchEntry.getSource());
            src.setIOStyle(IOStyle.INPUT);
            final TestRemotePortId dst = new TestRemotePortId(patchEntry.getDest());
            dst.setIOStyle(IOStyle.OUTPUT);
            final PatchResponseData res = new PatchResponseData(src, dst, 0, PatchResponseStatus.ON_LINE, new ADVString("patched"), new ADVBoolean(true), new ADVString(""), new ADVString(""));
            patchResponseDataList.add(res);
        }
        // Anonymous reply built over local lists rather than decoded from received bytes.
        final KlvPatchReply patchReply = new KlvPatchReply()
        {
            public List<PatchResponseData> getPatchResponseDataList()
            {
                return patchResponseDataList;
            }

            @Override
            public List<OutputConflictData> getOutputConflictDataList()
            {
                // A new list is built on each call, so the caller's conflict list and the one seen
                // by commandReceived hold equal but separate entries. Each entry repeats the
                // command's source in all three positions.
                final List<OutputConflictData> outputConflictDataList = new ArrayList<OutputConflictData>();
                for (final PatchCommandData patchEntry : fixedKlvPatchCommands)
                {
                    outputConflictDataList.add(new OutputConflictData(patchEntry.getSource(), patchEntry.getSource(), patchEntry.getSource(), new UINT32(28527L)));
                }
                return outputConflictDataList;
            }
        };

        // Delivering on a new thread lets sendPatch return without waiting. The order between that
        // return and the reply handling isn't fixed.
        new Thread(new Runnable()
        {
            public void run()
            {
                commandReceived(patchReply);
            }
        }).start();
        return new ConflictResponse(outputConflictsDelegate.buildConflictDisplayData(patchReply.getOutputConflictDataList()), false);
    }

    public ConflictResponse unPatch(final List<UnpatchHolder> unPatchHolders)
    {
    	return new ConflictResponse(new ArrayList<>(), false);
    }
}
