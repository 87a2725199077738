/*
 * Requests an upload token for one file. The storage category comes from a numeric tag, and the
 * object path is built from a caller-supplied base name plus the original file's extension.
 * initData has to run before getUrl, because getUrl reads the tag and the rewritten name that
 * initData stores. The reply text goes to the hosting activity as message 0.
 */
package com.dornelin.spacetime.network.media_edit;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

public class GetUpTokenNetWork extends BaseNetWork {
    private int tag;
    private String name;

    public GetUpTokenNetWork(Context mContext) {
        super(mContext);
    }

    public GetUpTokenNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void initData(Object... params) {
        // Expects params as (int tag, String original file name, String new base name).
        tag= (int) params[0];
        name= (String) params[1];
        String t2= (String) params[2];
        name=name.replace("/","");
        logI("GetUp","--------------------name = "+name);

        // Example: "a/clip.mp4" with base "123" first loses its slash to become "aclip.mp4",
        // splits into ["aclip","mp4"] and yields "/123.mp4"; a name without a dot gives
        // "/123.file".
        String[] name_l=name.split("\\.");
        logI("GetUp","--------------------tag = "+t2);
        logI("GetUp","--------------------name_l = "+name_l[name_l.length-1]);
        if(name_l.length>1) {
            name=t2+"." + name_l[name_l.length - 1];
        }else{
            name=t2+".file";
        }

        name="/"+name;
        logI("GetUp","--------------------last_name = "+name);

    }

    @Override
    protected String getUrl() {
        String tagStr;
        // Tags 0, 1 and 2 pick videos, images and files; any other value, negatives included,
        // falls through to audios.
        if(tag==0){
            tagStr="hsk-videos";
        }else if(tag==1){
            tagStr="hsk-images";
        }else if(tag==2){
            tagStr="hsk-files";
        }else{
            tagStr="hsk-audios";
        }
        logI("GetUpTokenNetWork","-------url = http://www.api-host.example/api/user/userRest/smsService/getUploadToken/"+tagStr+name);
        return "http://www.api-host.example/api/user/userRest/smsService/getUploadToken/"+tagStr+name;
    }

    @Override
    protected void onResponse(Call call, String status, String data, Response response) {
        logI("GetUpTokenNetWork","---------data = "+data);
        ((BaseActivity)mContext).sendMessage(0,data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }
}
