// Stand-in for the obfuscated HTTP call (okhttp3.Call); hands the real work to okhttp3.
package d;

import java.io.IOException;

import okhttp3.Call;

public class e_2 {
    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    /** Executes the call on this thread. */
    public b0 r() throws IOException {
        return new b0(call.execute());
    }

    /** Whether it was cancelled. */
    public boolean s() {
        return call.isCanceled();
    }

    public void cancel() {
        call.cancel();
    }

    @Override
    public e_2 clone() {
        return new e_2(call.clone());
    }
}
