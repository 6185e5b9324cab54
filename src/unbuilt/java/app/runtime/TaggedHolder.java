/*
 * Multipurpose adapter whose behaviour comes from an int type tag and one target object. Each
 * constructor sets the tag and builds or fetches a target, and each interface method casts target
 * to the kind it expects. Calling a casting method on a holder built for another kind throws
 * ClassCastException, so each method must go with a holder made for it. Only closeOnError and
 * onSuccess branch on type, and several methods return fixed values. The header methods use a type
 * 23 holder whose target is a nested type 13 holder, which lazily gets a HeaderMap.
 */
package app.runtime;

import services.ListenerHost;
import services.ServiceRegistry;

import common.MenuEvent;

import app.tasks.FailureListener;
import app.tasks.SuccessListener;

import settings.Settings;

import diagnostics.Diagnostics;

import headers.HeaderMap;
import headers.HeaderValidator;
import headers.ValueFactory;

import audio.MenuCallback;

import handlers.MenuHandlerHost;

import adapter.Scheduler;

import layout.Layout;

import android.media.Image;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.impl.O_2;
import androidx.camera.core.impl.o_2;
import androidx.camera.core.impl.y_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class TaggedHolder implements SuccessListener, FailureListener, app.tasks.ResultNotifier, concurrent.FutureCallback, events.Listener, concurrent.ResultHandler, Scheduler, MenuHandlerHost, observers.Observer, emitters.Emitter, Layout, o_2 {
    /**
     * Tag fixed at construction; only closeOnError and onSuccess read it after that.
     */
    public int type;
    /**
     * Kind depends on the tag. It can be null for type 13, or when a ServiceConfig lookup returns
     * nothing, and addHeader replaces it on the nested holder.
     */
    public Object target;

    public TaggedHolder(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Counts whole chunks of size i2 in i items. For i2 of 1 or more the remainder i4 stays below
     * i2, so the final test never adds one and the result is i / i2 rounded down. For example, (5,
     * 2) moves i4 through 1, 0, 1, 0, 1 and returns 2, dropping the partial chunk. For i2 of 0 or
     * less every step counts and the final test adds one, so (3, 0) returns 4.
     */
    public static int countChunks(int i, int i2) {
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < i; i5++) {
            i4++;
            if (i4 == i2) {
                i3++;
                i4 = 0;
            } else if (i4 > i2) {
                i3++;
                i4 = 1;
            }
        }
        return i4 + 1 > i2 ? i3 + 1 : i3;
    }

    private final void ignoreError(Throwable th) {
    }

    /**
     * Releases the one-count latch a type 7 holder creates. onSuccess and onFailure do the same,
     * so whichever fires first opens it and later countDown calls have no effect.
     */
    @Override
    public void onNotify() {
        ((java.util.concurrent.CountDownLatch) this.target).countDown();
    }

    @Override
    public void closeOnError(Throwable th) {
        // Only type 10 closes its Resource target; every other tag ignores the error.
        switch (this.type) {
            case 10:
                ((resources.Resource) this.target).close();
                return;
            default:
                return;
        }
    }

    @Override
    public long computeDelay(long j, long j2) {
        // Returns the same constant, one above Long.MIN_VALUE, whatever the arguments.
        return -9223372036854775807L;
    }

    @Override
    public frames.Frame getFrame(long j) {
        // Ignores the time and returns the one Frame held in target.
        return (frames.Frame) this.target;
    }

    /**
     * These single-letter option methods hand this holder to the matching common.ErrorLogger
     * helper and return its result unchanged.
     */
    @Override
    public Object G(androidx.camera.core.impl.c_2 option) {
        return common.ErrorLogger.getOption(this, option);
    }

    @Override
    public Set I() {
        return common.ErrorLogger.listOptions(this);
    }

    /**
     * Fixed answer. Like getDuration, seekTo, getStep, getDistance, getRate, getPriority and
     * advance, it ignores state and arguments.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void N(Settings settings) {
        common.ErrorLogger.findOptions(this, settings);
    }

    @Override
    public void logCompressed() {
        android.util.Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public List getEntries(long j) {
        // A time of zero or more yields the whole target list; a negative time yields an empty
        // list.
        return j >= 0 ? (List) this.target : java.util.Collections.emptyList();
    }

    @Override
    public View getChildAt(int i) {
        return ((layout.Attachment) this.target).getChild(i);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getChildCount() {
        return ((layout.Attachment) this.target).getSize();
    }

    @Override
    public Set V(androidx.camera.core.impl.c_2 option) {
        return common.ErrorLogger.getPriorities(this, option);
    }

    @Override
    public int getRightOffset(View view) {
        // Right edge pushed out by the view's right inset and right margin; for example, right
        // 100, inset 4 and margin 8 give 112. The getClass call on target throws only if target is
        // null.
        ViewGroup.MarginLayoutParams marginLayoutParams = (layout.AttachmentLayoutParams) view.getLayoutParams();
        ((layout.Attachment) this.target).getClass();
        return view.getRight() + ((layout.AttachmentLayoutParams) view.getLayoutParams()).insets.right + marginLayoutParams.rightMargin;
    }

    @Override
    public int findIndex(long j) {
        // Negative times map to index 0, all others to -1.
        return j < 0 ? 0 : -1;
    }

    @Override
    public futures.ListenableFuture apply(Object obj) {
        // Applies the Mapper at once and wraps its value in an already completed future. An
        // exception from apply is thrown here, not stored in the future.
        return concurrent.Futures.immediateFuture(((mapping.Mapper) this.target).apply(obj));
    }

    @Override
    public long seekTo(long j) {
        return 0;
    }

    @Override
    public long getStep(long j) {
        return 1;
    }

    @Override
    public long getDistance(long j, long j2) {
        return 0;
    }

    @Override
    public long getRate(long j, long j2) {
        return 1;
    }

    @Override
    public void onSuccess(Object obj) {
        // Type 7 opens its latch, type 10 does nothing and every other tag runs its Task target.
        // The Void casts succeed only when obj is null.
        switch (this.type) {
            case 7:
                ((java.util.concurrent.CountDownLatch) this.target).countDown();
                return;
            case 10:
                Void voidR = (Void) obj;
                return;
            default:
                Void voidR2 = (Void) obj;
                ((work.Task) this.target).run();
                return;
        }
    }

    @Override
    public Object setResult(adapter.SettableFuture settableFuture) {
        concurrent.ListFuture listFuture = (concurrent.ListFuture) this.target;
        // A second call finds result already set and fails this check, so each ListFuture takes
        // one result.
        checks.Checks.checkState("The result can only set once!", listFuture.result == null);
        listFuture.result = settableFuture;
        return "ListFuture[" + this + "]";
    }

    @Override
    public void onFailure(Exception exc) {
        ((java.util.concurrent.CountDownLatch) this.target).countDown();
    }

    @Override
    public void reportResultCode(int i, Serializable serializable) {
        String str;
        // Codes 1 to 8, 10 and 11 map to names; 9 and any unlisted code give an empty string.
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 log at error level with serializable cast to Throwable, so it must be a
        // Throwable or null there. For example, 7 logs RESULT_IO_EXCEPTION with that exception;
        // other codes log at debug level.
        if (i == 6 || i == 7 || i == 8) {
            android.util.Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            android.util.Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public y_2 g0(androidx.camera.core.impl.c_2 option) {
        return common.ErrorLogger.optionPriority(this, option);
    }

    @Override
    public Object get() {
        // Asks the Factory target for a dependency on every call and wraps the result in a new
        // ResultWrapper.
        deps.Dependency dependency = (deps.Dependency) ((inject.Factory) this.target).get();
        return new results.ResultWrapper(dependency);
    }

    @Override
    public Object h0(androidx.camera.core.impl.c_2 option, Object obj) {
        return common.ErrorLogger.getOptionOrDefault(this, option, obj);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean j(androidx.camera.core.impl.c_2 option) {
        return common.ErrorLogger.containsOption(this, option);
    }

    /**
     * Needs the type 23 layout: target is a nested holder whose own target starts null and becomes
     * a HeaderMap on first use. The name is trimmed, then normalized, and the value is trimmed.
     * Validation runs before the map is touched.
     */
    public void addHeader(String str, String str2) {
        String normalize = parsing.Parser.normalize(str.trim());
        String trim = str2.trim();
        TaggedHolder taggedHolder = (TaggedHolder) this.target;
        HeaderValidator.validate(normalize, trim);
        HeaderMap headerMap = (HeaderMap) taggedHolder.target;
        if (headerMap == null) {
            headerMap = headers.HeaderMap.create();
            taggedHolder.target = headerMap;
        }
        // A repeated normalized name appends to its existing value list instead of replacing it,
        // so two calls with one name leave one entry holding two values.
        headers.HeaderValues headerValues = (headers.HeaderValues) headerMap.get(normalize);
        if (headerValues == null) {
            headerValues = ValueFactory.createList(4);
            HeaderMap headerMap2 = (HeaderMap) taggedHolder.target;
            if (headerMap2 == null) {
                headerMap2 = headers.HeaderMap.create();
                taggedHolder.target = headerMap2;
            }
            headerMap2.put(normalize, headerValues);
        }
        headerValues.add(trim);
    }

    public void addHeaders(List list) {
        for (int i = 0; i < list.size(); i++) {
            // Splits on the first colon plus at most one whitespace character. Limit 2 keeps later
            // colons in the value, so "Host: a:80" gives name Host and value a:80. Lines without a
            // colon are skipped.
            String[] split = ((String) list.get(i)).split(":\\s?", 2);
            if (split.length == 2) {
                addHeader(split[0], split[1]);
            }
        }
    }

    @Override
    public long selectValue(long j, long j2) {
        // Always picks the second argument.
        return j2;
    }

    public void setFlag(int i, boolean z) {
        // Only a true flag changes the event, by adding i. False adds nothing; its getClass call
        // throws only on a null target.
        MenuEvent menuEvent = (MenuEvent) this.target;
        if (z) {
            menuEvent.add(i);
        } else {
            menuEvent.getClass();
        }
    }

    public parsing.Parser newParser() {
        // The new Parser receives this holder itself, not its target.
        return new parsing.Parser(this);
    }

    @Override
    public int remaining() {
        layout.Attachment attachment = (layout.Attachment) this.target;
        // Items left are itemCount minus the current position; for example, 10 items at position 3
        // leave 7.
        return attachment.itemCount - attachment.getPosition();
    }

    /**
     * Expects target to be a Continuation whose own target is a TaskImpl, and completes that task
     * with null.
     */
    public void clearCallback() {
        ((app.tasks.TaskImpl) ((flow.Continuation) this.target).target).complete(null);
    }

    /**
     * This and the two stride accessors below need an Image.Plane target and forward to it
     * unchanged.
     */
    public ByteBuffer getBuffer2() {
        return ((Image.Plane) this.target).getBuffer();
    }

    @Override
    public Object p(androidx.camera.core.impl.c_2 option, y_2 priority) {
        return common.ErrorLogger.getOptionWithPriority(this, option, priority);
    }

    public int getPixelStride2() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    public int getRowStride2() {
        return ((Image.Plane) this.target).getRowStride();
    }

    public void onSinkError(Exception exc) {
        // Always logs. The error reaches listeners only when the dispatcher has a handler; without
        // one it is logged and goes no further.
        Diagnostics.error("MediaCodecAudioRenderer", "Audio sink error", exc);
        audio.EventDispatcher eventDispatcher = ((MenuCallback) this.target).dispatcher;
        Handler handler = eventDispatcher.handler;
        if (handler != null) {
            handler.post(new audio.ErrorDispatch(eventDispatcher, exc, 4));
        }
    }

    @Override
    public long getPosition(int i) {
        // Only index 0 passes the check, and its position is 0.
        Diagnostics.check(i == 0);
        return 0;
    }

    @Override
    public long advance(long j, long j2) {
        return 0;
    }

    @Override
    public androidx.camera.core.impl.z_2 x() {
        return O_2.Y;
    }

    @Override
    public int getLeftOffset(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (layout.AttachmentLayoutParams) view.getLayoutParams();
        ((layout.Attachment) this.target).getClass();
        // Mirror of getRightOffset: left edge minus left inset and left margin. For example, left
        // 20, inset 4 and margin 8 give 8.
        return view.getLeft() - ((layout.AttachmentLayoutParams) view.getLayoutParams()).insets.left - marginLayoutParams.leftMargin;
    }

    /**
     * Every config is stored under the single key ConfigKey.class, so each holder overwrites the
     * last. The map ends with at most one entry, the config of the last holder iterated. An empty
     * set leaves it empty, and a null element throws at getClass.
     */
    public TaggedHolder(Set set) {
        this.type = 0;
        this.target = new HashMap();
        Iterator it = set.iterator();
        while (true) {
            if (it.hasNext()) {
                ConfigHolder configHolder = (ConfigHolder) it.next();
                configHolder.getClass();
                ((HashMap) this.target).put(ConfigKey.class, configHolder.config);
            } else {
                return;
            }
        }
    }

    public TaggedHolder(headers.HeaderSource headerSource) {
        this.type = 25;
        // Type 25 holds the values ValueFactory builds from the source.
        this.target = ValueFactory.createFrom(headerSource);
    }

    public TaggedHolder(locator.ServiceLocator serviceLocator, int i) {
        this.type = i;
        Object listenerHost = null;
        // Type 2 holds the Provider service. Any other tag holds the ServiceConfig's value, or
        // null when that lookup returns null.
        switch (i) {
            case 2:
                this.target = (services.Provider) serviceLocator.getService(services.Provider.class);
                return;
            default:
                services.ServiceConfig serviceConfig = (services.ServiceConfig) serviceLocator.getService(services.ServiceConfig.class);
                if (serviceConfig != null) {
                    listenerHost = serviceConfig.value;
                }
                this.target = listenerHost;
                return;
        }
    }

    public TaggedHolder(int i) {
        this.type = i;
        // Each tag gets its own target: 4 a MenuEvent, 6 a Continuation, 7 a one-count latch, 13
        // none, 23 a nested type 13 holder for headers, and unlisted tags the registry's
        // ListenerHost.
        switch (i) {
            case 4:
                this.target = new MenuEvent();
                return;
            case 6:
                this.target = new flow.Continuation(9);
                return;
            case 7:
                this.target = new java.util.concurrent.CountDownLatch(1);
                return;
            case 13:
                return;
            case 20:
                this.target = new limits.RateLimiter(5, 1.0f, false);
                return;
            case 21:
                this.target = new SparseArray();
                return;
            case 23:
                // The nested holder's null target lets addHeader create the HeaderMap lazily.
                this.target = new TaggedHolder(13);
                return;
            case 27:
                this.target = new SparseIntArray();
                new SparseIntArray();
                return;
            case 29: {
                Object lock = new Object();
                this.target = new androidx.camera.core.impl.d_2(lock);
                return;
            }
            default:
                this.target = (ListenerHost) ServiceRegistry.INSTANCE.getService(ListenerHost.class);
                return;
        }
    }

    /**
     * Builds a type 23 header holder and adds User-Agent, CSeq from i, and Session only when str2
     * is non-null. For example, (3, "ua", null) yields User-Agent ua and CSeq 3.
     */
    public TaggedHolder(int i, String str, String str2) {
        this(23);
        addHeader("User-Agent", str);
        addHeader("CSeq", String.valueOf(i));
        if (str2 != null) {
            addHeader("Session", str2);
        }
    }
}
