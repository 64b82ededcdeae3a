/*
 * Forwards a history row's item to the adapter's ActionListener: onPrimaryAction when roomGb is
 * "G", onSecondaryAction when it is "C", and nothing for any other value.
 */
package com.jaldevex.gwnu.ui.myseat;

import android.view.View;

import app.model.AccountListResult;

public final class HistoryClickListener implements View.OnClickListener {

    public final HistoryAdapter adapter;
    public final AccountListResult.AccountRequest item;

    public HistoryClickListener(HistoryAdapter adapter, AccountListResult.AccountRequest item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read from the adapter at click time, so a null listener turns the click
        // into a no-op.
        HistoryAdapter.ActionListener listener = this.adapter.listener;
        if (listener != null) {
            AccountListResult.AccountRequest r = this.item;
            if ("G".equals(r.roomGb)) {
                listener.onPrimaryAction(r);
            } else if ("C".equals(r.roomGb)) {
                listener.onSecondaryAction(r);
            }
        }
    }
}
