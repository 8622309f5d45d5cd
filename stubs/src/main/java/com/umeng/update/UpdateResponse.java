// Stand-in for Umeng update (com.umeng.update.UpdateResponse): a found new version; the stand-in finds none.
package com.umeng.update;

public class UpdateResponse {
}
