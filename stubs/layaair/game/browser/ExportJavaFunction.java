// Stand-in for the LayaAir bridge from Java to the game script: each CallBackToJS is kept, in order,
// as what the script would receive; the start example and tests read it with received().
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {

    /** One call into the script: the script method's name and the value handed to it. */
    public static final class Call {
        public final String method;
        public final String value;

        Call(String method, String value) {
            this.method = method;
            this.value = value;
        }

        @Override
        public String toString() {
            return method + "(" + value + ")";
        }
    }

    private static final List<Call> received = new ArrayList<>();

    public static synchronized void CallBackToJS(Object cls, String method, Object value) {
        Call call = new Call(method, String.valueOf(value));
        received.add(call);
        Log.i("LayaJS", call.toString());
    }

    /** What the script received so far, oldest first. */
    public static synchronized List<Call> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void clear() {
        received.clear();
    }
}
