// Replacement of proxy-vole's com.btr.proxy.selector.pac.PacScriptMethods, written for this project from
// its caller PacResolverUsingWebView: the standard PAC helper functions, one public method per name.
package com.btr.proxy.selector.pac;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class PacScriptMethods {
    private static final List<String> MONTHS = Arrays.asList(
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");
    private static final List<String> DAYS = Arrays.asList("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT");
    private static final int[] TIME_FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public boolean isPlainHostName(String host) {
        return host.indexOf('.') < 0;
    }

    public boolean dnsDomainIs(String host, String domain) {
        return host.endsWith(domain);
    }

    public boolean localHostOrDomainIs(String host, String domain) {
        return host.equals(domain) || (isPlainHostName(host) && domain.startsWith(host + "."));
    }

    public boolean isResolvable(String host) {
        return dnsResolve(host) != null;
    }

    public boolean isInNet(String host, String pattern, String mask) {
        String ip = dnsResolve(host);
        long m = toLong(mask);
        return ip != null && (toLong(ip) & m) == (toLong(pattern) & m);
    }

    /** The host's first IPv4 address, or null if it does not resolve. */
    public String dnsResolve(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            // not resolvable
        }
        return null;
    }

    public String myIpAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public int dnsDomainLevels(String host) {
        return host.length() - host.replace(".", "").length();
    }

    /** Shell glob: '*' any run of characters, '?' one character. */
    public boolean shExpMatch(String str, String shexp) {
        StringBuilder regex = new StringBuilder();
        for (char c : shexp.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return str.matches(regex.toString());
    }

    /** weekdayRange(wd1[, wd2][, "GMT"]); a range may wrap, e.g. FRI to MON. */
    public boolean weekdayRange(String wd1, String wd2, String gmt) {
        boolean utc = "GMT".equals(wd2) || "GMT".equals(gmt);
        int from = DAYS.indexOf(wd1);
        int to = wd2 == null || "GMT".equals(wd2) ? from : DAYS.indexOf(wd2);
        return inRange(now(utc).get(Calendar.DAY_OF_WEEK) - 1, from, to);
    }

    /**
     * dateRange(day|month|year [, same kinds again as the end of the range][, "GMT"]): a number up to 31
     * is a day, a larger one a year, a name like "JAN" a month.
     */
    public boolean dateRange(Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
        List<Object> args = args(a1, a2, a3, a4, a5, a6, a7);
        Calendar now = now(args.remove("GMT"));
        int half = Math.max(1, args.size() / 2);
        long[] bounds = new long[2];
        long current = 0;
        for (int i = 0; i < args.size(); i++) {
            int month = MONTHS.indexOf(String.valueOf(args.get(i)).toUpperCase());
            int value = month >= 0 ? month + 1 : number(args.get(i));
            long weight = month >= 0 ? 100 : value > 31 ? 10000 : 1;
            int field = month >= 0 ? Calendar.MONTH : value > 31 ? Calendar.YEAR : Calendar.DAY_OF_MONTH;
            bounds[i / half] += value * weight;
            if (i < half) {
                current += (now.get(field) + (month >= 0 ? 1 : 0)) * weight;
            }
        }
        return inRange(current, bounds[0], args.size() == 1 ? bounds[0] : bounds[1]);
    }

    /** timeRange(hour | h1, h2 | h1, m1, h2, m2 | h1, m1, s1, h2, m2, s2 [, "GMT"]). */
    public boolean timeRange(Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
        List<Object> args = args(a1, a2, a3, a4, a5, a6, a7);
        Calendar now = now(args.remove("GMT"));
        int half = Math.max(1, args.size() / 2);
        long[] bounds = new long[2];
        long current = 0;
        for (int i = 0; i < args.size(); i++) {
            long weight = (long) Math.pow(60, 2 - i % half);
            bounds[i / half] += number(args.get(i)) * weight;
            if (i < half) {
                current += now.get(TIME_FIELDS[i]) * weight;
            }
        }
        return inRange(current, bounds[0], args.size() == 1 ? bounds[0] : bounds[1]);
    }

    private static List<Object> args(Object... values) {
        List<Object> args = new ArrayList<Object>(Arrays.asList(values));
        args.removeAll(Collections.singleton(null));
        return args;
    }

    private static int number(Object value) {
        return (int) Double.parseDouble(String.valueOf(value));
    }

    private static Calendar now(boolean utc) {
        return utc ? Calendar.getInstance(TimeZone.getTimeZone("GMT")) : Calendar.getInstance();
    }

    private static boolean inRange(long value, long from, long to) {
        return from <= to ? from <= value && value <= to : value >= from || value <= to;
    }

    private static long toLong(String ip) {
        long result = 0;
        for (String part : ip.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part.trim());
        }
        return result;
    }
}
