/*
 * Declares reads and writes of salvo patch lists: fetching one or all lists, adding and updating
 * one list, batch-deleting lists or their patches, and reading the patches.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.salvo.SalvoPatchListBean;
import com.welvevia.hydramanager.domain.salvo.SalvoPatchesBean;

import java.util.List;

public interface SalvoPatchListDao {


    /**
     * Takes ids as varargs, as getSalvoPatches does, yet returns a single bean.
     */
    SalvoPatchListBean getSalvoPatchListBean(int...id);

    List<SalvoPatchListBean> getAllSalvoPatchListBean();

    int addSalvoPatchListBean(SalvoPatchListBean patchListBean);

    int updateSalvoPatchListBean(SalvoPatchListBean patchListBean);

    int[] deleteSalvoPatchListBean(List<SalvoPatchListBean> patchListBean);

    int[] deleteSalvoPatches(List<SalvoPatchListBean> salvoPatchListBeans);

    List<SalvoPatchesBean> getSalvoPatches(int... id);
}
