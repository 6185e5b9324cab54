/*
 * Immutable value holding a media source's window: its start and end times, duration, position,
 * and flags for placeholder, seekable, next and previous. The constructor enforces how the flags
 * may combine. The two copy methods return the same instance when the value is unchanged, and
 * otherwise a new window that differs only in that field. Equality and hashing cover all nine
 * fields.
 */
package app.playback;

import common.Assertions;
import j$.util.Objects;
import media.MediaSource;

public final class PlaybackWindow {
    public final MediaSource source;
    public final long startTime;
    public final long endTime;
    public final long durationUs;
    public final long positionUs;
    public final boolean isPlaceholder;
    public final boolean isSeekable;
    public final boolean hasNext;
    public final boolean hasPrevious;

    public PlaybackWindow(MediaSource source, long startTime, long endTime, long durationUs, long positionUs, boolean isPlaceholder, boolean isSeekable, boolean hasNext, boolean hasPrevious) {
        // A window that has a next or previous neighbour must be seekable, and a placeholder may
        // set none of the other three flags; for example, isPlaceholder true with isSeekable true
        // fails the third check.
        Assertions.check(!hasPrevious || isSeekable);
        Assertions.check(!hasNext || isSeekable);
        Assertions.check(!isPlaceholder || !isSeekable && !hasNext && !hasPrevious);
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
        this.durationUs = durationUs;
        this.positionUs = positionUs;
        this.isPlaceholder = isPlaceholder;
        this.isSeekable = isSeekable;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }

    /**
     * Returning this when the end time is unchanged lets callers use an identity comparison to
     * tell whether anything changed.
     */
    public final PlaybackWindow withEndTime(long endTime) {
        return endTime == this.endTime ? this : new PlaybackWindow(this.source, this.startTime, endTime, this.durationUs, this.positionUs, this.isPlaceholder, this.isSeekable, this.hasNext, this.hasPrevious);
    }

    public final PlaybackWindow withStartTime(long startTime) {
        return startTime == this.startTime ? this : new PlaybackWindow(this.source, startTime, this.endTime, this.durationUs, this.positionUs, this.isPlaceholder, this.isSeekable, this.hasNext, this.hasPrevious);
    }

    @Override
    public final boolean equals(Object obj) {
        // The class is compared exactly rather than with instanceof, so only another
        // PlaybackWindow can ever be equal.
        if (this == obj) {
            return true;
        } else if (obj != null && PlaybackWindow.class == obj.getClass()) {
            PlaybackWindow other = (PlaybackWindow)obj;
            if (this.startTime == other.startTime && this.endTime == other.endTime && this.durationUs == other.durationUs && this.positionUs == other.positionUs && this.isPlaceholder == other.isPlaceholder && this.isSeekable == other.isSeekable && this.hasNext == other.hasNext && this.hasPrevious == other.hasPrevious) {
                // The source is compared last with Objects.equals, so two null sources count as
                // equal.
                return Objects.equals(this.source, other.source);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result = this.source.hashCode();
        // The int casts keep only the low 32 bits of each long, so times differing only in their
        // high bits hash alike; equal windows still hash equally.
        result = ((((((result + 527) * 31 + (int)this.startTime) * 31 + (int)this.endTime) * 31 + (int)this.durationUs) * 31 + (int)this.positionUs) * 31 + (this.isPlaceholder ? 1 : 0)) * 31;
        return ((result + (this.isSeekable ? 1 : 0)) * 31 + (this.hasNext ? 1 : 0)) * 31 + (this.hasPrevious ? 1 : 0);
    }
}
