/*
 * Drives two repeating schedules on one Handler, which is bound to the looper of the thread that
 * builds the timer. The countdown subtracts interval from remaining on each tick, reporting onTick
 * until onFinish. The progress count adds interval to elapsed and reports onProgress with no end.
 * start begins the countdown from totalTime. resume and resumeProgress switch schedules by
 * removing the other message type and posting their own at the front of the queue, and cancel
 * removes both.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import com.library.utils.LogUtils;

/**
 * 计时器类
 */
public abstract class CountdownTimer {


    /**过去多长时间*/
    private long elapsed;
    private static final int MSG_TICK = 1;
    private static final int MSG_PROGRESS = 2;
    private long totalTime;
    private final long interval;
    private long remaining;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Holding the instance lock makes each update of remaining exclusive with setProgress
            // and start, which lock the same object.
            synchronized (CountdownTimer.this) {
                // Example with totalTime 2500 and interval 1000: the first tick leaves 1500 and
                // calls onTick(1500, 1). The second leaves 500, which is below one interval, so
                // only that 500 ms is waited out, with no onTick. The third takes remaining to
                // -500 and fires onFinish.
                if (msg.what == MSG_TICK) {
                    remaining = remaining - interval;
                    if (remaining <= 0) {
                        onFinish();
                    } else if (remaining < interval) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), remaining);
                    } else {
                        onTick(remaining,(int)((totalTime - remaining) / interval));
                        sendMessageDelayed(obtainMessage(MSG_TICK), interval);
                    }
                } else if (msg.what == MSG_PROGRESS) {
                    // This schedule never finishes on its own; it stops only when cancel or resume
                    // removes the pending MSG_PROGRESS.
                    elapsed = elapsed + interval;
                    onProgress((int)(elapsed / interval));
                    sendMessageDelayed(obtainMessage(MSG_PROGRESS), interval);
                }
            }
        }
    };

    public CountdownTimer(long totalTime, long interval) {
        this.totalTime = totalTime;
        this.interval = interval;
        remaining = totalTime;
    }

    public final void setProgress(int progress) {
        synchronized (CountdownTimer.this) {
            // Turns a percentage into remaining time: progress 25 with totalTime 8000 gives 75 *
            // 8000 / 100 = 6000. Nothing is scheduled here, and start overwrites the value, so
            // resume is what continues from it.
            remaining = (100 - progress) * totalTime / 100;
        }
    }

    public final void cancel() {
        handler.removeMessages(MSG_TICK);
        handler.removeMessages(MSG_PROGRESS);
    }

    public final void resume() {
        handler.removeMessages(MSG_PROGRESS);
        // Posting at the front makes the countdown step at once, subtracting a full interval
        // immediately instead of waiting one.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_TICK));
    }

    public final void resumeProgress() {
        handler.removeMessages(MSG_TICK);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_PROGRESS));
    }

    public final void resetElapsed() {
        // The next MSG_PROGRESS after this reports 1.
        elapsed = 0;
    }

    public final synchronized CountdownTimer start() {
        LogUtils.log("mTotalTime--"+totalTime);
        // Resetting here discards any setProgress value; a total of zero or less finishes
        // synchronously without posting anything.
        remaining = totalTime;
        if (remaining <= 0) {
            onFinish();
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), interval);
        }
        return this;
    }

    public abstract void onTick(long millisLeft, int progressPlayed);
    public abstract void onProgress(int progress);
    public abstract void onFinish();
}
