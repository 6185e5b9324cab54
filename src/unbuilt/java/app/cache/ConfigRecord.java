/*
 * Immutable value holder of nine public final fields: mostly strings, plus a Metadata object and
 * an int size. The constructor stores each argument without validation, so null strings are kept
 * and a negative size is not rejected.
 */
package app.cache;

import model.Metadata;

public final class ConfigRecord {
    public final String cacheKey;
    public final String sourceUrl;
    public final String contentType;
    public final String filePath;
    public final Metadata metadata;
    public final String checksum;
    public final String version;
    public final String locale;
    /**
     * Being an int, this cannot represent a size above 2,147,483,647 bytes.
     */
    public final int sizeBytes;

    public ConfigRecord(String cacheKey, String sourceUrl, String contentType, String filePath, Metadata metadata, String checksum, String version, String locale, int sizeBytes) {
        this.cacheKey = cacheKey;
        this.sourceUrl = sourceUrl;
        this.contentType = contentType;
        this.filePath = filePath;
        this.metadata = metadata;
        this.checksum = checksum;
        this.version = version;
        this.locale = locale;
        this.sizeBytes = sizeBytes;
    }
}
