// Stand-in for the company SQL Server (not the app's code): an in-memory H2 database in MSSQLServer
// mode, loaded from /sqlserver/schema.sql and /sqlserver/seed.sql, served over TDS on 127.0.0.1:1441
// (a thread per connection). Every database name the client asks for is this one database.
// In-process: SqlServerStandIn.start(); as its own process: run main().
package ec.net.prokontik.stubs.sqlserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.RunScript;

public class SqlServerStandIn {

    static final String URL = "jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
    static final int PORT = 1441;

    private static ServerSocket server;

    /** Loads the database and starts listening; does nothing when already started. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            load();
            server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("SQL Server stand-in: " + e.getMessage(), e);
        }
        Thread accept = new Thread(SqlServerStandIn::accept, "sqlserver-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Drops everything and loads schema and seed again. */
    public static synchronized void reset() {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            load();
        } catch (SQLException e) {
            throw new IllegalStateException("SQL Server stand-in: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private static void load() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL)) {
            for (String name : new String[] {"schema.sql", "seed.sql"}) {
                InputStream in = SqlServerStandIn.class.getResourceAsStream("/sqlserver/" + name);
                if (in == null) throw new SQLException("/sqlserver/" + name + " is not on the class path");
                RunScript.execute(c, new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
    }

    private static void accept() {
        for (;;) {
            try {
                Socket s = server.accept();
                Connection h2 = DriverManager.getConnection(URL);
                try (Statement st = h2.createStatement()) {
                    st.execute("SET SCHEMA dbo");
                }
                Thread t = new Thread(new TdsSession(s, h2), "sqlserver-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException | SQLException e) {
                System.err.println("sqlserver stand-in: " + e.getMessage());
            }
        }
    }
}
