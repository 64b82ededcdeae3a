/*
 * Runs every timer period on the Timer's thread and counts down the owning IdCardGang's
 * remainingTenths by one per tick. All view work is posted through the Handler. While time
 * remains, the posted runnable sizes the progress bar to qrTimeSeconds × 10 and sets it to the
 * remaining tenths, then writes the minutes and seconds left. At zero it cancels itself and the
 * activity's task and timer, then requests the user info; the activity's onResult resets the count
 * and starts a new task.
 */
package com.jaldevex.gwnu.ui.idcard;

import android.os.Handler;

import net.LibraryApi;

import java.util.TimerTask;

// Counts the remaining time down in tenths of a second and updates the progress bar and label.
public final class GangTimerTask extends TimerTask{

    public final IdCardGang gang;
    public final Handler handler;

    public GangTimerTask(IdCardGang idCardGang, Handler handler) {
        gang = idCardGang;
        this.handler = handler;
    }

    @Override
    public final void run() {

        if(gang.remainingTenths < 1){
            this.cancel();
            handler.post(new Runnable() {

                @Override
                public final void run() {
                    // The task and timer are assigned together in the activity, so a non-null task
                    // means the timer is set too.
                    if (gang.cardTimerTask != null) {
                        gang.cardTimerTask.cancel();
                        gang.timer.cancel();
                    }

                    LibraryApi.getInstance().getUserInfo();
                }
            });
        }else{
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // The tenths are converted to whole seconds first, e.g. 754 tenths gives 75 s,
                    // which is 1 min 15 s.
                    int mm_time = gang.remainingTenths/10 / 60;
                    int ss_time = gang.remainingTenths/10 % 60;


                    // The max is reset on every tick so that it follows the current qrTimeSeconds,
                    // e.g. 60 s gives a max of 600.
                    gang.progressBar.setMax(gang.qrTimeSeconds * 10);
                    gang.progressBar.setProgress(gang.remainingTenths);

                    // The minutes part is dropped when it is zero, e.g. 450 tenths shows only 45초
                    // 남았습니다.
                    String txt = mm_time > 0 ? mm_time +"분 "+ ss_time+"초 남았습니다." :"" + ss_time+"초 남았습니다." ;
                    gang.timeLabel.setText(txt);
                }
            });
        }

        gang.remainingTenths--;
    }
}
