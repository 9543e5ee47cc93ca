/*
 * Receives the changed panel, whose getFilterText returns the current filter string.
 */
package com.welvevia.systemstatuslogviewer;

public interface FilterPanelObserver {
    void update(CheckBoxFilterPanel panel);
}
