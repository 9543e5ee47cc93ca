/*
 * Keeps separate source and destination Swp08MapEntry mappings for ports given by hid and port,
 * each holding a matrix, level and id that can also be updated one field at a time. It answers
 * canPatch queries for a port and a matrix, level and id triple, and lists entries duplicating a
 * triple, either for one port or across all entries grouped by Swp08MapEntryCacheKey.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.HydraResourceEntry;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntryCacheKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Swp08Service  {
    Swp08MapEntry getSrcMapping(int hid, int port);
    Swp08MapEntry getDstMapping(int hid, int port);
    void setSrcMapping(Swp08MapEntry mapEntry);
    void setDstMapping(Swp08MapEntry mapEntry);
    /**
     * Overload that also passes the HydraResourceEntry and HydraResourcePortsEntry the mapping
     * belongs to.
     */
    void setSrcMapping(Swp08MapEntry mapEntry, HydraResourceEntry resource, HydraResourcePortsEntry port);
    void setDstMapping(Swp08MapEntry mapEntry, HydraResourceEntry resource, HydraResourcePortsEntry port);
    void updateSrcMatrix(int hid, int port, int matrix);
    void updateDstMatrix(int hid, int port, int matrix);
    void updateSrcLevel(int hid, int port, int level);
    void updateDstLevel(int hid, int port, int level);
    void updateSrcId(int hid, int port, int id);
    void updateDstId(int hid, int port, int id);
    void deleteSrcMapping(int hid, int port);
    void deleteDstMapping(int hid, int port);
    boolean canPatchDst(int hid, int port, int matrix, int level, int id);
    boolean canPatchSrc(int hid, int port, int matrix, int level, int id);
    /**
     * The hid and port come first, then matrix, level and id.
     */
    Collection<Swp08MapEntry> getSrcDuplicates(int hid, int port, int matrix, int level, int id);
    Collection<Swp08MapEntry> getDstDuplicates(int hid, int port, int matrix, int level, int id);
    Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> getSrcAllDuplicates();
    Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>> getAllDstDuplicates();
    /**
     * isSrc selects the source or destination side for the whole batch; both batch methods return
     * an int array.
     */
    int[] updateBatchSwp08(List<Swp08MapEntry> mapEntries, boolean isSrc);
    int[] removeBatchSwp08(List<Swp08MapEntry> mapEntries, boolean isSrc);
}
