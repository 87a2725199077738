// Stand-in for the Qiniu upload SDK's UpCompletionHandler under the obfuscated name the app uses
// (h.q.a.d.h_2; a(...) = complete(...)); usable wherever an UpCompletionHandler is taken.
package h.q.a.d;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import h.q.a.c.k_2;

public interface h_2 extends UpCompletionHandler {
    void a(String key, k_2 info, JSONObject response);

    @Override
    default void complete(String key, ResponseInfo info, JSONObject response) {
        a(key, info instanceof k_2 ? (k_2) info : new k_2(info), response);
    }
}
