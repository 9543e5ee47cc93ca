/*
 * Checks that JdbcMartial changes how a batch update made inside a Spring transaction is carried
 * out. JdbcMartial is applied as an AspectJ aspect to a JdbcTemplate proxy, and the update is not
 * run; each row is handed to SqlManager.addUpdate as one SQL string. Control runs from a
 * transactional proxy of the DAO into setPortDefaultNameAndDescription, then through the
 * JdbcTemplate proxy into the aspect. ParameterMartial turns each value into a literal, and the
 * overridden addUpdate records the string. The strings must match exactly, spacing included, so
 * any change to how statements or literals are built shows up here.
 */
package com.welvevia.hydramanager.dao.jdbc;

import static org.junit.Assert.assertEquals;

import com.welvevia.hydramanager.dao.HydraResourcePortsTableDao;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.SqlManager;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.TransactionStatementCollection;
import com.welvevia.hydramanager.domain.HydraResourcePortsEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.interceptor.MatchAlwaysTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

public class JdbcMartialTest
{
    /**
     * A batch update in a transaction is not run: each row is queued as SQL with its values
     * inlined, strings quoted and escaped, nulls as null.
     */
    @Test
    public void batchUpdateIsQueuedWithEachRowsValuesInlined()
    {
        // Filled in call order by the overridden addUpdate. The assertion compares order too, so
        // the rows must be queued in the order they were passed.
        final List<String> queued = new ArrayList<String>();
        JdbcMartial martial = new JdbcMartial();
        martial.setParameterMartial(new ParameterMartial());
        // Only addUpdate and createStatements are overridden; addUpdate keeps the SQL it is given
        // and ignores the blob list and transaction status.
        martial.setSqlManager(new SqlManager()
        {
            @Override
            public void addUpdate(String sql, List<byte[]> blobList, TransactionStatus status)
            {
                queued.add(sql);
            }

            @Override
            protected TransactionStatementCollection createStatements()
            {
                return null;
            }
        });
        // The aspect wraps a real JdbcTemplate, and the DAO is given the proxy, so every JDBC call
        // the DAO makes passes through JdbcMartial first.
        AspectJProxyFactory template = new AspectJProxyFactory(new JdbcTemplate());
        template.addAspect(martial);
        HydraResourcePortsTableDaoImpl dao = new HydraResourcePortsTableDaoImpl();
        dao.setJdbcOperations((JdbcOperations) template.getProxy());

        // MatchAlwaysTransactionAttributeSource makes every DAO method run in a transaction on an
        // in-memory H2 data source. The update happens inside that transaction.
        ProxyFactory tx = new ProxyFactory(dao);
        tx.addAdvice(new TransactionInterceptor(
                new DataSourceTransactionManager(new DriverManagerDataSource("jdbc:h2:mem:martial")),
                new MatchAlwaysTransactionAttributeSource()));
        ((HydraResourcePortsTableDao) tx.getProxy()).setPortDefaultNameAndDescription(
                port(5, "Mic 1", "Stage left"), port(6, "O'Neil", null));

        // Worked literals: O'Neil becomes 'O''Neil' with the quote doubled, and a null description
        // becomes a bare null. The two spaces before where are part of the generated text.
        assertEquals(Arrays.asList(
                "update hydra_resource_ports_table set default_name='Mic 1',default_description='Stage left'  where id=5",
                "update hydra_resource_ports_table set default_name='O''Neil',default_description=null  where id=6"),
                queued);
    }

    /**
     * Only the id, default name and default description vary between test ports. The id also ends
     * up in the where clause, as 5 and 6 above.
     */
    private static HydraResourcePortsEntry port(int id, String defaultName, String defaultDescription)
    {
        return new HydraResourcePortsEntry(id, 1, (short) id, defaultName, "", defaultDescription, "",
                (short) 1, (short) 1, (short) -1, (short) 0, 0, (short) 0, (short) 0);
    }
}
