package E;

import io.flutter.plugin.common.EventChannel;

/**
 * Main-thread task whose kind picks the work: 22 ends the stream.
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
        switch (this.kind) {
            default:
                this.sink.endOfStream();
        }
    }
}
