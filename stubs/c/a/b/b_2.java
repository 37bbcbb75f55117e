// Stand-in for the obfuscated parsed response: a result or an error.
package c.a.b;

public class b_2 {
    private final Object result;
    private final c.a.d.a_2 error;

    public b_2(Object result) {
        this.result = result;
        this.error = null;
    }

    public b_2(c.a.d.a_2 error) {
        this.result = null;
        this.error = error;
    }

    /** Whether it parsed. */
    public boolean d() {
        return error == null;
    }

    public Object c() {
        return result;
    }

    public c.a.d.a_2 a() {
        return error;
    }
}
