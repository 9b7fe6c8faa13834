/*
 * Loads two resource files into static lookup tables and answers whether an address string falls
 * in a listed range or in a set of known addresses. ipToLong turns addresses into numbers. Ranges
 * are bucketed by their first segment, so isInRange only scans ranges that share the address's
 * first segment. loadAll must run before the lookups, and because the tables are static, every
 * caller shares them.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class IpRangeFilter2
{
    /**
     * Maps the first segment of a range's start address to a Set of one-entry HashMaps, each from
     * start number to end number. HashMap equality is by content, so a repeated range line
     * collapses into one entry.
     */
    private static HashMap ipRangesByPrefix = new HashMap();

    private static HashSet knownIps = new HashSet();

    private Runnable cleanupTask = () -> { };

    public static Boolean isKnownIp(String ip)
    {
        return knownIps.contains(ipToLong(ip));
    }

    public static long ipToLong(String ip)
    {
        // Example: segments 1, 2, 3, 4 give 1*16777216 + 2*65536 + 3*256 + 4 = 16909060. Any
        // segment count other than four yields 0, and a non-numeric segment throws
        // NumberFormatException.
        String[] ipSplitted = ip.split(StringDecoder2.decode(""));
        if (ipSplitted.length != 4)
        {
            return 0L;
        }
        return Long.parseLong(ipSplitted[0]) * 256L * 256L * 256L + Long.parseLong(ipSplitted[1]) * 256L * 256L + Long.parseLong(ipSplitted[2]) * 256L + Long.parseLong(ipSplitted[3]);
    }

    public static void loadRanges(AntiFakePlayer plugin) throws IOException {
        FileReader fileReader = new FileReader(PluginUtils2.copyResourceToDataFolder(plugin, StringDecoder.decryptString("")));
        try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String currentLine;
            while ((currentLine = bufferedReader.readLine()) != null) {
                String[] splitLine = currentLine.split(StringDecoder2.decode(""));
                // Only lines with exactly four fields are used, the first two as start and end;
                // other lines are skipped silently.
                if (splitLine.length == 4) {
                    String startRange = splitLine[0];
                    String endRange = splitLine[1];
                    String keyString = startRange.split(StringDecoder.decryptString(""))[0];
                    int keyInt = Integer.parseInt(keyString);
                    // The range joins the existing bucket for this first segment, or a new bucket
                    // is created.
                    if (ipRangesByPrefix.containsKey(keyInt)) {
                        HashMap temp = new HashMap();
                        temp.put(ipToLong(startRange), ipToLong(endRange));
                        Set currentSet = (Set)ipRangesByPrefix.get(keyInt);
                        currentSet.add(temp);
                        ipRangesByPrefix.put(keyInt, currentSet);
                    } else {
                        HashMap temp = new HashMap();
                        temp.put(ipToLong(startRange), ipToLong(endRange));
                        HashSet temp2 = new HashSet();
                        temp2.add(temp);
                        ipRangesByPrefix.put(keyInt, temp2);
                    }
                }
            }
        }
    }

    public static Boolean isInRange(String ip)
    {
        String[] ipSegments = ip.split(StringDecoder2.decode(""));
        if (ipSegments.length != 4)
        {
            // A string without exactly four segments is reported as in range, whereas ipToLong
            // maps it to 0.
            return true;
        }
        int ipPrefix = Integer.parseInt(ipSegments[0]);
        if (!ipRangesByPrefix.containsKey(ipPrefix))
        {
            return false;
        }
        long ipNum = ipToLong(ip);
        Iterator ipRangeSetInterator = ((Set)ipRangesByPrefix.get(ipPrefix)).iterator();
        while (ipRangeSetInterator.hasNext())
        {
            HashMap ipRange = (HashMap)ipRangeSetInterator.next();
            for (Iterator ipRangeInterator = ipRange.keySet().iterator(); ipRangeInterator.hasNext();)
            {
                long value = (Long)ipRangeInterator.next();
                // Bounds are inclusive at both ends.
                if (ipNum >= value && ipNum <= (Long)ipRange.get(value))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public Runnable getCleanupTask()
    {
        return this.cleanupTask;
    }

    public static void loadAll(AntiFakePlayer plugin) throws IOException {
        loadRanges(plugin);
        loadKnownIps(plugin);
    }

    public static void loadKnownIps(AntiFakePlayer plugin) throws IOException {
        FileReader fileReader = new FileReader(PluginUtils2.copyResourceToDataFolder(plugin, StringDecoder.decryptString("")));
        try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String currentLine;
            while ((currentLine = bufferedReader.readLine()) != null) {
                // Each line must be a plain decimal number in ipToLong form; a bad line throws and
                // stops the load.
                knownIps.add(Long.parseLong(currentLine));
            }
        }
    }
}
