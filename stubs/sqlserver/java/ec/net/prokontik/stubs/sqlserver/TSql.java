// Stand-in for the company SQL Server (not the app's code): runs a T-SQL batch on H2. It splits the
// batch into statements, keeps DECLAREd variables and the @Pn parameters of jTDS, runs EXEC through
// class Procedures and rewrites the few constructs of the app's SQL that H2 does not take as written.
package ec.net.prokontik.stubs.sqlserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TSql {

    /** Where the results of the statements go, in order. */
    interface Sink {
        void rows(ResultSet rs) throws SQLException;

        void count(int n);
    }

    private final Connection h2;
    /** Variables by lower-case name: {declared type or null, value}. */
    private final Map<String, Object[]> vars = new HashMap<>();

    TSql(Connection h2) {
        this.h2 = h2;
    }

    /** Runs the batch; defs ("@P0 int,@P1 nvarchar(4000)") declare the parameters that values fill. */
    void batch(String sql, String defs, List<Object> values, Sink out) throws SQLException {
        vars.clear();
        declare(lex(defs), 0, values);
        for (List<String> t : split(lex(sql))) {
            statement(t, out);
        }
    }

    private void statement(List<String> t, Sink out) throws SQLException {
        String first = t.get(0).toUpperCase();
        if (first.equals("DECLARE")) {
            declare(t, 1, null);
        } else if (first.equals("SET")) {
            if (t.size() > 2 && t.get(1).startsWith("@") && t.get(2).equals("=")) {
                var(t.get(1))[1] = eval(t.subList(3, t.size()));
            }
        } else if (first.equals("EXEC") || first.equals("EXECUTE")) {
            exec(t, out);
        } else if (first.equals("SELECT") && t.size() > 2 && t.get(1).startsWith("@") && t.get(2).equals("=")) {
            assign(t);
        } else if (!first.equals("USE")) {
            List<Object> binds = new ArrayList<>();
            try (PreparedStatement ps = h2.prepareStatement(render(rewrite(t), binds))) {
                bind(ps, binds);
                if (ps.execute()) {
                    out.rows(ps.getResultSet());
                } else {
                    out.count(ps.getUpdateCount());
                }
            }
        }
    }

    /** "@a [AS] type, @b type ..." from index i; values (if any) give the variables their values in order. */
    private void declare(List<String> t, int i, List<Object> values) {
        int n = 0;
        while (i < t.size()) {
            String name = t.get(i++);
            if (i < t.size() && t.get(i).equalsIgnoreCase("AS")) i++;
            StringBuilder type = new StringBuilder();
            for (int d = 0; i < t.size() && (d > 0 || !t.get(i).equals(",")); i++) {
                d += t.get(i).equals("(") ? 1 : t.get(i).equals(")") ? -1 : 0;
                type.append(t.get(i)).append(' ');
            }
            i++;
            vars.put(name.toLowerCase(), new Object[] {type.length() == 0 ? null : type.toString(),
                    values == null ? null : values.get(n++)});
        }
    }

    /** SELECT @a = expr, @b = expr FROM ...: the first row's values go into the variables. */
    private void assign(List<String> t) throws SQLException {
        List<int[]> items = items(t, 0);
        List<String> q = new ArrayList<>(List.of("SELECT"));
        for (int[] it : items) {
            if (q.size() > 1) q.add(",");
            q.addAll(t.subList(it[0] + 2, it[1]));
        }
        q.addAll(t.subList(items.get(items.size() - 1)[1], t.size()));
        List<Object> binds = new ArrayList<>();
        try (PreparedStatement ps = h2.prepareStatement(render(rewrite(q), binds))) {
            bind(ps, binds);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                for (int i = 0; i < items.size(); i++) {
                    var(t.get(items.get(i)[0]))[1] = rs.getObject(i + 1);
                }
            }
        }
    }

    /** EXEC name arg, ... [@v OUTPUT]: a method of Procedures; OUTPUT values go back into the variables. */
    private void exec(List<String> t, Sink out) throws SQLException {
        int i = 1;
        while (i + 1 < t.size() && t.get(i + 1).equals(".")) i += 2;
        String name = t.get(i);
        List<Object> args = new ArrayList<>();
        Map<Integer, String> outputs = new HashMap<>();
        for (int from = i + 1, j = from, d = 0; j <= t.size(); j++) {
            if (j < t.size() && (d > 0 || !t.get(j).equals(","))) {
                d += t.get(j).equals("(") ? 1 : t.get(j).equals(")") ? -1 : 0;
                continue;
            }
            List<String> a = new ArrayList<>(t.subList(from, j));
            from = j + 1;
            if (a.isEmpty()) continue;
            if (a.size() > 1 && a.get(a.size() - 1).toUpperCase().matches("OUT|OUTPUT")) {
                a.remove(a.size() - 1);
                outputs.put(args.size(), a.get(0));
            }
            args.add(a.size() == 1 && a.get(0).startsWith("@") && !a.get(0).startsWith("@@") ? var(a.get(0))[1] : eval(a));
        }
        if (unbracket(name).equalsIgnoreCase("sp_unprepare")) return;
        ProcResult r = call(h2, name, args.toArray());
        emit(r, out);
        for (Map.Entry<Integer, String> o : outputs.entrySet()) {
            if (r.outputs.containsKey(o.getKey())) var(o.getValue())[1] = r.outputs.get(o.getKey());
        }
    }

    /** The value of one expression, worked out by H2. */
    private Object eval(List<String> expr) throws SQLException {
        List<Object> binds = new ArrayList<>();
        try (PreparedStatement ps = h2.prepareStatement("SELECT " + render(rewrite(expr), binds))) {
            bind(ps, binds);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getObject(1);
        }
    }

    private Object[] var(String name) throws SQLException {
        Object[] v = vars.get(name.toLowerCase());
        if (v == null) throw new SQLException("Must declare the scalar variable \"" + name + "\".");
        return v;
    }

    private static void bind(PreparedStatement ps, List<Object> binds) throws SQLException {
        for (int i = 0; i < binds.size(); i++) {
            ps.setObject(i + 1, binds.get(i));
        }
    }

    /** Sends a procedure's row sets and count to out. */
    static void emit(ProcResult r, Sink out) throws SQLException {
        for (ResultSet rs : r.resultSets) {
            try (ResultSet c = rs) {
                out.rows(c);
            }
        }
        if (r.updateCount >= 0) out.count(r.updateCount);
    }

    /** Calls the method of class Procedures named like the procedure (case-insensitive, no [dbo].). */
    static ProcResult call(Connection h2, String name, Object[] args) throws SQLException {
        String n = unbracket(name.substring(name.lastIndexOf('.') + 1));
        try {
            for (Method m : Class.forName(TSql.class.getPackageName() + ".Procedures").getMethods()) {
                if (m.getName().equalsIgnoreCase(n)) {
                    ProcResult r = (ProcResult) m.invoke(null, h2, args);
                    return r == null ? new ProcResult() : r;
                }
            }
        } catch (ClassNotFoundException e) {
            // no procedures at all: reported below like any missing one
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof SQLException ? (SQLException) c : new SQLException(String.valueOf(c.getMessage()), c);
        } catch (IllegalAccessException e) {
            throw new SQLException(e.getMessage(), e);
        }
        throw new SQLException("Could not find stored procedure '" + n + "'.");
    }

    private static String unbracket(String w) {
        return w.startsWith("[") ? w.substring(1, w.length() - 1) : w;
    }

    // ---- rewriting ----

    /** The statement with H2's spelling of what H2 does not take as written. */
    private static List<String> rewrite(List<String> src) {
        List<String> t = new ArrayList<>(src);
        for (int i = t.size() - 1; i >= 0; i--) {
            String w = t.get(i);
            if (i + 3 < t.size() && t.get(i + 1).equals(".") && unbracket(t.get(i + 2)).equalsIgnoreCase("dbo")
                    && t.get(i + 3).equals(".") && (i == 0 || !t.get(i - 1).equals("."))) {
                t.subList(i, i + 2).clear(); // [Prokontik].[dbo].X -> [dbo].X: one database serves all names
            } else if (w.equalsIgnoreCase("FOR") && i + 5 < t.size() && t.get(i + 1).equalsIgnoreCase("XML")) {
                forXmlPath(t, i);
            } else if (w.equalsIgnoreCase("STUFF") && i + 1 < t.size() && t.get(i + 1).equals("(")
                    && String.join(" ", t.subList(close(t, i + 1) - 6, close(t, i + 1))).equals(", 1 , 1 , ''")) {
                t.subList(close(t, i + 1) - 6, close(t, i + 1)).clear(); // STUFF(s, 1, 1, '') -> SUBSTRING(s, 2)
                t.addAll(close(t, i + 1), List.of(",", "2"));
                t.set(i, "SUBSTRING");
            } else if (w.equalsIgnoreCase("SELECT")) {
                aliases(t, i);
            } else if (w.equals("&")) {
                int a = primaryStart(t, i - 1), b = primaryEnd(t, i + 1);
                List<String> r = new ArrayList<>(List.of("BITAND", "(", "CAST", "("));
                r.addAll(t.subList(a, i));
                r.addAll(List.of("AS", "BIGINT", ")", ",", "CAST", "("));
                r.addAll(t.subList(i + 1, b));
                r.addAll(List.of("AS", "BIGINT", ")", ")"));
                t.subList(a, b).clear();
                t.addAll(a, r);
                i = a;
            } else if (w.equalsIgnoreCase("ISNULL") && i + 5 < t.size() && t.get(i + 3).equals(",")
                    && t.get(i + 4).equals("0") && t.get(i + 2).toLowerCase().matches("\\[?\\w*date]?")) {
                t.set(i + 4, "CAST('1900-01-01' AS DATETIME)"); // datetime 0 is 1900-01-01 on SQL Server
            }
        }
        return t;
    }

    /** (SELECT x FROM ... FOR XML PATH('')) -> (SELECT LISTAGG(x, '') FROM ...). */
    private static void forXmlPath(List<String> t, int i) {
        t.subList(i, i + 6).clear();
        int s = i - 1;
        for (int d = 0; d > 0 || !t.get(s).equalsIgnoreCase("SELECT"); s--) {
            d += t.get(s).equals(")") ? 1 : t.get(s).equals("(") ? -1 : 0;
        }
        int[] it = items(t, s).get(0);
        t.add(it[1], ")");
        t.addAll(it[1], List.of(",", "''"));
        t.addAll(it[0], List.of("LISTAGG", "("));
    }

    /** Select list items "name = expr" -> "expr AS name". */
    private static void aliases(List<String> t, int s) {
        List<int[]> items = items(t, s);
        for (int k = items.size() - 1; k >= 0; k--) {
            int a = items.get(k)[0], b = items.get(k)[1];
            if (b - a > 2 && t.get(a + 1).equals("=") && t.get(a).matches("\\[?[A-Za-z_]\\w*]?")) {
                String name = t.get(a);
                t.addAll(b, List.of("AS", name));
                t.subList(a, a + 2).clear();
            }
        }
    }

    /** [from, to) of each select list item of the SELECT at index s. */
    private static List<int[]> items(List<String> t, int s) {
        int i = s + 1;
        if (i < t.size() && t.get(i).equalsIgnoreCase("DISTINCT")) i++;
        if (i < t.size() && t.get(i).equalsIgnoreCase("TOP")) i = t.get(i + 1).equals("(") ? close(t, i + 1) + 1 : i + 2;
        List<int[]> r = new ArrayList<>();
        int from = i;
        for (int d = 0; i < t.size(); i++) {
            String w = t.get(i);
            if (w.equals("(")) {
                d++;
            } else if (w.equals(")")) {
                if (d-- == 0) break;
            } else if (d == 0 && w.equals(",")) {
                r.add(new int[] {from, i});
                from = i + 1;
            } else if (d == 0 && w.toUpperCase().matches("FROM|INTO|WHERE|GROUP|ORDER|UNION|FOR")) {
                break;
            }
        }
        r.add(new int[] {from, i});
        return r;
    }

    private static int close(List<String> t, int open) {
        int d = 0, i = open;
        do {
            d += t.get(i).equals("(") ? 1 : t.get(i).equals(")") ? -1 : 0;
        } while (d > 0 && ++i < t.size());
        return i;
    }

    /** End (exclusive) of the operand that starts at i: a name, a call, a literal or a parenthesis. */
    private static int primaryEnd(List<String> t, int i) {
        if (t.get(i).equals("(")) return close(t, i) + 1;
        int j = i + 1;
        while (j + 1 < t.size() && t.get(j).equals(".")) j += 2;
        return j < t.size() && t.get(j).equals("(") ? close(t, j) + 1 : j;
    }

    /** Start of the operand that ends at i. */
    private static int primaryStart(List<String> t, int i) {
        if (t.get(i).equals(")")) {
            int d = 0;
            do {
                d += t.get(i).equals(")") ? 1 : t.get(i).equals("(") ? -1 : 0;
            } while (d > 0 && --i > 0);
            return i > 0 && t.get(i - 1).matches("\\w+") && !t.get(i - 1).toUpperCase().matches(KEYWORDS) ? i - 1 : i;
        }
        while (i >= 2 && t.get(i - 1).equals(".")) i -= 2;
        return i;
    }

    private static final String KEYWORDS = "AND|OR|NOT|WHERE|ON|WHEN|THEN|ELSE|SELECT|IN|BY|AS|CASE|IS|HAVING";

    /** SQL text for H2: @Pn and variables become typed ? bound to their values; @@MAX_PRECISION is 38. */
    private String render(List<String> t, List<Object> binds) throws SQLException {
        StringBuilder sb = new StringBuilder();
        for (String w : t) {
            if (w.equalsIgnoreCase("@@MAX_PRECISION")) {
                w = "38";
            } else if (w.startsWith("@")) {
                Object[] v = var(w);
                binds.add(v[1]);
                w = v[0] == null ? "?" : "CAST(? AS " + v[0] + ")";
            }
            sb.append(w).append(' ');
        }
        return sb.toString();
    }

    // ---- lexing ----

    /** Tokens: words and names (with [] or ""), @variables, numbers, '' literals, operators; no comments. */
    static List<String> lex(String s) {
        List<String> t = new ArrayList<>();
        int n = s.length();
        for (int i = 0, j; i < n; i = j) {
            char c = s.charAt(i);
            j = i + 1;
            if (Character.isWhitespace(c)) continue;
            if (c == '-' && s.startsWith("--", i)) {
                while (j < n && s.charAt(j) != '\n') j++;
                continue;
            }
            if (c == '/' && s.startsWith("/*", i)) {
                j = s.indexOf("*/", i) + 2;
                continue;
            }
            if (c == '\'' || (c == 'N' || c == 'n') && j < n && s.charAt(j) == '\'') {
                j = c == '\'' ? j : j + 1;
                while (j < n && !(s.charAt(j) == '\'' && (j + 1 == n || s.charAt(j + 1) != '\''))) {
                    j += s.charAt(j) == '\'' ? 2 : 1; // '' inside is a quote
                }
                j++;
            } else if (c == '[' || c == '"') {
                j = s.indexOf(c == '[' ? ']' : '"', j) + 1;
            } else if (Character.isLetterOrDigit(c) || c == '@' || c == '_' || c == '#') {
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_@#$".indexOf(s.charAt(j)) >= 0
                        || s.charAt(j) == '.' && Character.isDigit(c))) j++;
            } else if (j < n && "<>!".indexOf(c) >= 0 && "=>".indexOf(s.charAt(j)) >= 0) {
                j++;
            }
            t.add(s.substring(i, j));
        }
        return t;
    }

    /** The statements of a batch: each starts with a statement keyword at the outer level, or follows a ;. */
    static List<List<String>> split(List<String> t) {
        List<List<String>> r = new ArrayList<>();
        List<String> cur = null;
        int d = 0;
        for (int i = 0; i < t.size(); i++) {
            String w = t.get(i), u = w.toUpperCase();
            if (w.equals(";") && d == 0) {
                cur = null;
                continue;
            }
            boolean start = cur == null || d == 0 && !cur.isEmpty() && (u.matches("DECLARE|EXEC|EXECUTE|INSERT|UPDATE|DELETE|USE")
                    || u.equals("SET") && !cur.get(0).equalsIgnoreCase("UPDATE")
                    || u.equals("SELECT") && !cur.get(0).equalsIgnoreCase("INSERT")
                    && !t.get(i - 1).toUpperCase().matches("UNION|ALL|EXCEPT|INTERSECT|\\("));
            if (start) r.add(cur = new ArrayList<>());
            d += w.equals("(") ? 1 : w.equals(")") ? -1 : 0;
            cur.add(w);
        }
        return r;
    }
}
