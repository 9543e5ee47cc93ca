package com.welvevia.hydramanager.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welvevia.hydramanager.WebAppTestBase;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.CommitFailureException;
import com.welvevia.hydramanager.domain.TreeNode;
import com.welvevia.hydramanager.service.TreeManager;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Writes through the application's services go to the DMD (the stand-in on 49167), which runs them on the test
 * database; reads see them directly.
 */
public class DmdMsgServiceImplTest extends WebAppTestBase {

    @Autowired
    private TreeManager treeManager;

    @Autowired
    private DataSource dataSource;

    @Test
    public void folderIsWrittenByTheDmdAndGetsTheNodeIdItReturns() {
        TreeNode folder = addFolder();
        assertTrue(folder.getID() > 0);
    }

    /** The database refuses the name (tree_table.name is VARCHAR(50)): the DMD answers error code 1. */
    @Test(expected = CommitFailureException.class)
    public void writeTheDatabaseRefusesFailsTheCommit() {
        treeManager.createFolder(0, String.format("%051d", 0));
    }

    /** A lost DMD link (as after a reply timed out) is opened again to the host of the pool's URL. */
    @Test
    public void linkIsRestoredAfterItWasLost() throws InterruptedException {
        String lost = dmdMsgService.getTcpConnectionString();
        dmdMsgService.update(null, null);
        long end = System.currentTimeMillis() + 10000;
        while (dmdMsgService.getTcpConnectionString().equals(lost) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotEquals(lost, dmdMsgService.getTcpConnectionString());
        addFolder();
    }

    private TreeNode addFolder() {
        String name = "dmd " + System.nanoTime();
        TreeNode folder = treeManager.createFolder(0, name);
        assertEquals(name, new JdbcTemplate(dataSource).queryForObject(
                "select name from tree_table where nodeid = ?", String.class, folder.getID()));
        return folder;
    }
}
