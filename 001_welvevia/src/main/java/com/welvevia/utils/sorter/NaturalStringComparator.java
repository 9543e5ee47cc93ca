package com.welvevia.utils.sorter;

import com.welvevia.hydramanager.domain.PortNameSorter;

import java.util.Comparator;

/**
 * Orders names with their numbers taken as numbers: Mic 1, Mic 2, Mic 11. Null sorts first.
 */
@SuppressWarnings("deprecation")
public class NaturalStringComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        return PortNameSorter.sortPortLabels(s1, s2);
    }
}
