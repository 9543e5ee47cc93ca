package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.PortPatchTableDao;
import com.welvevia.hydramanager.domain.PortPatchEntry;

import java.util.ArrayList;
import java.util.Collection;

/************************************************************
 * <p/>
 * A Mock DAO layer implementation. <p>
 * <p/>
 * Makes no database calls.
 *
 */
public class MockPortPatchTableDaoImpl
        extends BasicJdbcDaoImpl
        implements PortPatchTableDao
{
    /**
     * No db calls. Used for testing.
     * Returns ten generated entries.
     *
     * @return A list of ten entries, each filled with its index.
     */
    @Override
    public Collection<PortPatchEntry> getAll()
    {
        // This builds ten entries, index 0 to 9, with every field set from the index; entry 3 is
        // (3, 3, "3", 3, 3, 3).
        ArrayList<PortPatchEntry> portPatchEntries = new ArrayList<PortPatchEntry>();
        for (int i = 0; i < 10; i++)
        {
            portPatchEntries.add(new PortPatchEntry(i, i, String.valueOf(i),
                                                    i, i, i));
        }

        return portPatchEntries;
    }


}
