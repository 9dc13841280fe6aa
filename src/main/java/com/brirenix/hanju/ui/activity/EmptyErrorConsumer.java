package com.brirenix.hanju.ui.activity;

import io.reactivex.functions.Consumer;

// Ignores errors of the login confirmation request.
public final class EmptyErrorConsumer implements Consumer<Throwable> {
    EmptyErrorConsumer() {
    }

    /**
     * Does nothing, so a failed request leaves the screen as it is.
     */
    @Override
    public void accept(Throwable th) {
    }
}
