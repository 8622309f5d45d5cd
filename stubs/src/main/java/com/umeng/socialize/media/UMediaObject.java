// Stand-in for Umeng share (com.umeng.socialize.media.UMediaObject): something that can be shared.
package com.umeng.socialize.media;

public interface UMediaObject {
}
