/*
 * Gathers three helpers: a caller-keyed string decoder, a name normalizer that replaces each
 * character with a decoded token for its character class, and a resource extractor that copies a
 * bundled file into the plugin data folder when it is missing. normalizeName supplies
 * JoinRateLimiter's pattern keys, and extractResource supplies the files IpRangeChecker reads.
 */
package cn.evtadex.AntiFakePlayer;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.md_5.bungee.api.plugin.Plugin;

public final class MiscUtils {
    private Runnable callback;

    public MiscUtils() {
        this.callback = (() -> {});
    }

    // The key is the calling method's name followed by its class name.
    public static String decryptString(String encoded) {
        // Shift binds tighter than XOR, so firstMask is 50 (3^5 = 6, 6<<3 = 48, 48^2 = 50) and
        // secondMask is 23 (2<<3 = 16, 2^5 = 7, 16^7 = 23).
        final int firstMask = (3 ^ 5) << 3 ^ 2;
        final int secondMask = 2 << 3 ^ (2 ^ 5);
        // Frame 1 is the direct caller, so the same input decodes differently when called from a
        // different method or class.
        StackTraceElement stackTraceElement = new RuntimeException().getStackTrace()[1];
        String key = new StringBuffer(stackTraceElement.getClassName()).insert(0, stackTraceElement.getMethodName()).toString();
        final int lastKeyIndex = key.length() - 1;
        int keyIndex = lastKeyIndex;
        char[] array = new char[encoded.length()];
        // Walks backwards in pairs: the later char of each pair uses firstMask, the earlier uses
        // secondMask, and both share one key char. The key index steps back once per pair and
        // wraps to the end. With an odd length the lone char at index 0 gets firstMask; empty
        // input gives an empty string.
        for (int i = encoded.length() - 1; i >= 0; ) {
            array[i] = (char) (firstMask ^ (encoded.charAt(i) ^ key.charAt(keyIndex)));
            if (--i < 0) {
                break;
            }
            array[i] = (char) (secondMask ^ (encoded.charAt(i) ^ key.charAt(keyIndex)));
            i--;
            if (--keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(array);
    }

    public Runnable getCallback() {
        return this.callback;
    }

    /**
     * Two names with the same sequence of character classes give the same result, for example Ab12
     * and Xy98, since only the class of each char matters: ASCII digits 48-57, uppercase 65-90,
     * lowercase 97-122, or anything else.
     */
    public static String normalizeName(String name) {
        final StringBuilder sb = new StringBuilder();
        final char[] charArray;
        int char1;
        for (int i = 0, length2 = (charArray = name.toCharArray()).length; i < length2; ++i) {
            switch ((char1 = charArray[i])) {
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    // Digit and lowercase tokens come from StringDecoder and the others from this
                    // class's decoder; both key on their caller, here normalizeName.
                    sb.append(StringDecoder.decryptString(""));
                    break;
                default: {
                    switch (char1) {
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                        case 79:
                        case 80:
                        case 81:
                        case 82:
                        case 83:
                        case 84:
                        case 85:
                        case 86:
                        case 87:
                        case 88:
                        case 89:
                        case 90:
                            sb.append(decryptString(""));
                            break;
                        default: {
                            switch (char1) {
                                case 97:
                                case 98:
                                case 99:
                                case 100:
                                case 101:
                                case 102:
                                case 103:
                                case 104:
                                case 105:
                                case 106:
                                case 107:
                                case 108:
                                case 109:
                                case 110:
                                case 111:
                                case 112:
                                case 113:
                                case 114:
                                case 115:
                                case 116:
                                case 117:
                                case 118:
                                case 119:
                                case 120:
                                case 121:
                                case 122:
                                    sb.append(StringDecoder.decryptString(""));
                                    break;
                                default:
                                    sb.append(decryptString(""));
                                    break;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Copies the named jar resource only when the file does not exist yet, so an existing file,
     * even an edited one, is kept. Exceptions are printed and not rethrown, and the File is
     * returned either way.
     */
    public static File extractResource(final Plugin plugin, final String fileName) {
        final File dataFolder;
        if (!(dataFolder = plugin.getDataFolder()).exists()) {
            // Only the folder itself is created, not any missing parent.
            dataFolder.mkdir();
        }
        final File file = new File(dataFolder, fileName);
        try {
            if (!file.exists()) {
                // The empty file exists before the copy starts, so if the copy fails the empty
                // file stays and later calls do not copy again.
                file.createNewFile();
                try (InputStream inputStream = plugin.getResourceAsStream(fileName);
                     OutputStream outputStream = new FileOutputStream(file)) {
                    ByteStreams.copy(inputStream, outputStream);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }
}
