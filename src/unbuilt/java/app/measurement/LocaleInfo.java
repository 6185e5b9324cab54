/*
 * Captures the device's current UTC offset and default locale on refresh, and the getters call
 * ensureInitialized before returning the stored values.
 */
package app.measurement;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class LocaleInfo extends RuntimeComponent {
   public long offsetMinutes;
   public String localeTag;

   public LocaleInfo(MeasurementRuntime runtime) {
      super(runtime);
   }

   @Override
   public final boolean refreshLocale() {
      Calendar calendar = Calendar.getInstance();
      // zone offset plus daylight-saving offset, converted from milliseconds
      this.offsetMinutes = TimeUnit.MINUTES.convert(calendar.get(15) + calendar.get(16), TimeUnit.MILLISECONDS);
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
      String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
      // Language and country are lowercased in the English locale and joined by a hyphen, so en_US
      // gives "en-us"; an empty country leaves a trailing hyphen.
      this.localeTag = new StringBuilder(String.valueOf(language).length() + 1 + String.valueOf(country).length())
         .append(language)
         .append("-")
         .append(country)
         .toString();
      return false;
   }

   public final long getOffsetMinutes() {
      this.ensureInitialized();
      return this.offsetMinutes;
   }

   public final String getLocaleTag() {
      this.ensureInitialized();
      return this.localeTag;
   }
}
