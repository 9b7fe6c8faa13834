/*
 * Holds a no-op Runnable returned by getRunnable, and exposes the ThrottleMode singleton through a
 * static getInstance.
 */
package cn.evtadex.AntiFakePlayer;

public final class RunnableHolder {

    /** 占位任务对象，初始为空操作 */
    private Runnable task = () -> {};

    /**
     * 获取当前保存的 Runnable。
     */
    public Runnable getRunnable() {
        return this.task;

    }

    public static ThrottleMode getInstance() {
        return ThrottleMode.INSTANCE;

        
    }
}
