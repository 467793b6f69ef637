/*
 * A one-shot countdown that runs a callback on one worker thread after a delay, and reuses that
 * thread when restarted. start sets a target time and either creates the thread or wakes it. run
 * waits on the timer's own monitor until the target time and then calls the callback. cancel stops
 * it for good, and any later start returns without doing anything.
 */
package com.miralix.android.common.util;

import com.miralix.android.model.CallBackInterface;

/**
 * 延时计时器类，可以用来作页面跳转
 */
public class DelayTimer implements Runnable {
	/**
	 * 线程
	 */
	private Thread thread = null;
	/**
	 * 结束后回调的接口
	 */
	private CallBackInterface callback = null;
	/**
	 * 目标时间
	 */
	private long targetTime = 0;
	/**
	 * 剩余时间
	 */
	private long remaining = 0;
	/**
	 * 暂停标识
	 */
	private boolean paused = false;
	/**
	 * 结束标识
	 */
	private boolean finished = true;
	/**
	 * 是否取消
	 */
	private boolean cancelled = false;

	/**
	 * 构造函数，
	 * 
	 * @param callback
	 *            请输入结束后回调的函数
	 */
	public DelayTimer(CallBackInterface callback) {
		super();
		this.callback = callback;
	}

	/**
	 * 唤醒等待中的线程
	 */
	private void notifyWaiter() {
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * 取消计时器
	 */
	public void cancel() {
		// cancelled is set before the notify, so the woken thread leaves its loop instead of
		// waiting again.
		this.finished = true;
		this.paused = false;
		this.cancelled = true;
		notifyWaiter();
		this.thread = null;
		this.callback = null;
	}

	/**
	 * 启动
	 * 
	 * @param duration
	 *            请输入时间长度
	 */
	public void start(long duration) {
		// A second start while a countdown is pending is ignored and keeps the original target
		// time.
		if (!finished) {// 如果已经启动了，就不往下运行了
			return;
		}
		if (cancelled) {
			return;
		}
		finished = false;
		paused = false;
		// The target is an absolute wall-clock time, for example start(3000) at time 10000 aims at
		// 13000.
		targetTime = System.currentTimeMillis() + duration;
		if (thread == null) {// 如果线程还未创建先创建
			thread = new Thread(this);
			thread.start();// 启动
		} else {
			// The existing thread is parked in wait() because finished was true; waking it makes
			// it read the new target.
			notifyWaiter();// 重新启动,线程已经存在直接从锁中唤醒
		}
	}

	/**
	 * 线程主过程
	 */
	@Override
	public void run() {
		// The whole loop holds the monitor, and wait() releases it; that release is what lets
		// notifyWaiter take the lock.
		synchronized (this) {
			while (!cancelled) {
				try {
					if (paused || finished) {// 如果设为暂停和结束，就停止休眠，即阻塞该线程
						wait();
						continue;
					}
					long startTime = System.currentTimeMillis();// 系统当前时间
					remaining = targetTime - startTime;// 时间长度
					if (remaining > 0) {
						// wait can return early on notify or on a spurious wakeup, so the elapsed
						// time is checked below.
						wait(remaining);// 开启线程睡眠到剩余的间隔时间
					}
					if (!cancelled) {// 如果没有中断,
						long actual = System.currentTimeMillis() - startTime;// 计算线程醒来的时间
						// For example, remaining 3000 and woken after 1000 gives 2000. The next
						// pass then recomputes remaining from targetTime.
						if (actual < remaining) {// 实际时间小于剩余时间,说明线程提前唤醒过，已经中断过，需要修改时间长度，然后再次睡眠
							remaining -= actual;
						} else {// 实际时间大于等于剩余时间,没有修改时间长度，也没有中断，执行线程
							// finished is set before the callback, so on the next pass the thread
							// waits until start is called again.
							finished = true;
							remaining = 0;
							callback.callBack(null);
						}
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
