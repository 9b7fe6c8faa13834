/*
 * Mutable holder for rate-limit values: threshold, rate and interval start at zero and the mode at
 * ThrottleMode.DEFAULT, while getRunnable hands out a task that does nothing.
 */
package cn.evtadex.AntiFakePlayer;

public final class RateLimitSettings
{
  private Runnable task = () -> {
    // Nothing to do here
  };
  private int threshold = 0;
  private int rate;
  private int interval;
  private ThrottleMode strategy;

  public Runnable getRunnable() {
    return this.task;
  }
  public void setRate(int rate) {
    this.rate = rate;
  }

  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }
  public void setInterval(int interval) {
    this.interval = interval;
  }

  public RateLimitSettings() {
    this.rate = 0;
    this.interval = 0;
    this.strategy = ThrottleMode.DEFAULT;
  }
}
