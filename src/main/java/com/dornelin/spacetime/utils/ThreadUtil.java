/*
 * Static wrappers that hand a Runnable to one of five executors created once when the class loads.
 * The executors are a cached pool, a fixed pool of 3 threads, a 5-thread scheduler for one delayed
 * run, a 3-thread scheduler for repeated runs, and a single thread that runs its tasks one at a
 * time in the order they were submitted.
 */
package com.dornelin.spacetime.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 */

public class ThreadUtil {
    private static ExecutorService cExecutorService = Executors.newCachedThreadPool();
    private static ExecutorService fExecutorService = Executors.newFixedThreadPool(3);
    private static ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
    private static ScheduledExecutorService repeatExecutorService = Executors.newScheduledThreadPool(3);
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * 创建一个根据需要创建新线程的线程池
     * 执行调用它们可用的时候将重用以前构造的线程
     * @param runnable
     */
    public static void cachedThreadPool(Runnable runnable){
        cExecutorService.execute(runnable);
    }

    /**
     * 创建一个可重用的具有固定的线程数的线程池
     * 以共享的无界队列方式来运行这些线程
     * @param runnable
     */
    public static void fixedThreadPool(Runnable runnable){
        fExecutorService.execute(runnable);
    }

    /**
     * 创建一个可以安排那个命令在给定延时后执行的线程池
     * 对任务进行定时或定期处理
     * @param runnable
     */
    public static void scheduledThreadPool(Runnable runnable){
        // Runs the task once after a fixed 3-second delay; no handle is returned to the caller.
        executorService.schedule(runnable, 3, TimeUnit.SECONDS);
    }

    /**
     * 创建一个可以安排那个命令在给定延时后执行的线程池
     * 对任务进行定时或定期处理
     * @param runnable
     */
    public static void scheduledThreadPool2(Runnable runnable){
        // First run after 1 second, then every 3 seconds measured from each start; a run that
        // throws stops all later runs, and a run longer than 3 seconds delays the next instead of
        // overlapping.
        repeatExecutorService.scheduleAtFixedRate(runnable, 1, 3, TimeUnit.SECONDS);
    }

    /**
     * 创建一个使用单个worker线程的Executor
     * @param runnable
     */
    public static void singleThreadExecutor(Runnable runnable){
        singleThreadExecutor.execute(runnable);
    }

}
