/*
 * Turns server response strings into app model objects: labels, stories, story content entries,
 * notices, orders, likes ("Good"), messages, comments, letters and an app version triple. Each
 * method passes the raw string to a helper inherited from BaseParser, resolveDataArray for list
 * payloads or resolveDataJson for single objects, then copies named JSON fields into a new entity
 * through its setters. The methods share no state and can be called in any order. List parsers
 * catch JSONException separately for each element, so one malformed element is dropped and the
 * rest are kept. The single-object parsers catch once around the whole body and return whatever
 * was filled before the failure.
 */
package com.dordara.JsonParser;

import app.util.StringUtils;
import com.dordara.model.entity.Good;
import com.dordara.model.entity.Label;
import com.dordara.model.entity.Letter;
import com.dordara.model.entity.MessageInfo;
import com.dordara.model.entity.Notice;
import com.dordara.model.entity.Order;
import com.dordara.model.entity.Story;
import com.dordara.model.entity.StoryComment;
import com.dordara.model.entity.StoryContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryParser extends BaseParser {

    /**
     * Holds no setup; every parser here is static, so callers never need an instance.
     */
    public StoryParser() {
    }

    /**
     * 解析主题列表
     *
     * @return 主题列表，无数据时为空列表
     */
    public static List<Label> resolveLabel(String result) {
        JSONArray jsonArray = null;
        Label bean = null;
        List<Label> list = new ArrayList<Label>();
        // When the helper gives a null or empty array, the loop is skipped and the caller gets the
        // empty list created above, so this method never returns null.
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A new Label is made for each element and is added only after both getString
                // calls succeed, so an element missing "title" or "id" is left out of the result.
                bean = new Label();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    bean.setTitle(obj.getString("title"));
                    bean.setId(obj.getString("id"));
                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A result whose elements all fail to parse is also an empty list, so callers cannot tell
        // bad data from no data.
        return list;
    }

    /**
     * 解析故事列表
     *
     * @param isShowMark 为 false 时跳过 isfavorites 为 "2" 的故事
     * @return 故事列表，无数据时为空列表
     */
    public static List<Story> resolveStory(String result,
                                           boolean isShowMark) {
        JSONArray jsonArray = null;
        Story bean = null;
        List<Story> list = new ArrayList<Story>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            // Each element gets its own try block, so a JSONException skips only that element; a
            // filtered element leaves through the continue below before list.add, which has the
            // same effect.
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new Story();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // getInt and getString throw JSONException for a missing key, so id, title,
                    // happened_on, update_on, cover1_url, nickname, accountid and small_img_url
                    // are required; an element lacking any of them is dropped.
                    bean.setId(obj.getInt("id"));
                    bean.setTitle(obj.getString("title"));
                    // The favourites flag is checked before the remaining fields are read, so a
                    // filtered element costs no further parsing; when isShowMark is true or the
                    // key is absent, the element is kept.
                    if (obj.has("isfavorites")) {
                        bean.setIsfavorites(obj.getString("isfavorites"));
                        // 不显示标记时跳过 isfavorites 为 "2" 的故事
                        if (!isShowMark && "2".equals(bean.getIsfavorites())) {
                            continue;
                        }
                    }
                    bean.setHappened_on(obj.getString("happened_on"));
                    bean.setUpdate_on(obj.getString("update_on"));
                    if (obj.has("share_count")) {
                        bean.setShare_count(obj.getString("share_count"));
                    }
                    // The literal text "null" for cover1_url is stored as an empty string, so
                    // "null" becomes "" while a value such as "a.jpg" is kept unchanged.
                    bean.setCover1_url("null".equals(obj.getString("cover1_url")) ? "" : obj
                            .getString("cover1_url"));
                    if (obj.has("latest_update_on")) {
                        bean.setLatest_update_on(obj.getString("latest_update_on"));
                    }
                    bean.setNickname(obj.getString("nickname"));
                    bean.setAccountid(obj.getString("accountid"));
                    if (obj.has("read_count")) {
                        bean.setRead_count(obj.getString("read_count"));
                    }
                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    // Missing optional fields get fixed defaults so later readers always find a
                    // value: large_img_url becomes "", shared "0", count_of_details "" and
                    // updatestate "".
                    if (obj.has("large_img_url"))
                        bean.setLarge_img_url(obj.getString("large_img_url"));
                    else
                        bean.setLarge_img_url("");
                    if (obj.has("shared")) {
                        bean.setShared(obj.getString("shared"));
                    } else {
                        bean.setShared("0");
                    }
                    if (obj.has("count_of_details")) {
                        bean.setCount_of_details(obj
                                .getString("count_of_details"));
                    } else {
                        bean.setCount_of_details("");
                    }
                    if (obj.has("updatestate")) {
                        bean.setUpdatestate(obj.getString("updatestate"));
                    } else {
                        bean.setUpdatestate("");
                    }
                    // These counters, flags and the share URL have no else branch, so when a key
                    // is absent the entity keeps whatever value its own constructor gives it.
                    if (obj.has("channel")) {
                        bean.setChannel(obj.getString("channel"));
                    }
                    if (obj.has("notice_count")) {
                        bean.setNotice_count(obj.getString("notice_count"));
                    }
                    if (obj.has("follow_count")) {
                        bean.setFollow_count(obj.getString("follow_count"));
                    }
                    if (obj.has("good_count")) {
                        bean.setGood_count(obj.getString("good_count"));
                    }
                    if (obj.has("share_count")) {
                        bean.setShare_count(obj.getString("share_count"));
                    }
                    if (obj.has("follow")) {
                        bean.setFollow(obj.getString("follow"));
                    }
                    if (obj.has("good")) {
                        bean.setGood(obj.getString("good"));
                    }
                    if (obj.has("httpshareurl")) {
                        bean.setHttpshareurl(obj.getString("httpshareurl"));
                    }
                    // isread and issecret are read as ints and default to 0, and verify defaults
                    // to "1", when their keys are absent.
                    if (obj.has("isread")) {
                        bean.setIsread(obj.getInt("isread"));
                    } else {
                        bean.setIsread(0);
                    }
                    if (obj.has("issecret")) {
                        bean.setIssecret(obj.getInt("issecret"));
                    } else {
                        bean.setIssecret(0);
                    }
                    if (obj.has("verify")) {
                        bean.setVerify(obj.getString("verify"));
                    } else {
                        bean.setVerify("1");
                    }
                    if (obj.has("summary")) {
                        bean.setSummary(obj.getString("summary"));
                    }

                    if (obj.has("tags")) {
                        bean.setTags(obj.getString("tags"));
                    }
                    // signature follows the same rule as cover1_url: the literal text "null"
                    // becomes "", while an absent key leaves the field unset.
                    if (obj.has("signature")) {
                        bean.setSignature("null".equals(obj.getString("signature")) ? ""
                                : obj.getString("signature"));
                    }

                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 解析单个故事
     *
     * @return 返回故事
     */
    public static Story resolveStory(String result) {
        // The story is read from the single-object helper instead of the array helper. A Story is
        // returned even when parsing fails partway, and it then holds only the fields set before
        // the exception.
        JSONObject obj = resolveDataJson(result);
        Story story = new Story();
        try {

            // cover1_url is required here, and unlike the list parser this method keeps the
            // literal text "null" unchanged.
            story.setCover1_url(obj.getString("cover1_url"));
            // latest_update_on defaults to "" here, while the list parser leaves it unset when
            // absent.
            if (obj.has("latest_update_on")) {
                story.setLatest_update_on(obj.getString("latest_update_on"));
            } else {
                story.setLatest_update_on("");
            }
            // A missing or non-numeric id stops parsing at this point, so the returned Story has
            // only cover1_url and latest_update_on filled.
            story.setId(obj.getInt("id"));

            story.setTitle(obj.getString("title"));
            story.setHappened_on(obj.getString("happened_on"));
            story.setUpdate_on(obj.getString("update_on"));
            story.setCover1_url(obj.getString("cover1_url"));
            story.setNickname(obj.getString("nickname"));
            story.setAccountid(obj.getString("accountid"));
            story.setSmall_img_url(obj.getString("small_img_url"));
            if (obj.has("large_img_url"))
                story.setLarge_img_url(obj.getString("large_img_url"));
            else
                story.setLarge_img_url("");
            // gender is read only by this single-story parser and defaults to "" when absent.
            if (obj.has("gender")) {
                story.setGender(obj.getString("gender"));
            } else {
                story.setGender("");
            }
            if (obj.has("channel")) {
                story.setChannel(obj.getString("channel"));
            }
            if (obj.has("notice_count")) {
                story.setNotice_count(obj.getString("notice_count"));
            }
            if (obj.has("follow_count")) {
                story.setFollow_count(obj.getString("follow_count"));
            }
            if (obj.has("good_count")) {
                story.setGood_count(obj.getString("good_count"));
            }
            if (obj.has("follow")) {
                story.setFollow(obj.getString("follow"));
            }
            if (obj.has("good")) {
                story.setGood(obj.getString("good"));
            }
            if (obj.has("httpshareurl")) {
                story.setHttpshareurl(obj.getString("httpshareurl"));
            }
            // isread and issecret default to 0 as in the list parser; isfavorites, verify, tags
            // and the other list-only fields are not read here.
            if (obj.has("isread")) {
                story.setIsread(obj.getInt("isread"));
            } else {
                story.setIsread(0);
            }
            if (obj.has("issecret")) {
                story.setIssecret(obj.getInt("issecret"));
            } else {
                story.setIssecret(0);
            }
            if (obj.has("summary")) {
                story.setSummary(obj.getString("summary"));
            }
            if (obj.has("share_count")) {
                story.setShare_count(obj.getString("share_count"));
            }

            // The literal text "null" for signature is stored as "", matching the list parser.
            if (obj.has("signature")) {
                story.setSignature("null".equals(obj.getString("signature")) ? ""
                        : obj.getString("signature"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return story;
    }

    /**
     * 解析故事内容列表
     *
     * @return 故事内容列表，无数据时为空列表
     */
    public static List<StoryContent> resolveStoryContent(String result) {
        JSONArray jsonArray = null;
        StoryContent bean = null;
        List<StoryContent> list = new ArrayList<StoryContent>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new StoryContent();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    bean.setId(obj.getInt("id"));
                    bean.setTitle(obj.getString("title"));
                    // content becomes "" when it is empty or the literal text "null", as tested by
                    // isNullOrEmpty from app.util.StringUtils. The key itself is required, because
                    // getString throws when it is absent.
                    if (StringUtils
                            .isNullOrEmpty(obj.getString("content"))
                            || "null".equals(obj.getString("content"))) {
                        bean.setContent("");
                    } else {
                        bean.setContent(obj.getString("content"));
                    }

                    bean.setImg_url(obj.getString("img_url"));

                    // dtype, storyid and orderidx are read as ints, so a value that cannot be read
                    // as a number throws and the element is dropped.
                    bean.setDtype(obj.getInt("dtype"));
                    bean.setStoryid(obj.getInt("storyid"));

                    bean.setOrderidx(obj.getInt("orderidx"));

                    // str8, good, good_count and notice_count are required here, unlike in the
                    // story parsers where the counts are optional.
                    bean.setStr8(obj.getString("str8"));
                    bean.setGood(obj.getString("good"));
                    bean.setGood_count(obj.getString("good_count"));
                    bean.setNotice_count(obj.getString("notice_count"));
                    if (obj.has("isread")) {
                        bean.setIsread(obj.getInt("isread"));
                    } else {
                        bean.setIsread(0);
                    }
                    // marker defaults to "0" when absent, and isread defaults to 0 above.
                    if (obj.has("marker")) {
                        bean.setMarker(obj.getString("marker"));
                    } else {
                        bean.setMarker("0");
                    }
                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // As with labels, this returns an empty list rather than null when no array comes back.
        return list;
    }

    /**
     * 解析Notice
     *
     * @return Notice 列表，无数据时为 null
     */
    public static List<Notice> resolveNotice(String result) {
        JSONArray jsonArray = null;
        Notice bean = null;
        List<Notice> list = new ArrayList<Notice>();
        jsonArray = resolveDataArray(result);
        // Unlike the label, story and content parsers, a null or empty array makes this method
        // return null instead of an empty list.
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new Notice();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    bean.setId(obj.getInt("id"));
                    // content, img_url and details_content are cleaned in the same way: an empty
                    // value or the literal text "null" is stored as "". All three keys are still
                    // required.
                    if (StringUtils
                            .isNullOrEmpty(obj.getString("content"))
                            || "null".equals(obj.getString("content"))) {
                        bean.setContent("");
                    } else {
                        bean.setContent(obj.getString("content"));
                    }
                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    bean.setAccountId(obj.getString("accountid"));
                    bean.setCreate_on(obj.getString("create_on"));
                    bean.setNickname(obj.getString("nickname"));
                    bean.setReadsign(obj.getString("readsign"));
                    // storydetailsid and storyid are kept as strings here, although the story
                    // content parser reads storyid as an int; uid below is read as an int.
                    bean.setStorydetailsid(obj.getString("storydetailsid"));
                    bean.setStoryid(obj.getString("storyid"));
                    bean.setUid(obj.getInt("uid"));
                    if (StringUtils
                            .isNullOrEmpty(obj.getString("img_url"))
                            || "null".equals(obj.getString("img_url"))) {
                        bean.setImg_url("");
                    } else {
                        bean.setImg_url(obj.getString("img_url"));
                    }
                    if (StringUtils.isNullOrEmpty(obj.getString("details_content")) || "null".equals(obj.getString("details_content"))) {
                        bean.setDetails_content("");
                    } else {
                        bean.setDetails_content(obj.getString("details_content"));
                    }
                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null means only that no array came back; if every element fails to parse, the result
            // is still an empty, non-null list.
            list = null;
        }
        return list;
    }

    /**
     * 解析Order
     *
     * @return Order 列表，无数据时为 null
     */
    public static List<Order> resolveOrder(String result) {
        JSONArray jsonArray = null;
        Order bean = null;
        List<Order> list = new ArrayList<Order>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new Order();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // Every field is required, and none of them gets a default or "null" cleanup.
                    bean.setId(obj.getInt("id"));

                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    bean.setAccountId(obj.getString("accountid"));
                    bean.setCreate_on(obj.getString("create_on"));
                    bean.setNickname(obj.getString("nickname"));
                    bean.setReadsign(obj.getString("readsign"));
                    // large_img_url is required here, while the story parsers fall back to "" when
                    // it is absent.
                    bean.setLarge_img_url(obj.getString("large_img_url"));
                    bean.setCity(obj.getString("city"));
                    // gender is read as an int here, while the single-story parser reads it as a
                    // string.
                    bean.setGender(obj.getInt("gender"));

                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null marks a missing or empty array, as in resolveNotice.
            list = null;
        }
        return list;
    }

    /**
     * 解析赞
     *
     * @return 赞列表，无数据时为 null
     */
    public static List<Good> resolveGood(String result) {
        JSONArray jsonArray = null;
        Good bean = null;
        List<Good> list = new ArrayList<Good>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new Good();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Reads the same fields as resolveNotice except content, with the same
                    // "null"-to-"" cleanup for img_url and details_content.
                    bean.setId(obj.getInt("id"));
                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    bean.setAccountId(obj.getString("accountid"));
                    bean.setCreate_on(obj.getString("create_on"));
                    bean.setNickname(obj.getString("nickname"));
                    bean.setReadsign(obj.getString("readsign"));
                    bean.setStorydetailsid(obj.getString("storydetailsid"));
                    bean.setStoryid(obj.getString("storyid"));
                    bean.setUid(obj.getInt("uid"));
                    if (StringUtils
                            .isNullOrEmpty(obj.getString("img_url"))
                            || "null".equals(obj.getString("img_url"))) {
                        bean.setImg_url("");
                    } else {
                        bean.setImg_url(obj.getString("img_url"));
                    }
                    if (StringUtils.isNullOrEmpty(obj.getString("details_content")) || "null".equals(obj.getString("details_content"))) {
                        bean.setDetails_content("");
                    } else {
                        bean.setDetails_content(obj.getString("details_content"));
                    }
                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null marks a missing or empty array; when every element fails, the result is an
            // empty list.
            list = null;
        }
        return list;
    }

    /**
     * 解析message
     *
     * @return 消息列表，无数据时为 null
     */
    public static List<MessageInfo> resolveMessage(String result) {
        JSONArray jsonArray = null;
        MessageInfo bean = null;
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new MessageInfo();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Every field is required and none is cleaned, so a literal "null" in content
                    // or cover_url is passed through to the entity.
                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    bean.setCategory(obj.getString("category"));
                    bean.setCreate_on(obj.getString("create_on"));
                    bean.setNickname(obj.getString("nickname"));
                    bean.setReadsign(obj.getString("readsign"));
                    bean.setContent(obj.getString("content"));
                    bean.setCover_url(obj.getString("cover_url"));

                    bean.setAccountid(obj.getString("accountid"));
                    bean.setStoryid(obj.getString("storyid"));
                    // uid is the only numeric field read; no id is read for messages.
                    bean.setUid(obj.getInt("uid"));


                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null marks a missing or empty array, as in the other notification parsers.
            list = null;
        }
        return list;
    }

    /**
     * 解析评论
     *
     * @return 评论列表，无数据时为 null
     */
    public static List<StoryComment> resolveStoryComment(String result) {
        JSONArray jsonArray = null;
        StoryComment bean = null;
        List<StoryComment> list = new ArrayList<StoryComment>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new StoryComment();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Comments carry only five required string fields, with no id and no "null"
                    // cleanup.
                    bean.setAccountid(obj.getString("accountid"));
                    bean.setContent(obj.getString("content"));
                    bean.setNickname(obj.getString("nickname"));
                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    bean.setCreate_on(obj.getString("create_on"));
                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null marks a missing or empty array; when every element fails, the result is an
            // empty list.
            list = null;
        }
        return list;
    }

    /**
     * 解析对话
     *
     * @return 对话列表，无数据时为 null
     */
    public static List<Letter> resolveLetter(String result) {
        JSONArray jsonArray = null;
        Letter bean = null;
        List<Letter> list = new ArrayList<Letter>();
        jsonArray = resolveDataArray(result);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new Letter();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // message is stored as sent, so a literal "null" is not cleaned.
                    bean.setMessage(obj.getString("message"));
                    bean.setSmall_img_url(obj.getString("small_img_url"));
                    bean.setNickname(obj.getString("nickname"));
                    // id and uid are read as ints, so a value that cannot be read as a number
                    // drops the letter.
                    bean.setId(obj.getInt("id"));
                    bean.setUid(obj.getInt("uid"));
                    bean.setAccountid(obj.getString("accountid"));

                    bean.setCreate_on(obj.getString("create_on"));

                    list.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null marks a missing or empty array, matching the other notification-style parsers.
            list = null;
        }
        return list;
    }

    /**
     * 解析APK版本
     *
     * @return vercode、verurl、vercontent 三项
     */
    public static String[] resolveAPKVersion(String response) {
        JSONObject jsonObject = null;
        String[] arr = null;
        try {
            // The array is allocated before parsing, so after a JSONException the caller still
            // gets three slots, with the failed key and all later ones left null; for example, a
            // missing verurl gives {vercode, null, null}.
            arr = new String[3];
            jsonObject = resolveDataJson(response);
            // The slot order is fixed and callers index by position: 0 holds vercode, 1 holds
            // verurl and 2 holds vercontent, all as strings.
            arr[0] = jsonObject.getString("vercode");
            arr[1] = jsonObject.getString("verurl");
            arr[2] = jsonObject.getString("vercontent");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is never null, but each slot may be null when parsing stopped early.
        return arr;

    }

}
