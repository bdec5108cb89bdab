// Stand-in for the company SQL Server (not the app's code): what one stored procedure of the
// stand-in hands back to the TDS listener - its row sets, OUTPUT values, return status, update count.
package ec.net.prokontik.stubs.sqlserver;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcResult {
    /** Row sets in the order the procedure sends them (left open; the listener reads and closes them). */
    public final List<ResultSet> resultSets = new ArrayList<>();
    /** OUTPUT parameter values, keyed by the parameter's 0-based position in the call. */
    public final Map<Integer, Object> outputs = new HashMap<>();
    public int returnStatus;
    /** Rows touched, or -1 when the procedure reports no count. */
    public int updateCount = -1;
}
