/*
 * Loads two plugin resource files into static lookups and answers whether an address falls inside
 * a listed range or equals a listed single address. Ranges are grouped by the address's first
 * part, so inRange only scans ranges that share that part. Addresses are compared as numbers built
 * from four base-256 parts by ipToLong. loadAll must run before inRange or containsIp give
 * meaningful answers, since both read only the static state it fills.
 */
package cn.evtadex.AntiFakePlayer;

import cn.evtadex.AntiFakePlayer.Bungeecord.AntiFakePlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class IpRangeFilter
{
  private Runnable task = () -> {
    // Nothing to do here
  };


  /**
   * Maps the first part (an Integer) to a Set of one-entry HashMaps, each holding a range start
   * mapped to its inclusive end, both as longs.
   */
  private static HashMap ipRanges = new HashMap();
  private static HashSet ipSet = new HashSet();

  public static void loadRanges(AntiFakePlayer plugin) throws IOException
  {
    File file = PluginUtils.extractResource(plugin, StringDecoder2.decode(""));
    FileReader fileReader = new FileReader(file);
    try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
      String line;
      while ((line = bufferedReader.readLine()) != null) {

        String[] parts = line.split(StringDecoder2.decode(""));
        // Lines that do not split into exactly four parts are skipped; only the first two parts,
        // start and end, are used. A non-numeric first part throws NumberFormatException and stops
        // loading.
        if (parts.length == 4) {
          String startIP = parts[0];
          String endIP = parts[1];
          int key = Integer.parseInt(startIP.split(StringDecoder2.decode(""))[0]);
          // Both branches build the same one-entry range map; this one adds it to the group that
          // already exists for the key.
          if (ipRanges.containsKey(key)) {
            HashMap sub = new HashMap();
            sub.put(ipToLong(startIP), ipToLong(endIP));
            Set ips = (Set)ipRanges.get(key);
            ips.add(sub);
            ipRanges.put(key, ips);
          } else {
            HashMap sub = new HashMap();
            sub.put(ipToLong(startIP), ipToLong(endIP));
            Set ips = new HashSet();
            ips.add(sub);
            ipRanges.put(key, ips);
          }
        }
      }
    }
  }

  public Runnable getRunnable()
  {
    return this.task;
  }
  public static Boolean inRange(String ip) {
    String[] parts = ip.split(StringDecoder2.decode(""));
    // An address that does not split into four parts is reported as in range rather than looked
    // up.
    if (parts.length != 4) return true;
    int key = Integer.parseInt(parts[0]);
    if (!ipRanges.containsKey(key)) return false;
    long ipLong = ipToLong(ip);
    for (Iterator iterator = ((Set)ipRanges.get(key)).iterator(); iterator.hasNext(); ) { HashMap sub = (HashMap)iterator.next();
      for (Object next : sub.keySet()) {
        if ((ipLong >= (Long)next) && (ipLong <= (Long)sub.get(next))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Example: parts 1, 2, 3, 4 give 1·16777216 + 2·65536 + 3·256 + 4 = 16909060. Input without
   * exactly four parts yields 0.
   */
  public static long ipToLong(String ipAddress) {
    String[] parts = ipAddress.split(StringDecoder2.decode(""));
    if (parts.length != 4) return 0L;
    return Long.parseLong(parts[0]) * 256L * 256L * 256L + Long.parseLong(parts[1]) * 256L * 256L + Long.parseLong(parts[2]) * 256L + Long.parseLong(parts[3]);
  }

  public static void loadSet(AntiFakePlayer plugin) throws IOException {
    File file = PluginUtils.extractResource(plugin, StringDecoder2.decode(""));
    FileReader fileReader = new FileReader(file);
    try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        // Each line must be a whole decimal number; any other line throws NumberFormatException
        // and ends loading.
        ipSet.add(Long.parseLong(line));
      }
    }
  }

  public static void loadAll(AntiFakePlayer plugin) throws IOException {
    loadRanges(plugin);
    loadSet(plugin);
  }

  public static Boolean containsIp(String ip) {
    // The lookup uses the numeric form, so input that does not split into four parts is checked as
    // 0.
    return ipSet.contains(ipToLong(ip));
  }
}
