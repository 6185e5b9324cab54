/*
 * Holds four final fields describing one key: status, numeric id, type and prefix. Equality,
 * hashing and text form are all built from these four.
 */
package app.keys;

import keysets.KeysetReader;

import j$.util.Objects;

public final class KeyInfo {
    public final int keyId;
    public final String keyPrefix;
    public final String keyType;
    public final KeysetReader status;

    public KeyInfo(KeysetReader status, int keyId, String keyType, String keyPrefix) {
        this.status = status;
        this.keyId = keyId;
        this.keyType = keyType;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof KeyInfo)) {
            return false;
        }
        KeyInfo rhs = (KeyInfo) other;
        KeysetReader status2 = rhs.status;
        // status is compared by identity rather than equals. The strings use equals, so a null
        // keyType or keyPrefix on this object throws.
        return this.status == status2 && this.keyId == rhs.keyId && this.keyType.equals(rhs.keyType) && this.keyPrefix.equals(rhs.keyPrefix);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects hash alike.
        return Objects.hash(new Object[]{this.status, Integer.valueOf(this.keyId), this.keyType, this.keyPrefix});
    }

    @Override
    public final String toString() {
        return "(status=" + this.status + ", keyId=" + this.keyId + ", keyType='" + this.keyType + "', keyPrefix='" + this.keyPrefix + "')";
    }
}
