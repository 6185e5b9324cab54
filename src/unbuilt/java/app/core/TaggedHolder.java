package app.core;

import media.Format;
import media.FormatBuilder;
import media.MimeTypes;
import media.Outlines;

import camera.Frame;
import camera.Request;
import camera.WrappedException;

import util.Checks;
import util.Clock;
import util.LongArrays;
import util.Sample;

import subtitle.Listener;
import subtitle.OutputMapper;
import subtitle.TrackOutputWrapper;

import keyset.Key;
import keyset.KeyPrefix;
import keyset.KeysetEntry;
import keyset.KeysetInfo;
import keyset.KeysetReader;
import keyset.PrimitiveEntry;
import keyset.PrimitiveWrapper;
import keyset.Registry;

import aead.AesEaxKey;
import aead.AesEaxParameters;
import aead.AesGcmKey;
import aead.AesGcmParameters;
import aead.AesGcmSivKey;
import aead.AesGcmSivParameters;
import aead.Variant;

import ts.Releasable;
import ts.SampleHolder;

import serialization.KeySerialization;
import serialization.ProtoRegistry;
import serialization.RegistryHolder;
import serialization.WrapperRegistry;

import proto.KeyDataProto;
import proto.KeyMaterialType;
import proto.KeyProto;
import proto.KeyStatusType;
import proto.KeysetHandleProto;
import proto.KeysetProto;
import proto.OutputPrefixType;

import extractor.Callback;
import extractor.ExtractorOutput;
import extractor.TrackOutput;

import pools.ArrayPool;

import threads.ThreadPools;
import threads.Trace;

import tostring.Node;

import futures.CallbackListener;
import futures.FutureCallback;
import futures.Futures;
import futures.ListenableFuture;

import adapter.CompleterFuture;
import adapter.Scheduler;
import adapter.SettableFuture;

import inject.ComponentProvider;
import inject.InstanceHolder;

import support.Supplier;

import deferred.Lazy;
import deferred.Resolver;

import installations.Metadata;
import installations.TokenResult;

import executors.DirectExecutor;
import executors.Dispatcher;
import executors.Executor;

import priorities.Priority;

import webvtt.TimedCue;

import transport.BackendInfo;
import transport.TransportRuntime;

import cues.Cue;

import sorting.CueOrder;

import sink.Processor;
import sink.RoutingCallback;
import sink.RoutingEndpoint;
import sink.RoutingHandler;
import sink.RoutingListener;

import audio.AudioProcessor;
import audio.ProcessorState;
import audio.SampleEncoding;

import processing.ConfigKey;
import processing.Consumer;
import processing.Linker;
import processing.SettableSurface;

import metrics.Message;

import crypto.Aead;

import provider.DefaultProvider;

import scheduling.WorkScheduler;

import mac.AesCmacKey;
import mac.AesCmacParameters;
import mac.CmacVariant;

import jobs.Config;
import jobs.Engine;
import jobs.Manager;
import jobs.Session;

import modules.Cache;

import store.Store;

import monitoring.Annotations;

import keys.KeyMaterial;

import bytes.SecretBytes;

import capture.CameraCapture;

import request.PendingCapture;

import v2.ObjectPool;

import v4.Throttle;

import encoders.Encoder;
import encoders.ObjectEncoder;

import loader.Loader;

import factories.Factory;

import preconditions.Preconditions;

import tasks.Task;

import callbacks.CompletionCallback;

import daead.AesSivKey;
import daead.AesSivParameters;
import daead.SivVariant;

import wrapper.PrimitiveBuilder;

import androidx.camera.core.impl.CameraCaptureMetaData;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraInternal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import com.google.crypto.tink.internal.TinkBugException;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.firebase.encoders.EncodingException;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public final class TaggedHolder implements FutureCallback, ExtractorOutput, Scheduler, Listener, ComponentProvider, Releasable {
    // Selects which of the merged roles this instance plays.
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;

    public TaggedHolder(int kind, Object secondary, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    public TaggedHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    public TaggedHolder(Object tertiary, Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.primary = tertiary;
        this.secondary = secondary;
        this.tertiary = primary;
    }

    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 26:
                DefaultProvider defaultProvider = DefaultProvider.INSTANCE;
                this.primary = new HashSet<>();
                this.secondary = defaultProvider;
                return;
            default:
                ObjectPool pool = new ObjectPool(5);
                ArrayPool arrayPool = new ArrayPool(5);
                this.primary = new HashSet<>();
                this.secondary = pool;
                this.tertiary = arrayPool;
                return;
        }
    }

    public TaggedHolder(Dispatcher dispatcher, Handler handler, Callable callable) {
        this.kind = 6;
        this.tertiary = dispatcher;
        this.primary = handler;
        this.secondary = callable;
    }

    public TaggedHolder(Throttle throttle) {
        this.kind = 16;
        this.secondary = new Object();
        this.primary = new ArrayDeque(3);
        this.tertiary = throttle;
    }

    public TaggedHolder(AudioProcessor[] audioProcessors) {
        this.kind = 10;
        Processor processor = new Processor();
        this.secondary = processor;
        ProcessorState state = new ProcessorState();
        state.speed = 1.0f;
        state.pitch = 1.0f;
        SampleEncoding encoding = SampleEncoding.NOT_SET;
        state.pendingInputFormat = encoding;
        state.pendingOutputFormat = encoding;
        state.inputFormat = encoding;
        state.outputFormat = encoding;
        ByteBuffer buffer = AudioProcessor.EMPTY_BUFFER;
        state.buffer = buffer;
        state.shortBuffer = buffer.asShortBuffer();
        state.outputBuffer = buffer;
        state.pendingOutputSampleRate = -1;
        this.tertiary = state;
        AudioProcessor[] chain = new AudioProcessor[audioProcessors.length + 2];
        this.primary = chain;
        System.arraycopy(audioProcessors, 0, chain, 0, audioProcessors.length);
        chain[audioProcessors.length] = processor;
        chain[audioProcessors.length + 1] = state;
    }

    public TaggedHolder(AudioTrack audioTrack, RoutingListener routingListener) {
        this.kind = 11;
        this.primary = audioTrack;
        this.secondary = routingListener;
        this.tertiary = new RoutingCallback(this);
        audioTrack.addOnRoutingChangedListener(
                (RoutingCallback) this.tertiary,
                new Handler(Looper.myLooper()));
    }

    public TaggedHolder(RoutingEndpoint routingEndpoint) {
        this.kind = 12;
        this.tertiary = routingEndpoint;
        this.primary = new Handler(Looper.myLooper());
        this.secondary = new RoutingHandler(this);
    }

    public TaggedHolder(ExtractorOutput extractorOutput, OutputMapper outputMapper) {
        this.kind = 4;
        this.primary = extractorOutput;
        this.secondary = outputMapper;
        this.tertiary = new SparseArray();
    }

    public TaggedHolder(List list) {
        this.kind = 23;
        this.primary = list;
        this.secondary = new TrackOutput[list.size()];
        this.tertiary = new Lazy(new Supplier(this, 25));
    }

    public TaggedHolder(String str, int kind) {
        this.kind = kind;
        switch (kind) {
            case 22:
                FormatBuilder formatBuilder = new FormatBuilder();
                formatBuilder.sampleMimeType = MimeTypes.normalize(str);
                this.primary = new Format(formatBuilder);
                return;
            default:
                Node node = new Node('\u0000', 5);
                this.secondary = node;
                this.tertiary = node;
                this.primary = str;
                return;
        }
    }

    public TaggedHolder(KeysetProto keysetProto, List list) {
        this.kind = 8;
        this.primary = keysetProto;
        this.secondary = list;
        this.tertiary = Annotations.EMPTY;
    }

    public TaggedHolder(ConcurrentHashMap concurrentHashMap, PrimitiveEntry primitiveEntry, Annotations annotations, Class cls) {
        this.kind = 9;
        this.primary = concurrentHashMap;
        this.secondary = primitiveEntry;
        this.tertiary = annotations;
    }

    public TaggedHolder(ArrayList arrayList) {
        this.kind = 18;
        this.primary = Collections.unmodifiableList(new ArrayList(arrayList));
        long[] times = new long[arrayList.size() * 2];
        this.secondary = times;
        for (int index = 0; index < arrayList.size(); index++) {
            TimedCue timedCue = (TimedCue) arrayList.get(index);
            int offset = index * 2;
            long[] cueTimes = (long[]) this.secondary;
            cueTimes[offset] = timedCue.startTimeUs;
            cueTimes[offset + 1] = timedCue.endTimeUs;
        }
        long[] unsorted = (long[]) this.secondary;
        long[] sorted = Arrays.copyOf(unsorted, unsorted.length);
        this.tertiary = sorted;
        Arrays.sort(sorted);
    }

    public static void formatInvariant(String str, Object... args) {
        String.format(Locale.US, str, args);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    public static final TaggedHolder readKeyset(KeysetReader keysetReader, Aead aead) throws IOException, GeneralSecurityException {
        byte[] empty = new byte[0];
        ByteArrayInputStream stream = (ByteArrayInputStream) keysetReader.stream;
        KeysetHandleProto encrypted;
        try {
            encrypted = KeysetHandleProto.parseFrom(stream, ExtensionRegistryLite.getEmptyRegistry());
        } finally {
            stream.close();
        }
        if (encrypted.getEncryptedKeyset().size() == 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        KeysetProto keyset;
        try {
            keyset = KeysetProto.parseFrom(aead.decrypt(encrypted.getEncryptedKeyset().toByteArray(), empty), ExtensionRegistryLite.getEmptyRegistry());
            if (keyset.getKeyCount() <= 0) {
                throw new GeneralSecurityException("empty keyset");
            }
        } catch (InvalidProtocolBufferException unused) {
            throw new GeneralSecurityException("invalid keyset, corrupted key material");
        }
        return wrapKeyset(keyset);
    }

    public static final TaggedHolder wrapKeyset(KeysetProto keysetProto) throws GeneralSecurityException {
        if (keysetProto.getKeyCount() <= 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        ArrayList arrayList = new ArrayList(keysetProto.getKeyCount());
        for (KeyProto keyProto : (List<KeyProto>) keysetProto.getKeyList()) {
            keyProto.getClass();
            int keyId = keyProto.getKeyId();
            KeySerialization protoSerialization;
            try {
                protoSerialization = KeySerialization.create(keyProto.getKeyData().getTypeUrl(), keyProto.getKeyData().getValue(), keyProto.getKeyData().getKeyMaterialType(), keyProto.getOutputPrefixType(), keyProto.getOutputPrefixType() == OutputPrefixType.RAW ? null : keyId);
                try {
                    Key key = ProtoRegistry.instance.parseKey(protoSerialization);
                    switch (keyProto.getStatus()) {
                        case ENABLED:
                        case DISABLED:
                        case DESTROYED:
                            arrayList.add(new KeysetEntry(key));
                            break;
                        default:
                            throw new GeneralSecurityException("Unknown key status");
                    }
                } catch (GeneralSecurityException unused) {
                    // keys that cannot be parsed are kept as empty slots
                    arrayList.add(null);
                }
            } catch (GeneralSecurityException e) {
                throw new TinkBugException("Creating a protokey serialization failed", e);
            }
        }
        return new TaggedHolder(keysetProto, Collections.unmodifiableList(arrayList));
    }

    @Override // futures.FutureCallback
    public void onFailure(Throwable th) {
        boolean cancelled = th instanceof CancellationException;
        SettableFuture settableFuture = (SettableFuture) this.secondary;
        if (cancelled) {
            Preconditions.checkState(null, settableFuture.setException(new WrappedException(Outlines.buildString(new StringBuilder(), (String) this.tertiary, " cancelled."), th)));
        } else {
            settableFuture.set(null);
        }
    }

    public String nextLine() throws IOException {
        if (hasNextLine()) {
            String str = (String) this.tertiary;
            this.tertiary = null;
            return str;
        }
        throw new NoSuchElementException();
    }

    public boolean hasNextLine() throws IOException {
        if (((String) this.tertiary) != null) {
            return true;
        }
        ArrayDeque arrayDeque = (ArrayDeque) this.secondary;
        if (!arrayDeque.isEmpty()) {
            String str = (String) arrayDeque.poll();
            str.getClass();
            this.tertiary = str;
            return true;
        }
        String trim;
        do {
            String readLine = ((BufferedReader) this.primary).readLine();
            this.tertiary = readLine;
            if (readLine == null) {
                return false;
            }
            trim = readLine.trim();
            this.tertiary = trim;
        } while (trim.isEmpty());
        return true;
    }

    public void removeMediaCodec(MediaCodec codec) {
        if (((HashSet) this.primary).remove(codec)) {
            LoudnessCodecController loudnessCodecController = (LoudnessCodecController) this.tertiary;
            if (loudnessCodecController != null) {
                loudnessCodecController.removeMediaCodec(codec);
            }
        }
    }

    public void setBackendName(String str) {
        if (str == null) {
            throw new NullPointerException("Null backendName");
        }
        this.primary = str;
    }

    public void setKeySize(int keySize) throws InvalidAlgorithmParameterException {
        if (keySize != 16 && keySize != 32) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit AES keys are supported", Integer.valueOf(keySize * 8)));
        }
        this.primary = keySize;
    }

    @Override // subtitle.Listener
    public List getCues(long timeUs) {
        ArrayList arrayList = new ArrayList();
        ArrayList unpositioned = new ArrayList();
        for (int index = 0; index < ((List) this.primary).size(); index++) {
            long[] times = (long[]) this.secondary;
            if (times[index * 2] <= timeUs && timeUs < times[(index * 2) + 1]) {
                TimedCue timedCue = (TimedCue) ((List) this.primary).get(index);
                Cue cue = timedCue.cue;
                if (cue.line == -3.4028235E38f) {
                    unpositioned.add(timedCue);
                } else {
                    arrayList.add(cue);
                }
            }
        }
        Collections.sort(unpositioned, new CueOrder(3));
        // cues without a line position are stacked upwards from the bottom
        for (int index = 0; index < unpositioned.size(); index++) {
            Cue cue = ((TimedCue) unpositioned.get(index)).cue;
            float line = -1 - index;
            int verticalType = cue.verticalType;
            float shearDegrees = cue.shearDegrees;
            CharSequence text = cue.text;
            Layout.Alignment textAlignment = cue.textAlignment;
            Layout.Alignment multiRowAlignment = cue.multiRowAlignment;
            Bitmap bitmap = cue.bitmap;
            int lineAnchor = cue.lineAnchor;
            float position = cue.position;
            int positionAnchor = cue.positionAnchor;
            int textSizeType = cue.textSizeType;
            float textSize = cue.textSize;
            float size = cue.size;
            float bitmapHeight = cue.bitmapHeight;
            boolean windowColorSet = cue.windowColorSet;
            int windowColor = cue.windowColor;
            arrayList.add(new Cue(text, textAlignment, multiRowAlignment, bitmap, line, 1, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shearDegrees));
        }
        return arrayList;
    }

    @Override // subtitle.Listener
    public int findIndexAtTime(long timeUs) {
        long[] times = (long[]) this.tertiary;
        int index = LongArrays.binarySearchCeil(times, timeUs, false);
        if (index < times.length) {
            return index;
        }
        return -1;
    }

    public TokenResult buildResult() {
        if ("".isEmpty()) {
            return new TokenResult((String) this.primary, (Long) this.secondary, (Metadata) this.tertiary);
        }
        throw new IllegalStateException("Missing required properties:".concat(""));
    }

    @Override // futures.FutureCallback
    public void onSuccess(Object obj) {
        Surface surface = (Surface) obj;
        Futures.propagate(true, (PendingCapture) this.primary, (SettableFuture) this.secondary, ThreadPools.mainThreadExecutor());
    }

    @Override // adapter.Scheduler
    public Object scheduleCallable(SettableFuture future) {
        Task task = new Task(this, 1);
        Executor executor = ThreadPools.mainThreadExecutor();
        CompleterFuture completerFuture = future.future;
        if (completerFuture != null) {
            completerFuture.addListener(task, executor);
        }
        ((Dispatcher) this.tertiary).completer.set(future);
        return "HandlerScheduledFuture-" + ((Callable) this.secondary).toString();
    }

    @Override // ts.Releasable
    public void initTrackOutput(Clock clock, ExtractorOutput extractorOutput, SampleHolder sampleHolder) {
        this.secondary = clock;
        sampleHolder.generateNewId();
        sampleHolder.checkInitialized();
        TrackOutput trackOutput = extractorOutput.track(sampleHolder.trackId, 5);
        this.tertiary = trackOutput;
        trackOutput.format((Format) this.primary);
    }

    @Override // ts.Releasable
    public void pushSampleSorted(Sample sample) {
        Checks.checkNotNull((Clock) this.secondary);
        Clock clock = (Clock) this.secondary;
        long sampleTimeUs;
        synchronized (clock) {
            long lastTimestampUs = clock.lastTimestampUs;
            sampleTimeUs = lastTimestampUs != -9223372036854775807L ? lastTimestampUs + clock.offsetUs : clock.firstSampleTimestampUs();
        }
        long offsetUs = ((Clock) this.secondary).getOffsetUs();
        // -9223372036854775807L marks an unset time
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            Format format = (Format) this.primary;
            if (offsetUs != format.subsampleOffsetUs) {
                FormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offsetUs;
                Format updated = new Format(builder);
                this.primary = updated;
                ((TrackOutput) this.tertiary).format(updated);
            }
            int size = sample.bytesLeft();
            ((TrackOutput) this.tertiary).sampleData(size, sample);
            ((TrackOutput) this.tertiary).sampleMetadata(sampleTimeUs, 1, size, 0, null);
        }
    }

    @Override // inject.ComponentProvider
    public Object get() {
        switch (this.kind) {
            case 20:
                ObjectPool pool1 = new ObjectPool(9);
                ArrayPool pool2 = new ArrayPool(9);
                WorkScheduler scheduler = (WorkScheduler) ((PrimitiveBuilder) this.primary).get();
                Engine engine = (Engine) ((Loader) this.secondary).get();
                Session session = (Session) ((Resolver) this.tertiary).get();
                return new TransportRuntime(pool1, pool2, scheduler, engine, session);
            default:
                Context context = (Context) ((InstanceHolder) this.primary).instance;
                Store dataStore = (Store) ((Factory) this.secondary).get();
                Config config = (Config) ((Cache) this.tertiary).get();
                return new Manager(context, dataStore, config);
        }
    }

    @Override // extractor.ExtractorOutput
    public void flush() {
        ((ExtractorOutput) this.primary).flush();
    }

    @Override // subtitle.Listener
    public int getEventTimeCount() {
        return ((long[]) this.tertiary).length;
    }

    public BackendInfo buildBackend() {
        String str;
        if (((String) this.primary) == null) {
            str = " backendName";
        } else {
            str = "";
        }
        if (((Priority) this.tertiary) == null) {
            str = str.concat(" priority");
        }
        if (str.isEmpty()) {
            return new BackendInfo((String) this.primary, (byte[]) this.secondary, (Priority) this.tertiary);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    @Override // extractor.ExtractorOutput
    public void setListener(Callback callback) {
        ((ExtractorOutput) this.primary).setListener(callback);
    }

    @Override // extractor.ExtractorOutput
    public TrackOutput track(int id, int type) {
        ExtractorOutput extractorOutput = (ExtractorOutput) this.primary;
        if (type != 3) {
            return extractorOutput.track(id, type);
        }
        // text tracks are wrapped once per id and reused
        SparseArray wrappers = (SparseArray) this.tertiary;
        TrackOutputWrapper existing = (TrackOutputWrapper) wrappers.get(id);
        if (existing != null) {
            return existing;
        }
        TrackOutputWrapper wrapper = new TrackOutputWrapper(extractorOutput.track(id, type), (OutputMapper) this.secondary);
        wrappers.put(id, wrapper);
        return wrapper;
    }

    public void createTracks(ExtractorOutput extractorOutput, SampleHolder sampleHolder) {
        TrackOutput[] outputs = (TrackOutput[]) this.secondary;
        for (int index = 0; index < outputs.length; index++) {
            sampleHolder.generateNewId();
            sampleHolder.checkInitialized();
            TrackOutput trackOutput = extractorOutput.track(sampleHolder.trackId, 3);
            Format format = (Format) ((List) this.primary).get(index);
            String mimeType = format.sampleMimeType;
            boolean isClosedCaption = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            Checks.checkWithMessage("Invalid closed caption MIME type provided: " + mimeType, isClosedCaption);
            String id = format.id;
            if (id == null) {
                sampleHolder.checkInitialized();
                id = (String) sampleHolder.formatId;
            }
            FormatBuilder builder = new FormatBuilder();
            builder.id = id;
            builder.sampleMimeType = MimeTypes.normalize(mimeType);
            builder.selectionFlags = format.selectionFlags;
            builder.language = format.language;
            builder.accessibilityChannel = format.accessibilityChannel;
            builder.initializationData = format.initializationData;
            Outlines.outputFormat(builder, trackOutput);
            outputs[index] = trackOutput;
        }
    }

    @Override // subtitle.Listener
    public long getTimeUs(int index) {
        Checks.checkArgument(index >= 0);
        long[] times = (long[]) this.tertiary;
        Checks.checkArgument(index < times.length);
        return times[index];
    }

    public Object removeLastItem() {
        synchronized (this.secondary) {
            return ((ArrayDeque) this.primary).removeLast();
        }
    }

    public void enqueueImage(Frame imageProxy) {
        try {
            Request request = imageProxy.getRequest();
            Object removed = null;
            CameraCaptureResult result = request instanceof CameraCapture ? ((CameraCapture) request).captureResult : null;
            // only frames with settled focus, exposure and white balance are kept
            if (result.getAfState() != CameraCaptureMetaData.AfState.LOCKED_FOCUSED
                    && result.getAfState() != CameraCaptureMetaData.AfState.PASSIVE_FOCUSED
                    || (result.getAeState() != CameraCaptureMetaData.AeState.CONVERGED
                    || result.getAwbState() != CameraCaptureMetaData.AwbState.CONVERGED)) {
                ((Throttle) this.tertiary).getClass();
                imageProxy.close();
            } else {
                synchronized (this.secondary) {
                    if (((ArrayDeque) this.primary).size() >= 3) {
                        removed = removeLastItem();
                    }
                    ((ArrayDeque) this.primary).addFirst(imageProxy);
                }
                Throttle throttle = (Throttle) this.tertiary;
                if (throttle != null && removed != null) {
                    ((Frame) removed).close();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public Object getPrimitive(Class cls) throws GeneralSecurityException {
        Class primitiveClass = null;
        try {
            primitiveClass = WrapperRegistry.instance.getInputPrimitive(cls);
        } catch (GeneralSecurityException ignored) {
        }
        if (primitiveClass == null) {
            throw new GeneralSecurityException("No wrapper found for ".concat(cls.getName()));
        }
        KeysetProto keysetProto = (KeysetProto) this.primary;
        Iterator it = keysetProto.getKeyList().iterator();
        boolean allPublic = true;
        int enabledCount = 0;
        boolean hasPrimary = false;
        while (it.hasNext()) {
            KeyProto keyProto = (KeyProto) it.next();
            if (keyProto.getStatus() == KeyStatusType.ENABLED) {
                if (!keyProto.hasKeyData()) {
                    throw new GeneralSecurityException(String.format("key %d has no key data", Integer.valueOf(keyProto.getKeyId())));
                } else if (keyProto.getOutputPrefixType() == OutputPrefixType.UNKNOWN_PREFIX) {
                    throw new GeneralSecurityException(String.format("key %d has unknown prefix", Integer.valueOf(keyProto.getKeyId())));
                } else if (keyProto.getStatus() == KeyStatusType.UNKNOWN_STATUS) {
                    throw new GeneralSecurityException(String.format("key %d has unknown status", Integer.valueOf(keyProto.getKeyId())));
                } else {
                    if (keyProto.getKeyId() == keysetProto.getPrimaryKeyId()) {
                        if (!hasPrimary) {
                            hasPrimary = true;
                        } else {
                            throw new GeneralSecurityException("keyset contains multiple primary keys");
                        }
                    }
                    if (keyProto.getKeyData().getKeyMaterialType() != KeyMaterialType.ASYMMETRIC_PUBLIC) {
                        allPublic = false;
                    }
                    enabledCount++;
                }
            }
        }
        if (enabledCount == 0) {
            throw new GeneralSecurityException("keyset must contain at least one ENABLED key");
        } else if (hasPrimary || allPublic) {
            PrimitiveBuilder builder = new PrimitiveBuilder(primitiveClass);
            if (((ConcurrentHashMap) builder.entries) == null) {
                throw new IllegalStateException("setAnnotations cannot be called after build");
            }
            builder.annotations = (Annotations) this.tertiary;
            for (int keyIndex = 0; keyIndex < keysetProto.getKeyCount(); keyIndex++) {
                KeyProto keyProto = keysetProto.getKey(keyIndex);
                if (keyProto.getStatus().equals(KeyStatusType.ENABLED)) {
                    KeyDataProto keyData = keyProto.getKeyData();
                    Object legacyPrimitive = null;
                    try {
                        legacyPrimitive = Registry.getPrimitive(keyData.getTypeUrl(), keyData.getValue(), primitiveClass);
                    } catch (GeneralSecurityException e) {
                        if (!e.getMessage().contains("No key manager found for key type ") && !e.getMessage().contains(" not supported by key manager of type ")) {
                            throw e;
                        }
                    }
                    Object fullPrimitive = null;
                    if (((List) this.secondary).get(keyIndex) != null) {
                        Key key = ((KeysetEntry) ((List) this.secondary).get(keyIndex)).key;
                        try {
                            fullPrimitive = Registry.getFullPrimitive(key, primitiveClass);
                        } catch (GeneralSecurityException unused) {
                        }
                    }
                    if (fullPrimitive != null || legacyPrimitive != null) {
                        if (keyProto.getKeyId() == keysetProto.getPrimaryKeyId()) {
                            builder.addPrimitive(fullPrimitive, legacyPrimitive, keyProto, true);
                        } else {
                            builder.addPrimitive(fullPrimitive, legacyPrimitive, keyProto, false);
                        }
                    } else {
                        throw new GeneralSecurityException("Unable to get primitive " + primitiveClass + " for key of type " + keyProto.getKeyData().getTypeUrl());
                    }
                }
            }
            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) builder.entries;
            if (concurrentHashMap != null) {
                Class builtClass = (Class) builder.primitiveClass;
                TaggedHolder primitiveSet = new TaggedHolder(concurrentHashMap, (PrimitiveEntry) builder.primaryEntry, (Annotations) builder.annotations, builtClass);
                builder.entries = null;
                HashMap wrappers = ((RegistryHolder) WrapperRegistry.instance.state.get()).wrappers;
                if (!wrappers.containsKey(cls)) {
                    throw new GeneralSecurityException("No wrapper found for " + cls);
                }
                PrimitiveWrapper primitiveWrapper = (PrimitiveWrapper) wrappers.get(cls);
                if (!builtClass.equals(primitiveWrapper.getInputPrimitiveClass()) || !primitiveWrapper.getInputPrimitiveClass().equals(builtClass)) {
                    throw new GeneralSecurityException("Input primitive type of the wrapper doesn't match the type of primitives in the provided PrimitiveSet");
                }
                return primitiveWrapper.wrap(primitiveSet);
            }
            throw new IllegalStateException("build cannot be called twice");
        } else {
            throw new GeneralSecurityException("keyset doesn't contain a valid primary key");
        }
    }

    public List getEntriesForPrefix(byte[] prefixBytes) {
        KeyPrefix keyPrefix = new KeyPrefix(prefixBytes);
        List list = (List) ((ConcurrentHashMap) this.primary).get(keyPrefix);
        return list == null ? Collections.emptyList() : list;
    }

    public String formatMessage(String representationId, long segmentNumber, int bandwidth, long time) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (true) {
            ArrayList arrayList = (ArrayList) this.secondary;
            if (index >= arrayList.size()) {
                sb.append((String) ((ArrayList) this.primary).get(arrayList.size()));
                return sb.toString();
            }
            sb.append((String) ((ArrayList) this.primary).get(index));
            if (((Integer) arrayList.get(index)).intValue() == 1) {
                sb.append(representationId);
            } else if (((Integer) arrayList.get(index)).intValue() == 2) {
                sb.append(String.format(Locale.US, (String) ((ArrayList) this.tertiary).get(index), Long.valueOf(segmentNumber)));
            } else if (((Integer) arrayList.get(index)).intValue() == 3) {
                sb.append(String.format(Locale.US, (String) ((ArrayList) this.tertiary).get(index), Integer.valueOf(bandwidth)));
            } else if (((Integer) arrayList.get(index)).intValue() == 4) {
                sb.append(String.format(Locale.US, (String) ((ArrayList) this.tertiary).get(index), Long.valueOf(time)));
            }
            index++;
        }
    }

    public File getLibraryFile(Context context) {
        ((ObjectPool) this.secondary).getClass();
        String mapLibraryName = System.mapLibraryName("flutter");
        return new File(context.getDir("lib", 0), mapLibraryName);
    }

    public void linkConsumer(Consumer input, Map.Entry entry) {
        Consumer output = (Consumer) entry.getValue();
        Size inputSize = input.streamSpec.resolution;
        int format = ((ConfigKey) entry.getKey()).format;
        Rect cropRect = ((ConfigKey) entry.getKey()).cropRect;
        int rotation = ((ConfigKey) entry.getKey()).rotation;
        boolean mirroring = ((ConfigKey) entry.getKey()).mirroring;
        CameraInternal camera = input.hasCameraTransform ? (CameraInternal) this.secondary : null;
        output.getClass();
        Trace.checkMainThread();
        output.checkNotClosed();
        Preconditions.checkState("Consumer can only be linked once.", !output.hasConsumer);
        output.hasConsumer = true;
        SettableSurface settableSurface = output.settableSurface;
        ListenableFuture future = Futures.transform(settableSurface.getSurface(), new Linker(output, settableSurface, format, inputSize, cropRect, rotation, mirroring, camera), ThreadPools.directExecutor());
        CompletionCallback callback = new CompletionCallback(this, 21);
        DirectExecutor executor = ThreadPools.directExecutor();
        future.addListener(new CallbackListener(0, future, callback), executor);
    }

    public AesEaxKey buildAesEaxKey() throws GeneralSecurityException {
        if (((AesEaxParameters) this.primary) != null && ((KeyMaterial) this.secondary) != null) {
            int length = ((SecretBytes) ((KeyMaterial) this.secondary).bytes).data.length;
            if (((AesEaxParameters) this.primary).keySize != length) {
                throw new GeneralSecurityException("Key size mismatch");
            }
            Variant variant = Variant.NO_PREFIX;
            if (((AesEaxParameters) this.primary).variant != variant && ((Integer) this.tertiary) == null) {
                throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
            }
            if (((AesEaxParameters) this.primary).variant == variant && ((Integer) this.tertiary) != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
            if (((AesEaxParameters) this.primary).variant == variant) {
                byte[] array = new byte[0];
                SecretBytes.copyFrom(array);
            } else if (((AesEaxParameters) this.primary).variant == Variant.TINK) {
                SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
            } else if (((AesEaxParameters) this.primary).variant == Variant.CRUNCHY) {
                SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
            } else {
                throw new IllegalStateException("Unknown AesEaxParameters.Variant: " + ((AesEaxParameters) this.primary).variant);
            }
            return new AesEaxKey();
        }
        throw new GeneralSecurityException("Cannot build without parameters and/or key material");
    }

    public AesGcmKey buildAesGcmKey() throws GeneralSecurityException {
        if (((AesGcmParameters) this.primary) != null && ((KeyMaterial) this.secondary) != null) {
            int length = ((SecretBytes) ((KeyMaterial) this.secondary).bytes).data.length;
            if (((AesGcmParameters) this.primary).keySize != length) {
                throw new GeneralSecurityException("Key size mismatch");
            }
            Variant variant = Variant.GCM_NO_PREFIX;
            if (((AesGcmParameters) this.primary).variant != variant && ((Integer) this.tertiary) == null) {
                throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
            }
            if (((AesGcmParameters) this.primary).variant == variant && ((Integer) this.tertiary) != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
            if (((AesGcmParameters) this.primary).variant == variant) {
                byte[] array = new byte[0];
                SecretBytes.copyFrom(array);
            } else if (((AesGcmParameters) this.primary).variant == Variant.GCM_TINK) {
                SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
            } else if (((AesGcmParameters) this.primary).variant == Variant.GCM_CRUNCHY) {
                SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
            } else {
                throw new IllegalStateException("Unknown AesGcmParameters.Variant: " + ((AesGcmParameters) this.primary).variant);
            }
            return new AesGcmKey();
        }
        throw new GeneralSecurityException("Cannot build without parameters and/or key material");
    }

    public AesGcmSivKey buildAesGcmSivKey() throws GeneralSecurityException {
        if (((AesGcmSivParameters) this.primary) != null && ((KeyMaterial) this.secondary) != null) {
            int length = ((SecretBytes) ((KeyMaterial) this.secondary).bytes).data.length;
            if (((AesGcmSivParameters) this.primary).keySize != length) {
                throw new GeneralSecurityException("Key size mismatch");
            }
            Variant variant = Variant.GCM_SIV_NO_PREFIX;
            if (((AesGcmSivParameters) this.primary).variant != variant && ((Integer) this.tertiary) == null) {
                throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
            }
            if (((AesGcmSivParameters) this.primary).variant == variant && ((Integer) this.tertiary) != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
            if (((AesGcmSivParameters) this.primary).variant == variant) {
                byte[] array = new byte[0];
                SecretBytes.copyFrom(array);
            } else if (((AesGcmSivParameters) this.primary).variant == Variant.GCM_SIV_TINK) {
                SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
            } else if (((AesGcmSivParameters) this.primary).variant == Variant.GCM_SIV_CRUNCHY) {
                SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
            } else {
                throw new IllegalStateException("Unknown AesGcmSivParameters.Variant: " + ((AesGcmSivParameters) this.primary).variant);
            }
            return new AesGcmSivKey();
        }
        throw new GeneralSecurityException("Cannot build without parameters and/or key material");
    }

    public AesSivKey buildAesSivKey() throws GeneralSecurityException {
        if (((AesSivParameters) this.primary) == null || ((KeyMaterial) this.secondary) == null) {
            throw new IllegalArgumentException("Cannot build without parameters and/or key material");
        }
        int length = ((SecretBytes) ((KeyMaterial) this.secondary).bytes).data.length;
        if (((AesSivParameters) this.primary).keySize != length) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        SivVariant sivVariant = SivVariant.NO_PREFIX;
        if (((AesSivParameters) this.primary).variant != sivVariant && ((Integer) this.tertiary) == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (((AesSivParameters) this.primary).variant == sivVariant && ((Integer) this.tertiary) != null) {
            throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
        }
        if (((AesSivParameters) this.primary).variant == sivVariant) {
            byte[] array = new byte[0];
            SecretBytes.copyFrom(array);
        } else if (((AesSivParameters) this.primary).variant == SivVariant.TINK) {
            SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
        } else if (((AesSivParameters) this.primary).variant == SivVariant.CRUNCHY) {
            SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
        } else {
            throw new IllegalStateException("Unknown AesSivParameters.Variant: " + ((AesSivParameters) this.primary).variant);
        }
        return new AesSivKey();
    }

    public AesCmacKey buildAesCmacKey() throws GeneralSecurityException {
        if (((AesCmacParameters) this.primary) != null && ((KeyMaterial) this.secondary) != null) {
            int length = ((SecretBytes) ((KeyMaterial) this.secondary).bytes).data.length;
            if (((AesCmacParameters) this.primary).keySize != length) {
                throw new GeneralSecurityException("Key size mismatch");
            }
            CmacVariant cmacVariant = CmacVariant.NO_PREFIX;
            if (((AesCmacParameters) this.primary).variant != cmacVariant && ((Integer) this.tertiary) == null) {
                throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
            }
            if (((AesCmacParameters) this.primary).variant == cmacVariant && ((Integer) this.tertiary) != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
            SecretBytes outputPrefix;
            if (((AesCmacParameters) this.primary).variant == cmacVariant) {
                outputPrefix = SecretBytes.copyFrom(new byte[0]);
            } else if (((AesCmacParameters) this.primary).variant == CmacVariant.TINK || ((AesCmacParameters) this.primary).variant == CmacVariant.LEGACY) {
                outputPrefix = SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
            } else if (((AesCmacParameters) this.primary).variant == CmacVariant.CRUNCHY) {
                outputPrefix = SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
            } else {
                throw new IllegalStateException("Unknown AesCmacParametersParameters.Variant: " + ((AesCmacParameters) this.primary).variant);
            }
            return new AesCmacKey((AesCmacParameters) this.primary, outputPrefix);
        }
        throw new GeneralSecurityException("Cannot build without parameters and/or key material");
    }

    public AesCmacParameters buildCmacParameters() throws GeneralSecurityException {
        if (((Integer) this.primary) == null) {
            throw new GeneralSecurityException("key size not set");
        }
        if (((Integer) this.secondary) == null) {
            throw new GeneralSecurityException("tag size not set");
        }
        if (((CmacVariant) this.tertiary) != null) {
            return new AesCmacParameters(((Integer) this.primary).intValue(), ((Integer) this.secondary).intValue(), (CmacVariant) this.tertiary);
        }
        throw new GeneralSecurityException("variant not set");
    }

    public void encodeTo(Message message, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        HashMap hashMap = (HashMap) this.secondary;
        HashMap hashMap2 = (HashMap) this.primary;
        Writer writer = new Writer(byteArrayOutputStream, hashMap2, hashMap, (EncoderRegistry) this.tertiary);
        Encoder encoder = (ObjectEncoder) hashMap2.get(Message.class);
        if (encoder != null) {
            encoder.encode(message, writer);
        } else {
            throw new EncodingException("No encoder for " + String.valueOf(Message.class));
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                StringBuilder builder = new StringBuilder(32);
                builder.append((String) this.primary);
                builder.append('{');
                Node node = (Node) ((Node) this.secondary).next;
                String separator = "";
                while (node != null) {
                    Node value = (Node) node.value;
                    builder.append(separator);
                    if (value != null && Node.class.isArray()) {
                        String text = Arrays.deepToString(new Object[]{value});
                        builder.append(text, 1, text.length() - 1);
                    } else {
                        builder.append(value);
                    }
                    node = (Node) node.next;
                    separator = ", ";
                }
                return builder.append('}').toString();
            case 8:
                return KeysetInfo.describe((KeysetProto) this.primary).toString();
            default:
                return super.toString();
        }
    }
}
