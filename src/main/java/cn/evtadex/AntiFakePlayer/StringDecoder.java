/*
 * Provides a caller-keyed string decoder that works like MiscUtils.decryptString but builds its
 * key as class name then method name and uses other masks, plus an accessor that returns a fixed
 * LimitMode.
 */
package cn.evtadex.AntiFakePlayer;

public final class StringDecoder {
    /**
     * Returns LimitMode.DEFAULT whatever the state.
     */
    public static LimitMode getSettings() {
        return LimitMode.DEFAULT;
    }

    private Runnable callback;

    public StringDecoder() {
        this.callback = (() -> {});
    }

    public Runnable getCallback() {
        return this.callback;
    }

    // The key is the calling class name followed by the calling method's name.
    public static String decryptString(String encoded) {
        // firstMask is 102 (3^5 = 6, 6<<4 = 96, 3<<1 = 6, 96^6 = 102) and secondMask is 103
        // (96^7).
        final int firstMask = (3 ^ 5) << 4 ^ 3 << 1;
        final int secondMask = (3 ^ 5) << 4 ^ (2 ^ 5);
        // Frame 1 is the caller, so the result depends on the calling class and method.
        StackTraceElement stackTraceElement = new RuntimeException().getStackTrace()[1];
        String key = new StringBuffer(stackTraceElement.getClassName()).append(stackTraceElement.getMethodName()).toString();
        final int lastKeyIndex = key.length() - 1;
        int keyIndex = lastKeyIndex;
        char[] array = new char[encoded.length()];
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
}
