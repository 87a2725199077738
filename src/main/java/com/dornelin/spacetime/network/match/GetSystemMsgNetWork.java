/*
 * Fetches system messages of the type given at construction and routes the response by that type.
 * ADVERTISEMENT builds a fixed eight-slot list of contents placed by each message title.
 * INDEX_OPUS and INDEX_ARTICLE forward the raw data, and a group of image types goes to the
 * fragment or the activity. Any other type forwards only the first message's content. The type is
 * posted as the only form field, and failures are ignored.
 */
package com.dornelin.spacetime.network.match;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSystemMsgNetWork extends BaseNetWork {

    public GetSystemMsgNetWork(Fragment context, String type) {
        super(context);
        this.mType = type;
    }

    /**
     * Only the isShowImage branch checks mFragment for null and falls back to the activity; every
     * other branch sends to mFragment.
     */
    public GetSystemMsgNetWork(BaseActivity context, String type) {
        super(context);
        this.mType = type;
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetSystemMsgNetWork", "-------------data = " + data);
        if (mType.equals("ADVERTISEMENT")) {
            // Slot 0 starts empty and slots 1 to 7 start as 00. No title maps to slot 7, so it
            // always keeps 00.
            List<String> urlList = new ArrayList<>();
            urlList.add("");
            urlList.add("00");
            urlList.add("00");
            urlList.add("00");
            urlList.add("00");
            urlList.add("00");
            urlList.add("00");
            urlList.add("00");
            try {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.getJSONArray("systemMessageList");
                for (int i = 0; i < array.length(); i++) {
                    String unique = array.getJSONObject(i).getString("title");
                    String content = array.getJSONObject(i).getString("content");
                    // Titles map to slots as SONG 0, BLOG 1, VXIU 2, EFFECT 3, VARIETY 4, LUCK 5
                    // and CHARM 6. A remove followed by an add at the same index replaces the
                    // entry and keeps the size at eight. Unknown titles are skipped, and a
                    // repeated title keeps the last content.
                    if (unique.equals("SONG")) {
                        urlList.remove(0);
                        urlList.add(0, content);
                    } else if (unique.equals("VARIETY")) {
                        urlList.remove(4);
                        urlList.add(4, content);
                    } else if (unique.equals("EFFECT")) {
                        urlList.remove(3);
                        urlList.add(3, content);
                    } else if (unique.equals("BLOG")) {
                        urlList.remove(1);
                        urlList.add(1, content);
                    } else if (unique.equals("LUCK")) {
                        urlList.remove(5);
                        urlList.add(5, content);
                    } else if (unique.equals("CHARM")) {
                        urlList.remove(6);
                        urlList.add(6, content);
                    } else if (unique.equals("VXIU")){
                        urlList.remove(2);
                        urlList.add(2, content);
                    }
                }
            } catch (JSONException e) {
                // The list is still sent after a parse error, holding whatever slots were filled
                // before it.
                e.printStackTrace();
            }
            ((BaseFragment) mFragment).sendMessage(8899, urlList);
        } else if (mType.equals("INDEX_OPUS") || mType.equals("INDEX_ARTICLE")){
            ((BaseFragment) mFragment).sendMessage(mType.equals("INDEX_OPUS")?8878:8888, data);
        } else if (isShowImage()) {
            // This is the only branch that falls back to the BaseActivity when no fragment was
            // given.
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(4421, data);
            } else {
                ((BaseActivity) mContext).sendMessage(4421, data);
            }
        } else {
            try {
                JSONObject json = new JSONObject(data);
                // An empty systemMessageList makes getJSONObject(0) throw, so the fragment
                // receives an empty string instead.
                JSONArray array = json.getJSONArray("systemMessageList");
                ((BaseFragment) mFragment).sendMessage(8899, array.getJSONObject(0).getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
                ((BaseFragment) mFragment).sendMessage(8899, "");
            }
        }
    }

    /**
     * Calling equals on each constant keeps this check from throwing when the type is null.
     */
    private boolean isShowImage(){
        return "COMMENT_ADVERTISEMENT".equals(mType) || "CHAT_MESSAGES".equals(mType) || "FRIENDFINDER".equals(mType) || "HELP".equals(mType) || "FOUND".equals(mType) || "REPLY".equals(mType) || "EVENT".equals(mType);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    /**
     * Set only by the constructors; initData ignores its arguments.
     */
    private String mType;

    @Override
    protected void initData(Object... values) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("type", mType);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "http://www.server.example/api/discovered/discoveredRest/discoveredService/findSystemMessageByType";
    }
}
