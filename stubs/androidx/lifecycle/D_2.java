// Stand-in for androidx.lifecycle's MutableLiveData under its renamed name: holds the last value.
package androidx.lifecycle;

public class D_2 {
    public Object value;

    public void setValue(Object value) {
        this.value = value;
    }
}
