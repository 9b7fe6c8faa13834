/*
 * Mutable holder for join-limit values: threshold, rate and interval start at zero and the mode at
 * LimitMode.DEFAULT, while getRunnable hands out a task that does nothing.
 */
package cn.evtadex.AntiFakePlayer;

public final class JoinLimitSettings
{
  private Runnable task = () -> {
    // Nothing to do here
  };
  private int threshold = 0;
  private int rate;
  private int interval;
  private LimitMode strategy;

  public JoinLimitSettings()
  {
    this.rate = 0;
    this.interval = 0;
    this.strategy = LimitMode.DEFAULT;
  }
  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  public void setRate(int rate) {
    this.rate = rate;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public Runnable getRunnable() {
    return this.task;
  }
}
