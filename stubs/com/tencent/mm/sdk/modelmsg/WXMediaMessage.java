// Stand-in for WeChat SDK's WXMediaMessage: a message to share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String description;
    public IMediaObject mediaObject;
}
