// Stand-in for the WeChat SDK's IWXAPI under its old package name (com.tencent.mm.sdk), which the
// app names only as a type; the served SDK's interface (com.tencent.mm.opensdk) is the one in use.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI extends com.tencent.mm.opensdk.openapi.IWXAPI {
}
