/*
 * Runs on the Timer's thread once per period and counts down the owning IdCard's remainingSeconds.
 * It posts all view work through the Handler so the label update and the reload run on the
 * Handler's thread. Once the count drops below 1, the task cancels itself and posts
 * card.reloadCard(), which fetches the profile again.
 */
package com.jaldevex.gwnu.ui.idcard;

import android.os.Handler;

import java.util.TimerTask;

// Counts the remaining seconds down once per tick and shows them on the card.
public final class CardTimerTask extends TimerTask{

    public final IdCard card;
    public final Handler handler;

    public CardTimerTask(IdCard card, Handler handler) {
        this.card = card;
        this.handler = handler;
    }

    @Override
    public final void run() {

        // Below 1 means the countdown has run out; cancelling here stops further ticks of this
        // task before the reload schedules a new one.
        if(card.remainingSeconds < 1){
            this.cancel();
            handler.post(new Runnable() {

                @Override
                public final void run() {
                    card.reloadCard();
                }
            });
        }else{
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Splits the total into minutes and seconds for the label, e.g. 125 gives 2분
                    // 5초.
                    int min = card.remainingSeconds /60;
                    int sec = card.remainingSeconds %60;
                    card.remainTimeView.setText("이용가능 시간 : " + min + "분 " + sec + "초");
                }
            });
        }

        // The decrement runs on the timer thread after posting, so it also happens on the expiring
        // tick.
        card.remainingSeconds--;
    }
}
