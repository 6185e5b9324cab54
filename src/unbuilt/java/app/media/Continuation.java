/*
 * Wraps one target object together with an integer kind so that a single class can serve many
 * callback and accessor interfaces: boxed WebVTT subtitle samples, Matroska element handling, RTSP
 * loader callbacks, camera surface delegation, future callbacks, a Float property delegate and
 * image capability checks. Each method casts target to the type it needs, so an instance only
 * works through the methods that match what its constructor stored. Where one method serves
 * several roles (onSuccess, onFailure, onLoadError, onLoadCompleted, equals, hashCode, toString),
 * kind picks the branch. The three Matroska methods startElement, handleIntegerElement and
 * parseBlock share state held on the reader in target. parseBlock depends on blockState and
 * frameIndex carrying over between calls.
 */
package app.media;

import common.TrackGroup;

import app.tasks.SuccessListener;

import dispatch.ListenerAdapter;

import imaging.ConsumerCallback;
import imaging.Frame;

import util.LongArrays;
import util.ParsableBytes;

import subtitle.StreamListener;

import metadata.MetadataBuilder;
import metadata.MetadataSource;

import pool.ObjectPool;

import webvtt.Writer;

import processing.ListenerHost;

import hls.MenuEvent;

import concurrent.Scheduler;
import concurrent.SettableFuture;

import rtsp.RtspClient;
import rtsp.RtspSession;
import rtsp.RtspStream;
import rtsp.RtspTask;

import source.ExtractorOutput;
import source.PlayerListener;
import source.TrackGroupArray;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import androidx.camera.core.ProcessingException;
import androidx.camera.core.impl.H_2;
import androidx.camera.core.impl.I_2;
import androidx.camera.core.impl.S_2;
import androidx.camera.core.impl.y_2;
import androidx.camera.core.impl.z_2;
import androidx.media3.common.ParserException;
import androidx.media3.datasource.AssetDataSource$AssetDataSourceException;
import androidx.media3.datasource.ContentDataSource$ContentDataSourceException;
import androidx.media3.datasource.FileDataSource$FileDataSourceException;
import androidx.media3.datasource.HttpDataSource$HttpDataSourceException;
import androidx.media3.datasource.RawResourceDataSource$RawResourceDataSourceException;
import androidx.media3.datasource.UdpDataSource$UdpDataSourceException;
import androidx.media3.exoplayer.drm.DrmSession$DrmSessionException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$RtspPlaybackException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$RtspUdpUnsupportedTransportException;

import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.gms.internal.measurement.M1_2;

import loader.LoaderCallback;

import preconditions.Preconditions;

import extractor.CryptoInfo;
import extractor.ExtractorInput;
import extractor.SeekMapImpl;

import j$.util.DesugarCollections;

import java.io.EOFException;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Multi-role adapter. The pair (kind, target) decides which of the implemented interfaces an
 * instance can really serve; any method whose cast does not match target's runtime type fails with
 * ClassCastException.
 */
public class Continuation implements SuccessListener, S_2, app.worker.FutureCallback, I_2, Scheduler, properties.PropertyDelegate, StreamListener, PlayerListener, drm.Disposable, providers.ComponentProvider, LoaderCallback, ExtractorOutput {
    /**
     * One static slot shared by every instance; volatile so a write made on one thread is visible
     * to reads on other threads.
     */
    public static volatile Continuation instance;
    /**
     * Discriminator that is fixed at construction. The constructors set it to 2, 3, 4, 5, 7, 9,
     * 13, 19, 20, 25 or a caller-given value, and branches test 8, 12, 13, 17, 19 and 28.
     */
    public final int kind;
    /**
     * Not final; its runtime type depends on kind, for example a ParsableBytes for kind 20, a
     * SurfaceSpec for kind 13, or null for kind 19 until it is assigned.
     */
    public Object target;

    /**
     * Stores target as given without checks, so the caller must pair each kind with the object
     * type that the matching methods will cast it to.
     */
    public Continuation(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSampleData(byte[] data, int offset, int length, subtitle.OutputOptions options, util.ResultConsumer output) {
        // Reuses the ParsableBytes held in target (kind 20 creates one) across calls instead of
        // allocating a reader for every sample.
        ParsableBytes bytes = (ParsableBytes) target;
        // The limit is offset + length and reading starts at offset, so bytesLeft counts only this
        // sample's bytes. For example, offset 10 and length 40 give 40 bytes left even if data is
        // longer.
        bytes.setData(offset + length, data);
        bytes.setPosition(offset);
        ArrayList list = new ArrayList<>();
        // Walks the top-level boxes in order; each one starts with a 4-byte size followed by a
        // 4-byte type.
        while (bytes.bytesLeft() > 0) {
            // A box header needs 8 bytes, so a sample that ends with 1 to 7 stray bytes fails this
            // assertion rather than being read past its limit.
            util.Assertions.checkArgument("Incomplete Mp4Webvtt Top Level box header found.", bytes.bytesLeft() >= 8);
            int boxSize = bytes.readInt();
            // The size includes the 8-byte header, so any value below 8 cannot describe a box.
            util.Assertions.checkArgument("Invalid Mp4Webvtt Top Level box size found.", boxSize >= 8);
            // Only boxes of this one type become cues; boxes of every other type are skipped whole
            // at the bottom of the loop.
            if (bytes.readInt() == 1987343459) {
                // Payload bytes left in this box after its header. For a 30-byte box this starts
                // at 22.
                int remaining = boxSize - 8;
                // Reset for every cue box, so settings or text from one cue never leak into the
                // next one.
                CharSequence cueText = null;
                text.CueBuilder builder = null;
                while (remaining > 0) {
                    // Each child also needs a full 8-byte header inside the parent's remaining
                    // bytes.
                    util.Assertions.checkArgument("Incomplete vtt cue box header found.", remaining >= 8);
                    int childSize = bytes.readInt();
                    int childType = bytes.readInt();
                    // Continuing the 30-byte example, a 14-byte child leaves 22 - 8 = 14 and then
                    // 14 - 6 = 8 once its 6 payload bytes are consumed.
                    remaining -= 8;
                    int payloadSize = childSize - 8;
                    // Rejects a child that claims less than its own header, or more payload than
                    // the sample still holds, before any payload is decoded.
                    util.Assertions.checkArgument("Invalid vtt cue box size found.", childSize >= 8 && payloadSize <= bytes.bytesLeft());
                    byte[] payload = bytes.data;
                    int position = bytes.position;
                    int sdkInt = LongArrays.SDK_INT;
                    // Decodes the payload as UTF-8 straight from the backing array at the current
                    // position; the position only moves at the skip on the next line.
                    String s = new String(payload, position, payloadSize, StandardCharsets.UTF_8);
                    bytes.skipBytes(payloadSize);
                    remaining -= payloadSize;
                    // Settings payload: parsed into a fresh Writer, and the resulting builder is
                    // kept so the cue text can be attached to it after the child loop. If this
                    // child appears more than once, the last one wins.
                    if (childType == 1937011815) {
                        Writer writer = new Writer();
                        webvtt.TtmlUtil.parseInto(s, writer);
                        builder = writer.build();
                        continue;
                    }
                    // Text payload: trimmed and turned into styled text with no CSS rules. A later
                    // text child replaces an earlier one.
                    if (childType == 1885436268) {
                        cueText = webvtt.TtmlUtil.parseText(null, s.trim(), Collections.emptyList());
                    }
                }
                // A cue box with no text child still yields a cue, with empty text.
                if (cueText == null) {
                    cueText = "";
                }
                text.Cue cue;
                // If a settings child was seen, its builder keeps those settings and receives the
                // text. Otherwise a default Writer builds a cue that has only the text.
                if (builder != null) {
                    builder.text = cueText;
                    cue = builder.build();
                } else {
                    Pattern pattern = webvtt.TtmlUtil.pattern;
                    Writer writer = new Writer();
                    writer.content = cueText;
                    cue = writer.build().build();
                }
                list.add(cue);
                continue;
            }
            // Unrecognised top-level box: skips its payload. A 16-byte box of another type moves 8
            // more bytes, and a sample made only of such boxes produces an empty list.
            bytes.skipBytes(boxSize - 8);
        }
        // Delivers all cues of this sample in one result. Both time arguments get the same
        // constant that parseBlock also uses to reset blockTimeUs.
        output.accept(new subtitle.SubtitleResult(list, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Kind 12 closes the Frame held in target and ignores the throwable, kind 17 forwards the
        // failure to its SettableFuture, and every other kind only logs it.
        try {
            switch (kind) {
                case 12:
                    ((Frame) target).close();
                    return;
                case 17:
                    {
                        ((SettableFuture) target).onFailure(throwable);
                        return;
                    }
                default:
                    F1_2.h("SurfaceProcessorNode", "Downstream node failed to provide Surface.", throwable);
                    return;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void postUpdate() {
        RtspClient client = (RtspClient) target;
        // Posts an RtspTask of kind 1 to the client's handler, so the update runs on the handler's
        // thread later instead of on the caller's thread.
        client.handler.post(new RtspTask(client, 1));
    }

    @Override
    public int E() {
        // Delegates to the same method on target.
        return ((M1_2) target).E();
    }

    @Override
    public Object G(androidx.camera.core.impl.c_2 option) {
        // Resolves the option through ErrorLogger.retrieve, with this passed as the configuration
        // to read from.
        return common.ErrorLogger.retrieve(this, option);
    }

    @Override
    public Set I() {
        // Key set computed by ErrorLogger from this instance.
        return common.ErrorLogger.keys(this);
    }

    @Override
    public int getMode() {
        // Constant answer; it does not depend on kind or target.
        return 2;
    }

    @Override
    public void N(ListenerAdapter adapter) {
        // Forwards to the object returned by x(), which is target itself cast to z_2.
        x().N(adapter);
    }

    @Override
    public Frame O() {
        // Returns null when target has nothing pending. A non-null result from target goes to a
        // state check that is passed false, so that result is never handed back.
        if (((M1_2) target).O() != null) {
            Preconditions.checkState("Pending request should not be null", false);
            throw null;
        }
        return null;
    }

    @Override
    public void S(H_2 listener, Executor executor) {
        // Wraps the caller's listener in a ListenerAdapter of kind 4 that also holds this
        // instance, and registers the wrapper on target with the caller's executor.
        ListenerAdapter adapter = new ListenerAdapter(4, this, listener);
        ((M1_2) target).S(adapter, executor);
    }

    public void onConfigChanged(drmevents.Listener listener) {}

    public void parseBlock(int id, int size, ExtractorInput input) throws ParserException, AssetDataSource$AssetDataSourceException,
            ContentDataSource$ContentDataSourceException, FileDataSource$FileDataSourceException,
            HttpDataSource$HttpDataSourceException, RawResourceDataSource$RawResourceDataSourceException,
            UdpDataSource$UdpDataSourceException, EOFException {
        // Handles binary-content elements. All parsing state lives on the MatroskaReader in
        // target, so calls for one stream must go in stream order.
        mkv.MatroskaReader reader = (mkv.MatroskaReader) target;
        SparseArray tracks = reader.tracks;
        // Offset into blockHeader where lace sizes start: bytes 0 and 1 hold the timecode, byte 2
        // the flags and byte 3 the frame count minus one.
        int headerSize = 4;
        // Ids 161 and 163 take the block path in the final else branch; the nested checks below
        // handle the other accepted ids.
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        // Any binary id not listed here fails the parse instead of
                                        // being skipped.
                                        throw ParserException.a(null, "Unexpected id: " + id);
                                    }
                                    // beginElement runs before currentTrack is used, as in the
                                    // other track-level branches here.
                                    reader.beginElement(id);
                                    input.readFully(reader.currentTrack.projectionPrivate = new byte[size], 0, size, false);
                                } else {
                                    reader.beginElement(id);
                                    input.readFully(reader.currentTrack.codecPrivate = new byte[size], 0, size, false);
                                }
                            } else {
                                // Reads a value of up to four bytes right-aligned into a zeroed
                                // scratch buffer. With size 2, the bytes land at indices 2 and 3
                                // after two zeros, so they read back as a big-endian number.
                                ParsableBytes scratch = reader.scratch;
                                Arrays.fill(scratch.data, (byte) 0);
                                input.readFully(scratch.data, 4 - size, size, false);
                                scratch.setPosition(0);
                                reader.pendingLength = (int) scratch.readUnsignedLong();
                            }
                        } else {
                            // The key bytes are read before beginElement here, the reverse of the
                            // other track branches, and are stored as a CryptoInfo with mode 1 and
                            // zero block counts.
                            byte[] keyBytes = new byte[size];
                            input.readFully(keyBytes, 0, size, false);
                            reader.beginElement(id);
                            reader.currentTrack.cryptoInfo = new CryptoInfo(1, 0, 0, keyBytes);
                        }
                    } else {
                        reader.beginElement(id);
                        input.readFully(reader.currentTrack.encryptionKeyId = new byte[size], 0, size, false);
                    }
                } else {
                    reader.beginElement(id);
                    mkv.TrackInfo track = reader.currentTrack;
                    int algo = track.compressionAlgo;
                    // The additional data is kept only for the two compressionAlgo values checked
                    // here; for any other value its bytes are skipped.
                    if (algo != 1685485123 && algo != 1685480259) {
                        input.skipFully(size);
                    } else {
                        input.readFully(track.blockAddData = new byte[size], 0, size, false);
                    }
                }
            } else if (reader.blockState == 2) {
                mkv.TrackInfo track = (mkv.TrackInfo) tracks.get(reader.blockTrack);
                if (reader.blockAddIdType == 4 && "V_VP9".equals(track.codecId)) {
                    ParsableBytes pixels = reader.pixels;
                    pixels.reset(size);
                    input.readFully(pixels.data, 0, size, false);
                } else {
                    input.skipFully(size);
                }
            }
        } else {
            // Block parsing is resumable: blockState 0 means no header read yet, 1 means the track
            // number was read, and 2 means the header is parsed and frames are being written.
            int state = reader.blockState;
            ParsableBytes blockHeader = reader.blockHeader;
            // Reads the track-number varint and records how many bytes it took, because every
            // frame-size calculation below subtracts that length from the element size.
            if (state == 0) {
                mkv.VarintReader varintReader = reader.varintReader;
                reader.blockTrack = (int) varintReader.readVarint(input, false, true, 8);
                reader.blockHeaderLength = varintReader.length;
                // Clears the time left from a previous block; blockHeader is emptied so ensure()
                // refills it from this block's bytes.
                reader.blockTimeUs = -9223372036854775807L;
                reader.blockState = 1;
                blockHeader.reset(0);
            }
            // An unknown track number skips the rest of the element at the bottom of this branch
            // and returns the state to 0.
            mkv.TrackInfo track = (mkv.TrackInfo) tracks.get(reader.blockTrack);
            if (track != null) {
                // getClass() on a null sampleEncryption throws NullPointerException, so a track
                // without it stops here.
                track.sampleEncryption.getClass();
                if (reader.blockState == 1) {
                    // Makes sure the two timecode bytes and the flags byte are in blockHeader
                    // before any of them is read.
                    reader.ensure(input, 3);
                    // The lacing mode comes from bits 1 and 2 of the flags byte: flags 0x02 give
                    // 1, 0x04 give 2 and 0x06 give 3.
                    int lacing = (blockHeader.data[2] & 6) >> 1;
                    // No lacing means one frame that fills the element. A size of 100 with a
                    // 1-byte track varint gives 100 - 1 - 3 = 96.
                    if (lacing == 0) {
                        reader.blockFrameCount = 1;
                        int[] sizes = reader.frameSizes;
                        // frameSizes is kept between blocks and only grows, either doubling or
                        // jumping to the needed count, so it can be longer than blockFrameCount.
                        if (sizes == null) {
                            sizes = new int[1];
                        } else if (sizes.length < 1) {
                            sizes = new int[Math.max(sizes.length * 2, 1)];
                        }
                        reader.frameSizes = sizes;
                        sizes[0] = size - reader.blockHeaderLength - 3;
                    } else {
                        // Laced blocks add a fourth header byte that holds the frame count minus
                        // one, so 0x02 means three frames.
                        reader.ensure(input, 4);
                        int frameCount = (blockHeader.data[3] & 0xff) + 1;
                        reader.blockFrameCount = frameCount;
                        int[] sizes = reader.frameSizes;
                        if (sizes == null) {
                            sizes = new int[frameCount];
                        } else if (sizes.length < frameCount) {
                            sizes = new int[Math.max(sizes.length * 2, frameCount)];
                        }
                        reader.frameSizes = sizes;
                        if (lacing != 2) {
                            if (lacing == 1) {
                                // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                                int frame = 0;
                                int totalSize = 0;
                                int lastFrame;
                                // Only the frames before the last one have explicit sizes; the
                                // last one gets what is left after the loop.
                                while (true) {
                                    lastFrame = reader.blockFrameCount - 1;
                                    if (frame >= lastFrame) {
                                        break;
                                    }
                                    reader.frameSizes[frame] = 0;
                                    while (true) {
                                        int nextOffset = headerSize + 1;
                                        // Each lace byte is pulled into blockHeader on demand;
                                        // headerSize tracks how many header bytes have been read
                                        // so far.
                                        reader.ensure(input, nextOffset);
                                        int value = blockHeader.data[headerSize] & 0xff;
                                        int frameSize = reader.frameSizes[frame] += value;
                                        // A byte of 255 continues the same size, and anything
                                        // smaller ends it. Bytes 255 then 10 give 265 and move
                                        // headerSize from 4 to 6.
                                        if (value != 255) {
                                            totalSize += frameSize;
                                            frame++;
                                            headerSize = nextOffset;
                                            break;
                                        }
                                        headerSize = nextOffset;
                                    }
                                }
                                // Remainder rule. With size 400, a 1-byte varint and one lace byte
                                // of 100 before the last frame, headerSize is 5 and the last frame
                                // gets 400 - 1 - 5 - 100 = 294.
                                reader.frameSizes[lastFrame] = size - reader.blockHeaderLength - headerSize - totalSize;
                            } else {
                                if (lacing != 3) {
                                    throw ParserException.a(null, "Unexpected lacing value: " + lacing);
                                }
                                // EBML lacing: sizes after the first are signed differences to the previous size.
                                int frame = 0;
                                int totalSize = 0;
                                int lastFrame;
                                while (true) {
                                    lastFrame = reader.blockFrameCount - 1;
                                    if (frame >= lastFrame) {
                                        break;
                                    }
                                    reader.frameSizes[frame] = 0;
                                    int nextOffset = headerSize + 1;
                                    reader.ensure(input, nextOffset);
                                    // A zero first byte has no marker bit, so no varint length can
                                    // be read from it.
                                    if (blockHeader.data[headerSize] == 0) {
                                        throw ParserException.a(null, "No valid varint length mask found");
                                    }
                                    int lengthBits = 0;
                                    long value;
                                    while (true) {
                                        if (lengthBits >= 8) {
                                            value = 0L;
                                            headerSize = nextOffset;
                                            break;
                                        }
                                        // Scans from the top bit down for the first set bit;
                                        // lengthBits counts the extra bytes that follow the first
                                        // one.
                                        int mask = 1 << 7 - lengthBits;
                                        if ((blockHeader.data[headerSize] & mask) == 0) {
                                            lengthBits++;
                                            continue;
                                        }
                                        // end is the offset just past the whole varint; ensure()
                                        // loads those extra bytes before they are folded into
                                        // value.
                                        int end = nextOffset + lengthBits;
                                        reader.ensure(input, end);
                                        // Strips the marker bit and then appends each following
                                        // byte, big-endian.
                                        value = blockHeader.data[headerSize] & 0xff & ~mask;
                                        for (; nextOffset < end; nextOffset++) {
                                            value = value << 8 | blockHeader.data[nextOffset] & 0xff;
                                        }
                                        // Sizes after the first are signed, stored with a bias of
                                        // 2^(7*lengthBits+6) - 1. A 1-byte 0xC1 gives 65 - 63 =
                                        // +2, and 0xBF gives 0.
                                        if (frame > 0) {
                                            value -= (1L << lengthBits * 7 + 6) - 1L;
                                        }
                                        headerSize = end;
                                        break;
                                    }
                                    // Rejects a size or difference that would not fit in an int,
                                    // before it is narrowed.
                                    if (value < -2147483648L || value > 2147483647L) {
                                        throw ParserException.a(null, "EBML lacing sample size out of range.");
                                    }
                                    int frameSize = (int) value;
                                    int[] frameSizes = reader.frameSizes;
                                    // Turns a difference into an absolute size. A first byte 0x8A
                                    // gives 10, and a following 0xC1 gives 10 + 2 = 12.
                                    if (frame != 0) {
                                        frameSize += frameSizes[frame - 1];
                                    }
                                    frameSizes[frame] = frameSize;
                                    totalSize += frameSize;
                                    frame++;
                                }
                                // Same remainder rule as Xiph lacing, using headerSize after all
                                // varints have been read.
                                reader.frameSizes[lastFrame] = size - reader.blockHeaderLength - headerSize - totalSize;
                            }
                        } else {
                            // Fixed-size lacing: all frames share the remaining bytes equally.
                            int frameSize = size - reader.blockHeaderLength - 4;
                            int count = reader.blockFrameCount;
                            Arrays.fill(sizes, 0, count, frameSize / count);
                        }
                    }
                    byte[] header = blockHeader.data;
                    // byte is signed in Java, so the high byte sign-extends: bytes 0xFF 0xFE give
                    // -256 | 254 = -2, a timecode relative to the cluster time.
                    int high = header[0] << 8;
                    int timecode = header[1] & 0xff | high;
                    long clusterTime = reader.clusterTimeUs;
                    // The relative timecode goes through reader.scaleTime and is then added to the
                    // cluster time set by handleIntegerElement id 231.
                    reader.blockTimestampUs = reader.scaleTime(timecode) + clusterTime;
                    // Every frame counts as a keyframe on tracks of type 2. On other tracks only
                    // id 163 blocks with flag bit 0x80 are keyframes; id 161 blocks there always
                    // get 0.
                    reader.blockKeyframe = track.trackType != 2 && (id != 163 || (blockHeader.data[2] & 0x80) != 128) ? 0 : 1;
                    // Moving to state 2 and frame 0 before any sample is written means a later
                    // call for the same block skips header parsing.
                    reader.blockState = 2;
                    reader.frameIndex = 0;
                }
                // Writes and emits frames one at a time. frameIndex lives on the reader and only
                // rises after each emit, so a call that leaves the method between frames resumes
                // at the first frame not yet emitted.
                if (id == 163) {
                    while (true) {
                        int index = reader.frameIndex;
                        if (index >= reader.blockFrameCount) {
                            break;
                        }
                        int sampleSize = reader.writeSample(input, track, reader.frameSizes[index], false);
                        long timestamp = reader.blockTimestampUs;
                        // Later frames are offset by defaultDurationNs / 1000 per frame index.
                        // With 20,000,000 ns, frame 2 lands 40,000 after the block timestamp.
                        reader.emitSample(track, reader.frameIndex * track.defaultDurationNs / 1000 + timestamp, reader.blockKeyframe, sampleSize, 0);
                        reader.frameIndex++;
                    }
                    // The block is finished, so the next element with id 161 or 163 starts again
                    // by reading a track number.
                    reader.blockState = 0;
                    return;
                }
                // For id 161 the frames are written without emitting, each written size replaces
                // its lace size in frameSizes, and blockState stays 2.
                while (true) {
                    int index = reader.frameIndex;
                    if (index >= reader.blockFrameCount) {
                        return;
                    }
                    int[] sizes = reader.frameSizes;
                    sizes[index] = reader.writeSample(input, track, sizes[index], true);
                    reader.frameIndex++;
                }
            }
            // The track-number varint was already consumed, so only the rest of the element is
            // skipped.
            input.skipFully(size - reader.blockHeaderLength);
            reader.blockState = 0;
        }
    }

    @Override
    public Set V(androidx.camera.core.impl.c_2 option) {
        // Options matching the given one, looked up by ErrorLogger on this instance.
        return common.ErrorLogger.keysMatching(this, option);
    }

    public MetadataSource createMetadataSource() {
        // Takes the holder's map once and wraps it in a new MetadataSource, with a fresh builder
        // attached before it is returned.
        Map map = ((metadata.MetadataHolder) target).toMap();
        MetadataBuilder builder = new MetadataBuilder();
        MetadataSource metadataSource = new MetadataSource(map);
        metadataSource.builder = builder;
        return metadataSource;
    }

    @Override
    public Object getValue(Object thisRef, reflect.KProperty property) {
        // Non-null check on property runs first, so a null property fails before the value is
        // read.
        intrinsics.IntrinsicsJvm.checkNotNullParameter("property", property);
        Float value = (Float) target;
        // Kind 19 starts with a null target, so reading the property before anything assigns
        // target throws, naming the property.
        if (value == null) {
            throw new IllegalStateException(common.ErrorLogger.append(new StringBuilder("Property "), ((intrinsics.PropertyReference) property).name,
                    " should be initialized before get."));
        }
        return value;
    }

    @Override
    public Frame acquireLatestImage() {
        // Same rule as O(): only a null result from target is ever returned.
        if (((M1_2) target).acquireLatestImage() != null) {
            Preconditions.checkState("Pending request should not be null", false);
            throw null;
        }
        return null;
    }

    @Override
    public void release() {}

    public crypto.FrameInfo getFrameInfo() {
        return null;
    }

    @Override
    public int c() {
        // Delegates to target.
        return ((M1_2) target).c();
    }

    public DrmSession$DrmSessionException getDrmException() {
        // Gives back target itself, cast; a target of any other type throws ClassCastException.
        return (DrmSession$DrmSessionException) target;
    }

    @Override
    public void close() {
        ((M1_2) target).close();
    }

    @Override
    public void onSuccess(Object result) {
        // The result's meaning depends on kind: it is ignored for kinds 8 and 12, forwarded for
        // kind 17, and treated as a surface output by every other kind.
        switch (kind) {
            case 8:
                {
                    // The cast accepts only null, since Void has no instances; the task is
                    // completed through the TaskCompleter found inside the TaggedHolder, not
                    // through this value.
                    Void ignored = (Void) result;
                    ((app.tasks.TaskCompleter) ((callbacks.TaggedHolder) target).target).task.trySetResult();
                    return;
                }
            case 12:
                {
                    Void ignored = (Void) result;
                    return;
                }
            case 17:
                {
                    SettableFuture future = (SettableFuture) target;
                    // If delivering the result throws, the same future is failed with that
                    // throwable instead of the exception escaping the callback.
                    try {
                        future.setResult(result);
                    } catch (Throwable e) {
                        future.onFailure(e);
                    }
                    return;
                }
            default:
                {
                    ListenerHost surfaceOutput = (ListenerHost) result;
                    // Null check: getClass() throws NullPointerException if result is null.
                    surfaceOutput.getClass();
                    try {
                        if (false) {
                            throw (ProcessingException) null;
                        }
                        processing.Processor processor = (processing.Processor) ((nodes.ProcessorHolder) target).target;
                        // Once the processor is closed the output is closed here, so it is not
                        // left open. Otherwise it is handed to the processor with a task and
                        // callback that both carry the output.
                        if (processor.closed.get()) {
                            surfaceOutput.close();
                        } else {
                            processor.process(new runnables.Task(11, processor, surfaceOutput), new ConsumerCallback(surfaceOutput, 5));
                        }
                    } catch (ProcessingException e) {
                        F1_2.c("SurfaceProcessorNode", "Failed to send SurfaceOutput to SurfaceProcessor.", e);
                    }
                    return;
                }
        }
    }

    @Override
    public Object scheduleCallable(SettableFuture future) {
        futures.FutureChain chain = (futures.FutureChain) target;
        // The chain's result can be set only once; a second call fails this check before anything
        // is overwritten.
        Preconditions.checkState("The result can only set once!", chain.result == null);
        chain.result = future;
        // The returned string labels the chain for debugging; the future itself is stored on the
        // chain.
        return "FutureChain[" + chain + "]";
    }

    public Set getUnmodifiableSet() {
        // Holds the set's own monitor while wrapping it, matching other code that locks the same
        // HashSet.
        synchronized ((HashSet) target) {
            return DesugarCollections.unmodifiableSet((HashSet) target);
        }
    }

    @Override
    public boolean equals(Object other) {
        switch (kind) {
            case 13:
                // Kind 13 instances are equal when their SurfaceSpec targets are equal; every
                // other kind keeps identity equality.
                return other instanceof Continuation && ((imaging.SurfaceSpec) target).equals(((Continuation) other).target);
            default:
                return super.equals(other);
        }
    }

    @Override
    public errors.LoadErrorAction onLoadError(loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Kind 28 handles a request loader on an RtspClient; every other kind treats the loadable
        // as an RtspStream and never retries.
        switch (kind) {
            case 28:
                {
                    rtsp.RtspRequest request = (rtsp.RtspRequest) loadable;
                    RtspClient client = (RtspClient) target;
                    // Before the client has started, the error is only recorded, and the load is
                    // not retried.
                    if (!client.started) {
                        client.loadError = error;
                    } else if (error.getCause() instanceof BindException) {
                        // A bind failure is retried while bindRetries reads 0, 1 or 2 before its
                        // increment: three retries, and the fourth failure falls through to
                        // DONT_RETRY.
                        if (client.bindRetries++ < 3) {
                            return loader.Loader.RETRY;
                        }
                    } else {
                        // Any other error after start becomes the client's playback exception,
                        // tagged with the request target's URI.
                        client.playbackException = new RtspMediaSource$RtspPlaybackException(request.target.uri.toString(), error);
                    }
                    return loader.Loader.DONT_RETRY;
                }
            default:
                {
                    RtspStream stream = (RtspStream) loadable;
                    if (!((RtspSession) target).unsupported) {
                        storage.HandlerInfo handlerInfo = ((RtspSession) target).handlerInfo;
                    }
                    return loader.Loader.DONT_RETRY;
                }
        }
    }

    @Override
    public y_2 g0(androidx.camera.core.impl.c_2 option) {
        return common.ErrorLogger.optionValue(this, option);
    }

    @Override
    public Object get() {
        // Builds a new EventStoreHelper on each call, using the context held in the provider and
        // the helper's own schema version.
        Context context = (Context) ((providers.Context2) target).instance;
        int intValue = Integer.valueOf(storage.EventStoreHelper.SCHEMA_VERSION);
        return new storage.EventStoreHelper(intValue, context, "com.google.android.datatransport.events");
    }

    @Override
    public int getHeight() {
        // Size and surface getters all delegate to target, so they reflect target's current state.
        return ((M1_2) target).getHeight();
    }

    @Override
    public Surface getSurface() {
        return ((M1_2) target).getSurface();
    }

    @Override
    public int getWidth() {
        return ((M1_2) target).getWidth();
    }

    @Override
    public Object h0(androidx.camera.core.impl.c_2 option, Object defaultValue) {
        // Same lookup as G(), but ErrorLogger falls back to defaultValue.
        return common.ErrorLogger.retrieveWithDefault(this, option, defaultValue);
    }

    @Override
    public int hashCode() {
        // Matches equals: kind 13 hashes the SurfaceSpec so equal specs give equal hashes, and
        // other kinds use identity hashes.
        switch (kind) {
            case 13:
                return ((imaging.SurfaceSpec) target).hashCode();
            default:
                return super.hashCode();
        }
    }

    public UUID getCommonPsshUuid() {
        // Same UUID for every instance, whatever kind or target it holds.
        return common.UuidConstants.COMMON;
    }

    @Override
    public boolean j(androidx.camera.core.impl.c_2 option) {
        return x().j(option);
    }

    public int getPriority() {
        // Fixed priority, independent of kind and target.
        return 1;
    }

    public void handleIntegerElement(int id, long value) throws ParserException {
        // Handles unsigned-integer elements. Track-level fields are written to currentTrack after
        // beginElement; block, cluster and cue fields go straight onto the reader.
        mkv.MatroskaReader reader = (mkv.MatroskaReader) target;
        reader.getClass();
        // Ids 20529 and 20530 are only validated: the first must be 0 and the second must be 1, or
        // parsing stops with the messages at the end of this method.
        if (id != 20529) {
            if (id != 20530) {
                boolean flag = false;
                switch (id) {
                    case 131:
                        reader.beginElement(id);
                        // Casting to int keeps only the low 32 bits of value, here and in every
                        // other (int) cast below.
                        reader.currentTrack.trackType = (int) value;
                        break;
                    case 136:
                        reader.beginElement(id);
                        // Only exactly 1 sets the flag; any other value stores false.
                        reader.currentTrack.flagDefault = value == 1L ? true : flag;
                        break;
                    case 155:
                        // Block time, cluster time and cue time all pass through scaleTime before
                        // they are stored.
                        reader.blockTimeUs = reader.scaleTime(value);
                        break;
                    case 159:
                        reader.beginElement(id);
                        reader.currentTrack.channels = (int) value;
                        break;
                    case 176:
                        reader.beginElement(id);
                        reader.currentTrack.width = (int) value;
                        break;
                    case 179:
                        reader.checkInCues(id);
                        reader.cueTimes.add(reader.scaleTime(value));
                        break;
                    case 186:
                        reader.beginElement(id);
                        reader.currentTrack.height = (int) value;
                        break;
                    case 215:
                        reader.beginElement(id);
                        reader.currentTrack.number = (int) value;
                        break;
                    case 231:
                        reader.clusterTimeUs = reader.scaleTime(value);
                        break;
                    case 238:
                        reader.blockAddIdType = (int) value;
                        break;
                    case 241:
                        // Only the first position after each cue-point start is kept; startElement
                        // id 187 clears cuePositionSeen for the next cue point.
                        if (!reader.cuePositionSeen) {
                            reader.checkInCues(id);
                            reader.cuePositions.add(value);
                            reader.cuePositionSeen = true;
                        }
                        break;
                    case 251:
                        reader.blockHasRef = true;
                        break;
                    case 16871:
                        reader.beginElement(id);
                        reader.currentTrack.compressionAlgo = (int) value;
                        break;
                    case 16980:
                        // Compression, doc-type version, EBML version, encryption algorithm and
                        // cipher mode are checked against the single values or range accepted; any
                        // other value throws.
                        if (value != 3L) {
                            throw ParserException.a(null, "ContentCompAlgo " + value + " not supported");
                        }
                        break;
                    case 17029:
                        if (value < 1L || value > 2L) {
                            throw ParserException.a(null, "DocTypeReadVersion " + value + " not supported");
                        }
                        break;
                    case 17143:
                        if (value != 1L) {
                            throw ParserException.a(null, "EBMLReadVersion " + value + " not supported");
                        }
                        break;
                    case 18401:
                        if (value != 5L) {
                            throw ParserException.a(null, "ContentEncAlgo " + value + " not supported");
                        }
                        break;
                    case 18408:
                        if (value != 1L) {
                            throw ParserException.a(null, "AESSettingsCipherMode " + value + " not supported");
                        }
                        break;
                    case 21420:
                        // The position is stored relative to the start of the segment, which
                        // startElement id 408125543 recorded.
                        reader.cuesPosition = value + reader.segmentStart;
                        break;
                    case 21432:
                        {
                            int mode = (int) value;
                            reader.beginElement(id);
                            // Maps 0→0, 1→2, 3→1 and 15→3; any other value leaves projectionType
                            // as it was (-1 for a new track).
                            if (mode != 0) {
                                if (mode != 1) {
                                    if (mode != 3) {
                                        if (mode != 15) {
                                            break;
                                        }
                                        reader.currentTrack.projectionType = 3;
                                        break;
                                    }
                                    reader.currentTrack.projectionType = 1;
                                    break;
                                }
                                reader.currentTrack.projectionType = 2;
                                break;
                            }
                            reader.currentTrack.projectionType = 0;
                            break;
                        }
                    case 21680:
                        reader.beginElement(id);
                        reader.currentTrack.cropBottom = (int) value;
                        break;
                    case 21682:
                        reader.beginElement(id);
                        reader.currentTrack.cropLeft = (int) value;
                        break;
                    case 21690:
                        reader.beginElement(id);
                        reader.currentTrack.cropTop = (int) value;
                        break;
                    case 21930:
                        reader.beginElement(id);
                        reader.currentTrack.flagForced = value == 1L ? true : flag;
                        break;
                    case 21938:
                        {
                            reader.beginElement(id);
                            mkv.TrackInfo track = reader.currentTrack;
                            // Setting a display width also marks the track as having a display
                            // size.
                            track.hasDisplaySize = true;
                            track.displayWidth = (int) value;
                            break;
                        }
                    case 21998:
                        reader.beginElement(id);
                        reader.currentTrack.maxBlockAdditionId = (int) value;
                        break;
                    case 22186:
                        reader.beginElement(id);
                        reader.currentTrack.codecDelayNs = value;
                        break;
                    case 22203:
                        reader.beginElement(id);
                        reader.currentTrack.seekPreRollNs = value;
                        break;
                    case 25188:
                        reader.beginElement(id);
                        reader.currentTrack.bitsPerSample = (int) value;
                        break;
                    case 30114:
                        reader.blockDuration = value;
                        break;
                    case 30321:
                        {
                            reader.beginElement(id);
                            int mode = (int) value;
                            // Values 0 to 3 are stored unchanged; anything else leaves stereoMode
                            // at its previous value.
                            if (mode != 0) {
                                if (mode != 1) {
                                    if (mode != 2) {
                                        if (mode != 3) {
                                            break;
                                        }
                                        reader.currentTrack.stereoMode = 3;
                                        break;
                                    }
                                    reader.currentTrack.stereoMode = 2;
                                    break;
                                }
                                reader.currentTrack.stereoMode = 1;
                                break;
                            }
                            reader.currentTrack.stereoMode = 0;
                            break;
                        }
                    case 2352003:
                        reader.beginElement(id);
                        // Stored as an int, then used by parseBlock to space laced frames.
                        reader.currentTrack.defaultDurationNs = (int) value;
                        break;
                    case 2807729:
                        reader.timecodeScale = value;
                        break;
                    default:
                        // Ids not matched above fall into this second switch; any id found in
                        // neither switch is ignored without error.
                        switch (id) {
                            case 21945:
                                {
                                    reader.beginElement(id);
                                    int range = (int) value;
                                    // Swaps the two accepted values, 1→2 and 2→1; other values
                                    // leave colorPrimaries unchanged.
                                    if (range != 1) {
                                        if (range != 2) {
                                            break;
                                        }
                                        reader.currentTrack.colorPrimaries = 1;
                                        break;
                                    }
                                    reader.currentTrack.colorPrimaries = 2;
                                    break;
                                }
                            case 21946:
                                {
                                    reader.beginElement(id);
                                    int transfer = common.ColorInfo.colorTransferOf((int) value);
                                    // -1 from the mapping means no match, so the previous transfer
                                    // value is kept.
                                    if (transfer != -1) {
                                        reader.currentTrack.colorTransfer = transfer;
                                    }
                                    break;
                                }
                            case 21947:
                                {
                                    reader.beginElement(id);
                                    // Besides the color range, this also marks the track as having
                                    // a display size; -1 from the mapping leaves colorRange
                                    // unchanged.
                                    reader.currentTrack.hasDisplaySize = true;
                                    int colorSpace = common.ColorInfo.colorSpaceOf((int) value);
                                    if (colorSpace != -1) {
                                        reader.currentTrack.colorRange = colorSpace;
                                    }
                                    break;
                                }
                            case 21948:
                                reader.beginElement(id);
                                reader.currentTrack.minDisplayLum = (int) value;
                                break;
                            case 21949:
                                reader.beginElement(id);
                                reader.currentTrack.maxDisplayLum = (int) value;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } else if (value != 1L) {
                throw ParserException.a(null, "ContentEncodingScope " + value + " not supported");
            }
        } else if (value != 0L) {
            throw ParserException.a(null, "ContentEncodingOrder " + value + " not supported");
        }
    }

    @Override
    public void onLoadCanceled(loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        // Cancellation needs no action for either kind; only the loadable is cast.
        switch (kind) {
            case 28:
                {
                    rtsp.RtspRequest request = (rtsp.RtspRequest) loadable;
                    return;
                }
            default:
                {
                    RtspStream stream = (RtspStream) loadable;
                    return;
                }
        }
    }

    public void handleRtspError(RtspMediaSource$RtspPlaybackException error) {
        // The first UDP-unsupported failure triggers RtspClient.retry; every other failure is
        // stored as the playback exception.
        boolean unsupportedTransport = error instanceof RtspMediaSource$RtspUdpUnsupportedTransportException;
        RtspClient client = (RtspClient) target;
        if (unsupportedTransport && !client.unsupportedTransport) {
            RtspClient.retry(client);
        } else {
            client.playbackException = error;
        }
    }

    public void buildTrackGroups() {
        hls.ProcessingPipeline pipeline = (hls.ProcessingPipeline) target;
        // Each prepared wrapper calls this once. Only the call that brings pendingCount to zero
        // goes on, so the groups are built once.
        if (--pipeline.pendingCount > 0) {
            return;
        }
        MenuEvent[] wrappers = pipeline.nodes;
        int total = 0;
        // First pass counts the groups so the array is sized exactly. Wrappers with 2 and 3 groups
        // give 5 slots.
        for (MenuEvent wrapper : wrappers) {
            wrapper.prepare();
            total += wrapper.trackCount.length;
        }
        TrackGroup[] groups = new TrackGroup[total];
        MenuEvent[] allWrappers = pipeline.nodes;
        int groupIndex = 0;
        // Second pass copies the groups in wrapper order: indices 0–1 come from the first wrapper
        // and 2–4 from the second.
        for (MenuEvent wrapper : allWrappers) {
            wrapper.prepare();
            int count = wrapper.trackCount.length;
            int i = 0;
            while (i < count) {
                wrapper.prepare();
                groups[groupIndex] = wrapper.trackCount.get(i);
                i++;
                groupIndex++;
            }
        }
        pipeline.trackGroupArray = new TrackGroupArray(groups);
        // The listener hears about preparation only after trackGroupArray has been assigned.
        pipeline.listener.onPrepared(pipeline);
    }

    @Override
    public void onLoadCompleted(loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        switch (kind) {
            case 28:
                {
                    rtsp.RtspRequest request = (rtsp.RtspRequest) loadable;
                    RtspClient client = (RtspClient) target;
                    // A non-zero duration means the load gave usable timing: the holder whose
                    // loader is this request is started, and the session moves to state 1.
                    if (client.getDurationUs() != 0L) {
                        int i = 0;
                        while (true) {
                            ArrayList tracks = client.tracks;
                            if (i >= tracks.size()) {
                                break;
                            }
                            rtsp.RtspTrackHolder holder = (rtsp.RtspTrackHolder) tracks.get(i);
                            if (holder.track.loader == request) {
                                holder.start();
                                break;
                            }
                            i++;
                        }
                        client.session.state = 1;
                        return;
                    }
                    // A zero duration retries once, unless the client already marked its transport
                    // unsupported.
                    if (!client.unsupportedTransport) {
                        RtspClient.retry(client);
                    }
                    return;
                }
            default:
                {
                    RtspStream stream = (RtspStream) loadable;
                    return;
                }
        }
    }

    public void setLoadError(String message, IOException cause) {
        // Keeps the cause only when one is given, so a null cause yields an IOException with just
        // the message.
        IOException error = cause == null ? new IOException(message) : new IOException(message, cause);
        ((RtspClient) target).loadError = error;
    }

    public void onUpdate(drmevents.Listener listener) {}

    @Override
    public Object p(androidx.camera.core.impl.c_2 option, y_2 priority) {
        // Inserts through ErrorLogger on this instance.
        return common.ErrorLogger.insert(this, option, priority);
    }

    public boolean isSupportedMimeType(String mimeType) {
        // Rejects every MIME type, including null.
        return false;
    }

    public void startElement(int id, long contentPosition, long contentSize) throws ParserException {
        mkv.MatroskaReader reader = (mkv.MatroskaReader) target;
        // The extractor output must be set before any element starts; otherwise this check fails
        // before any state changes.
        util.Assertions.checkNotNull(reader.output);
        // Handles the start of master elements; most ids only reset or mark state that the later
        // element callbacks rely on.
        if (id != 160) {
            if (id != 174) {
                if (id != 187) {
                    if (id != 19899) {
                        if (id != 20533) {
                            if (id != 21968) {
                                if (id != 408125543) {
                                    if (id != 475249515) {
                                        if (id == 524531317 && !reader.seekMapEmitted) {
                                            // Reached only until a seek map has been sent. A
                                            // seekable stream with a known duration is marked as
                                            // ended here; otherwise a SeekMapImpl with durationUs
                                            // is sent once.
                                            if (reader.seekable && reader.durationTicks != -1L) {
                                                reader.endOfStream = true;
                                            } else {
                                                reader.output.seekMap(new SeekMapImpl(reader.durationUs));
                                                reader.seekMapEmitted = true;
                                            }
                                        }
                                    } else {
                                        // A new pair of cue buffers at each start, so cue times
                                        // and positions collected earlier are dropped.
                                        reader.cueTimes = new mkv.CueBuffer(2, (byte) 0);
                                        reader.cuePositions = new mkv.CueBuffer(2, (byte) 0);
                                    }
                                } else {
                                    long segmentStart = reader.segmentStart;
                                    // Only one segment is supported. Seeing it again at the same
                                    // position is allowed, but at any other position it throws.
                                    if (segmentStart != -1L && segmentStart != contentPosition) {
                                        throw ParserException.a(null, "Multiple Segment elements not supported");
                                    }
                                    reader.segmentStart = contentPosition;
                                    reader.segmentSize = contentSize;
                                }
                            } else {
                                reader.beginElement(id);
                                reader.currentTrack.hasDisplaySize = true;
                            }
                        } else {
                            reader.beginElement(id);
                            reader.currentTrack.hasContentEncryption = true;
                        }
                    } else {
                        // -1 marks both values as not yet read for this element.
                        reader.pendingLength = -1;
                        reader.cuesPosition = -1L;
                    }
                } else {
                    reader.cuePositionSeen = false;
                }
            } else {
                // Replaces currentTrack with defaults for each new track entry; -1 marks fields
                // not set yet, and audio defaults are 1 channel at 8000 Hz with language "eng".
                mkv.TrackInfo track = new mkv.TrackInfo();
                track.width = -1;
                track.height = -1;
                track.displayWidth = -1;
                track.cropBottom = -1;
                track.cropTop = -1;
                track.cropLeft = 0;
                track.stereoMode = -1;
                track.maxContentLight = 0.0F;
                track.maxFrameAverageLight = 0.0F;
                track.maxLuminance = 0.0F;
                track.projectionPrivate = null;
                track.projectionType = -1;
                track.hasDisplaySize = false;
                track.colorRange = -1;
                track.colorTransfer = -1;
                track.colorPrimaries = -1;
                track.minDisplayLum = 1000;
                track.maxDisplayLum = 200;
                track.redX = -1.0F;
                track.redY = -1.0F;
                track.greenX = -1.0F;
                track.greenY = -1.0F;
                track.blueX = -1.0F;
                track.blueY = -1.0F;
                track.whiteX = -1.0F;
                track.whiteY = -1.0F;
                track.maxLuminanceNeg = -1.0F;
                track.minLuminanceNeg = -1.0F;
                track.channels = 1;
                track.bitsPerSample = -1;
                track.sampleRate = 8000;
                track.codecDelayNs = 0L;
                track.seekPreRollNs = 0L;
                track.flagDefault = true;
                track.language = "eng";
                reader.currentTrack = track;
            }
        } else {
            // Clears per-group block fields so that flags from the previous group are not carried
            // over.
            reader.blockHasRef = false;
            reader.blockDuration = 0L;
        }
    }

    public int getImageFormatFlags(common.Format format) {
        String mimeType = format.mimeType;
        // A null or non-image MIME type gets capability level 0.
        if (mimeType != null && common.MimeTypes.isImage(mimeType)) {
            int sdkInt = LongArrays.SDK_INT;
            String type = format.mimeType;
            type.getClass();
            int sdk = LongArrays.SDK_INT;
            int index = -1;
            switch (type) {
                case "image/avif":
                    index = 0;
                    break;
                case "image/heic":
                    index = 1;
                    break;
                case "image/heif":
                    index = 2;
                    break;
                case "image/jpeg":
                    index = 3;
                    break;
                case "image/webp":
                    index = 4;
                    break;
                case "image/bmp":
                    index = 5;
                    break;
                case "image/png":
                    index = 6;
                    break;
                default:
                    break;
            }
            // jpeg, webp, bmp and png always get level 4, heic and heif need SDK 26, and avif
            // needs SDK 34. image/avif on SDK 33 drops to level 1, like any unlisted image type.
            switch (index) {
                case 0:
                    if (sdk >= 34) {
                        return common.ErrorLogger.capabilityOf(4, 0, 0, 0);
                    }
                    break;
                case 1:
                case 2:
                    if (sdk >= 26) {
                        return common.ErrorLogger.capabilityOf(4, 0, 0, 0);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    return common.ErrorLogger.capabilityOf(4, 0, 0, 0);
                default:
                    break;
            }
            return common.ErrorLogger.capabilityOf(1, 0, 0, 0);
        }
        return common.ErrorLogger.capabilityOf(0, 0, 0, 0);
    }

    @Override
    public String toString() {
        // Kind 13 shows the surface spec, kind 19 shows the property's value or that it is not set
        // yet, and other kinds use Object.toString.
        switch (kind) {
            case 13:
                return ((imaging.SurfaceSpec) target).toString();
            case 19:
                return new StringBuilder("NotNullProperty(")
                        .append((Float) target != null ? "value=" + (Float) target : "value not initialized yet").append(')')
                        .toString();
            default:
                return super.toString();
        }
    }

    @Override
    public subtitle.Subtitle createSampleReader(byte[] data, int offset, int length) {
        // Copies exactly offset to offset + length, so the reader keeps its own bytes even if the
        // caller later reuses data.
        return common.ErrorLogger.createSampleReader(this, java.util.Arrays.copyOfRange(data, offset, offset + length), length);
    }

    @Override
    public void v() {
        ((M1_2) target).v();
    }

    @Override
    public z_2 x() {
        // Casts target with no check; every call that goes through x() fails if target is not a
        // z_2.
        return (z_2) target;
    }

    @Override
    public void onReleased(source.Target loadTarget) {
        MenuEvent wrapper = (MenuEvent) loadTarget;
        hls.ProcessingPipeline pipeline = (hls.ProcessingPipeline) target;
        // Passes on the pipeline that owns this callback, not the released wrapper.
        pipeline.listener.onReleased(pipeline);
    }

    public Continuation(int kind) {
        this.kind = kind;
        // Kinds 2, 3 and 4 get their target from the shared ServiceLocator, kind 19 leaves target
        // null for the property delegate, and every kind not listed gets an empty HashSet for
        // getUnmodifiableSet.
        switch (kind) {
            case 2:
                target = (quirks.Primary) quirks.ServiceLocator.INSTANCE.get(quirks.Primary.class);
                return;
            case 3:
                target = (quirks.Secondary) quirks.ServiceLocator.INSTANCE.get(quirks.Secondary.class);
                return;
            case 4:
                {
                    quirks.Tertiary tertiary = (quirks.Tertiary) quirks.ServiceLocator.INSTANCE.get(quirks.Tertiary.class);
                    target = tertiary;
                    return;
                }
            case 9:
                target = new app.tasks.BaseTaskCompletionSource();
                return;
            case 19:
                return;
            case 20:
                target = new ParsableBytes();
                return;
            case 25:
                target = new ObjectPool(13);
                return;
            default:
                target = new HashSet<>();
                return;
        }
    }

    public Continuation(common.AudioParams params) {
        kind = 5;
        // Usage is fixed at 1 and flags at 0; only the content type comes from params.
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(params.contentType).setFlags(0).setUsage(1);
        int sdkInt = LongArrays.SDK_INT;
        // The version-gated helpers run only on SDK 29 and later, and on SDK 32 and later, before
        // the attributes are built.
        if (sdkInt >= 29) {
            common.Api29.apply(builder);
        }
        if (sdkInt >= 32) {
            common.Api32.apply(builder);
        }
        target = builder.build();
    }

    public Continuation(Size size, Rect cropRect, int rotation) {
        kind = 13;
        // Kind 13 wraps the size, crop rectangle and rotation in a SurfaceSpec, which drives
        // equals, hashCode and toString.
        target = new imaging.SurfaceSpec(size, cropRect, rotation);
    }

    public Continuation(UUID uuid, int version, byte[] data) {
        // Kind 7 keeps the UUID as its target.
        kind = 7;
        target = uuid;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception passes through unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(...), though this
        // method never returns normally.
        throw (T) thrown;
    }
}
