/*
 * Singleton entity encoder that sends field-number annotations 1 and 2 through C0_2.m and C0_2.q
 * at class load. Every call to encode throws Failures.forValue(value).
 */
package app.core2;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C0_2;

import errors.Failures;

public final class RegistrarF1 implements encoders.EntityEncoder {
  public static final RegistrarF1 INSTANCE = new RegistrarF1();

  static {
    FieldNumberImpl annotation =
        new FieldNumberImpl(1, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation));
    FieldNumberImpl annotation2 =
        new FieldNumberImpl(2, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation2));
  }

  @Override
  public final void encode(Object value, Object encoderObject) {
      // Encoding is not supported for this type.
      throw Failures.forValue(value);
  }
}
