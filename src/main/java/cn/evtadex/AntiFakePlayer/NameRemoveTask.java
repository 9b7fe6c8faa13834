package cn.evtadex.AntiFakePlayer;

/**
 * 名称移除任务 - 定时任务，用于从阻止列表中移除玩家名
 */
public final class NameRemoveTask implements Runnable {
    // 关联的聊天监听器，用于访问黑名单
    public final ChatBlockListener2 listener;
    // 目标玩家名称，将被从黑名单移除
    private final String name;

    /**
     * 名称移除任务构造函数
     * @param listener 聊天监听器实例
     * @param name 要移除的玩家名称
     */
    public NameRemoveTask(ChatBlockListener2 listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    /**
     * 执行任务 - 从黑名单中移除指定玩家名
     */
    @Override
    public void run() {
        ChatBlockListener2.getBlockedNames(this.listener).remove(this.name);
    }
}
