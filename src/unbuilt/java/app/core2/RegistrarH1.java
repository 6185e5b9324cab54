/*
 * Singleton entity encoder whose static initializer creates field-number annotations 1 to 5, each
 * with default encoding. It passes each one through C0_2.m with FieldNumber.class and then through
 * C0_2.q. Every call to encode throws the failure that Failures.forValue builds for the value, so
 * the encoder itself writes nothing.
 */
package app.core2;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C0_2;

import errors.Failures;

public final class RegistrarH1 implements encoders.EntityEncoder {
  public static final RegistrarH1 INSTANCE = new RegistrarH1();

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
    FieldNumberImpl annotation4 =
        new FieldNumberImpl(4, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation4));
    FieldNumberImpl annotation5 =
        new FieldNumberImpl(5, NumberEncoding.DEFAULT);
    C0_2.q(C0_2.m(FieldNumber.class, annotation5));
  }

  @Override
  public final void encode(Object value, Object encoderObject) {
      // Encoding is not supported for this type.
      throw Failures.forValue(value);
  }
}
