/*
 * Holds two static lookup tables read from resource files in the plugin's data folder: IPv4 ranges
 * bucketed by first part, and a set of single addresses stored as numbers. loadAll fills the range
 * table and then the address list; both tables start empty, so isInRange and isListed depend on it
 * having run. Addresses are compared as numbers produced by ipToLong. Loading only adds entries,
 * so loading twice keeps the earlier ones.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class IpRangeChecker {
    /**
     * Maps an Integer first part to a Set of single-entry HashMaps, each mapping a range start to
     * its inclusive end, both as Long.
     */
    private static HashMap rangesByPrefix;
    private Runnable callback;
    /**
     * Holds Long values parsed straight from the list file, one per line.
     */
    private static HashSet ipSet;

    public IpRangeChecker() {
        this.callback = (() -> {});
    }

    // Converts a dotted IPv4 address to its numeric value, or 0 if it has not four parts.
    public static long ipToLong(final String ip) {
        final String[] parts;
        if ((parts = ip.split(Settings2.decode(""))).length != 4) {
            return 0L;
        }
        // Each part is weighted by a power of 256: parts 10, 0, 0, 1 give 10*16777216 + 0 + 0 + 1
        // = 167772161. Parts are not range-checked, and a non-numeric part throws
        // NumberFormatException.
        return Long.parseLong(parts[0]) * 256L * 256L * 256L + Long.parseLong(parts[1]) * 256L * 256L + Long.parseLong(parts[2]) * 256L + Long.parseLong(parts[3]);
    }

    /**
     * Returns true for input that does not split into four parts, false when no range shares its
     * first part, and otherwise true only if the address lies inside some stored range.
     */
    public static Boolean isInRange(final String ip) {
        String[] parts;
        if ((parts = ip.split(StringDecoder.decryptString(""))).length != 4) {
            return true;
        }
        final int prefix = Integer.parseInt(parts[0]);
        // The int is boxed to Integer, matching the keys loadRanges stores.
        if (!IpRangeChecker.rangesByPrefix.containsKey(prefix)) {
            return false;
        }
        final long address = ipToLong(ip);
        for (final Object entry : (Set) IpRangeChecker.rangesByPrefix.get(prefix)) {
            final HashMap range = (HashMap) entry;
            for (final Object start : range.keySet()) {
                final long rangeStart = (Long) start;
                // Both bounds are inclusive: with the range 167772160 to 167772415, the address
                // 167772161 matches.
                if (address >= rangeStart && address <= (Long) range.get(rangeStart)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void loadIpList(final AntiFakePlayer antiFakePlayer) throws IOException {
        final File extractResource = MiscUtils.extractResource(antiFakePlayer, Settings2.decode(""));
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(extractResource))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line must be a whole number; a blank or non-numeric line throws
                // NumberFormatException and the rest of the file is not read.
                IpRangeChecker.ipSet.add(Long.parseLong(line));
            }
        }
    }

    public static void loadRanges(final AntiFakePlayer antiFakePlayer) throws IOException {
        final File extractResource = MiscUtils.extractResource(antiFakePlayer, StringDecoder.decryptString(""));
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(extractResource))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] parts;
                // Lines that do not split into exactly four fields are skipped; only the first
                // two, start and end, are used.
                if ((parts = line.split(Settings2.decode(""))).length != 4) {
                    continue;
                }
                final String rangeStart = parts[0];
                final String rangeEnd = parts[1];
                // The bucket comes only from the start address, so a range whose end has a
                // different first part is matched only for addresses sharing the start's first
                // part.
                final int prefix = Integer.parseInt(rangeStart.split(StringDecoder.decryptString(""))[0]);
                // Ranges are grouped by the first octet of their start address
                if (IpRangeChecker.rangesByPrefix.containsKey(prefix)) {
                    final HashMap hashMap;
                    (hashMap = new HashMap()).put(ipToLong(rangeStart), ipToLong(rangeEnd));
                    final Set set = (Set) IpRangeChecker.rangesByPrefix.get(prefix);
                    set.add(hashMap);
                    IpRangeChecker.rangesByPrefix.put(prefix, set);
                    continue;
                }
                final HashMap hashMap2;
                (hashMap2 = new HashMap()).put(ipToLong(rangeStart), ipToLong(rangeEnd));
                final HashSet set;
                (set = new HashSet()).add(hashMap2);
                IpRangeChecker.rangesByPrefix.put(prefix, set);
            }
        }
    }

    public static void loadAll(final AntiFakePlayer antiFakePlayer) throws IOException {
        loadRanges(antiFakePlayer);
        // Ranges load first; if that throws, the address list is not loaded.
        loadIpList(antiFakePlayer);
    }

    public Runnable getCallback() {
        return this.callback;
    }

    public static Boolean isListed(final String ip) {
        // Input that does not split into four parts maps to 0, so it counts as listed only if 0 is
        // in the set.
        return IpRangeChecker.ipSet.contains(ipToLong(ip));
    }

    static {
        IpRangeChecker.rangesByPrefix = new HashMap();
        IpRangeChecker.ipSet = new HashSet();
    }
}
