/*
 * Encoder singleton whose one-time static initializer passes four ComponentBinding values,
 * numbered 1 to 4 with default scope and paired with ComponentType.class, through C0_2.l and then
 * C0_2.q.
 */
package vision.barcode;

import errors.ErrorLogger;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C0_2;
import encoding.Encoder;

public final class ModelComponentRegistrar implements Encoder {
    public static final ModelComponentRegistrar INSTANCE = new ModelComponentRegistrar();

    static {
        C0_2.q(C0_2.l(ComponentType.class, new ComponentBinding(1, CreationScope.DEFAULT)));
        C0_2.q(C0_2.l(ComponentType.class, new ComponentBinding(2, CreationScope.DEFAULT)));
        C0_2.q(C0_2.l(ComponentType.class, new ComponentBinding(3, CreationScope.DEFAULT)));
        C0_2.q(C0_2.l(ComponentType.class, new ComponentBinding(4, CreationScope.DEFAULT)));
    }

    @Override // encoding.Encoder
    public final void handle(Object value, Object context) {
        // handle never returns normally; the thrown value comes from ErrorLogger.fail.
        throw ErrorLogger.fail(value);
    }
}
