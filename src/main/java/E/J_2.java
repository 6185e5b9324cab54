package E;

import io.flutter.plugin.common.EventChannel;

/**
 * Kind 22: ends the app-list stream on the main thread.
 */
public final class J_2 implements Runnable {
    public final int kind;
    public final EventChannel.EventSink sink;

    public J_2(EventChannel.EventSink sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final void run() {
        this.sink.endOfStream();
    }
}
