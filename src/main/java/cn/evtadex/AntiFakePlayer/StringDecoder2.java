/*
 * Uses the same caller-keyed scheme as Settings2.decode but with its own pair of constants, so a
 * string must go through the decoder it was encoded for. getInstance exposes
 * GuardSettings.INSTANCE.
 */
package cn.evtadex.AntiFakePlayer;

public final class StringDecoder2
{
	public static GuardSettings getInstance() {
		return GuardSettings.INSTANCE;
	}
	
	// The key is the calling class name followed by the calling method name
	public static String decode(final String base64) {
		final StackTraceElement callerClass = new RuntimeException().getStackTrace()[1];
		final String seed = new StringBuffer(callerClass.getClassName()).append(callerClass.getMethodName()).toString();
		final int seedLen = seed.length() - 1;
		final int xor = (2 ^ 5) << 4 ^ 5 << 1;
		final int len = base64.length();
		final char[] out = new char[len];
		int a = 4 << 3 ^ 1;
		int b = (3 ^ 5) << 3 ^ 3;
		int seedIndex;
		final int savedSeed = seedIndex = seedLen;
		for (int i = len - 1; i >= 0; ) {
			// Two output characters share each key character; after each pair the key index moves
			// left and wraps from 0 back to the last index.
			out[i] = (char)(b ^ (base64.charAt(i) ^ seed.charAt(seedIndex)));
			--i;
			if (i < 0) {
				break;
			}
			out[i] = (char)(a ^ (base64.charAt(i) ^ seed.charAt(seedIndex)));
			--i;
			--seedIndex;
			if (seedIndex < 0) {
				seedIndex = savedSeed;
			}
		}
		return new String(out);
	}
	
	public Runnable getCallback() {
		return this.callback;
	}
	
	private Runnable callback = () -> {};
}
