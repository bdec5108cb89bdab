// Stand-in for the company SQL Server (not the app's code): one client connection in TDS 7.1, as the
// jTDS 1.3.1 driver speaks it with its default settings: pre-login, LOGIN7, SQL batches and RPCs
// (sp_prepare / sp_execute / sp_executesql / sp_unprepare and named procedures), answered with
// COLMETADATA / ROW / RETURNSTATUS / RETURNVALUE / ERROR / DONE tokens.
package ec.net.prokontik.stubs.sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_16LE;

class TdsSession implements Runnable, TSql.Sink {

    /** SQL_Latin1_General_CP1_CI_AS. */
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final LocalDateTime EPOCH = LocalDateTime.of(1900, 1, 1, 0, 0);
    private static final int PACKET = 4096;
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    /** Kinds of wire value: the integer ones are their byte sizes. */
    private static final int BIT = 10, FLT4 = 11, FLT8 = 12, DEC = 13, DATETIME = 14, BINARY = 15, NVARCHAR = 16;

    private final Socket socket;
    private final Connection h2;
    private final TSql tsql;
    private final Buffer out = new Buffer();
    /** sp_prepare handles: {parameter definitions, SQL}. */
    private final Map<Integer, String[]> prepared = new HashMap<>();
    private int handles;
    private int lastDone;
    private boolean inProc;

    TdsSession(Socket socket, Connection h2) {
        this.socket = socket;
        this.h2 = h2;
        this.tsql = new TSql(h2);
    }

    @Override
    public void run() {
        try (socket; h2) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream os = socket.getOutputStream();
            byte[] header = new byte[8];
            for (;;) {
                ByteArrayOutputStream msg = new ByteArrayOutputStream();
                do {
                    in.readFully(header);
                    byte[] body = new byte[((header[2] & 0xFF) << 8 | header[3] & 0xFF) - 8];
                    in.readFully(body);
                    msg.write(body);
                } while ((header[1] & 1) == 0);
                ByteBuffer b = ByteBuffer.wrap(msg.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                lastDone = -1;
                switch (header[0]) {
                    // PRELOGIN: version 8.0.341, encryption 2 = not supported
                    case 0x12 -> out.write(new byte[] {0, 0, 11, 0, 6, 1, 0, 17, 0, 1, (byte) 0xFF, 8, 0, 1, 0x55, 0, 0, 2});
                    case 0x10 -> login(b);
                    case 0x01 -> batch(b);
                    case 0x03 -> rpc(b);
                    // Any other packet type, including an attention (cancel) packet, ends the
                    // session. SQL Server instead answers an attention with a DONE token that
                    // acknowledges the cancel.
                    default -> throw new IOException("TDS packet type " + header[0]);
                }
                send(os);
            }
        } catch (IOException | SQLException e) {
            // the client went away
        }
    }

    /** Any user and password: ENVCHANGE database and collation, LOGINACK for TDS 7.1, ENVCHANGE packet size. */
    private void login(ByteBuffer b) {
        String db = string(b, b.getShort(68) & 0xFFFF, b.getShort(70) & 0xFFFF);
        // A LOGIN7 that names no database lands in master here. SQL Server would use the login's
        // default database.
        envChange(1, db.isEmpty() ? "master" : db, "master");
        out.w1(0xE3);
        out.w2(8);
        out.w1(7);
        out.w1(5);
        out.write(COLLATION, 0, 5);
        out.w1(0);
        String name = "Microsoft SQL Server";
        out.w1(0xAD);
        out.w2(10 + 2 * name.length());
        out.w1(1);
        out.write(new byte[] {7, 1, 0, 0}, 0, 4);
        out.bvarchar(name);
        out.write(new byte[] {8, 0, 7, (byte) 0xD0}, 0, 4);
        // The packet size is fixed at 4096 whatever size the LOGIN7 asked for, since login reads
        // only the database name. SQL Server grants the size the client requests, within its
        // limits.
        envChange(4, "" + PACKET, "" + PACKET);
        done(DONE, 0, 0, 0);
    }

    private void envChange(int type, String now, String before) {
        out.w1(0xE3);
        out.w2(3 + 2 * (now.length() + before.length()));
        out.w1(type);
        out.bvarchar(now);
        out.bvarchar(before);
    }

    private void batch(ByteBuffer b) {
        inProc = false;
        try {
            tsql.batch(string(b, 0, b.limit() / 2), "", List.of(), this);
        } catch (SQLException e) {
            error(e, DONE);
        }
        if (lastDone < 0) done(DONE, 0, 0, 0);
        out.patch(lastDone + 1, out.at(lastDone + 1) & ~1);
    }

    private void rpc(ByteBuffer b) {
        int len = b.getShort() & 0xFFFF;
        String name = len != 0xFFFF ? string(b, b.position(), len) : switch (b.getShort(b.position())) {
            case 10 -> "sp_executesql";
            case 11 -> "sp_prepare";
            case 12 -> "sp_execute";
            case 15 -> "sp_unprepare";
            default -> "procedure id " + b.getShort(b.position());
        };
        b.position(b.position() + (len != 0xFFFF ? 2 * len : 2));
        b.getShort();
        List<Object> args = new ArrayList<>();
        List<Integer> kinds = new ArrayList<>();
        List<Boolean> outputs = new ArrayList<>();
        int[] kind = new int[1];
        while (b.hasRemaining()) {
            int nameLength = b.get() & 0xFF;
            b.position(b.position() + 2 * nameLength);
            outputs.add((b.get() & 1) != 0);
            args.add(param(b, kind));
            kinds.add(kind[0]);
        }
        inProc = true;
        try {
            switch (name.toLowerCase()) {
                case "sp_prepare" -> {
                    int handle = ++handles;
                    prepared.put(handle, new String[] {(String) args.get(1), (String) args.get(2)});
                    returnStatus(0);
                    returnValue(0, 4, handle);
                }
                case "sp_execute" -> {
                    String[] p = prepared.get((Integer) args.get(0));
                    if (p == null) throw new SQLException("Could not find prepared statement with handle " + args.get(0) + ".");
                    tsql.batch(p[1], p[0], args.subList(1, args.size()), this);
                    returnStatus(0);
                }
                case "sp_executesql" -> {
                    tsql.batch((String) args.get(0), args.size() > 1 ? (String) args.get(1) : "",
                            args.subList(Math.min(2, args.size()), args.size()), this);
                    returnStatus(0);
                }
                // An unknown handle is removed silently and still returns status 0. SQL Server
                // reports an error for a handle it does not know.
                case "sp_unprepare" -> {
                    prepared.remove((Integer) args.get(0));
                    returnStatus(0);
                }
                default -> {
                    ProcResult r = TSql.call(h2, name, args.toArray());
                    TSql.emit(r, this);
                    returnStatus(r.returnStatus);
                    for (int i = 0; i < args.size(); i++) {
                        if (outputs.get(i)) {
                            Object v = r.outputs.containsKey(i) ? r.outputs.get(i) : args.get(i);
                            returnValue(i, v == null ? kinds.get(i) : kind(v), v);
                        }
                    }
                }
            }
            done(DONEPROC, 0, 0, 0);
        } catch (SQLException e) {
            error(e, DONEPROC);
        }
    }

    /** One RPC parameter value, as jTDS writes it; kind gets its wire kind (for NULL OUTPUT values). */
    private static Object param(ByteBuffer b, int[] kind) {
        int type = b.get() & 0xFF;
        switch (type) {
            case 0x26, 0x6D, 0x68, 0x6F -> { // INTN, FLTN, BITN, DATETIMN
                int max = b.get(), len = b.get();
                kind[0] = type == 0x26 ? max : type == 0x68 ? BIT : type == 0x6F ? DATETIME : max == 4 ? FLT4 : FLT8;
                if (len == 0) return null;
                return switch (kind[0]) {
                    case 8 -> b.getLong();
                    case 4, 2, 1 -> len == 4 ? b.getInt() : len == 2 ? b.getShort() : b.get() & 0xFF;
                    case BIT -> b.get() != 0;
                    case DATETIME -> datetime(b.getInt(), b.getInt());
                    case FLT4 -> b.getFloat();
                    default -> b.getDouble();
                };
            }
            case 0x6A, 0x6C -> { // DECIMALN, NUMERICN
                kind[0] = DEC;
                b.get();
                b.get();
                int scale = b.get(), len = b.get();
                if (len == 0) return null;
                boolean positive = b.get() != 0;
                byte[] m = new byte[len - 1];
                for (int i = m.length - 1; i >= 0; i--) m[i] = b.get();
                return new BigDecimal(new BigInteger(positive ? 1 : -1, m), scale);
            }
            case 0xE7, 0xEF, 0xA7, 0xAF, 0xA5 -> { // NVARCHAR, NCHAR, VARCHAR, CHAR, VARBINARY
                kind[0] = type == 0xA5 ? BINARY : NVARCHAR;
                b.getShort();
                if (type != 0xA5) b.position(b.position() + 5);
                int len = b.getShort() & 0xFFFF;
                if (len == 0xFFFF) return null;
                byte[] v = new byte[len];
                b.get(v);
                return type == 0xA5 ? v : new String(v, type < 0xE0 ? CP1252 : UTF_16LE);
            }
            case 0x27, 0x25 -> { // VARCHAR, VARBINARY up to 255 bytes (setObject(i, null) comes as VARCHAR)
                kind[0] = type == 0x25 ? BINARY : NVARCHAR;
                b.get();
                byte[] v = new byte[b.get() & 0xFF];
                b.get(v);
                return v.length == 0 ? null : type == 0x25 ? v : new String(v, CP1252);
            }
            case 0x63, 0x23 -> { // NTEXT, TEXT (strings over 4000 characters)
                kind[0] = NVARCHAR;
                b.getInt();
                b.position(b.position() + 5);
                byte[] v = new byte[b.getInt()];
                b.get(v);
                return v.length == 0 ? null : new String(v, type == 0x63 ? UTF_16LE : CP1252);
            }
            default -> throw new IllegalArgumentException("TDS parameter type 0x" + Integer.toHexString(type));
        }
    }

    @Override
    public void rows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] kinds = new int[n], scales = new int[n];
        out.w1(0x81);
        out.w2(n);
        for (int i = 0; i < n; i++) {
            String typeName = md.getColumnTypeName(i + 1);
            // H2 sums FLOAT columns as DECFLOAT (scale 0): sent as float, as SQL Server sums them.
            kinds[i] = typeName.equals("UUID") ? NVARCHAR : typeName.equals("DECFLOAT") ? FLT8 : kind(md.getColumnType(i + 1));
            scales[i] = Math.max(0, Math.min(md.getScale(i + 1), 12));
            out.w2(0);
            // Every column goes out flagged nullable, whatever the H2 column allows. SQL Server
            // sets this flag per column.
            out.w2(1);
            typeInfo(kinds[i], scales[i]);
            out.bvarchar(md.getColumnLabel(i + 1));
        }
        int count = 0;
        for (; rs.next(); count++) {
            out.w1(0xD1);
            for (int i = 0; i < n; i++) {
                Object v = kinds[i] == DATETIME ? rs.getTimestamp(i + 1)
                        : kinds[i] == NVARCHAR ? rs.getString(i + 1) : kinds[i] == BINARY ? rs.getBytes(i + 1) : rs.getObject(i + 1);
                value(kinds[i], scales[i], v);
            }
        }
        done(inProc ? DONEINPROC : DONE, 0x11, 0xC1, count);
    }

    @Override
    public void count(int n) {
        done(inProc ? DONEINPROC : DONE, 0x11, 0, n);
    }

    /** op 0xC1 (a SELECT) makes jTDS take the count as no update count. */
    private void done(int token, int status, int op, int count) {
        lastDone = out.size();
        out.w1(token);
        out.w2(status);
        out.w2(op);
        out.w4(count);
    }

    private void returnStatus(int status) {
        out.w1(0x79);
        out.w4(status);
    }

    private void returnValue(int ordinal, int kind, Object v) {
        int scale = v instanceof BigDecimal d ? Math.max(0, d.scale()) : 0;
        out.w1(0xAC);
        out.w2(ordinal);
        out.w1(0);
        out.w1(1);
        out.w4(0);
        typeInfo(kind, scale);
        value(kind, scale, v);
    }

    private void error(SQLException e, int doneToken) {
        String msg = String.valueOf(e.getMessage());
        if (msg.contains("; SQL statement:")) msg = msg.substring(0, msg.indexOf("; SQL statement:"));
        System.err.println("sqlserver stand-in: " + e.getMessage());
        String server = "sqlserver";
        out.w1(0xAA);
        out.w2(4 + 1 + 1 + 2 + 2 * msg.length() + 1 + 2 * server.length() + 1 + 2);
        // Every failure is sent as error number 50000, state 1, severity 16, whatever H2 reported.
        // SQL Server sends the number, state and severity of the actual error.
        out.w4(50000);
        out.w1(1);
        out.w1(16);
        out.w2(msg.length());
        out.write(msg.getBytes(UTF_16LE), 0, 2 * msg.length());
        out.bvarchar(server);
        out.w1(0);
        out.w2(1);
        done(doneToken, doneToken == DONEPROC ? 0x02 : 0x03, 0, 0);
    }

    // ---- values ----

    private static int kind(int jdbcType) {
        return switch (jdbcType) {
            case Types.TINYINT -> 1;
            case Types.SMALLINT -> 2;
            case Types.INTEGER -> 4;
            case Types.BIGINT -> 8;
            case Types.BOOLEAN, Types.BIT -> BIT;
            case Types.REAL -> FLT4;
            case Types.FLOAT, Types.DOUBLE -> FLT8;
            case Types.DECIMAL, Types.NUMERIC -> DEC;
            case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> DATETIME;
            case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> BINARY;
            default -> NVARCHAR;
        };
    }

    private static int kind(Object v) {
        return v instanceof Long ? 8 : v instanceof Integer ? 4 : v instanceof Short ? 2 : v instanceof Byte ? 1
                : v instanceof Boolean ? BIT : v instanceof Float ? FLT4 : v instanceof BigDecimal ? DEC : v instanceof Number ? FLT8
                : v instanceof java.util.Date ? DATETIME : v instanceof byte[] ? BINARY : NVARCHAR;
    }

    private void typeInfo(int kind, int scale) {
        switch (kind) {
            case 1, 2, 4, 8 -> { out.w1(0x26); out.w1(kind); }
            case BIT -> { out.w1(0x68); out.w1(1); }
            case FLT4, FLT8 -> { out.w1(0x6D); out.w1(kind == FLT4 ? 4 : 8); }
            case DEC -> { out.w1(0x6A); out.w1(17); out.w1(38); out.w1(scale); }
            case DATETIME -> { out.w1(0x6F); out.w1(8); }
            case BINARY -> { out.w1(0xA5); out.w2(8000); }
            default -> { out.w1(0xE7); out.w2(8000); out.write(COLLATION, 0, 5); }
        }
    }

    private void value(int kind, int scale, Object v) {
        if (v == null) {
            if (kind == BINARY || kind == NVARCHAR) out.w2(0xFFFF); else out.w1(0);
            return;
        }
        switch (kind) {
            case 1, 2, 4, 8 -> {
                long x = ((Number) v).longValue();
                out.w1(kind);
                for (int i = 0; i < kind; i++) out.w1((int) (x >> 8 * i));
            }
            case BIT -> { out.w1(1); out.w1(v instanceof Boolean f ? f ? 1 : 0 : ((Number) v).intValue() != 0 ? 1 : 0); }
            case FLT4 -> { out.w1(4); out.w4(Float.floatToIntBits(((Number) v).floatValue())); }
            case FLT8 -> { out.w1(8); out.w8(Double.doubleToLongBits(((Number) v).doubleValue())); }
            case DEC -> {
                BigDecimal d = (v instanceof BigDecimal x ? x : new BigDecimal(v.toString())).setScale(scale, RoundingMode.HALF_UP);
                byte[] m = d.unscaledValue().abs().toByteArray();
                out.w1(17);
                out.w1(d.signum() < 0 ? 0 : 1);
                for (int i = 0; i < 16; i++) out.w1(i < m.length ? m[m.length - 1 - i] : 0);
            }
            case DATETIME -> {
                LocalDateTime t = (v instanceof Timestamp x ? x : new Timestamp(((java.util.Date) v).getTime())).toLocalDateTime();
                out.w1(8);
                out.w4((int) ChronoUnit.DAYS.between(EPOCH.toLocalDate(), t.toLocalDate()));
                // A time that rounds past the last tick of the day stays on that tick, so
                // 23:59:59.999 keeps its date. SQL Server rolls such a value over to midnight of
                // the next day.
                out.w4((int) Math.min(Math.round(t.toLocalTime().toNanoOfDay() * 3e-7), 25_919_999));
            }
            case BINARY -> { out.w2(((byte[]) v).length); out.write((byte[]) v, 0, ((byte[]) v).length); }
            default -> {
                String s = v.toString();
                // Strings longer than 16000 characters are cut off at 16000. SQL Server returns
                // the whole value.
                s = s.length() > 16000 ? s.substring(0, 16000) : s;
                out.w2(2 * s.length());
                out.write(s.getBytes(UTF_16LE), 0, 2 * s.length());
            }
        }
    }

    private static Timestamp datetime(int days, int ticks) {
        return Timestamp.valueOf(EPOCH.plusDays(days).plusNanos(Math.round(ticks / 0.3) * 1_000_000L));
    }

    private static String string(ByteBuffer b, int at, int chars) {
        return new String(b.array(), at, 2 * chars, UTF_16LE);
    }

    /** Sends what was written as reply packets. */
    private void send(OutputStream os) throws IOException {
        byte[] all = out.toByteArray();
        out.reset();
        for (int at = 0, id = 1; at < all.length || at == 0; id++) {
            int len = Math.min(PACKET - 8, all.length - at);
            byte[] p = new byte[8 + len];
            p[0] = 4;
            p[1] = (byte) (at + len == all.length ? 1 : 0);
            p[2] = (byte) (p.length >> 8);
            p[3] = (byte) p.length;
            p[6] = (byte) id;
            System.arraycopy(all, at, p, 8, len);
            os.write(p);
            at += len;
            if (len == 0) break;
        }
        os.flush();
    }

    /** A growing little-endian byte buffer that can patch what it holds. */
    private static class Buffer extends ByteArrayOutputStream {
        void w1(int v) {
            write(v);
        }

        void w2(int v) {
            write(v);
            write(v >> 8);
        }

        void w4(int v) {
            w2(v);
            w2(v >> 16);
        }

        void w8(long v) {
            w4((int) v);
            w4((int) (v >> 32));
        }

        void bvarchar(String s) {
            w1(s.length());
            write(s.getBytes(UTF_16LE), 0, 2 * s.length());
        }

        int at(int pos) {
            return buf[pos];
        }

        void patch(int pos, int v) {
            buf[pos] = (byte) v;
        }
    }
}
