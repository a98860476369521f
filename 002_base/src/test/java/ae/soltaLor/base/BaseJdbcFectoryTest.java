package ae.soltaLor.base;

/**
 * Runs the cases of 001_soltaLor's JdbcFectoryTest on this part's own JdbcFectory, which stands
 * first on this module's class path.
 */
public class BaseJdbcFectoryTest extends JdbcFectoryTest {

}
