// Stand-in for a mobile_scanner plugin runnable under its renamed name: kind 18 answers the
// Flutter result with the start parameters.
package e4;

import io.flutter.plugin.common.MethodChannel;

public class k_2 implements Runnable {
    private final int kind;
    private final Object target;
    private final Object value;

    public k_2(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 18) {
            ((MethodChannel.Result) target).success(value);
        }
    }
}
