// Stand-in for Guava's ImmutableList under its renamed name (named by the merged media3 case).
package F3;

import java.util.ArrayList;

public class J_2 extends ArrayList<Object> {
}
