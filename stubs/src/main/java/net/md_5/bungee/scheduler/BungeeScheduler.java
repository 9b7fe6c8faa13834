// Stand-in for BungeeCord's scheduler (not served by any registry): runs the plug-ins' tasks on daemon
// threads, after their delay and then at their period.
package net.md_5.bungee.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeScheduler implements TaskScheduler {

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task, "BungeeCord scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger ids = new AtomicInteger();

    private final class Task implements ScheduledTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable task;
        private final ScheduledFuture<?> future;

        Task(Plugin owner, Runnable task, ScheduledFuture<?> future) {
            this.owner = owner;
            this.task = task;
            this.future = future;
        }

        public int getId() {
            return id;
        }

        public Plugin getOwner() {
            return owner;
        }

        public Runnable getTask() {
            return task;
        }

        public void cancel() {
            future.cancel(false);
        }
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
        return new Task(owner, task, executor.schedule(task, delay, unit));
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
        return new Task(owner, task, executor.scheduleAtFixedRate(task, delay, period, unit));
    }

    @Override
    public ScheduledTask runAsync(Plugin owner, Runnable task) {
        return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancel(ScheduledTask task) {
        task.cancel();
    }

    @Override
    public void cancel(int id) {
        // This always throws here, unlike BungeeCord, which cancels the task with that id.
        throw new UnsupportedOperationException();
    }

    @Override
    public int cancel(Plugin owner) {
        // This always throws here, unlike BungeeCord, which cancels every task of the plug-in and
        // returns how many it cancelled.
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        // This always throws here, unlike BungeeCord, which returns an object giving access to the
        // plug-in's executor.
        throw new UnsupportedOperationException();
    }
}
