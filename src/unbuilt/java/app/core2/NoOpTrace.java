/*
 * A Trace whose start, record, close and finish do nothing; INSTANCE is one shared object built
 * with a fixed tag.
 */
package app.core2;

public final class NoOpTrace extends Trace {

    public static final NoOpTrace INSTANCE = new NoOpTrace("unusedTag");

    public NoOpTrace(String escapedTag) {
        super(escapedTag);
    }

    @Override
    public void start() {

    }

    @Override
    public void record(long l) {

    }

    @Override
    public void close() {

    }

    @Override
    public void finish(long l) {

    }
}
