/*
 * Singleton entity encoder whose static initializer creates field-number annotations 1 to 3 with
 * default encoding. It passes each one through C0_2.m with FieldNumber.class and then C0_2.q.
 * Every call to encode throws Failures.forValue(value).
 */
package app.core2;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C0_2;

import errors.Failures;

public final class RegistrarI1 implements encoders.EntityEncoder {
  public static final RegistrarI1 INSTANCE = new RegistrarI1();

  static {
    FieldNumberImpl annotation =
        new FieldNumberImpl(1, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation));
    FieldNumberImpl annotation2 =
        new FieldNumberImpl(2, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation2));
    FieldNumberImpl annotation3 =
        new FieldNumberImpl(3, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation3));
  }

  @Override
  public final void encode(Object value, Object encoderObject) {
      // Encoding is not supported for this type.
      throw Failures.forValue(value);
  }
}
