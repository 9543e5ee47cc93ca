package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.Swp08MapEntry;
import com.welvevia.hydramanager.domain.Swp08MapEntryCacheKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DstMapTableDao {
    Swp08MapEntry get(int matrix, int level);
    void put(Swp08MapEntry entry);
    void remove(int matrix);
    void remove(int matrix, int level);
    /**
     * Deprecated single-field updates. Each takes the new value, then the old value, then the
     * destination id.
     */
    @Deprecated
    void updateDstMatrix(int newVal, int oldVAl, int dstId);
    @Deprecated
    void updateDstLevel(int newVal, int oldVAl, int dstId);
    @Deprecated
    void updateDstId(int newVal, int oldVAl, int dstId);

    /**
     * isValid and getDuplicates take the same five values in the same order, so a check and its
     * duplicate listing can share arguments.
     */
    boolean isValid(int matrix, int level, int Id, int dstId, int srcId);

    Collection<Swp08MapEntry> getDuplicates(int matrix, int level, int Id, int dstId, int srcId);

    Map<Swp08MapEntryCacheKey, Collection<Swp08MapEntry>>  getDuplicates();

    int[] updateBatchSwp08(List<Swp08MapEntry> updateBean);

    int[] removeBatchSwp08(List<Swp08MapEntry> removeBean);
    int[] updateBatchThirdPartyUndoSwp08(List<Swp08MapEntry> updateBean);
}
