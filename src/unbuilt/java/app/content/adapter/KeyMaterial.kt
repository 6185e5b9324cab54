/*
 * Adapts one object to many unrelated interfaces: the `target` field holds whatever object the
 * current role needs, and `kind` picks the role. Each constructor sets both fields, and each
 * overridden method casts `target` to the type its role expects. So only the methods that match
 * the constructor used will work; any other call throws a cast exception. A few methods also
 * switch on `kind`: `collect`, `F` and `toString`. The companion builds a key-holding instance and
 * formats analytics events as JSON for breadcrumbs.
 */
package app.content.adapter

import access.KeyAccess
import adapters.CollectorAdapter
import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.impl.K_2
import androidx.media3.common.ParserException
import buffers.Buffer
import builders.InfoFactory
import client.ParcelData
import collector.SafeCollector
import com.renvira.pisonetxlauncher.SurfaceRenderedTask
import content.ContentBuilder
import content.ContentPayload
import crash.AnalyticsReceiver
import crash.BreadcrumbHandler
import crash.BreadcrumbSource
import crash.LogTask
import crypto.SecretBytes
import datasource.SourceInputStream
import details.DetailsInfo
import engine.EngineFactory
import engine.KeyEngine
import entries.ValueEntry
import env.FeatureFlags
import fonts.ProviderQuery
import info.InfoEntry
import install.InstallApi
import install.InstallClient
import install.InstallRequest
import install.InstallService
import install.StatusCallback
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.NoSuchPaddingException
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import manifest.Manifest
import manifest.ManifestParser
import media.ContentInfoHelper
import model.FieldGroup
import options.OptionsBuilder
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import parcel.ParcelWriter
import parsing.Parser
import recycler.BoundsCallback
import recycler.LayoutManager
import recycler.LayoutParams
import scan.Component
import scan.Group
import scan.Helper
import scan.Signature
import scan.Slot
import source.SourceStream
import stream.Stream
import stream.StreamCollector
import tasks.TaskSource
import telemetry.TelemetryClient
import telemetry.TelemetryService
import text.TextValue
import values.ValueHolder
import video.FrameCallback
import video.VideoRenderer
import vision.barcode.BarcodeParcelable
import vision.barcode.BarcodeSource
import vision.barcode.StrokeWeight
import vision.barcode.StyleConfig
import vision.barcode.StyleParcel

class KeyMaterial : Stream, KeyEngine, BoundsCallback, Parser, BarcodeSource, InfoFactory, ProviderQuery, ValueHolder,
    com.google.android.gms.common.api.internal.m_2, ContentBuilder, FrameCallback, BreadcrumbSource, AnalyticsReceiver {
    /**
     * The single object every role works on; methods cast it to their own type, so its runtime
     * type must match the role chosen at construction.
     */
    @JvmField
    var target: Any? = null

    // Selects which of the implemented roles this instance serves.
    @JvmField
    val kind: Int

    /**
     * Chooses a starting object from the code: 12 gets a `Buffer(4)`, 16 gets an empty
     * `CopyOnWriteArrayList`, and every other value gets an XML parser factory, which `parseXml`
     * relies on. For example, `KeyMaterial(3)` holds a factory.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                this.target = Buffer(4)
            }
            16 -> {
                this.target = CopyOnWriteArrayList<Any?>()
            }
            else -> {
                try {
                    this.target = XmlPullParserFactory.newInstance()
                } catch (e: XmlPullParserException) {
                    // The checked parser exception is wrapped so the constructor declares nothing;
                    // a factory failure aborts construction.
                    throw RuntimeException("Couldn't create XmlPullParserFactory instance", e)
                }
            }
        }
    }

    /**
     * `acquireUnstableContentProviderClient` returns null when no provider matches the URI, which
     * is why `close` and `queryProvider` accept a null target.
     */
    constructor(context: Context, uri: Uri) {
        this.kind = 15
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Stores the request that the non-18 branch of `F` writes into the outgoing parcel.
     */
    constructor(api: InstallApi, request: InstallRequest) {
        this.kind = 22
        this.target = request
    }

    /**
     * Holds a `ContentInfo` builder, which `setFlags`, `setExtras`, `setUri` and `build2` change
     * in place.
     */
    constructor(data: ClipData, source: Int) {
        this.kind = 19
        this.target = ContentInfoHelper.newBuilder(data, source)
    }

    /**
     * Stores the block that `collect` runs with a `SafeCollector` as its receiver.
     */
    constructor(block: suspend StreamCollector.() -> Unit) {
        this.kind = 1
        this.target = block
    }

    /**
     * Lets the caller pair any target with any code; `fromBytes` uses this with code 6.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Leaves `target` null, so for example `logBreadcrumb` does nothing until `setReceiver` stores
     * a handler.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(this.target as ContentInfo.Builder, flags)
    }

    /**
     * Reorders the metadata triple into `InfoEntry` as third, 8, first, second; with no metadata
     * the result is null.
     */
    override fun getMetadata(): InfoEntry? {
        val metadata = (this.target as BarcodeParcelable).metadata
        return if (metadata != null) {
            val second = metadata.second
            InfoEntry(
                metadata.third, 8, metadata.first,
                second
            )
        } else {
            null
        }
    }

    /**
     * Copies the nested details into a `DetailsInfo`. The optional name parcel becomes a
     * `FieldGroup`. The component, helper and group arrays become lists that skip null elements,
     * and a missing array yields an empty list rather than null.
     */
    override fun getDetails(): DetailsInfo? {
        val details = (this.target as BarcodeParcelable).details
        if (details != null) {
            val nameParcel = details.first
            var fields: FieldGroup? = null
            if (nameParcel != null) {
                fields = FieldGroup(
                    nameParcel.first, nameParcel.second, nameParcel.third, nameParcel.fourth,
                    nameParcel.fifth,
                    nameParcel.sixth
                    , nameParcel.seventh
                )
            }
            val components = ArrayList<Any>()
            val componentParcels = details.fourth
            if (componentParcels != null) {
                for (componentParcel in componentParcels) {
                    if (componentParcel != null) {
                        components.add(
                            Component(
                                componentParcel.second, componentParcel.first
                            )
                        )
                    }
                }
            }
            val helpers = ArrayList<Any>()
            val helperParcels = details.fifth
            if (helperParcels != null) {
                for (helperParcel in helperParcels) {
                    if (helperParcel != null) {
                        helpers.add(
                            Helper(
                                helperParcel.first, helperParcel.second, helperParcel.third,
                                helperParcel.fourth
                            )
                        )
                    }
                }
            }
            val entries = details.sixth
            // `Arrays.asList` gives a fixed-size view backed by the array: adding to it throws,
            // and later writes to the array show through.
            val entryList = if (entries != null) Arrays.asList<Any>(*entries) else ArrayList<Any>()
            val groups = ArrayList<Any>()
            val groupParcels = details.seventh
            if (groupParcels != null) {
                for (groupParcel in groupParcels) {
                    if (groupParcel != null) {
                        groups.add(Group(groupParcel.first, groupParcel.second))
                    }
                }
            }
            return DetailsInfo(
                fields, details.second, details.third, components,
                helpers, entryList, groups
            )
        } else {
            return null
        }
    }

    /**
     * The lowest usable y inside the parent; for example, a height of 800 with bottom padding 16
     * gives 784.
     */
    override fun getParentEnd(): Int {
        val layoutManager = this.target as LayoutManager
        return layoutManager.height - layoutManager.getPaddingBottom()
    }

    override fun setExtras(bundle: Bundle) {
        ContentInfoHelper.setExtras(this.target as ContentInfo.Builder, bundle)
    }

    override fun getComponent(): Component? {
        val component = (this.target as BarcodeParcelable).component
        return if (component != null) {
            Component(
                component.second, component.first
            )
        } else {
            null
        }
    }

    override fun getVersion(): Int {
        return (this.target as BarcodeParcelable).version
    }

    /**
     * A null target, meaning no provider was found, makes this a no-op.
     */
    override fun close() {
        val contentProviderClient = this.target as ContentProviderClient?
        contentProviderClient?.release()
    }

    /**
     * For code 1, the block runs against a `SafeCollector` built from the caller's collector and
     * the current coroutine context. The `finally` releases it even when the block throws or is
     * cancelled. Any other code expects a `SourceStream` and feeds it through a
     * `CollectorAdapter`.
     */
    override suspend fun collect(collector: StreamCollector) {
        when (kind) {
            1 -> {
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (target as suspend StreamCollector.() -> Unit).invoke(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
            else -> {
                val adapter = CollectorAdapter(collector, 2)
                (target as SourceStream).collect(adapter)
            }
        }
    }

    /**
     * Finishes the builder, so it must come after all setters.
     */
    override fun build2(): ContentPayload {
        return ContentPayload(K_2((this.target as ContentInfo.Builder).build()))
    }

    /**
     * For code 18, this writes the interface token and the target parcel data, sends transaction 1
     * with no reply parcel, and then completes the task with a null result. The result is set only
     * if `transact` returns normally. Any other code writes a `StatusCallback` bound to the task
     * source and then the install request, leaving task completion to that callback.
     */
    override fun F(client: Any?, taskSource: Any?) {
        when (kind) {
            18 -> {
                val telemetryClient = client as TelemetryClient
                val source = taskSource as TaskSource
                val service = telemetryClient.getService() as TelemetryService
                val data = Parcel.obtain()
                data.writeInterfaceToken(service.l)
                ParcelWriter.writeParcelable(data, target as ParcelData)
                try {
                    service.k.transact(
                        1,
                        data,
                        null,
                        1
                    )
                } finally {
                    // Returns the parcel to the pool even when `transact` throws.
                    data.recycle()
                }
                source.setResult(null)
            }
            else -> {
                val installClient = client as InstallClient
                val source = taskSource as TaskSource
                val callback = StatusCallback(0, source)
                val service = installClient.getService() as InstallService
                val data = Parcel.obtain()
                data.writeInterfaceToken(service.l)
                ParcelWriter.writeBinder(data, callback)
                ParcelWriter.writeParcelable(data, target as InstallRequest)
                service.a(data, 1)
            }
        }
    }

    /**
     * Does nothing without a handler. Otherwise it prefixes the event JSON with "$A$:", measures
     * milliseconds since the controller started, and hands the write to the controller's executor
     * so the caller does not block. A null bundle throws `NullPointerException`, which is not
     * caught; only JSON failures are logged and dropped.
     */
    override fun logBreadcrumb(bundle: Bundle?, name: String?) {
        val handler = this.target as BreadcrumbHandler?
        if (handler != null) {
            try {
                val breadcrumb = "\$A\$:" + toEventJson(bundle!!, name)
                val controller = handler.controller
                val elapsed = System.currentTimeMillis() - controller.startTime
                controller.worker.executor.submit(LogTask(controller, elapsed, breadcrumb, 1))
            } catch (e: JSONException) {
                Log.w(
                    "FirebaseCrashlytics",
                    "Unable to serialize Firebase Analytics event to breadcrumb.",
                    null
                )
            }
        }
    }

    /**
     * Each call makes a fresh pull parser from the shared factory. A null encoding lets the parser
     * detect it from the stream. XML syntax errors are rethrown through `ParserException`, while
     * `IOException` from the stream propagates unchanged.
     */
    @Throws(IOException::class)
    override fun parseXml(uri: Uri, input: SourceInputStream): Manifest {
        try {
            val newPullParser: XmlPullParser =
                (this.target as XmlPullParserFactory).newPullParser()
            newPullParser.setInput(input, null)
            return ManifestParser(uri.toString()).parse(newPullParser) as Manifest
        } catch (e: XmlPullParserException) {
            throw ParserException.b(null, e)
        }
    }

    override fun getChildAt(index: Int): View {
        return (this.target as LayoutManager).getChildAt(index)
    }

    override fun getChildCount(): Int {
        return (this.target as LayoutManager).getChildCount()
    }

    override fun setUri(uri: Uri) {
        ContentInfoHelper.setLinkUri(this.target as ContentInfo.Builder, uri)
    }

    override fun getPayload(): ByteArray {
        return (this.target as BarcodeParcelable).payload
    }

    /**
     * Lowest pixel the child occupies, counting its decoration inset and margin; for example, a
     * bottom of 500 with inset 4 and margin 8 gives 512. The cast to `MarginLayoutParams` compiles
     * only because `LayoutParams` extends it.
     */
    override fun getBottomOffset(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as LayoutParams
        return view.bottom + (view.layoutParams as LayoutParams).decorInsets.bottom + layoutParams.bottomMargin
    }

    /**
     * Copies all fourteen signature fields in the same order; a missing signature returns null at
     * once.
     */
    override fun getSignature(): Signature? {
        val signature = (this.target as BarcodeParcelable).signature ?: return null
        val thirteenth = signature.thirteenth
        val fourteenth = signature.fourteenth
        return Signature(
            signature.first,
            signature.second, signature.third, signature.fourth, signature.fifth, signature.sixth,
            signature.seventh, signature.eighth, signature.ninth, signature.tenth,
            signature.eleventh, signature.twelfth, thirteenth, fourteenth
        )
    }

    override fun getName(): String? {
        return (this.target as BarcodeParcelable).name
    }

    /**
     * The feature flag picks thick or thin stroke weight, and the target style parcel is wrapped
     * into the builder's `StyleConfig`.
     */
    override fun buildInfo(): InfoEntry {
        val builder = OptionsBuilder()
        builder.weight =
            if (FeatureFlags.isEnabled()) StrokeWeight.TYPE_THICK else StrokeWeight.TYPE_THIN
        val config = K_2(28)
        config.X = this.target as StyleParcel
        builder.config = StyleConfig(config)
        return InfoEntry(builder, 0)
    }

    /**
     * Delegates to the engine factory with a null second argument; its algorithm and padding
     * exceptions propagate to the caller.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getKeyEntry(name: String?): Any? {
        return (this.target as EngineFactory).newInstance(name, null)
    }

    /**
     * Without an output surface nothing changes.
     */
    override fun clearSurface() {
        val renderer = this.target as VideoRenderer
        if (renderer.outputSurface != null) {
            renderer.updateFrameCounters(0, 1)
        }

    }

    /**
     * Takes the min and max over all corner points; for example, (2,5), (8,1) and (4,9) give
     * `Rect(2, 1, 8, 9)`. An empty array leaves the sentinels, which gives `Rect(MAX_VALUE,
     * MAX_VALUE, MIN_VALUE, MIN_VALUE)`.
     */
    override fun getBounds(): Rect? {
        val barcode = this.target as BarcodeParcelable
        if (barcode.points != null) {
            var minX = Int.MAX_VALUE
            var minY = Int.MAX_VALUE
            var maxX = Int.MIN_VALUE
            var maxY = Int.MIN_VALUE
            for (point in barcode.points!!) {
                minX = min(minX, point.x)
                maxX = max(maxX, point.x)
                minY = min(minY, point.y)
                maxY = max(maxY, point.y)
            }
            return Rect(minX, minY, maxX, maxY)
        }
        return null
    }

    /**
     * With a surface, this posts a rendered-surface notice stamped with the posting time to the
     * dispatcher's handler, if there is one. It then marks the surface ready even when no handler
     * exists. Without a surface it does nothing.
     */
    override fun requestRender() {
        val renderer = this.target as VideoRenderer
        val surface: Surface? = renderer.outputSurface
        if (surface != null) {
            val dispatcher = renderer.eventDispatcher
            val handler: Handler? = dispatcher.handler
            if (handler != null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                handler.post(SurfaceRenderedTask(dispatcher, surface, elapsedRealtime, 1))
            }

            renderer.surfaceReady = true

            return
        }

    }

    override fun getId(): String? {
        return (this.target as BarcodeParcelable).id
    }

    /**
     * The sixth and seventh entries each contribute only their eighth field, wrapped in a
     * `TextValue`; a missing entry becomes null.
     */
    override fun getPrimary(): FieldGroup? {
        val primary = (this.target as BarcodeParcelable).primary
        if (primary != null) {
            val firstEntry = primary.sixth
            var firstValue: TextValue? = null
            if (firstEntry != null) {
                firstValue = TextValue(firstEntry.eighth, 2)
            }
            val secondEntry = primary.seventh
            return FieldGroup(
                primary.first, primary.second, primary.third,
                primary.fourth,
                primary.fifth,
                firstValue,
                if (secondEntry != null) TextValue(secondEntry.eighth, 2) else null
            )
        }
        return null
    }

    override fun getState(): Int {
        return (this.target as BarcodeParcelable).state
    }

    /**
     * The selection is fixed to "query = ?", so `selectionArgs` must supply exactly one value. A
     * null client or a `RemoteException` yields null instead of throwing.
     */
    override fun queryProvider(uri: Uri, projection: Array<String?>, selectionArgs: Array<String?>): Cursor? {
        val contentProviderClient = this.target as ContentProviderClient?
            ?: return null
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            return null
        }
    }

    override fun getPoints(): Array<Point?>? {
        return (this.target as BarcodeParcelable).points
    }

    /**
     * Code 8 formats as "[Result: <Value: x>]", printing "null" for a null target; all other codes
     * use the default format.
     */
    override fun toString(): String {
        when (this.kind) {
            8 -> {
                val value: String =
                    "Value: " + (this.target as androidx.camera.core.impl.s_2?)
                return "[Result: <$value>]"
            }
            else -> {
                return super.toString()
            }
        }
    }

    override fun getHelper(): Helper? {
        val helper = (this.target as BarcodeParcelable).helper
        return if (helper != null) {
            Helper(
                helper.first, helper.second, helper.third,
                helper.fourth
            )
        } else {
            null
        }
    }

    override fun getSlot(): Slot? {
        val slot = (this.target as BarcodeParcelable).slot
        return if (slot != null) {
            Slot(
                slot.first, slot.second
            )
        } else {
            null
        }
    }

    /**
     * Converts the error pair into a `ValueEntry`; `getWarning` does the same with 2 in place of
     * 3.
     */
    override fun getError(): ValueEntry? {
        val error = (this.target as BarcodeParcelable).error
        return if (error != null) {
            ValueEntry(
                3, error.first, error.second
            )
        } else {
            null
        }
    }

    /**
     * Replaces `target` with the handler that `logBreadcrumb` reads; the debug message is written
     * only when the tag is loggable at level 3, which is `Log.DEBUG`.
     */
    override fun setReceiver(handler: BreadcrumbHandler?) {
        target = handler
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d(
                "FirebaseCrashlytics",
                "Registered Firebase Analytics event receiver for breadcrumbs",
                null
            )
        }
    }

    override fun getWarning(): ValueEntry? {
        val warning = (this.target as BarcodeParcelable).warning
        return if (warning != null) {
            ValueEntry(
                2, warning.first, warning.second
            )
        } else {
            null
        }
    }

    /**
     * Highest pixel the child occupies, counting its decoration inset and margin; for example, a
     * top of 100 with inset 4 and margin 8 gives 88.
     */
    override fun getTopOffset(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as LayoutParams
        return view.top - (view.layoutParams as LayoutParams).decorInsets.top - layoutParams.topMargin
    }

    companion object {
        @JvmStatic
        fun fromBytes(bytes: ByteArray?, access: KeyAccess?): KeyMaterial {
            if (access != null) {
                return KeyMaterial(SecretBytes.copyFrom(bytes), 6)
            }
            throw NullPointerException("SecretKeyAccess required")
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toEventJson(bundle: Bundle, name: String?): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle[key])
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }
    }
}
