/*
 * Both helpers hand the RequestApi's url and params to HttpHelper, and PostFile adds the files for
 * a multipart body; an IOException passes straight to the caller.
 */
package com.dordara.http;

import com.dordara.network.HttpHelper;

import java.io.IOException;

/**
 * 提交表单: 把请求的参数(和文件)POST到它的地址, 返回服务器的应答文本
 */
public class Form {

    public static String Post(RequestApi api) throws IOException {
        return HttpHelper.post(api.getUrl(), api.getParams());
    }

    public static String PostFile(RequestApi api) throws IOException {
        return HttpHelper.postMultipart(api.getUrl(), api.getParams(), api.getFiles());
    }
}
