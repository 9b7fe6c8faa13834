/*
 * Holds three integer limits set by setters, a GuardSettings reference and a no-op callback, plus
 * a static decode whose key comes from the caller.
 */
package cn.evtadex.AntiFakePlayer;

public final class Settings2
{
	private GuardSettings guardSettings;
	private int secondLimit;
	private int firstLimit;
	private int thirdLimit;
	
	public Settings2() {
		this.firstLimit = 0;
		this.thirdLimit = 0;
		this.secondLimit = 0;
		this.guardSettings = GuardSettings.INSTANCE;
	}
	
	// The key is the calling class name followed by the calling method name
	public static String decode(final String base64) {
		// Frame 1 is the method that called decode, so moving a call into another method, lambda
		// or class changes the key and the output.
		final StackTraceElement callerClass = new RuntimeException().getStackTrace()[1];
		final String seed = new StringBuffer(callerClass.getClassName()).append(callerClass.getMethodName()).toString();
		final int seedLen = seed.length() - 1;
		final int xor = 5 << 4 ^ 3;
		final int len = base64.length();
		final char[] out = new char[len];
		int a = 4 << 4 ^ 5;
		int b = 2 << 3 ^ (2 ^ 5);
		int seedIndex;
		final int savedSeed = seedIndex = seedLen;
		// Walks backwards from the last character, XORing each pair with the same key character
		// and one of two constants, then steps the key one place left, wrapping to its end.
		for (int i = len - 1; i >= 0; ) {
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

	public void setFirstLimit(final int firstLimit) {
		this.firstLimit = firstLimit;
	}

	public void setSecondLimit(final int secondLimit) {
		this.secondLimit = secondLimit;
	}

	public Runnable getCallback() {
		return this.callback;
	}

	public void setThirdLimit(final int thirdLimit) {
		this.thirdLimit = thirdLimit;
	}
	
	private Runnable callback = () -> {};
}
