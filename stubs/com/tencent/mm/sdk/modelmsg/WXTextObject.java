// Stand-in for WeChat SDK's WXTextObject: text content of a WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
