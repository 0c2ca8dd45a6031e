/*
 * Runnable that GaReferReceiver posts to the main looper five seconds after handling a referrer;
 * it holds that receiver.
 */
package com.st.calc.base.channeltrack;

class ReferrerDelayTask implements Runnable {

    final GaReferReceiver gaReferReceiver;

    ReferrerDelayTask(GaReferReceiver gaReferReceiver) {
        this.gaReferReceiver = gaReferReceiver;
    }

    @Override
    public void run() {
    }
}
