// Stand-in for the Qiniu upload SDK's UpProgressHandler under the obfuscated name the app uses
// (h.q.a.d.i_2; a(...) = progress(...)); usable wherever an UpProgressHandler is taken.
package h.q.a.d;

import com.qiniu.android.storage.UpProgressHandler;

public interface i_2 extends UpProgressHandler {
    void a(String key, double percent);

    @Override
    default void progress(String key, double percent) {
        a(key, percent);
    }
}
