/*
 * Declares storage for destination Swp08MapEntry rows addressed by a hid and port id, with
 * single-row get, put and removal, per-field updates, duplicate checks and list-based batch calls.
 * Its method shapes match SrcMapTableDao one for one, with Dst in place of Src in the update
 * names.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntryCacheKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DstMapTableDao {
    Swp08MapEntry get(int hid, int portId);
    void put(Swp08MapEntry entry);
    /**
     * Takes the hid alone, while the overload below narrows removal to one port id.
     */
    void remove(int hid);
    void remove(int hid, int portId);
    /**
     * Deprecated single-field updates. Each takes the destination's hid and port, then the new
     * value.
     */
    @Deprecated
    void updateDstMatrix(int hid, int port, int val);
    @Deprecated
    void updateDstLevel(int hid, int port, int val);
    @Deprecated
    void updateDstId(int hid, int port, int val);

    /**
     * Takes the same five values as the single-entry getDuplicates below.
     */
    boolean isValid(int hid, int port, int matrix, int level, int id);

    Collection<Swp08MapEntry> getDuplicates(int hid, int port, int matrix, int level, int id);

    /**
     * Unlike the overload above, takes no arguments and returns the duplicates grouped by
     * Swp08MapEntryCacheKey.
     */
    Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>  getDuplicates();

    int[] updateBatchSwp08(List<Swp08MapEntry> updateBean);

    int[] removeBatchSwp08(List<Swp08MapEntry> removeBean);
    int[] updateBatchThirdPartyUndoSwp08(List<Swp08MapEntry> updateBean);
}
