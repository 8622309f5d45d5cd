/*
 * Holds one story record as Gson maps it from JSON, with voting, submission and publishing status
 * kept as plain ints and dates kept as raw strings. Every field has an initializer, so a key
 * missing from the JSON leaves the field at 0 or the empty string instead of null. The accessors
 * only read and write fields. No field is derived from another, and nothing checks ranges.
 */
package com.dordara.entity.story;

import com.google.gson.annotations.SerializedName;

public class Story {
    /**
     * The id and storyid values come from separate keys and are stored in separate fields, so a
     * story can carry two different ids and neither is filled from the other.
     */
    @SerializedName("id")
    private int id = 0;

    @SerializedName("state")
    private int state = 0;

    @SerializedName("storyid")
    private int storyId = 0;

    @SerializedName("publish")
    private int publish = 0;

    /**
     * Unlike most keys here, viewState, canSubmit, submitUntilDays, canVoting and votingUntilDays
     * are camelCase in the JSON. Gson matches keys exactly, so each must stay as written.
     */
    @SerializedName("viewState")
    private int viewState = 0;

    @SerializedName("subtitle")
    private String subtitle = "";

    @SerializedName("title")
    private String title = "";

    @SerializedName("cover_url")
    private String coverUrl = "";

    @SerializedName("share_url")
    private String shareUrl = "";

    @SerializedName("description")
    private String description = "";

    /**
     * The story_count and action_count values are counters taken from the payload; nothing in this
     * class updates them.
     */
    @SerializedName("story_count")
    private int storyCount = 0;

    /**
     * The key first_voting_expirt_date is spelled differently from the field name. Gson matches
     * only the key string, so renaming the field is harmless but editing the key breaks the
     * mapping. The date stays a raw string.
     */
    @SerializedName("first_voting_expirt_date")
    private String firstVotingExpireDate = "";

    /**
     * Together with the fields on either side, this forms the first group of voting fields. The
     * second group below uses the same three types: a string date, an int and an int.
     */
    @SerializedName("firstuntil")
    private int firstUntil = 0;

    @SerializedName("first_voting_count")
    private int firstVotingCount = 0;

    /**
     * As with the first voting date, this key string must be kept exactly as written, even though
     * it differs from the field name.
     */
    @SerializedName("second_voting_expirt_date")
    private String secondVotingExpireDate = "";

    @SerializedName("seconduntil")
    private int secondUntil = 0;

    @SerializedName("second_voting_count")
    private int secondVotingCount = 0;

    @SerializedName("action_count")
    private int actionCount = 0;

    /**
     * The updateon value is kept unparsed as a string, like the voting dates.
     */
    @SerializedName("updateon")
    private String updateOn = "";

    /**
     * The canSubmit and canVoting fields are ints, so the JSON must send numbers for them; a
     * boolean under either key makes Gson's int parsing fail.
     */
    @SerializedName("canSubmit")
    private int canSubmit = 0;

    @SerializedName("submitUntilDays")
    private int submitUntilDays = 0;

    @SerializedName("canVoting")
    private int canVoting = 0;

    @SerializedName("votingUntilDays")
    private int votingUntilDays = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public String getFirstVotingExpireDate() {
        return firstVotingExpireDate;
    }

    public void setFirstVotingExpireDate(String firstVotingExpireDate) {
        this.firstVotingExpireDate = firstVotingExpireDate;
    }

    public int getFirstUntil() {
        return firstUntil;
    }

    public void setFirstUntil(int firstUntil) {
        this.firstUntil = firstUntil;
    }

    public int getFirstVotingCount() {
        return firstVotingCount;
    }

    public void setFirstVotingCount(int firstVotingCount) {
        this.firstVotingCount = firstVotingCount;
    }

    public String getSecondVotingExpireDate() {
        return secondVotingExpireDate;
    }

    public void setSecondVotingExpireDate(String secondVotingExpireDate) {
        this.secondVotingExpireDate = secondVotingExpireDate;
    }

    public int getSecondUntil() {
        return secondUntil;
    }

    public void setSecondUntil(int secondUntil) {
        this.secondUntil = secondUntil;
    }

    public int getSecondVotingCount() {
        return secondVotingCount;
    }

    public void setSecondVotingCount(int secondVotingCount) {
        this.secondVotingCount = secondVotingCount;
    }

    public int getActionCount() {
        return actionCount;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }

    public int getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(int canSubmit) {
        this.canSubmit = canSubmit;
    }

    public int getSubmitUntilDays() {
        return submitUntilDays;
    }

    public void setSubmitUntilDays(int submitUntilDays) {
        this.submitUntilDays = submitUntilDays;
    }

    public int getCanVoting() {
        return canVoting;
    }

    public void setCanVoting(int canVoting) {
        this.canVoting = canVoting;
    }

    public int getVotingUntilDays() {
        return votingUntilDays;
    }

    public void setVotingUntilDays(int votingUntilDays) {
        this.votingUntilDays = votingUntilDays;
    }
}
