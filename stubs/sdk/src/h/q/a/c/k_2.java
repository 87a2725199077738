// Stand-in for the Qiniu upload SDK's ResponseInfo under the obfuscated name the app uses
// (h.q.a.c.k_2; e() = isOK(), field e = statusCode).
package h.q.a.c;

import com.qiniu.android.http.ResponseInfo;

public class k_2 extends ResponseInfo {
    public final int e;

    public k_2(ResponseInfo info) {
        super(info.statusCode, info.error, info.path);
        this.e = info.statusCode;
    }

    public boolean e() {
        return isOK();
    }
}
