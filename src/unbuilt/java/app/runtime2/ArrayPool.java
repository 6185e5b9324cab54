/*
 * Bundles many small callback implementations and static helpers under one class, with the int
 * kind fixed at construction as its only instance state. getValue switches on kind, so the static
 * constants with kinds 24 to 29 each act as a supplier for one flag value. The native-library
 * helpers share getApkPaths: listLibraryAbis scans every APK for ABI folders that hold a library,
 * and findNativeLibrary looks that library up under chosen ABIs and returns the open zip with its
 * entry. Other static helpers compute media load-error retry delays and fallback choices, and
 * build the fixed cache defaults that parseCacheSettings returns.
 */
package app.runtime2;

import app.adapters.MenuCallback;
import app.adapters.MenuModel;
import app.cache.CacheConfigParser;
import app.cache.CacheSettings;
import app.content.adapter.ChannelFactory;
import app.content.adapter.DataChannel;
import app.content.adapter.UdpDataChannel;
import app.core.TaggedHolder;
import app.measurement.FeatureFlags;
import app.measurement.Node;
import app.measurement.ValueSupplier;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;

import androidx.media3.common.ParserException;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.UdpDataSource;
import androidx.media3.exoplayer.upstream.Loader;

import com.google.android.gms.internal.measurement.g3_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.l4_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.u3_2;
import com.google.crypto.tink.shaded.protobuf.C_2;
import com.google.firebase.components.ComponentRegistrar;

import components.Component;
import components.RegistrarProcessor;
import config.ConfigSource;
import data.DataSpec;
import engine.EngineFactory;
import factory.NamedFactory;
import fallback.FallbackOptions;
import hooks.Hook;
import media.Format;
import mime.MediaKind;
import mime.MimeType;
import mime.MimeTypes;
import modules.VersionPolicy;
import modules.VersionSource;
import options.CacheOptions;
import playback.PositionMapper;
import policy.FallbackSelection;
import selection.SelectionResult;
import store.CacheStore;
import text.OutputMapper;
import text.Parser;
import timing.Clock;
import upstream.LoadErrorInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Mac;

import net.zetetic.database.DatabaseErrorHandler;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONObject;

import vision.barcode.DataSources;
import vision.barcode.DataSpecs;

public class ArrayPool implements OutputMapper, RegistrarProcessor, ChannelFactory, EngineFactory, C_2, Hook, Clock, PositionMapper, VersionPolicy, MenuCallback, CacheConfigParser, DatabaseErrorHandler, ValueSupplier {
    /**
     * Builds fixed defaults: expiry one hour (60 * 60 * 1000 = 3,600,000 ms) after the current
     * wall-clock time, maxBackoffSeconds 10.0, backoffFactor 1.2 and 60 attempts. Called when the
     * clock reads 1,000 ms, it yields expiryMillis 3,601,000. Each call creates a new CacheStore
     * and CacheOptions, so callers share no cache objects.
     */
    public static CacheSettings createCacheSettings(ArrayPool pool) {
        CacheStore lruCache = new CacheStore(8);
        CacheOptions expiry = new CacheOptions(true, false, false);
        long expiryMillis = System.currentTimeMillis() + (60 * 60 * 1000L);
        double maxBackoffSeconds = 10.0;
        double backoffFactor = 1.2;
        int maxRetries = 60;
        
        return new CacheSettings(expiryMillis, lruCache, expiry, maxBackoffSeconds, backoffFactor, maxRetries);
    }

    public static ArrayPool instance;
    /**
     * Each constant's kind selects its case in getValue: kinds 24 to 28 have their own cases,
     * while INT_CONFIG_SETTING's 29 lands in the default branch.
     */
    public static final ArrayPool BOOLEAN_SETTING = new ArrayPool(24);
    public static final ArrayPool BOOLEAN_CONFIG_SETTING = new ArrayPool(25);
    public static final ArrayPool INT_SETTING = new ArrayPool(26);
    public static final ArrayPool STRING_SETTING = new ArrayPool(27);
    public static final ArrayPool LONG_SETTING = new ArrayPool(28);
    public static final ArrayPool INT_CONFIG_SETTING = new ArrayPool(29);

    /**
     * Set once by a constructor (1 for the no-argument form, 12 for the ConfigSource form,
     * otherwise the given value) and read only by getValue, where every kind other than 24 to 28
     * reaches the default branch.
     */
    public final int kind;

    public ArrayPool(int kind) {
        this.kind = kind;
    }


    public ArrayPool() {
        kind = 1;

        MimeType defaultType = MimeTypes.DEFAULT;

        MediaKind defaultKind = MediaKind.DEFAULT;
    }

    public ArrayPool(ConfigSource source) {
        kind = 12;
    }

    // Each kind reads one measurement flag value.
    @Override
    public Object getValue() {
        // Boolean and Long results come back boxed, while the int cases narrow a Long with a cast,
        // so a value outside int range wraps; for example, 4,294,967,297 becomes 1.
        switch (kind) {
            case 24:
                {
                    t3_2 flagSource = (t3_2) s3_2.X.W.W;
                    boolean booleanValue = (Boolean) u3_2.a.b();
                    return new Boolean(booleanValue);
                }
            case 25:
                {
                    List flags = FeatureFlags.flags;
                    m4_2 flagSource = (m4_2) l4_2.X.W.W;
                    Boolean value = (Boolean) n4_2.a.b();
                    return value;
                }
            case 26:
                {
                    List flags = FeatureFlags.flags;
                    g3_2.X.get();
                    return (int) ((Long) i3_2.l0.b()).longValue();
                }
            case 27:
                {
                    List flags = FeatureFlags.flags;
                    g3_2.X.get();
                    return (String) i3_2.u0.b();
                }
            case 28:
                {
                    List flags = FeatureFlags.flags;
                    g3_2.X.get();
                    Long value = (Long) i3_2.A.b();
                    return value;
                }
            default:
                {
                    List flags = FeatureFlags.flags;
                    g3_2.X.get();
                    return (int) ((Long) i3_2.P.b()).longValue();
                }
        }
    }

    /**
     * A null argument does nothing and an IOException from close is dropped; any other exception
     * thrown by close still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Puts the base APK path first, then the split paths in the order ApplicationInfo lists them,
     * so two splits give three entries. A null or empty splitSourceDirs yields just the base path.
     */
    public static String[] getApkPaths(Context context) {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      String[] splitSourceDirs = applicationInfo.splitSourceDirs;
      if (splitSourceDirs != null && splitSourceDirs.length != 0) {
         String[] paths = new String[splitSourceDirs.length + 1];
         paths[0] = applicationInfo.sourceDir;
         System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
         return paths;
      } else {
         String[] singlePath = new String[1];
         singlePath[0] = applicationInfo.sourceDir;
         return singlePath;
      }
   }

   /**
    * Collects the ABI folder names under which libraryName sits in any of the app's APKs. With a
    * '/' separator the pattern becomes lib/([^\/]*)/ followed by libraryName, so the entry
    * lib/arm64-v8a/libfoo.so yields arm64-v8a. libraryName is added as regex text without quoting,
    * so a '.' in it matches any character.
    */
   public static String[] listLibraryAbis(Context context, String libraryName) {
      StringBuilder patternBuilder = new StringBuilder();
      patternBuilder.append("lib");
      char separatorChar = File.separatorChar;
      patternBuilder.append(separatorChar);
      // The backslash escapes the separator inside the character class, which is needed when the
      // separator is itself a backslash.
      patternBuilder.append("([^\\");
      patternBuilder.append(separatorChar);
      patternBuilder.append("]*)");
      patternBuilder.append(separatorChar);
      patternBuilder.append(libraryName);
      Pattern pattern = Pattern.compile(patternBuilder.toString());

      // The HashSet keeps an ABI only once even if several APKs contain it, and the returned array
      // has no defined order.
      Set abis = new HashSet<>();
      String[] apkPaths = getApkPaths(context);
      int count = apkPaths.length;

      for (int index = 0; index < count; index++) {
         String apkPath = apkPaths[index];

         ZipFile zipFile;
         try {
            // Mode 1 is ZipFile.OPEN_READ. An APK that cannot be opened is skipped instead of
            // failing the whole scan.
            zipFile = new ZipFile(new File(apkPath), 1);
         } catch (IOException e) {
            continue;
         }

         Enumeration entries = zipFile.entries();
         while (entries.hasMoreElements()) {
            Matcher matcher = pattern.matcher(((ZipEntry)entries.nextElement()).getName());
            // matches() requires the whole entry name to fit, so a nested path such as
            // lib/x/y/libfoo.so, or a different library name, is not counted.
            if (matcher.matches()) {
               abis.add(matcher.group(1));
            }
         }
         closeQuietly(zipFile);
      }

      return (String[])abis.toArray(new String[abis.size()]);
   }


   /**
    * Returns the first hit, searching APKs in getApkPaths order and, within an APK, ABIs in the
    * order of the abis array, so earlier ABIs take priority. The Node result carries the open
    * ZipFile in first and the ZipEntry in second; that zip is not closed here, because the entry
    * is read through it. Returns null when no APK holds the library under any given ABI.
    */
   public static Node findNativeLibrary(Context context, String[] abis, String libraryName, TaggedHolder logger) {
      for (String apkPath : getApkPaths(context)) {
         ZipFile zipFile = null;
         int i = 0;
         // Opening the APK is attempted up to five times.
         while (i < 5) {
            ++i;
            try {
               zipFile = new ZipFile(new File(apkPath), 1);
               break;
            } catch (IOException ignore) {
            }
         }
         // If all five open attempts failed, zipFile stays null and this APK is skipped.
         if (zipFile != null) {
            // The attempt counter is reused to run the ABI lookup in up to five passes, and the
            // first match returns at once.
            i = 5;
            while (i > 0) {
               --i;
               for (String abi : abis) {
                  StringBuilder sb = new StringBuilder();
                  sb.append("lib");
                  sb.append(File.separatorChar);
                  sb.append(abi);
                  sb.append(File.separatorChar);
                  sb.append(libraryName);
                  String entryName = sb.toString();
                  TaggedHolder.formatInvariant("Looking for %s in APK %s...", new Object[]{entryName, apkPath});
                  ZipEntry entry = zipFile.getEntry(entryName);
                  if (entry != null) {
                     Node result = new Node('\0', 13);
                     ((Node) result).first = zipFile;
                     ((Node) result).second = entry;
                     return result;
                  }
               }
            }
            // Only reached when no ABI matched, so the zip is closed before moving on to the next
            // APK.
            try {
               zipFile.close();
            } catch (IOException ignore) {
            }
         }
      }
      return null;
   }

   /**
    * Together with next() returning false and getEndTime also throwing, this behaves as an empty
    * sequence: there is never a current element whose times could be read.
    */
   @Override
   public long getStartTime() {
      throw new NoSuchElementException();
   }

   /**
    * A null provider uses the plain Mac.getInstance(algorithm) lookup across installed providers;
    * otherwise only the given provider is asked. An unknown algorithm raises
    * NoSuchAlgorithmException.
    */
   @Override
   public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
      return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
   }

   @Override
   public boolean next() {
      return false;
   }

   @Override
   public long getEndTime() {
      throw new NoSuchElementException();
   }

   /**
    * Identity mapping: position 5,000,000 maps to 5,000,000.
    */
   @Override
   public long mapTime(long positionUs) {
      return positionUs;
   }

   /**
    * Throws for every format, which matches supportsFormat returning false; a caller that checks
    * supportsFormat first never reaches this.
    */
   @Override
   public Parser createParser(Format format) {
      throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
   }

   @Override
   public int getReplacementBehavior(Format format) {
      return 1;
   }

   /**
    * Keeps the registrar's component order. A component with a non-null name is rebuilt with all
    * its other fields copied and its factory replaced by NamedFactory(10, name, original
    * component), while unnamed components are added unchanged.
    */
   @Override
   public List processRegistrar(ComponentRegistrar registrar) {
      ArrayList result = new ArrayList();
      Iterator iterator = registrar.getComponents().iterator();

      while (iterator.hasNext()) {
         Component component = (Component)iterator.next();
         String name = component.name;
         if (name != null) {
            component = new Component(name, component.providedInterfaces, component.dependencies, component.instantiation, component.type, new NamedFactory(10, name, component), component.publishedEvents);
         }

         result.add(component);
      }

      return result;
   }

   @Override
   public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
   }

   @Override
   public boolean supportsFormat(Format format) {
      return false;
   }

   @Override
   public boolean onOpenSubMenu(MenuModel menu) {
      return false;
   }

   /**
    * Only 7 maps to 6; every other input, including 6, maps to 3.
    */
   public int mapCode(int code) {
      return code == 7 ? 6 : 3;
   }

   public boolean acceptsSequence(CharSequence sequence) {
      return false;
   }


   /**
    * Binds the first channel to port 0 so the system picks a free port, then binds the second to
    * the neighbour that completes an even/odd pair. If the first gets 50001, the second opens
    * 50000 and is returned with the first as its pairedChannel; if the first gets 50000, the
    * second opens 50001 and the first is returned. Either way, the returned channel holds the even
    * port.
    */
   @Override
   public DataChannel openChannel(int trackId) throws UdpDataSource.UdpDataSourceException {
      UdpDataChannel firstChannel = new UdpDataChannel();
      UdpDataChannel secondChannel = new UdpDataChannel();
      boolean evenPort = false;

      try {
         DataSpec firstSpec = DataSpecs.forPort(0);
         firstChannel.dataSource.open(firstSpec);
         int localPort = firstChannel.getLocalPort();
         if (localPort % 2 == 0) {
            evenPort = true;
         }
         // The second channel uses the neighbouring port of the first one.
         DataSpec secondSpec = DataSpecs.forPort(evenPort ? localPort + 1 : localPort - 1);
         secondChannel.dataSource.open(secondSpec);
         if (evenPort) {
            firstChannel.pairedChannel = secondChannel;
            return firstChannel;
         }
         secondChannel.pairedChannel = firstChannel;
         return secondChannel;
      } catch (IOException e) {
         DataSources.closeQuietly(firstChannel);
         DataSources.closeQuietly(secondChannel);
         throw e;
      }
   }

   /**
    * SystemClock.elapsedRealtime counts milliseconds since boot, including deep sleep, so
    * wall-clock changes do not affect it.
    */
   @Override
   public long elapsedRealtime() {
      return SystemClock.elapsedRealtime();
   }

   /**
    * A nonzero local version wins: selection becomes -1 and the remote version is never queried.
    * Only with local version 0 is the remote version fetched, and a nonzero result sets selection
    * to 1. If both are 0, selection stays at whatever SelectionResult starts with. For example,
    * local 0 and remote 12 give localVersion 0, remoteVersion 12, selection 1.
    */
   @Override
   public SelectionResult selectModule(Context context, String moduleId, VersionSource versions) {
      SelectionResult result = new SelectionResult();
      int localVersion = versions.getLocalVersion(context, moduleId);
      result.localVersion = localVersion;
      if (localVersion != 0) {
         result.selection = -1;
      } else {
         int remoteVersion = versions.getRemoteVersion(context, moduleId, true);
         result.remoteVersion = remoteVersion;
         if (remoteVersion != 0) {
            result.selection = 1;
         }
      }

      return result;
   }

   /**
    * Returns -9223372036854775807 (Long.MIN_VALUE + 1) for parser, file-not-found,
    * cleartext-not-permitted and unexpected-loader exceptions. It returns the same value when any
    * exception in the cause chain is a DataSourceException whose W equals 2008. Otherwise the
    * delay grows by 1000 ms per earlier error and caps at 5000: errorCount 1 gives 0, 3 gives
    * 2000, and 7 or more gives 5000.
    */
   public static long getRetryDelayMs(LoadErrorInfo loadErrorInfo) {
      IOException exception = (IOException) loadErrorInfo.exception;
      if (!(exception instanceof ParserException)
          && !(exception instanceof FileNotFoundException)
          && !(exception instanceof HttpDataSource.CleartextNotPermittedException)
          && !(exception instanceof Loader.UnexpectedLoaderException)) {
        Throwable cause = exception;
        int ERROR_CODE_IO = DataSourceException.X;
        // Walks the cause chain starting from the exception itself. Reaching null means nothing
        // matched and yields the capped delay, while break falls through to the sentinel return.
        while (true) {
          if (cause == null) {
            return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
          }
          if (cause instanceof DataSourceException
              && ((DataSourceException) cause).W
                  == 2008) {
            break;
          }
          cause = cause.getCause();
        }
      }
      return -9223372036854775807L;
    }


   /**
    * Only an InvalidResponseCodeException whose code is 403, 404, 410, 416, 500 or 503 can yield a
    * fallback. Type 1 with 300000 is preferred, then type 2 with 60000; for example, a 404 when
    * only type 2 is available gives FallbackSelection(2, 60000). Any other exception or code, or a
    * case where neither type is available, returns null.
    */
   public static FallbackSelection resolveLoadErrorAction(FallbackOptions serverDrivenBehavior, LoadErrorInfo loadErrorInfo) {
      IOException exception = (IOException) loadErrorInfo.exception;
      if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
        int responseCode =
            ((HttpDataSource.InvalidResponseCodeException) exception).Z;
        if (responseCode == 403
            || responseCode == 404
            || responseCode == 410
            || responseCode == 416
            || responseCode == 500
            || responseCode == 503) {
          if (serverDrivenBehavior.isFallbackAvailable(1)) {
            return new FallbackSelection(1, 300000L);
          } else if (serverDrivenBehavior.isFallbackAvailable(2)) {
            return new FallbackSelection(2, 60_000L);
          }
        }
      }
      return null;
   }

   @Override
   public void onCorruption(SQLiteDatabase database) {
   }

  
    /**
     * The JSON is not read, so each call returns the createCacheSettings defaults with an expiry
     * one hour after the call time.
     */
    @Override
    public CacheSettings parseCacheSettings(ArrayPool pool, JSONObject json) {
      return createCacheSettings(pool);
   }

}
